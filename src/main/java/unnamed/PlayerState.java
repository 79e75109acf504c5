package unnamed;

/**
 * The channel both screens and the player service share: the start screen sets the first one,
 * the radio screen the picked one.
 */
public class PlayerState {

    public static String radioName;
    public static String radioUrl;
}
