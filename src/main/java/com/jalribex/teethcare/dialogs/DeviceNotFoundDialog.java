/*
 * Shows the dialog_device_not_found layout; tapping the close icon runs the optional close
 * Runnable and then hides the dialog without dismissing it.
 */
package com.jalribex.teethcare.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalribex.teethcare.R;

public class DeviceNotFoundDialog extends Dialog implements View.OnClickListener {

    ImageView iv_close;
    Runnable runnable_close;

    public DeviceNotFoundDialog(Context context, Runnable close) {
        this(context, R.style.dialog_device_not_found);
        runnable_close = close;
    }

    public DeviceNotFoundDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_device_not_found);

        iv_close = findViewById(R.id.deviceNotFound_iv_close);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close) {
            // The theme-only constructor leaves runnable_close null, so the callback is skipped
            // then.
            if (runnable_close != null) {
                runnable_close.run();
            }
            // hide keeps the dialog's window, so the same instance can be shown again with show().
            this.hide();
        }
    }
}
