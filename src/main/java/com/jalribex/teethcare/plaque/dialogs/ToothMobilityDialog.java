/*
 * Shows the tooth-mobility layout as a dialog with one button; pressing it runs the callback set
 * through setRunnable_understand, if any, and then dismisses the dialog, and both constructors
 * inflate the layout before wiring the button.
 */
package com.jalribex.teethcare.plaque.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalribex.teethcare.R;

public class ToothMobilityDialog extends Dialog {
	TextView tv_understand;
	
	public ToothMobilityDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_toothmobility);
		getViews();
	}
	public ToothMobilityDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_toothmobility);
		getViews();
	}
	
	private void getViews(){
		tv_understand = (TextView) findViewById(R.id.bleeding_tv_ok);
		tv_understand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(runnable_understand != null)
					runnable_understand.run();
				dismiss();
			}
		});
	}

	/**
	 * Null until set; the click reads it at press time, so a callback set after the dialog is
	 * shown still runs.
	 */
	Runnable runnable_understand;

	public void setRunnable_understand(Runnable runnable_understand) {
		this.runnable_understand = runnable_understand;
	}
}
