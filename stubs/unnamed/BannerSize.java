package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner size; the stand-in banner does not use it.
 */
public class BannerSize {

    public static BannerSize getAdaptiveSize(Context context, int widthDp) {
        return new BannerSize();
    }
}
