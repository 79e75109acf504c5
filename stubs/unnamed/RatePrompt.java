package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

/**
 * Small working replacement for a rating library that no registry here serves: once the app has
 * been started often enough over enough days, it asks for a rating until rated or declined.
 */
public class RatePrompt {

    public static class Config {
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    private static Config config;

    public static void init(Config newConfig) {
        config = newConfig;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences preferences = preferences(context);
        preferences.edit()
                .putLong("first_launch", preferences.getLong("first_launch", System.currentTimeMillis()))
                .putInt("launches", preferences.getInt("launches", 0) + 1)
                .apply();
    }

    public static void showIfNeeded(Context context) {
        SharedPreferences preferences = preferences(context);
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - preferences.getLong("first_launch", System.currentTimeMillis()));
        if (preferences.getBoolean("done", false) || days < config.installDays
                || preferences.getInt("launches", 0) < config.launchTimes) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("Please rate this app.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean("done", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", (dialog, which) -> preferences.edit().putBoolean("done", true).apply())
                .show();
    }
}
