package unnamed;

/**
 * Stand-in for the ad SDK's load error; the stand-in banner never fails.
 */
public class AdLoadError {
}
