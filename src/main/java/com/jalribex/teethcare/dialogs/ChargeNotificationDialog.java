/*
 * Shows the dialog_charge_notification layout in the dialog_chargeNotification theme; tapping the
 * close icon dismisses the dialog and then runs the Runnable given to the two-argument
 * constructor.
 */
package com.jalribex.teethcare.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalribex.teethcare.R;

public class ChargeNotificationDialog extends Dialog implements View.OnClickListener {

    ImageView iv_close;
    Runnable run_close;

    /**
     * Delegates to the theme constructor first, so the layout and click listener exist before
     * run_close is stored.
     */
    public ChargeNotificationDialog(Context context, Runnable close) {
        this(context, R.style.dialog_chargeNotification);
        run_close = close;
    }

    /**
     * Used on its own, this constructor sets up the view but leaves run_close unassigned.
     */
    public ChargeNotificationDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_charge_notification);
        iv_close = findViewById(R.id.chargeNotification_iv_close);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close) {
            // Dismisses before running the callback, so the callback sees the dialog already
            // closed.
            this.dismiss();
            run_close.run();
        }
    }
}
