/*
 * Builds the brushing analysis screen: a scrollable column chart with week, month and year views,
 * plus a prompt line that reports an average percentage. Each builder (weekData, monthData,
 * yearData) queries DBHelper, turns the records into one column per day or month, and bounds the
 * result with one blank column on each side. It then installs axes and viewports on the shared
 * chart view and returns the period's average. onClick highlights the chosen tab, calls the
 * matching builder, and passes the returned average to setPromptText, so the chart and the prompt
 * are refreshed together.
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
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class SurfaceAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chart view shared by every builder; each call replaces its data and both viewports, so
     * whichever view was built last is the one shown.
     */
    ColumnChartView ccv;
    /**
     * Holds the chart data from the most recent builder call; it is overwritten on every switch
     * and not read elsewhere in this class.
     */
    ColumnChartData data;

    ImageView iv_back;
    /**
     * Tab views that choose the period; onClick compares the clicked view by reference against
     * these fields.
     */
    TextView tv_month, tv_week, tv_year;
    TextView tv_title, tv_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getViews must run before the title and prompt are set, because it assigns tv_title and
        // tv_prompt; using them earlier would throw a NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        getViews();

        tv_title.setText(R.string.strings15);
        setPromptText(weekData());
    }

    /**
     * Finds the views and registers this activity as the click listener for the back icon and the
     * three tabs. It also draws the week chart once.
     */
    private void getViews() {
        tv_title = (TextView)findViewById(R.id.analysis_tv_title);
        tv_prompt = (TextView)findViewById(R.id.analysis_tv_prompt);

        iv_back = (ImageView) findViewById(R.id.analysis_iv_back);
        iv_back.setOnClickListener(this);

        tv_week = (TextView)findViewById(R.id.analysis_btn_week);
        tv_month = (TextView)findViewById(R.id.analysis_btn_month);
        tv_year = (TextView)findViewById(R.id.analysis_btn_year);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        tv_year.setOnClickListener(this);

        ccv = (ColumnChartView) findViewById(R.id.analysis_ccv);
        // Interaction stays on so the horizontal zoom and scrolling set by the builders work,
        // while value touches are turned off.
        ccv.setInteractive(true);
        ccv.setValueTouchEnabled(false);
        // Sets the prompt from the week chart as soon as the chart view exists, so the screen
        // opens on the week view.
        setPromptText(weekData());
    }

    //设置提示文本
    private void setPromptText(int percent){
        String str = getResources().getString(R.string.analysis_surface);
        // The resource string receives two string arguments: a fixed "100%" and the computed
        // average with a percent sign appended, for example 83 becomes "83%".
        str = String.format(str, "100%", percent+"%");
        tv_prompt.setText(str);
    }

    /**
     * Builds a yearly chart of total brushing time rather than percentage, labelling each bar as
     * minutes:seconds. The columns follow the same padded month layout as yearData, and the
     * viewport is taller because the values are times.
     */
    private void generateDefaultData2() {

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        DBHelper db = DBHelper.getDbHelper(getApplicationContext());
        // Queries the current year with flag 1; matched records supply getTotalTime below, whereas
        // yearData uses flag 0 with getPercent.
        List<BrushingRecord> timesList = db.queryBrushRecordGroupByYear(calendar.get(Calendar.YEAR), 1);
        int persent;
        List<Column> columns = new ArrayList<>();
        Column column;
        SubcolumnValue value;
        List<SubcolumnValue> values;
        calendar.set(Calendar.MONTH, Calendar.JANUARY); //将当前月置为一月
        // The bound is getActualMaximum(MONTH) + 2, which is 13 for the Gregorian calendar. Column
        // 0 is a blank spacer, and columns 1 to 12 pick up January to December because the month
        // only advances after each match.
        for (int i = 0; i< calendar.getActualMaximum(Calendar.MONTH)+2; i++) {
            persent = 0;
            for (BrushingRecord temp : timesList) {
                if (temp.getStartTime().get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    // Only the first record whose month matches is used; the break skips any later
                    // record for the same month.
                    persent = temp.getTotalTime();
                    break;
                }
            }
            values = new ArrayList<>();
            // At i = 0 the January match is discarded to make the leading spacer, and the calendar
            // is not advanced, so January is matched again at i = 1.
            if (i == 0 || i == calendar.getActualMaximum(Calendar.DATE) + 1) {
                persent = 0;
            }

            else
                calendar.add(Calendar.MONTH, 1);

            if (persent != 0) {
                // Splits a number of seconds into two zero-padded parts, for example 125 becomes
                // "02:05".
                String str = Util.concateZero(persent/60)+":"+Util.concateZero(persent%60);
                value = new SubcolumnValue(persent, Color.WHITE);
                value.setLabel(str);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            }else {
                // Empty slots still add a zero-height transparent column without a label, so
                // column indexes stay aligned with the axis positions.
                value = new SubcolumnValue(0, Color.TRANSPARENT);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }
        data = new ColumnChartData(columns);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);
        // 设置坐标字体颜色
        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#FFFFFF"));
        List<AxisValue> axisValuesX = new ArrayList<>();
        calendar = java.util.Calendar.getInstance();
        for (int i=1; i<=calendar.getActualMaximum(Calendar.MONTH)+1; i++) {
            // Axis positions 1 to 12 carry month names from returnMonth with zero-based month
            // indexes, which lines them up with columns 1 to 12.
            AxisValue axisValue = new AxisValue(i).setLabel(DatePickerActivity.returnMonth(getApplicationContext(), i-1));
            axisValuesX.add(axisValue);
        }
        axisX.setMaxLabelChars(6);
        axisX.setTextSize(10);
        axisX.setValues(axisValuesX);
        Axis axisY = new Axis().setHasLines(true).setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));

        List<AxisValue> axisValuesY = new ArrayList<>();
        // The Y values only place grid lines, because their label text is made transparent further
        // down.
        axisValuesY.add(new AxisValue(100));
        axisValuesY.add(new AxisValue(200));
        axisValuesY.add(new AxisValue(300));
        axisY.setValues(axisValuesY);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setFillRatio(0.25f);
        data.setValueLabelTextSize(10);
        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        ccv.setScrollEnabled(true);
        // The maximum viewport spans X from 0 to 13 and Y from 0 to 350, while the current window
        // shows X from 0 to 6, roughly half the months, leaving the rest reachable by scrolling.
        float maxDay = 13;
        float maxValue = 350;
        // 设置最长时间
        ccv.setMaximumViewport(new Viewport(0, maxValue, maxDay, 0));
        Viewport v = new Viewport(ccv.getMaximumViewport());
        v.left = 0;
        v.right = 6;
        ccv.setCurrentViewport(v);
    }

    /**
     * 周统计的方法
     * @return 本周平均百分比
     */
    private int weekData() {
        Calendar c = Calendar.getInstance();
        // Worked example: if January 1 falls on a Sunday, then day 1 with Monday offset 6 gives (1
        // + 6 − 6) / 7 = 0. If it falls on a Monday, the result is (1 + 6 − 0) / 7 = 1.
        int row = (c.get(Calendar.DAY_OF_YEAR) + 6 - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7) / 7; // strftime('%W'): Monday-based, 0 before the first Monday
        int year = c.get(Calendar.YEAR);
        List<BrushingRecord> list = DBHelper.getDbHelper(getApplicationContext())
                .queryBrushRecordByWeek(year, row, 0);
        int sum = 0;
        for (BrushingRecord r : list) {
            sum += r.getPercent();
        }
        // The average uses integer division, so it truncates; for example 90, 85 and 80 give 255 /
        // 3 = 85. With no records the method returns 0, and the division is skipped.
        if (list.size() != 0)
            sum /= list.size();
        // 计算本周起始日期
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK)-c.getFirstDayOfWeek()+7)%7));

        // Before this loop, c is moved back to the locale's first day of the week. For example, a
        // Wednesday with a Sunday week start moves back (4 − 1 + 7) % 7 = 3 days. Each day then
        // gets the average of its records, or −1 when it has none.
        List<Integer> perList = new ArrayList<>();
        for (int i=0; i<7; i++) {
            List<BrushingRecord> dayList = DBHelper.getDbHelper(getApplicationContext())
                    .queryBrushRecordByDay(c, 0);
            // The date is advanced after the query so that every day from the week start to the
            // sixth day after it is queried once.
            c.add(Calendar.DATE, 1);

            if (dayList.size() == 0)
                perList.add(-1);
            else {
                int tempPer = 0;
                for (BrushingRecord dayRecord : dayList) {
                    tempPer += dayRecord.getPercent();
                }
                perList.add(tempPer/dayList.size());
            }
        }

        SubcolumnValue value;
        Column column;
        List<SubcolumnValue> values;

        List<Column> columns = new ArrayList<>();

        // Adds −1 spacers at both ends, which gives 9 entries: the blank column 0, days at 1 to 7,
        // and the blank column 8.
        perList.add(0, -1);
        perList.add(perList.size(), -1);

        boolean hasValue;

        for (int i=0; i<perList.size(); i++) {
            values = new ArrayList<>();
           // A −1 entry is the only thing that marks a missing day, so it becomes an unlabelled
           // transparent bar of height 0.
           if (perList.get(i) == -1) {
               hasValue = false;
           }
           else {
               hasValue = true;
           }

            if (hasValue) {
                // The leading spaces shift the label text; the label shows the truncated daily
                // average.
                String str = "  "+perList.get(i)+"%";
                value = new SubcolumnValue(perList.get(i), Color.WHITE);
                value.setLabel(str);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            }else {
                value = new SubcolumnValue(0, Color.TRANSPARENT);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }

        data = new ColumnChartData(columns);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);
        // 设置坐标字体颜色
        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#FFFFFF"));
        // The seven weekday labels sit at X positions 1 to 7, matching the columns between the two
        // spacers.
        List<AxisValue> axisValuesX = new ArrayList<>();
        // 修改轴标签
        axisValuesX.add(new AxisValue(1).setLabel(getResources().getString(R.string.week_str1)));
        axisValuesX.add(new AxisValue(2).setLabel(getResources().getString(R.string.week_str2)));
        axisValuesX.add(new AxisValue(3).setLabel(getResources().getString(R.string.week_str3)));
        axisValuesX.add(new AxisValue(4).setLabel(getResources().getString(R.string.week_str4)));
        axisValuesX.add(new AxisValue(5).setLabel(getResources().getString(R.string.week_str5)));
        axisValuesX.add(new AxisValue(6).setLabel(getResources().getString(R.string.week_str6)));
        axisValuesX.add(new AxisValue(7).setLabel(getResources().getString(R.string.week_str7)));

        axisX.setValues(axisValuesX);
        Axis axisY = new Axis().setHasLines(true).setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        List<AxisValue> axisValuesY = new ArrayList<>();
        // The grid lines at 35, 70 and 110 fit inside the vertical range of 0 to 120 set below;
        // their label text is hidden.
        axisValuesY.add(new AxisValue(35));
        axisValuesY.add(new AxisValue(70));
        axisValuesY.add(new AxisValue(110));
        axisY.setValues(axisValuesY);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setFillRatio(0.25f);
        data.setValueLabelTextSize(10);
        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        // 设置显示范围
        Viewport v = new Viewport(ccv.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        // X runs from 0 to 8 so that both spacer columns are included, and Y runs to 120, leaving
        // room above a 100% bar for its label.
        ccv.setMaximumViewport(new Viewport(0, 120, 8, 0));
        // Making the current viewport equal to the maximum one shows the whole week with nothing
        // to scroll.
        ccv.setCurrentViewport(ccv.getMaximumViewport());
        // Returns the week-wide record average, not the average of the seven daily values.
        return sum;
    }

    /**
     * 月统计
     * @return 本月平均百分比
     */
    private int monthData() {
        // Builds one column per day of the current month and returns the average percentage over
        // the rows returned for the month.
        Calendar c = Calendar.getInstance();

        List<BrushingRecord> records = DBHelper.getDbHelper(getApplicationContext())
                .queryBrushRecordGroupByMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR), 0);
        // The same grouped month query is run again; its rows feed only the returned average,
        // while the rows above feed the bars.
        List<BrushingRecord> tempList = DBHelper.getDbHelper(getApplicationContext())
                .queryBrushRecordGroupByMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR), 0);

        int sum = 0;
        for (BrushingRecord r : tempList)
            sum += r.getPercent();
        if (tempList.size() != 0)
            sum /= tempList.size();
        int persent;
        // 将日期置为1号，防止越界
        c.set(Calendar.DAY_OF_MONTH, 1);
        SubcolumnValue value;

        List<Column> columns = new ArrayList<>();
        Column column;
        List<SubcolumnValue> values;
        boolean hasValue = false;
        // The loop makes days-in-month + 2 columns; for a 30-day month that is 32, with days 1 to
        // 30 at indexes 1 to 30 and spacers at 0 and 31.
        for (int i = 0; i< c.getActualMaximum(Calendar.DAY_OF_MONTH)+2; i++) {
            hasValue = false;
            persent = 0;
            for (BrushingRecord temp : records) {
                // A match compares only the day of the month, so it relies on the query having
                // already limited the records to this month and year.
                if (temp.getStartTime().get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
                    hasValue = true;
                    persent = temp.getPercent();
                    break;
                }
            }
            values = new ArrayList<>();
            // The spacer tests skip the roll. Because roll changes only the day field, moving past
            // the last day wraps back to day 1 of the same month instead of moving into the next
            // month.
            if (i == 0 || i == c.getActualMaximum(Calendar.DAY_OF_MONTH)+1) {
                hasValue = false;
                persent = 0;
            }

            else
                c.roll(Calendar.DAY_OF_MONTH, 1);

            if (hasValue) {

                String str = "   "+persent+"%";
                // A matched day at 0% gets height 1 so a bar is still drawn, while its label,
                // built just before this line, still reads 0%.
                persent = persent == 0 ? 1:persent;
                value = new SubcolumnValue(persent, Color.WHITE);
                value.setLabel(str);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            }else {
                value = new SubcolumnValue(0, Color.TRANSPARENT);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }
        data = new ColumnChartData(columns);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);
        // 设置坐标字体颜色
        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#FFFFFF"));
        List<AxisValue> axisValuesX = new ArrayList<>();
        c = java.util.Calendar.getInstance();
        // X labels 1 to the last day are recomputed from a fresh calendar, which gives the same
        // month as the columns.
        for (int i=1; i<=c.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            AxisValue axisValue = new AxisValue(i).setLabel(i+"");
            axisValuesX.add(axisValue);
        }
        axisX.setValues(axisValuesX);
        Axis axisY = new Axis().setHasLines(true).setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        List<AxisValue> axisValuesY = new ArrayList<>();
        axisValuesY.add(new AxisValue(35));
        axisValuesY.add(new AxisValue(70));
        axisValuesY.add(new AxisValue(110));
        axisY.setValues(axisValuesY);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setFillRatio(0.25f);
        data.setValueLabelTextSize(10);
        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        // 使chart可以横向滚动
        ccv.setScrollEnabled(true);
        float maxValue = 120;
        float maxDay = 33;
        // The maximum X is 33, which covers up to 31 days plus two spacers.
        ccv.setMaximumViewport(new Viewport(0, maxValue, maxDay, 0));
        Viewport v = new Viewport(ccv.getMaximumViewport());
        int i;
        // With an average of 0, the whole month is shown. Otherwise an 8-column window opens
        // around today: on day 20 it covers 16 to 24, and on days 1 to 4 it covers 0 to 8.
        if (sum == 0) {
            v.left = 0;
            v.right = 33;
        } else {
            i = java.util.Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            if (i > 4) {
                i -= 4;
                v.left = i;
                v.right = i+8;
            } else {
                v.left = 0;
                v.right = 8;
            }

        }
        ccv.setCurrentViewport(v);

        return sum;
    }

    /**
     * 年统计
     * @return 本年平均百分比
     */
    private int yearData() {
        // Builds one column per month of the current year, following the same padding and matching
        // scheme as monthData.
        Calendar c = Calendar.getInstance();
        int persent ;

        List<BrushingRecord> records = DBHelper.getDbHelper(getApplicationContext())
                .queryBrushRecordGroupByYear(c.get(Calendar.YEAR), 0);

        // This query feeds only the returned average, while the grouped query above supplies one
        // row per bar; the two results are not compared.
        List<BrushingRecord> tempList = DBHelper.getDbHelper(getApplicationContext())
                .queryBrushRecordByYear(c.get(Calendar.YEAR), 0);
        int sum = 0;
        for (BrushingRecord r : tempList) {
            sum += r.getPercent();
        }
        if (tempList.size() != 0)
            sum /= tempList.size();

        List<Column> columns = new ArrayList<>();
        Column column;
        SubcolumnValue value;
        List<SubcolumnValue> values;
        c.set(Calendar.MONTH, Calendar.JANUARY); //将当前月置为一月
        boolean hasValue;
        // Produces 13 columns: the spacer at index 0 keeps January's match at zero, and the
        // calendar advances only after indexes 1 to 12.
        for (int i = 0; i< c.getActualMaximum(Calendar.MONTH)+2; i++) {
            hasValue = false;
            persent = 0;
            for (BrushingRecord temp : records) {
                if (temp.getStartTime().get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
                    hasValue = true;
                    persent = temp.getPercent();
                    break;
                }
            }
            values = new ArrayList<>();
            if (i == 0 || i == c.getActualMaximum(Calendar.DATE) + 1) {
                hasValue = false;
                persent = 0;
            }

            else
                c.add(Calendar.MONTH, 1);

            if (hasValue) {
                String str = "   "+persent+"%";
                // As in monthData, a 0% month is drawn at height 1 but still labelled 0%.
                persent = persent == 0 ? 1:persent;
                value = new SubcolumnValue(persent, Color.WHITE);
                value.setLabel(str);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            }else {
                value = new SubcolumnValue(0, Color.TRANSPARENT);
                values.add(value);
                column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }
        data = new ColumnChartData(columns);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);
        // 设置坐标字体颜色
        Axis axisX = new Axis();
        axisX.setTextColor(Color.parseColor("#FFFFFF"));
        List<AxisValue> axisValuesX = new ArrayList<>();
        Calendar calendar = java.util.Calendar.getInstance();
        // The month-name labels at positions 1 to 12 line up with the month columns;
        // setMaxLabelChars(6) reserves room for each label.
        for (int i=1; i<=calendar.getActualMaximum(Calendar.MONTH)+1; i++) {
            AxisValue axisValue = new AxisValue(i).setLabel(DatePickerActivity.returnMonth(getApplicationContext(), i-1));
            axisValuesX.add(axisValue);
        }
        axisX.setMaxLabelChars(6);
        axisX.setTextSize(10);
        axisX.setValues(axisValuesX);
        Axis axisY = new Axis().setHasLines(true).setHasTiltedLabels(false)
                .setLineColor(Color.parseColor("#444444"));
        List<AxisValue> axisValuesY = new ArrayList<>();
        axisValuesY.add(new AxisValue(35));
        axisValuesY.add(new AxisValue(70));
        axisValuesY.add(new AxisValue(110));
        axisY.setValues(axisValuesY);
        axisY.setTextColor(Color.TRANSPARENT);
        axisY.setHasSeparationLine(false);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setFillRatio(0.25f);
        data.setValueLabelTextSize(10);
        ccv.setColumnChartData(data);
        ccv.setZoomType(ZoomType.HORIZONTAL);
        ccv.setScrollEnabled(true);
        // The full 13-column width is both the maximum and the current viewport, so every month is
        // visible at once.
        float maxDay = 13;
        float maxValue = 120;
        // 设置最大显示范围
        ccv.setMaximumViewport(new Viewport(0, maxValue, maxDay, 0));
        Viewport v = new Viewport(ccv.getMaximumViewport());
        v.left = 0;
        v.right = 13;
        ccv.setCurrentViewport(v);
        return sum;
    }

    @Override
    public void onClick(View v) {
        // Each tab branch gives the selected shape to one tab and a transparent background to the
        // other two, then rebuilds the chart and prompt for that period.
        if (v == tv_week) {
            tv_month.setBackground(getDrawable(R.color.transparent));
            tv_year.setBackground(getDrawable(R.color.transparent));
            tv_week.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
            setPromptText(weekData());
        } else if (v == tv_month) {
            tv_month.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
            tv_year.setBackground(getDrawable(R.color.transparent));
            tv_week.setBackground(getDrawable(R.color.transparent));
            setPromptText(monthData());
        } else if (v == tv_year) {
            tv_month.setBackground(getDrawable(R.color.transparent));
            tv_year.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
            tv_week.setBackground(getDrawable(R.color.transparent));
            setPromptText(yearData());
        } else if (v == iv_back) {
            // The back icon closes the screen without changing the chart.
            finish();
        }
    }
}
