package com.talretia.aargausrf.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talretia.aargausrf.R;
import com.talretia.aargausrf.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import unnamed.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    private static final String CHANNELS = "[{\"name\":\"One\",\"radioUrl\":\"http://localhost/one\"},{\"name\":\"Two\"},"
            + "{\"name\":\"Three\",\"radioUrl\":\"http://localhost/three\"}]";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlayerState.radioName = "One";
        PlayerState.radioUrl = "http://localhost/one";
    }

    private RadioActivity start() {
        return Robolectric.buildActivity(RadioActivity.class, new Intent(app, RadioActivity.class)
                .putExtra("radio_next_screen", CHANNELS)).setup().get();
    }

    private Intent nextStartedPlayer() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listsEveryChannelAndPlaysThePickedOne() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RadioActivity activity = start();
        nextStartedPlayer();
        activity.findViewById(R.id.img_list_toggle).performClick();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_radio_list);
        assertEquals(3, list.getAdapter().getItemCount());
        list.scrollToPosition(2);
        settle();
        TextView last = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals("Three", last.getText().toString());
        last.performClick();
        assertEquals("http://localhost/three", PlayerState.radioUrl);
        assertEquals("Three", ((TextView) activity.findViewById(R.id.tv_player_radio_name)).getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerState.radioUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, nextStartedPlayer()).create().startCommand(0, 1);
        settle();
        View playStop = activity.findViewById(R.id.img_play_stop);
        assertTrue(playStop.isSelected());
        assertEquals("Three", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));

        playStop.performClick();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        settle();
        assertFalse(playStop.isSelected());
        playStop.performClick();
        nextStartedPlayer();
    }

    @Test
    public void panelToggleOpensAndClosesTheList() {
        RadioActivity activity = start();
        LinearLayout listLayout = activity.findViewById(R.id.list_layout);
        View list = activity.findViewById(R.id.rv_radio_list);
        View line = activity.findViewById(R.id.view_line);
        View togglePlayer = activity.findViewById(R.id.img_toggle_player);
        int height = listLayout.getHeight();
        for (boolean playing : new boolean[]{false, true}) {
            if (playing) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, PlayerService.class);
                ShadowActivityManager activityManager = Shadow.extract(app.getSystemService(ActivityManager.class));
                activityManager.setServices(Collections.singletonList(info));
            }
            activity.findViewById(R.id.img_list_toggle).performClick();
            assertTrue(activity.isPanelOpen);
            assertTrue(list.getVisibility() == View.VISIBLE && line.getVisibility() == View.VISIBLE);
            settle();
            assertEquals(height / 2, listLayout.getHeight());

            activity.findViewById(R.id.img_list_toggle).performClick();
            assertFalse(activity.isPanelOpen);
            assertTrue(list.getVisibility() == View.GONE && line.getVisibility() == View.GONE);
            settle();
            assertEquals(height, listLayout.getHeight());
            // The toggle-player image shows only once a channel plays.
            assertEquals(playing ? View.VISIBLE : View.INVISIBLE, togglePlayer.getVisibility());
        }
    }

    @Test
    public void lostNetworkShowsTheSnackbarUntilItIsBack() {
        RadioActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        app.sendBroadcast(lost);
        settle();
        assertEquals(2, content.getChildCount());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, content.getChildCount());

        app.sendBroadcast(lost);
        settle();
        TextView connect = content.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Connect", connect.getText().toString());
        connect.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationPermissionAnswerStartsPlaybackOnlyWhenGranted() {
        RadioActivity activity = start();
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};

        activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowToast.getTextOfLatestToast());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Permission not granted!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        nextStartedPlayer();
    }
}
