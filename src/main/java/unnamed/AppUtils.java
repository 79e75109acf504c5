package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talretia.aargausrf.R;
import com.talretia.aargausrf.service.PlayerService;

public class AppUtils {

    /**
     * The player panel's top offset while the channel list is closed, in pixels.
     */
    public static int getPlayerOffset(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.player_offset);
    }

    /**
     * Starts playing PlayerState's channel.
     */
    public static void onPermissionGranted(Activity activity) {
        activity.startForegroundService(new Intent(activity, PlayerService.class));
    }

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
