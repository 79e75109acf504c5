/*
 * Base screen behaviour: registering broadcast receivers, checking whether the player service
 * runs, showing a no-network snackbar, handling permission results for request code 112, and
 * animating a list panel together with a player and a header layout. toggleListPanel is the entry
 * point for the panel: it flips isPanelOpen and resizes the list layout. From that resize
 * animation's start callback it calls slideLayouts or slideLayoutsWithCallback to move the other
 * two layouts. The snackbar field ties showNoNetworkSnackbar to dismissSnackbar, and onCreate
 * fills activity and appContext so the permission callbacks have an activity to pass on.
 */
package com.talretia.aargausrf.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretia.aargausrf.R;
import com.google.android.material.snackbar.Snackbar;

import unnamed.AppUtils;
import unnamed.PermissionHelper;
import unnamed.ResizeAnimation;
import unnamed.ToggleAnimator;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in initContext during onCreate; both permission callbacks hand it to AppUtils, so they
     * rely on onCreate having run first.
     */
    private Activity activity;
    /**
     * Holds the last snackbar shown so dismissSnackbar can close it; null until
     * showNoNetworkSnackbar first runs, which the null check there covers.
     */
    private Snackbar snackbar;
    /**
     * Re-read from AppUtils on every toggleListPanel call and used as the final top margin of the
     * player layout when the panel closes.
     */
    private int savedOffset;
    private Context appContext;
    /**
     * Flips as soon as a toggle starts its animation, not when it ends, so a second tap during an
     * animation runs the opposite branch.
     */
    protected boolean isPanelOpen = false;

    private void initContext() {
        this.appContext = getApplicationContext();
        activity = this;
    }

    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Walks every running service and returns true on the first whose class name equals the
     * package name plus ".service.PlayerService"; returns false when none matches.
     */
    protected boolean isPlayerServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((this.getPackageName() + ".service.PlayerService").equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The player-state receiver is registered through LocalBroadcastManager for action
     * "my_broad_cast_receiver", so it hears only in-process broadcasts sent through that manager;
     * the internet receiver is registered with the system for connectivity changes.
     */
    protected void registerReceivers(BroadcastReceiver internetBroadcastReceiver, BroadcastReceiver broadcastPlayerStateChanged) {
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastPlayerStateChanged, new IntentFilter("my_broad_cast_receiver"));
        registerReceiver(internetBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void slideLayouts(LinearLayout listLayout, RelativeLayout playerLayout, RelativeLayout headerLayout) {

        // Every frame sets the same fixed margins whatever interpolatedTime is: list bottom 0,
        // player top 0 and header top -150 pixels, which pulls the header upward.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                params.bottomMargin = 0;
                listLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
                params2.topMargin = 0;
                playerLayout.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                params3.topMargin = -150;
                headerLayout.setLayoutParams(params3);
            }
        };
        a.setDuration(1000); // in ms
        a.setInterpolator(new OvershootInterpolator());
        // The list layout does not run this animation itself; its margin change takes effect
        // through the frames driven on the player and header.
        playerLayout.startAnimation(a);
        headerLayout.startAnimation(a);

    }

    public void slideLayoutsWithCallback(final boolean clickPossible, LinearLayout listLayout, final int offset, RelativeLayout playerLayout, RelativeLayout headerLayout, final ImageView togglePlayerView) {

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                // Puts back an 80-pixel bottom margin on the list, where slideLayouts had set it
                // to 0.
                params.bottomMargin = 80;
                listLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
                // The margin scales with interpolatedTime, and OvershootInterpolator goes past 1
                // before settling. With offset 200 the margin briefly exceeds 200, then ends at
                // 200.
                params2.topMargin = (int) (offset * interpolatedTime);
                playerLayout.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                params3.topMargin = 0;
                headerLayout.setLayoutParams(params3);

            }
        };
        a.setDuration(1000); // in ms
        a.setInterpolator(new OvershootInterpolator());
        playerLayout.startAnimation(a);
        headerLayout.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reveals the toggle only when clickPossible, pairing with the
                // ToggleAnimator.prepare call in toggleListPanel's opening branch.
                if (clickPossible) {
                    ToggleAnimator.reveal(togglePlayerView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    protected void toggleListPanel(final boolean clickPossible, final LinearLayout listLayout,
                                   final ImageView listToggle,
                                   RecyclerView radioListView,
                                   View viewLine,
                                   final RelativeLayout playerLayout,
                                   final RelativeLayout headerLayout,
                                   final ImageView togglePlayerView) {
        savedOffset = AppUtils.getPlayerOffset(getApplicationContext());

        if (!isPanelOpen) {
            if (clickPossible) {
                ToggleAnimator.prepare();
            }
            // Opening halves the current height, e.g. 600 to 300 pixels, over 800 ms; the player
            // and header slide is started from this animation's onAnimationStart so both run
            // together.
            Animation a = new ResizeAnimation(listLayout, listLayout.getHeight(), listLayout.getHeight() / 2);
            a.setInterpolator(new AccelerateInterpolator());
            a.setDuration(800); // in ms
            listLayout.setAnimation(a);
            listLayout.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    slideLayouts(listLayout, playerLayout, headerLayout);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isPanelOpen = true;
            ToggleAnimator.rotateOpen(listToggle);
            radioListView.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            // The list contents are hidden before the resize, so rows are not shown while the
            // height grows.
            radioListView.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            // Closing doubles the height, e.g. 300 back to 600, which returns to the earlier size
            // only when the open step halved that same height.
            Animation a = new ResizeAnimation(listLayout, listLayout.getHeight(), listLayout.getHeight() * 2);
            a.setInterpolator(new DecelerateInterpolator());
            a.setDuration(500); // in ms
            listLayout.setAnimation(a);
            listLayout.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Passes the savedOffset read at the top of this call as the player's final
                    // top margin.
                    slideLayoutsWithCallback(clickPossible, listLayout, savedOffset, playerLayout, headerLayout, togglePlayerView);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            isPanelOpen = false;
            ToggleAnimator.rotateClose(listToggle);
        }
    }

    public void showNoNetworkSnackbar() {
        // The LENGTH_LONG given here is replaced by 3000 ms below; the action button opens the
        // system settings screen.
        snackbar = Snackbar.make(findViewById(R.id.main_layout), this.getString(R.string.net_work_not_available), Snackbar.LENGTH_LONG)
                .setAction("Connect", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        snackbar.setDuration(3000);
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 112 leads to AppUtils.onPermissionGranted; any other code is passed to
        // super and nothing more.
        if (requestCode == 112)
            AppUtils.onPermissionGranted(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the application context is available when it is stored.
        initContext();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted result with code 112 continues the permission flow. A denial shows a toast
        // only below Android 11 (API R), and on R and above it passes without a message.
        if (PermissionHelper.isGranted(this, permissions, requestCode, grantResults)) {
            if (requestCode == 112) {
                AppUtils.onPermissionGranted(activity);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            AppUtils.showToast(activity, "Permission not granted!");
        }
    }

}
