/*
 * Screen that shows the plaque introduction layout. Its back image closes the screen, and its
 * button opens PlaqueChartActivity.
 */
package com.jalribex.teethcare.plaque;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalribex.teethcare.R;

public class PlaqueIntroductionActivity extends Activity{
	
	Button btn;
	ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plaque_introduction);
		
		btn = (Button)findViewById(R.id.plaqueIntroduction_btn);
		
		// The back control uses the id aboutUs_iv_back from this layout.
		iv_back = (ImageView) findViewById(R.id.aboutUs_iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the chart screen without extras and leaves this activity on the back
				// stack.
				Intent intent = new Intent(PlaqueIntroductionActivity.this,PlaqueChartActivity.class);
				
				startActivity(intent);
				
			}
		});
	}
	
	
}
