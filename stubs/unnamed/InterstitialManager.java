package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial: no interstitial can be served here, so show runs the
 * action that follows the ad at once.
 */
public class InterstitialManager {

    private static final InterstitialManager INSTANCE = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
    }

    public void show(Runnable afterAd) {
        afterAd.run();
    }
}
