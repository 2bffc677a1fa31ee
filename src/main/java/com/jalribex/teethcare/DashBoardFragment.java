/*
 * Builds the dashboard: the user's name, portrait and score level, plus this year's averages for
 * brushing duration, daily frequency and surface coverage, read from DBHelper. onCreateView
 * inflates the layout, looks up views through getViews (which also fills in the score) and
 * computes the averages. It then registers a BroadcastReceiver for the Bluetooth GATT
 * service-discovered and disconnected actions, which onDestroy unregisters. The receiver shares
 * state with MainActivity: it uses that activity's handler to delay a clock sync and its static
 * mDevice. Taps on the three statistic panels and the score area open their analysis or points
 * screens.
 */
package com.jalribex.teethcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.MyCircleHeadView;
import com.jalribex.teethcare.utils.Util;

import java.util.Calendar;
import java.util.List;

public class DashBoardFragment extends Fragment implements View.OnClickListener {
    ImageView iv_portrait;
    TextView tv_name;
    RelativeLayout rl_duration, rl_frequency, rl_surface;
    RelativeLayout rl_brushMode, rl_brushTime;
    private LinearLayout btMore;
    TextView tv_durationMins, tv_duration_seconds, tv_frequencyDay, tv_surfacePercent, tv_PointLevel, tv_points;
    ImageView iv_level;
    ProgressBar mProgressBar;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dash_old, container, false);
        unbinder = ButterKnife.bind(this, view);
        // getViews must run before the lines below, because it assigns tv_name and every other
        // view they write to.
        getViews(view);

        // Only these two actions reach the receiver; its onReceive checks for each by name.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED");
        tv_name.setText(Common.userInfo.getNickName());

        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        // Three queries for the current calendar year. As the loops below read them,
        // brushingRecords supplies counts, durationRecords supplies total times and surfaceRecords
        // supplies percents.
        List<BrushingRecord> brushingRecords = DBHelper.getDbHelper(getContext()).queryBrushRecordGroupByYearDay(year,1);
        List<BrushingRecord> durationRecords = DBHelper.getDbHelper(getContext()).queryBrushRecordByYear(year,1);
        List<BrushingRecord> surfaceRecords = DBHelper.getDbHelper(getContext()).queryBrushRecordByYear(year,0);


        // Each total is summed over its own list and then divided by that list's size, giving an
        // integer average that truncates. For example, durations of 130 and 95 sum to 225 and
        // average 112 seconds.
        int totalTime = 0;
        int totalPercent = 0;
        int totalCount = 0;
        for(BrushingRecord record : durationRecords){
            totalTime += record.getTotalTime();
        }
        for(BrushingRecord record : surfaceRecords){
            totalPercent += record.getPercent();
        }
        for(BrushingRecord record :brushingRecords){
            totalCount += record.getCount();
        }

        // Division happens only for non-empty lists, so with no records each average stays 0
        // instead of an integer division by zero throwing ArithmeticException.
        if(surfaceRecords.size() != 0){
            totalPercent /=  surfaceRecords.size();
        }
        if(durationRecords.size() != 0){
            totalTime /= durationRecords.size();
        }
        if(brushingRecords.size() != 0){
            totalCount /= brushingRecords.size();
        }

        // The average seconds are split into minutes and a remainder: 112 gives 1 minute and 52
        // seconds, with the seconds part formatted by Util.concateZero.
        tv_durationMins.setText(totalTime/60 + "");
        tv_duration_seconds.setText(Util.concateZero(totalTime%60));
        tv_frequencyDay.setText(totalCount + "");
        tv_surfacePercent.setText(totalPercent + "%");

        // Coverage under 50 draws the bar at a fixed 30, so 20% shows the text 20% with the bar at
        // 30. From 50 upward the bar matches the percent, on the 0 to 100 scale set in getViews.
        if(totalPercent < 50){
            mProgressBar.setProgress(30);
        }else {
            mProgressBar.setProgress(totalPercent);
        }
        mProgressBar.invalidate();
        // Registered on the host activity, so onDestroy has to unregister through that same
        // activity.
        getActivity().registerReceiver(receiver, filter);

        return view;
    }

    /**
     * When true, the next disconnect counts as user-initiated: no toast is shown, mDevice is
     * cleared, and the flag is reset so that later disconnects show the toast again.
     */
    boolean isManuallyDisconnected = false;
    /**
     * Both branches rely on the host being MainActivity: one casts getActivity() to reach its
     * handler, and the other clears its static mDevice.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())){
                //连接成功同步时间
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ((MainActivity)getActivity()).handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.mDevice.syncTime(Calendar.getInstance());
                            }
                        },500);
                    }
                });
            }else if("com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
                //断开消息
                if (isManuallyDisconnected) {
                    //手动断开不给提示
                    isManuallyDisconnected = false;
                    MainActivity.mDevice = null;
                } else {
                    //断开给出提示
                    Toast.makeText(context, R.string.strings20,Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView, so broadcasts keep being handled until the
        // fragment itself is destroyed.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Looks up every view and wires up click handling. The progress bar is made determinate with a
     * maximum of 100, so coverage percents map straight onto it.
     */
    private void getViews(View v) {
        rl_brushMode = (RelativeLayout) v.findViewById(R.id.dash_rl_brushMode);
        rl_brushTime = (RelativeLayout) v.findViewById(R.id.dash_rl_brushTime);

        mProgressBar = (ProgressBar) v.findViewById((R.id.dash_progressbar_percent));
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        tv_surfacePercent = (TextView) v.findViewById(R.id.dash_tv_surfacePercent);
        tv_durationMins = (TextView) v.findViewById(R.id.dash_tv_durationMins);
        tv_duration_seconds = (TextView) v.findViewById(R.id.dash_tv_durationSeconds);
        tv_frequencyDay = (TextView) v.findViewById(R.id.dash_tv_frequency);
        rl_duration = (RelativeLayout) v.findViewById(R.id.dash_rl_duration);
        rl_duration.setOnClickListener(this);
        rl_frequency = (RelativeLayout) v.findViewById(R.id.dash_rl_frequency);
        rl_frequency.setOnClickListener(this);
        rl_surface = (RelativeLayout) v.findViewById(R.id.dash_rl_surface);
        rl_surface.setOnClickListener(this);
        iv_portrait = (ImageView) v.findViewById((R.id.dash_iv_portrait));
        tv_name = (TextView) v.findViewById(R.id.dash_tv_name);
        // The portrait is decoded from the stored head path only when one is set; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(Common.userInfo.getHeadUrl())) {
            Bitmap b = BitmapFactory.decodeFile(Common.userInfo.getHeadUrl());
            iv_portrait.setImageDrawable(new MyCircleHeadView(b));
        }

        tv_PointLevel = (TextView) v.findViewById(R.id.dash_tv_level);
        tv_points = (TextView) v.findViewById(R.id.dash_tv_points);
        iv_level = (ImageView) v.findViewById(R.id.dash_iv_level);
        btMore = (LinearLayout) v.findViewById(R.id.ll_Score);
        btMore.setOnClickListener(this);
        // Called last because it writes to tv_points, tv_PointLevel and iv_level, which are
        // assigned just above.
        showScore();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored panel references. The three
        // statistic panels open their analysis screens, and the score area opens the points-level
        // screen.
        Intent it;
        if (v == rl_duration) {
            it = new Intent(getContext(), DurationAnalysisActivity.class);
            startActivity(it);
        } else if (v == rl_frequency) {
            it = new Intent(getContext(), FrequencyAnalysisActivity.class);
            startActivity(it);
        } else if (v == rl_surface) {
            it = new Intent(getContext(), SurfaceAnalysisActivity.class);
            startActivity(it);
        } else if (v == btMore) {
            //分数介绍
            it = new Intent(getContext(), PointsLevelActivity.class);
            startActivity(it);
        }

    }

    /**
     * Score to level: under 100 is 1, under 200 is 2, under 500 is 3, under 1000 is 4, under 2000
     * is 5, under 5000 is 6, under 10000 is 7, under 20000 is 8, and 20000 or more is 9. For
     * example, 750 shows level 4.
     */
    void showScore() {
        int scoreTmp = Common.userInfo.getScore();

        tv_points.setText("" + scoreTmp);
        // A negative score falls into this first branch and shows level 1. Each level label is the
        // strings139 text followed by the level digit.
        if (scoreTmp < 100) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "1");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level1));
        } else if (scoreTmp < 200) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "2");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level2));
        } else if (scoreTmp < 500) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "3");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level3));
        } else if (scoreTmp < 1000) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "4");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level4));
        } else if (scoreTmp < 2000) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "5");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level5));
        } else if (scoreTmp < 5000) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "6");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level6));
        } else if (scoreTmp < 10000) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "7");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level7));
        } else if (scoreTmp < 20000) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "8");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level8));
        } else if (scoreTmp >= 20000) {
            tv_PointLevel.setText(getResources().getString(R.string.strings139) + "9");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level9));
        }
    }

}
