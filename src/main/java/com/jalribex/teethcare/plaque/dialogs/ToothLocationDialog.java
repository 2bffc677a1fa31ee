/*
 * Information dialog built from dialog_toothlocation. Tapping the acknowledgement text runs
 * runnable_understand when it is non-null and then dismisses.
 */
package com.jalribex.teethcare.plaque.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalribex.teethcare.R;

public class ToothLocationDialog extends Dialog {

	Runnable runnable_understand;
	TextView tv_understand;

	public ToothLocationDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_toothlocation);
		getViews();
	}

	public ToothLocationDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_toothlocation);
		getViews();
	}

	private void getViews() {
		// Looks up bleeding_tv_ok inside dialog_toothlocation, so that layout must define this id.
		tv_understand = (TextView) findViewById(R.id.bleeding_tv_ok);
		tv_understand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(runnable_understand != null)
					runnable_understand.run();
				dismiss();
			}
		});
		
	}
}
