/*
 * Shows how worn the brush head is since it was last changed. It takes the change time stored in
 * the user profile, then queries the database for every brushing record after that time. It sums
 * their durations and shows the session count, the total time in hours and a wear percentage. The
 * reset button asks for confirmation through a modal dialog. On confirm it stores the current time
 * as the new change time, saves the profile and recomputes every figure.
 */
package com.jalribex.teethcare.settingpage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.DialogUtil;
import com.jalribex.teethcare.utils.Util;

import java.util.Calendar;
import java.util.List;

public class BrushHeadActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView tv_headChangeTime, tv_lossRate, tv_totalBrushSession, tv_totalTime;
    Button btn_reset;

    /**
     * Kept as a field so the reset dialog can show the last computed percentage.
     */
    int lossRate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush_head);

        getViews();
        initializeVariables();
    }

    private void getViews() {
        iv_back = findViewById(R.id.personalInfo_iv_back);
        iv_back.setOnClickListener(this);
        btn_reset = findViewById(R.id.brushHead_btn_reset);
        btn_reset.setOnClickListener(this);
        tv_headChangeTime = findViewById(R.id.brushHead_tv_headChangeTime);
        tv_lossRate = findViewById(R.id.brushHead_tv_lossRate);
        tv_totalBrushSession = findViewById(R.id.brushHead_tv_brushSession);
        tv_totalTime = findViewById(R.id.brushHead_tv_totalTime);
    }

    /**
     * Recomputes every figure from the stored change time, so it serves both the first display and
     * the refresh after a reset.
     */
    private void initializeVariables() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Common.userInfo.getChangeHead());
        String showTime = Util.FormDateTimeString2(calendar);
        tv_headChangeTime.setText(showTime);
        // Only records after the change time count, so moving the change time to now drops all
        // earlier sessions from every figure.
        List<BrushingRecord> list = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordAfterTime(calendar);
        int totalTime = 0;
        for (BrushingRecord tempRecord : list) {
            totalTime += tempRecord.getTotalTime();
        }

        tv_totalBrushSession.setText(list.size() + "");

        // The summed durations are divided by 60 to get minutes. For example, 7500 gives 125
        // minutes, which is 2 hours and 5 leftover minutes.
        int minutes = totalTime / 60;
        int hours = minutes / 60;
        int minutesRaminder = minutes % 60;

        // Shows the hours, a dot, then the leftover minutes in tenths of an hour. For example, 2 h
        // 30 min shows as "2.5" and 2 h 5 min as "2.0".
        tv_totalTime.setText(hours + "." + (int) (10.0F * minutesRaminder / 60));

        // The value is truncated toward zero. For example, 40 sessions of 125 minutes in all give
        // 20 + 25 = 45.
        lossRate = (int) (list.size() * 0.5f + minutes * 0.2f);

        // Caps the wear figure at 100 so it reads as a percentage. For example, 150 sessions of
        // 300 minutes in all would give 75 + 60 = 135, which is shown as 100.
        if (lossRate > 100) {
            lossRate = 100;
        }

        tv_lossRate.setText("" + lossRate);
    }

    @Override
    public void onClick(View v) {
        if (iv_back == v) {
            finish();
        } else if (v == btn_reset) {
            // The message is the format string filled with the current percentage, such as "45%".
            // The Runnable passed in carries out the reset.
            DialogUtil.showModalDialog(this, String.format(getResources().getString(R.string.strings101), (lossRate + "%")), R.string.strings84, R.string.strings102, R.string.strings99, new Runnable() {
                @Override
                public void run() {
                    Common.userInfo.setChangeHead(Calendar.getInstance().getTimeInMillis());
                    // The new change time is saved before the recompute, so the query in
                    // initializeVariables uses it.
                    Common.userInfo.SyncToLocal(getApplicationContext());
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Common.userInfo.getChangeHead());
                        String showTime = Util.FormDateTimeString2(calendar);
                        tv_headChangeTime.setText(showTime);
                        initializeVariables();
                    }
                    Toast.makeText(BrushHeadActivity.this, R.string.strings64, Toast.LENGTH_SHORT).show();
                }
            }, null);
        }
    }
}
