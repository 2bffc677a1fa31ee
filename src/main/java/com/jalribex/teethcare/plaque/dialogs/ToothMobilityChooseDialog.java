/*
 * Numeric entry dialog for tooth mobility. OK converts the entered text to an int, using 0 for an
 * empty field, passes it to the optional callback and dismisses. The close image dismisses without
 * calling back.
 */
package com.jalribex.teethcare.plaque.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalribex.teethcare.R;

public class ToothMobilityChooseDialog extends Dialog{
	
	EditText et;
	Button btn_ok;
	ImageView iv_close;
	
	public interface MobilityOnClickCallback{
		public void onCallback(int mobility);
	}

	public void setCallback(MobilityOnClickCallback callback) {
		this.callback = callback;
	}

	/**
	 * May stay null. It is read only when OK is clicked.
	 */
	MobilityOnClickCallback callback;
	
	public ToothMobilityChooseDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_toothmobilitychoose);
		getViews();
		
	}

	public ToothMobilityChooseDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_toothmobilitychoose);
		getViews();
	}

	private void getViews() {
		et = (EditText) findViewById(R.id.dialog_et);
		btn_ok = (Button) findViewById(R.id.plaqueChoose_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(callback != null)
				{
					// Non-empty text must be a decimal int such as "2", which gives 2. Otherwise
					// Integer.parseInt throws NumberFormatException, and dismiss is not reached.
					if(et.getText().length() != 0)
						callback.onCallback(Integer.parseInt(et.getText().toString()));
					else
						callback.onCallback(0);
				}
				dismiss();
				
			}
		});
		iv_close = (ImageView) findViewById(R.id.dialog_iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		
	}

}
