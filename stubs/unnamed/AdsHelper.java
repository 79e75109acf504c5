package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's start-up and ad requests: there is no ad service to start or ask.
 */
public class AdsHelper {

    public static void init(Context context) {
    }

    public static Object buildRequest(Context context) {
        return new Object();
    }
}
