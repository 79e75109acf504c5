package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {

    /**
     * True when the request was answered and every permission in it was granted.
     */
    public static boolean isGranted(Activity activity, String[] permissions, int requestCode, int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
