package com.talretia.aargausrf.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talretia.aargausrf.R;

import java.io.IOException;

import unnamed.PlayerState;

/**
 * Plays PlayerState's channel in the foreground and sends each change of state as the local
 * broadcast "my_broad_cast_receiver" with the extra "playing".
 */
public class PlayerService extends Service {

    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new NotificationCompat.Builder(this, "player")
                .setSmallIcon(R.drawable.play)
                .setContentTitle(PlayerState.radioName)
                .build());

        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            sendState(true);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stopSelf();
            return true;
        });
        try {
            player.setDataSource(PlayerState.radioUrl);
            player.prepareAsync();
        } catch (IOException e) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /** Releasing the player also stops its playback. */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
            sendState(false);
        }
    }

    private void sendState(boolean playing) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("my_broad_cast_receiver").putExtra("playing", playing));
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
