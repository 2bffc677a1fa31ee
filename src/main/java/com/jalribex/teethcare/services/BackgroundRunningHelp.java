package com.jalribex.teethcare.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.jalribex.teethcare.R;

public class BackgroundRunningHelp extends Service {
    private MediaPlayer mp;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is made foreground as soon as it is created, under notification id 1.
        startForeground(1, new Notification());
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
