/*
 * Dialog that asks for a bleeding state. The OK button maps the checked radio button to a
 * PlaqueTableView type constant, passes it to the callback if one is set, and then dismisses. The
 * close image dismisses without calling back.
 */
package com.jalribex.teethcare.plaque.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.customviews.MyRadioGroup;
import com.jalribex.teethcare.plaque.PlaqueTableView;

public class BleedingChooseDialog extends Dialog{
	
	Button btn_ok;
	MyRadioGroup rg;
	ImageView iv_close;
	
	public interface BleedingOnClickCallback{
		public void onCallback(int type);
	}
	/**
	 * May stay null. It is read when OK is clicked, so it can be set after construction.
	 */
	BleedingOnClickCallback callback;
	public void setCallback(BleedingOnClickCallback callback) {
		this.callback = callback;
	}
	
	public BleedingChooseDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_bleedingchoose);
		getViews();
	}
	
	public BleedingChooseDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_bleedingchoose);
		getViews();
		
	}

	/**
	 * Must run after setContentView, because the findViewById lookups need the inflated layout,
	 * and both constructors call it in that order.
	 */
	private void getViews() {
		btn_ok = (Button) findViewById(R.id.plaqueChoose_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null)
				{
					// rg is assigned later in this method, but clicks happen only after
					// construction, so it is set by then.
					int id = rg.getCheckedRadioButtonId();
					// Any id not listed, including one with no match, keeps TYPE_NORMAL.
					int type = PlaqueTableView.TYPE_NORMAL;
					switch(id)
					{
					case R.id.bleedingChoose_rb_healthy:
						type =PlaqueTableView.TYPE_NORMAL;
						break;
					case R.id.plaqueChoose_rb_bleeding:
						type = PlaqueTableView.TYPE_BLEEDING;
						break;
					case R.id.plaqueChoose_rb_abscess:
						type =PlaqueTableView.TYPE_ABSCESS;
						break;
					case R.id.plaqueChoose_rb_bleedingPlusAbscess:
						type =PlaqueTableView.TYPE_ABSCESS_PLUS_BLEEDING;
						break;
					}
					callback.onCallback(type);
				}
				dismiss();
			}
		});
		
		rg = (MyRadioGroup) findViewById(R.id.plaqueChoose_rg);
		// Preselects the healthy option, so an immediate OK reports TYPE_NORMAL.
		rg.check(R.id.bleedingChoose_rb_healthy);
		iv_close = (ImageView) findViewById(R.id.dialog_iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}
}
