package unnamed;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public interface BannerAdListener {

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad(AdLoadError loadAdError);

    void onAdClicked();

    void onAdLoaded();
}
