package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import unnamed.BannerAdListener;
import unnamed.BannerSize;

/**
 * Stand-in for the ad SDK's banner view, which no registry here serves. No ad is fetched: a load
 * reports onAdLoaded to the listener on the main thread, and the view draws nothing.
 */
public class AdView extends View {

    private BannerAdListener listener;
    public boolean paused = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerSize size) {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Object request) {
        post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
