/*
 * Shows the user's brushing times as a hellocharts column chart for the current week, month or
 * year, plus a prompt line giving the period's average. onCreate inflates the layout and getViews
 * binds the views, then draws the week view. Each tab tap in onClick re-highlights the tabs, calls
 * the matching builder (weekData, monthData or yearData) and passes its returned average to
 * setPromptText. Every builder queries DBHelper and turns per-slot times, treated as seconds, into
 * columns with a blank spacer column at the left edge. It then sets the axes and viewports,
 * replacing the shared data field and the chart's contents.
 */
package com.jalribex.teethcare;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Handles its own clicks: getViews registers this activity as the listener on the back image and
 * on the three period tabs.
 */
public class DurationAnalysisActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView tv_prompt, tv_title, tv_week, tv_month, tv_year;
    ColumnChartView ccv;
    /**
     * Rebuilt from scratch by whichever builder ran last and handed straight to ccv; no other
     * method reads it.
     */
    ColumnChartData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        getViews();
    }

    /**
     * Looks up views in activity_analysis, sets the title and registers the click handler. It
     * enables chart gestures but turns off column touch selection, then draws the week view, so
     * the screen opens on the week chart.
     */
    private void getViews() {
        tv_title = findViewById(R.id.analysis_tv_title);
        tv_title.setText(R.string.strings13);
        iv_back = findViewById(R.id.analysis_iv_back);
        iv_back.setOnClickListener(this);
        tv_week = findViewById(R.id.analysis_btn_week);
        tv_week.setOnClickListener(this);
        tv_month = findViewById(R.id.analysis_btn_month);
        tv_month.setOnClickListener(this);
        tv_year = findViewById(R.id.analysis_btn_year);
        tv_year.setOnClickListener(this);
        tv_prompt = findViewById(R.id.analysis_tv_prompt);
        ccv = findViewById(R.id.analysis_ccv);
        ccv.setInteractive(true);
        ccv.setValueTouchEnabled(false);

        int averageTime = weekData();
        setPromptText(averageTime);
    }

    /**
     * Formats the average, treated as seconds, as minutes' seconds'' and picks the message by
     * size. Under 120 (two minutes) uses analysis_duration1 with just the time; otherwise
     * analysis_duration2 gets the time and a fixed "85%". For example, 95 becomes 1' followed by
     * Util.concateZero(35)''. An average of 0, which the builders return for a period with no
     * records, takes the first branch.
     */
    private void setPromptText(int averageTime) {
        if (averageTime < 120) {
            String averageStr = averageTime / 60 + "' " + Util.concateZero(averageTime % 60) + "''";
            String str = String.format(getResources().getString(R.string.analysis_duration1), averageStr);
            tv_prompt.setText(str);
        } else {
            String averageStr = averageTime / 60 + "' " + Util.concateZero(averageTime % 60) + "''";
            String str = String.format(getResources().getString(R.string.analysis_duration2), averageStr, "85%");
            tv_prompt.setText(str);
        }
    }

    /**
     * Builds a month-by-month chart of the current year from queryBrushRecordGroupByYear, using
     * the steps yearData uses. It differs in its Y grid lines at 100, 200 and 300, a vertical
     * range up to 350 and a starting window of six columns that scrolls across the rest.
     */
    private void generateDefaultData2() {
        List<BrushingRecord> records = null;
        List<Column> columns = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByYear(calendar.get(Calendar.YEAR), 1);

        // Starts at the first month so the loop walks January onward; getActualMaximum(MONTH) is
        // 11 in the Gregorian calendar, giving 13 passes and so 13 columns.
        calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
        for (int i = 0; i < calendar.getActualMaximum(Calendar.MONTH) + 2; i++) {

            int totalTime = 0;
            Iterator<BrushingRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                BrushingRecord record = iterator.next();
                // Takes the total time of the first record whose start falls in the calendar's
                // current month.
                if (record.getStartTime().get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    totalTime = record.getTotalTime();
                    break;
                }
            }
            List<SubcolumnValue> values = new ArrayList<>();
            // Column 0 is a spacer: its match is discarded and the calendar is not advanced, so
            // the next pass looks up January again and January lands at x = 1, where the axis
            // labels start.
            if (i == 0 || i == (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1)) {
                totalTime = 0;
            } else {
                calendar.add(Calendar.MONTH, 1);
            }
            // Months with no time get a transparent, unlabelled zero-height column so the slot
            // still takes its place on the X axis.
            if (totalTime != 0) {
                String label = Util.concateZero(totalTime / 60) + ":" + Util.concateZero(totalTime % 60);
                SubcolumnValue sv = new SubcolumnValue(totalTime, Color.WHITE);
                sv.setLabel(label);
                values.add(sv);
                Column column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            } else {
                values.add(new SubcolumnValue(0, Color.TRANSPARENT));
                Column column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }

        data = new ColumnChartData(columns);

        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);

        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#444444"));
        List<AxisValue> axisValues = new ArrayList<>();
        calendar = Calendar.getInstance();
        // Month labels at x 1 to 12; returnMonth receives the zero-based month index.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.MONTH) + 1; i++) {
            AxisValue av = new AxisValue(i).setLabel(DatePickerActivity.returnMonth(getApplicationContext(), i - 1));
            axisValues.add(av);
        }
        axisX.setMaxLabelChars(6);
        axisX.setTextSize(10);
        axisX.setValues(axisValues);

        Axis axisY = new Axis()
                .setHasLines(true)
                .setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        // Grid lines only: the Y label text is transparent, so the lines show without numbers.
        List<AxisValue> offsets = new ArrayList<>();
        offsets.add(new AxisValue(100));
        offsets.add(new AxisValue(200));
        offsets.add(new AxisValue(300));
        axisY.setValues(offsets);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setFillRatio(0.25f);

        data.setValueLabelTextSize(10);

        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        ccv.setScrollEnabled(true);
        // Viewport arguments are left, top, right, bottom: the full range spans x 0 to 13 and
        // values up to 350, and the visible window starts at columns 0 to 6, with the rest reached
        // by scrolling.
        ccv.setMaximumViewport(new Viewport(0, 350, 13, 0));
        Viewport viewport = new Viewport(ccv.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 6;
        ccv.setCurrentViewport(viewport);
    }

    /**
     * Builds the current week's chart, one column per day holding that day's mean session time,
     * and returns the integer average of the total times over all of the week's records, or 0 if
     * there are none.
     */
    private int weekData() {
        List<BrushingRecord> records = null;
        List<Integer> averages = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday (Sunday 1 gives 6, Monday 2 gives 0). In
        // a year whose January 1 is a Sunday, that day gives (1 + 6 - 6) / 7 = 0 and Monday
        // January 2 gives (2 + 6 - 0) / 7 = 1.
        records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordByWeek(calendar.get(Calendar.YEAR), (calendar.get(Calendar.DAY_OF_YEAR) + 6 - (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) / 7, 1); // strftime('%W') week

        //set week start date
        int firstOfWeek = calendar.getFirstDayOfWeek();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Rolls the calendar back to the locale's first weekday so the seven-day loop below starts
        // there. For example, with Sunday first (1) and today a Tuesday (3), it moves back two
        // days; with Monday first (2) and today a Sunday (1), six.
        calendar.add(Calendar.DAY_OF_YEAR, -((day - firstOfWeek + 7) % 7));

        int total = 0;
        for (BrushingRecord brushingRecord : records) {
            total += brushingRecord.getTotalTime();
        }
        // Integer average: totals 100, 130 and 95 give 325 / 3 = 108. The size check avoids
        // dividing by zero on an empty week.
        if (records.size()!= 0)
            total = total / records.size();
        // Each day is queried before the calendar steps forward, so the seven queries cover the
        // week's first day and the six after it. Swapping the query and the add would skip the
        // first day. Each day becomes the integer mean of its records' times, or 0 when it has
        // none.
        for (int i = 0; i < 7; i++) {
            records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordByDay(calendar, 1);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            if (records.size() == 0)
                averages.add(0);
            else {
                int totalTime = 0;
                for (BrushingRecord brushingRecord : records) {
                    totalTime += brushingRecord.getTotalTime();
                }
                averages.add(totalTime / records.size());
            }
        }

        List<Column> columns = new ArrayList<>();
        // Zero entries at both ends make nine columns at x 0 to 8, so the seven days sit at x 1 to
        // 7 under the weekday labels with a blank column at each edge.
        averages.add(0,0);
        averages.add(averages.size(),0);
        for (int i = 0; i < averages.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            // Zero means either a day with no records or a spacer, and either is drawn as a
            // transparent unlabelled column.
            if (averages.get(i) != 0) {
                // A value of 150 shows as Util.concateZero(2), a colon, then Util.concateZero(30).
                String label = "   " + Util.concateZero(averages.get(i) / 60) + ":" + Util.concateZero(averages.get(i) % 60);
                SubcolumnValue sv = new SubcolumnValue((float) averages.get(i), Color.WHITE);
                sv.setLabel(label);
                values.add(sv);
                Column column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            } else {
                values.add(new SubcolumnValue(0, Color.TRANSPARENT));
                Column column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }

        data = new ColumnChartData(columns);

        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);

        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#444444"));
        List<AxisValue> axisValues = new ArrayList<>();
        // The labels are fixed at x 1 to 7, while the first day column is the locale's first
        // weekday, so they line up only when week_str1 to week_str7 follow that same order.
        axisValues.add(new AxisValue(1).setLabel(getResources().getString(R.string.week_str1)));
        axisValues.add(new AxisValue(2).setLabel(getResources().getString(R.string.week_str2)));
        axisValues.add(new AxisValue(3).setLabel(getResources().getString(R.string.week_str3)));
        axisValues.add(new AxisValue(4).setLabel(getResources().getString(R.string.week_str4)));
        axisValues.add(new AxisValue(5).setLabel(getResources().getString(R.string.week_str5)));
        axisValues.add(new AxisValue(6).setLabel(getResources().getString(R.string.week_str6)));
        axisValues.add(new AxisValue(7).setLabel(getResources().getString(R.string.week_str7)));
        axisX.setValues(axisValues);

        Axis axisY = new Axis()
                .setHasLines(true)
                .setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        List<AxisValue> offsets = new ArrayList<>();
        // Grid lines at 120 and 240, two and four minutes in seconds, with transparent label text.
        offsets.add(new AxisValue(120));
        offsets.add(new AxisValue(240));
        axisY.setValues(offsets);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setFillRatio(0.25f);

        data.setValueLabelTextSize(10);

        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        Viewport viewport = new Viewport(ccv.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 7;

        // The range spans x 0 to 8 and y 0 to 330, and the current window is set equal to it, so
        // the whole week is visible without scrolling.
        ccv.setMaximumViewport(new Viewport(0, 330, 8, 0));
        ccv.setCurrentViewport(ccv.getMaximumViewport());
        return total;
    }

    /**
     * Builds a chart of the current month, one column per day from queryBrushRecordGroupByMonth.
     * It returns the integer average of the total times from queryBrushRecordByMonth, or 0 when
     * that list is empty. Both queries get Calendar.MONTH unchanged, which is zero-based.
     */
    private int monthData() {
        List<Column> columns = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        List<BrushingRecord> recordsYear = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 1);
        List<BrushingRecord> records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordByMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 1);
        int total = 0;
        for (BrushingRecord brushingRecord : records) {
            total += brushingRecord.getTotalTime();
        }
        if (records.size() != 0)
            total = total / records.size();
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Runs days-in-month + 2 times: a 30-day month gives 32 columns at x 0 to 31, with days 1
        // to 30 at x 1 to 30.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 2; i++) {
            int time = 0;
            Iterator<BrushingRecord> iterator = recordsYear.iterator();
            while (iterator.hasNext()) {
                BrushingRecord brushingRecord = iterator.next();
                // Takes the first record whose start day-of-month matches the calendar's current
                // day.
                if (brushingRecord.getStartTime().get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    time = brushingRecord.getTotalTime();
                    break;
                }
            }
            List<SubcolumnValue> values = new ArrayList<>();
            // Both ends are spacers. At i == 0 the calendar is not moved, so day 1 is looked up
            // again at i == 1. roll keeps the month fixed and wraps the last day back to day 1, so
            // without the zeroing the final column would repeat day 1's time.
            if (i == 0 || i == calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1) {
                time = 0;
            } else {
                calendar.roll(Calendar.DAY_OF_MONTH, 1);
            }
            if (time != 0) {
                String label = "   " + Util.concateZero(time / 60) + ":" + Util.concateZero(time % 60);
                SubcolumnValue sv = new SubcolumnValue(time, Color.WHITE);
                sv.setLabel(label);
                values.add(sv);
                Column column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            } else {
                values.add(new SubcolumnValue(0, Color.TRANSPARENT));
                Column column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }

        data = new ColumnChartData(columns);

        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);

        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#444444"));
        List<AxisValue> axisValues = new ArrayList<>();
        // A fresh calendar gives the current month's length, so the labels run from 1 to the last
        // day, one per day column.
        calendar = Calendar.getInstance();
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            AxisValue av = new AxisValue(i).setLabel(i + "");
            axisValues.add(av);
        }
        axisX.setValues(axisValues);

        Axis axisY = new Axis()
                .setHasLines(true)
                .setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        List<AxisValue> offsets = new ArrayList<>();
        offsets.add(new AxisValue(120));
        offsets.add(new AxisValue(240));
        axisY.setValues(offsets);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setFillRatio(0.25f);

        data.setValueLabelTextSize(10);

        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        ccv.setScrollEnabled(true);
        // The horizontal range is fixed at x 0 to 33 whatever the month's length.
        ccv.setMaximumViewport(new Viewport(0, 330, 33, 0));
        Viewport viewport = new Viewport(ccv.getMaximumViewport());
        // With no records this month the whole range is shown. Otherwise an 8-column window starts
        // 4 days before today: day 20 shows x 16 to 24, while days 1 to 4 show x 0 to 8.
        if (total == 0) {
            viewport.left = 0;
            viewport.right = 33;
        } else {
            int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (currentDate > 4) {
                currentDate = currentDate - 4;
                viewport.left = currentDate;
                viewport.right = currentDate + 8;
            } else {
                viewport.left = 0;
                viewport.right = 8;
            }
        }
        ccv.setCurrentViewport(viewport);
        return total;
    }

    /**
     * Builds a chart of the current year, one column per month from queryBrushRecordGroupByYear.
     * It returns the integer average of the total times in queryBrushRecordByYear, or 0 if that
     * list is empty.
     */
    private int yearData() {
        List<Column> columns = new ArrayList<>();
        List<BrushingRecord> records = null;

        Calendar calendar = Calendar.getInstance();
        records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByYear(calendar.get(Calendar.YEAR), 1);
        List<BrushingRecord> recordsYear = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordByYear(calendar.get(Calendar.YEAR), 1);
        int total = 0;
        for (BrushingRecord brushingRecord : recordsYear) {
            total += brushingRecord.getTotalTime();
        }
        if (recordsYear.size() != 0)
            total = total / recordsYear.size();
        calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
        for (int i = 0; i < calendar.getActualMaximum(Calendar.MONTH) + 2; i++) {

            int totalTime = 0;
            Iterator<BrushingRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                BrushingRecord record = iterator.next();
                if (record.getStartTime().get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    totalTime = record.getTotalTime();
                    break;
                }
            }
            List<SubcolumnValue> values = new ArrayList<>();
            // Only i == 0 is zeroed here. The right-hand test compares i with the current month's
            // day count, 28 to 31 in the Gregorian calendar, while i stops at 12. So x 1 to 12
            // hold January to December and there is no right spacer.
            if (i == 0 || i == (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1)) {
                totalTime = 0;
            } else {
                // After December, add moves into the next year; this only happens on the last
                // pass, so it changes no column.
                calendar.add(Calendar.MONTH, 1);
            }
            if (totalTime != 0) {
                String label = "   " + Util.concateZero(totalTime / 60) + ":" + Util.concateZero(totalTime % 60);
                SubcolumnValue sv = new SubcolumnValue(totalTime, Color.WHITE);
                sv.setLabel(label);
                values.add(sv);
                Column column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            } else {
                values.add(new SubcolumnValue(0, Color.TRANSPARENT));
                Column column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }

        data = new ColumnChartData(columns);

        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);

        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#444444"));
        List<AxisValue> axisValues = new ArrayList<>();
        calendar = Calendar.getInstance();
        // Month labels at x 1 to 12; returnMonth gets the zero-based month index.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.MONTH) + 1; i++) {
            AxisValue av = new AxisValue(i).setLabel(DatePickerActivity.returnMonth(getApplicationContext(), i - 1));
            axisValues.add(av);
        }
        axisX.setMaxLabelChars(6);
        axisX.setTextSize(10);
        axisX.setValues(axisValues);

        Axis axisY = new Axis()
                .setHasLines(true)
                .setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        List<AxisValue> offsets = new ArrayList<>();
        offsets.add(new AxisValue(120));
        offsets.add(new AxisValue(240));
        axisY.setValues(offsets);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setFillRatio(0.25f);

        data.setValueLabelTextSize(10);

        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        ccv.setScrollEnabled(true);
        // The range spans x 0 to 13 and y 0 to 330, and all of it is shown at once.
        ccv.setMaximumViewport(new Viewport(0, 330, 13, 0));
        Viewport viewport = new Viewport(ccv.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 13;
        ccv.setCurrentViewport(viewport);
        return total;
    }

    /**
     * Matches the clicked view by identity against the fields set in getViews. A period tab gets
     * the selected shape and the other two the transparent color, then its builder replaces the
     * chart and its return value updates the prompt. The back image closes the activity.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_week) {
            tv_month.setBackground(getDrawable(R.color.transparent));
            tv_year.setBackground(getDrawable(R.color.transparent));
            tv_week.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
            int averageTime = weekData();
            setPromptText(averageTime);
        } else if (view == tv_month) {
            tv_month.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
            tv_year.setBackground(getDrawable(R.color.transparent));
            tv_week.setBackground(getDrawable(R.color.transparent));
            int averageTime = monthData();
            setPromptText(averageTime);
        } else if (view == tv_year) {
            tv_month.setBackground(getDrawable(R.color.transparent));
            tv_year.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
            tv_week.setBackground(getDrawable(R.color.transparent));
            int averageTime = yearData();
            setPromptText(averageTime);
        } else if (view == iv_back) {
            finish();
        }
    }
}
