/*
 * Sounds the device's default alarm in a loop from the moment the dialog is created and sets
 * Common.isLowBatteryNotificationPlayed to true. The OK button dismisses the dialog; removal from
 * the window then stops and releases the player.
 */
package com.jalribex.teethcare.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.services.Common;

public class LowBatteryDialog extends Dialog implements View.OnClickListener {

    MediaPlayer mMediaPlayer;
    Button btn_ok;

    public LowBatteryDialog(Context context) {
        this(context, R.style.dialog_low_battery);
    }

    public LowBatteryDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_low_battery);
        btn_ok = findViewById(R.id.lowBattery_btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new player is made on each creation, using the alarm sound chosen in the system
        // settings.
        mMediaPlayer = MediaPlayer.create(getContext(), getDefaultAlarm());
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
        // Set once playback has started.
        Common.isLowBatteryNotificationPlayed = true;
    }

    private Uri getDefaultAlarm() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    /**
     * The loop keeps sounding until the window is removed, for example through the OK button's
     * dismiss; the player is then released, as each dialog creates its own.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_ok) {
            // Dismissing removes the window, which triggers onDetachedFromWindow and stops the
            // alarm.
            this.dismiss();
        }
    }
}
