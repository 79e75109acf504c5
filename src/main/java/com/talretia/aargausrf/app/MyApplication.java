package com.talretia.aargausrf.app;

import android.app.Application;

/**
 * The application; its flags turn the interstitial off for the start screen's listen button.
 */
public class MyApplication extends Application {

    public static boolean adsDisabled = false;
    public static boolean adsPaused = false;
}
