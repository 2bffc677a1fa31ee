/*
 * Offers a firmware update and shows the new version number, which it decodes from the integer
 * "newVersion" extra. Tapping "update now" finishes with RESULT_OK so the caller can start the
 * update. Closing finishes without setting a result, which Android reports to the caller as
 * RESULT_CANCELED.
 */
package com.jalribex.teethcare.settingpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.R;

public class DfuActivity extends Activity implements View.OnClickListener {

    ImageView iv_close;
    TextView tv;
    Button btn_updateNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        iv_close = findViewById(R.id.dfu_iv_close);
        iv_close.setOnClickListener(this);
        tv = findViewById(R.id.dfu_tv);
        btn_updateNow = findViewById(R.id.dfu_btn_upgrade);
        btn_updateNow.setOnClickListener(this);

        int newVersion = getIntent().getIntExtra("newVersion", 0);
        int levelOne, levelTwo, levelThree;
        // Three-digit values are split into one digit per level, so 123 shows as "1.2.3". Values
        // under 100 give two levels, so 45 shows as "4.5", and a missing extra shows "0.0".
        if (newVersion >= 100) {
            // For four or more digits, the first level takes every leading digit. For example,
            // 1234 shows as "12.3.4".
            levelOne = newVersion / 100;
            levelTwo = newVersion / 10 % 10;
            levelThree = newVersion % 10;
            tv.setText(levelOne + "." + levelTwo + "." + levelThree);
        } else {
            levelOne = newVersion / 10;
            levelTwo = newVersion % 10;
            tv.setText(levelOne + "." + levelTwo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close) {
            finish();
        } else if (v == btn_updateNow) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
