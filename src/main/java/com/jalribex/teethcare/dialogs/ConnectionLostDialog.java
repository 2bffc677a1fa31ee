/*
 * A themed Dialog that shows only the dialog_connection_lost layout; it sets no listeners, so the
 * caller decides when it closes.
 */
package com.jalribex.teethcare.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.jalribex.teethcare.R;

public class ConnectionLostDialog extends Dialog {

    public ConnectionLostDialog(Context context) {
        this(context, R.style.dialog_lost_connection);
    }

    public ConnectionLostDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog_connection_lost);
    }
}
