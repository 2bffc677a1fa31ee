/*
 * Offers refresh, skip and close controls, each running the matching Runnable passed to the
 * four-argument constructor. onClick never hides or dismisses the dialog itself, so closing is
 * left to those Runnables or to the caller.
 */
package com.jalribex.teethcare.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalribex.teethcare.R;

public class DeviceNotScannedDialog extends Dialog implements View.OnClickListener {

    Button btn_refresh;
    Button btn_skip;
    ImageView iv_close;
    Runnable run_refresh, run_skip, run_close;

    /**
     * Runs the theme constructor first so all three views and their listeners exist before the
     * Runnables are stored.
     */
    public DeviceNotScannedDialog(Context context, Runnable refresh, Runnable skip, Runnable close) {
        this(context, R.style.dialog_device_not_scanned);
        run_refresh = refresh;
        run_skip = skip;
        run_close = close;
    }

    public DeviceNotScannedDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_device_not_scanned);

        btn_refresh = findViewById(R.id.deviceNotFound_btn_refresh);
        btn_refresh.setOnClickListener(this);
        btn_skip = findViewById(R.id.deviceNotFound_btn_skip);
        btn_skip.setOnClickListener(this);
        iv_close = findViewById(R.id.deviceNotFound_iv_close);
        iv_close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each tap runs exactly one Runnable, chosen by comparing v with the stored views.
        if (v == iv_close) {
            run_close.run();
        } else if (v == btn_skip) {
            run_skip.run();
        } else if (v == btn_refresh) {
            run_refresh.run();
        }
    }
}
