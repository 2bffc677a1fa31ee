package com.jalribex.teethcare.settingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.jalribex.teethcare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a gender on a two-entry wheel and returns the choice as the string extra
 * "gender". Position 0 stands for "1" and position 1 for "2", both when reading the incoming extra
 * and when returning the result. Cancel finishes without a result.
 */
public class GenderActivity extends Activity implements View.OnClickListener {

    WheelView wv;
    TextView tv_confirm, tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);

        getViews();
    }

    private void getViews() {
        tv_confirm = findViewById(R.id.gender_tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = findViewById(R.id.gender_tv_cancel);
        tv_cancel.setOnClickListener(this);
        wv = findViewById(R.id.gender_wv);
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.strings51));
        list.add(getResources().getString(R.string.strings52));
        wv.setWheelAdapter(new ArrayWheelAdapter(this));
        wv.setSkin(WheelView.Skin.Holo);
        wv.setWheelData(list);
        String gender = getIntent().getStringExtra("gender");
        // With no extra the wheel keeps its default position. "1" selects the first entry, and any
        // other value selects the second.
        if (gender != null) {
            if (gender.equals("1")) {
                wv.setSelection(0);
            } else {
                wv.setSelection(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_confirm) {
            Intent intent = new Intent();
            // Only position 0 maps to "1", and every other position returns "2".
            if (wv.getCurrentPosition() == 0) {
                intent.putExtra("gender", "1");
            } else {
                intent.putExtra("gender", "2");
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == tv_cancel) {
            finish();
        }
    }
}
