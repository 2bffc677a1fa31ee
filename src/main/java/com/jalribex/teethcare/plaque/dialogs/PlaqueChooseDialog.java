/*
 * Two-option dialog for a plaque state. The constructor's type preselects a radio button, and OK
 * reports TYPE_NORMAL when healthy is checked and TYPE_PLAQUE otherwise, then dismisses.
 */
package com.jalribex.teethcare.plaque.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.jalribex.teethcare.R;

public class PlaqueChooseDialog extends Dialog {
	/**
	 * These values serve both as the constructor input and as the callback output.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_PLAQUE = 1;
	RadioGroup rg;
	Button btn_ok;
	public interface PlaqueOnClickCallback{
		public void onCallback(int type);
	}
	ImageView iv_close;
	PlaqueOnClickCallback callback = null;
	
	public void setCallback(PlaqueOnClickCallback callback) {
		this.callback = callback;
	}

	/**
	 * The only constructor, so a theme and an initial type are always required.
	 */
	public PlaqueChooseDialog(Context context,int theme, int type) {
		super(context, theme);
		
		setContentView(R.layout.dialog_plaquechoose);
		getViews(type);
	}

	private void getViews(int type) {
		iv_close = (ImageView) findViewById(R.id.dialog_iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_ok = (Button) findViewById(R.id.plaqueChoose_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null)
				{
					int id = rg.getCheckedRadioButtonId();
					int choice = 0;
					// Any checked id other than healthy, including plaque, yields TYPE_PLAQUE.
					if(id == R.id.plaqueChoose_rb_healthy)
					{
						choice = TYPE_NORMAL;
					}
					else
						choice = TYPE_PLAQUE;
					callback.onCallback(choice);
				}
				dismiss();
			}
		});
		rg = (RadioGroup) findViewById(R.id.plaqueChoose_rg);
		// Any value other than TYPE_NORMAL, for example 1 or 7, preselects the plaque button.
		if(type == TYPE_NORMAL)
		rg.check(R.id.plaqueChoose_rb_healthy);
		else
		rg.check(R.id.plaqueChoose_rb_plaque);
		
	}

}
