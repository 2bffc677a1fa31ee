/*
 * Free-text entry dialog. OK passes the typed text, or "n/a" when the field is empty, to the
 * optional callback and then dismisses. The close image dismisses without calling back.
 */
package com.jalribex.teethcare.plaque.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalribex.teethcare.R;

public class PocketChooseDialog extends Dialog{
	/**
	 * This is its own nested interface, separate from PlaqueChooseDialog's interface of the same
	 * name, and it takes a String instead of an int.
	 */
	public interface PlaqueOnClickCallback{
		public void onCallback(String valuestring);
	}
	Button btn_ok;
	EditText et;
	ImageView iv_close;
	
	PlaqueOnClickCallback callback;
	public void setCallback(PlaqueOnClickCallback callback) {
		this.callback = callback;
	}
	

	public PocketChooseDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_pocketchoose);
		getViews();
	}
	
	public PocketChooseDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_pocketchoose);
		getViews();
		
	}

	private void getViews() {
		iv_close = (ImageView) findViewById(R.id.dialog_iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		et = (EditText) findViewById(R.id.dialog_et);
		// The hint shows the same value that an empty field reports.
		et.setHint("n/a");
		btn_ok = (Button) findViewById(R.id.plaqueChoose_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null)
				{
					// Only a zero-length field maps to "n/a". Text is not trimmed, so a single
					// space is passed through as " ".
					if(et.getText().length() ==0)
					callback.onCallback("n/a");
					else
					callback.onCallback(et.getText().toString());
				}
				dismiss();
			}
		});
		
	}
}
