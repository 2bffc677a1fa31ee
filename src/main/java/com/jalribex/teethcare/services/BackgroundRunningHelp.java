package com.jalribex.teethcare.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalribex.teethcare.R;

public class BackgroundRunningHelp extends Service {
    private MediaPlayer mp;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is made foreground as soon as it is created, under notification id 1; from
        // Android 8.0 its notification needs a channel and an icon, or the system refuses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("keep_alive", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new NotificationCompat.Builder(this, "keep_alive").setSmallIcon(R.mipmap.ic_launcher).build());
        // silent track, looped to keep the service alive in the background
        mp = MediaPlayer.create(this, R.raw.no_notice);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("BackgroundRunningHelp", "onStartCommand");
        // Playback is started on a new thread for every start command. The isPlaying check keeps
        // repeated start commands from restarting the track.
        new Thread(new Runnable(){
            @Override
            public void run() {
                if (!mp.isPlaying()){
                    mp.start();
                    mp.setLooping(true);
                }
            }
        }).start();

        // With START_STICKY the system recreates the service after killing it, and may then pass a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }
}
