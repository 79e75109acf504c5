package unnamed;

/**
 * Where the channel list is fetched from, and whether the listen button always shows the interstitial.
 */
public class AppConfig {

    public static String channelsUrl = "http://localhost:8080/channels.json";
    public static boolean forceInterstitial = false;
}
