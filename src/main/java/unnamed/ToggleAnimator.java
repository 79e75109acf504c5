package unnamed;

import android.view.View;

/**
 * Turns the list toggle, and shows the toggle-player image once the panel has been prepared for it.
 */
public class ToggleAnimator {

    private static boolean prepared = false;

    public static void prepare() {
        prepared = true;
    }

    public static void reveal(View view) {
        if (prepared) {
            prepared = false;
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void rotateOpen(View view) {
        view.animate().rotation(180);
    }

    public static void rotateClose(View view) {
        view.animate().rotation(0);
    }
}
