/*
 * Charts how often the user brushed in the current week, month or year, with a sentence under the
 * chart giving the average. onCreate binds the views and starts on the week view. Each tab click
 * changes the three tab backgrounds and calls weekData, monthData or yearData. Each of those
 * queries DBHelper, builds new chart data in the shared data field, installs it and a viewport on
 * ccv, and returns an integer average that setPromptText turns into text. The three tab charts
 * leave column 0 empty, so values start at x = 1, and they cap bar height at 5 while the label
 * keeps the true count.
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

/**
 * The activity is its own click listener, so one onClick serves the back arrow and the three tabs,
 * telling them apart by comparing view identity.
 */
public class FrequencyAnalysisActivity extends BaseActivity implements View.OnClickListener{
	
	TextView tv_title;
	ImageView iv_back;
	/**
	 * Tab buttons. onClick gives the chosen one the shape_analysis_btn_selected background and
	 * gives the other two the transparent colour.
	 */
	TextView tv_week;
	TextView tv_month;
	TextView tv_year;
	
	/**
	 * Holds the frequency sentence written by setPromptText after each chart rebuild.
	 */
	TextView tv_prompt;
	
	ColumnChartView ccv;
	/**
	 * Replaced on every tab switch. In the chart methods, the local int named data shadows this
	 * field only inside the loop body, so the assignment after each loop goes to this field.
	 */
	ColumnChartData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_analysis);
	    
	    getViews();
	    
	    // Runs after getViews, so it replaces the strings13 title set there, and strings14 is the
	    // title the user sees.
	    tv_title.setText(R.string.strings14);
	    
	    // Week is the view shown first. Its returned average feeds the prompt directly.
	    int freq = weekData();
	    setPromptText(freq);
	    
	    // Called once, after weekData has installed data. Together with
	    // setValueTouchEnabled(false) in getViews, it switches off value selection on the chart.
	    ccv.setValueSelectionEnabled(false);
	    
	}
	
	/**
	 * Binds every view by id and registers the listeners. It must run before any chart method,
	 * because those methods all write to ccv and tv_prompt.
	 */
	private void getViews() {
		tv_title = (TextView) findViewById(R.id.analysis_tv_title);
		tv_title.setText(R.string.strings13);
		
		iv_back = (ImageView) findViewById(R.id.analysis_iv_back);
		iv_back.setOnClickListener(this);
		
		tv_week = (TextView) findViewById(R.id.analysis_btn_week);
		tv_month = (TextView) findViewById(R.id.analysis_btn_month);
		tv_year = (TextView) findViewById(R.id.analysis_btn_year);
		
		tv_week.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		
		tv_prompt = (TextView) findViewById(R.id.analysis_tv_prompt);
		
		ccv = (ColumnChartView) findViewById(R.id.analysis_ccv);
		// Turns on touch gestures for the chart. Without it, the horizontal zoom and scrolling
		// that the chart methods configure would not respond.
		ccv.setInteractive(true);
		ccv.setValueTouchEnabled(false);	//不可以点击查看某个数据
		
	}
	
	private void generateDefaultData2() {
		Calendar now = Calendar.getInstance();
		
		List<BrushingRecord> records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByYear(now.get(Calendar.YEAR), 1);
		
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        
        now.set(Calendar.MONTH, Calendar.JANUARY);
        
        for (int i = 0; i < now.getActualMaximum(Calendar.MONTH) + 2; i++) {
        	int data = 0;
        	for (BrushingRecord record : records) {
        		if(record.getStartTime().get(Calendar.MONTH) == now.get(Calendar.MONTH)){
        			data = record.getTotalTime();
        			break;
        		}
        	}
            values = new ArrayList<SubcolumnValue>();
            
            if(i == 0 || i == now.getActualMaximum(Calendar.DATE) + 1){
            	data = 0;
            }else{
            	now.add(Calendar.MONTH, 1);
            }
            
            if(data != 0){
            	String str = Util.concateZero(data / 60) + ":" + Util.concateZero(data % 60);
            	SubcolumnValue subcolumnValue = new SubcolumnValue(data, Color.WHITE);
            	subcolumnValue.setLabel(str);
            	values.add(subcolumnValue);
                
                Column column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
                
            }else{
            	values.add(new SubcolumnValue(0, Color.TRANSPARENT));
                
                Column column = new Column(values);
                column.setHasLabels(false);
                columns.add(column);
            }
        }

        data = new ColumnChartData(columns);
        
	    data.setValueLabelBackgroundEnabled(false);	//设置柱上的文字背景
	    data.setValueLabelsTextColor(Color.WHITE);	//设置柱上的文字颜色
	    //轴设置
	    
	    Axis xAxis = new Axis();
	    xAxis.setTextColor(Color.parseColor("#444444"));
	    List<AxisValue> valuesX = new ArrayList<>();
        Calendar tempCalendar = Calendar.getInstance();
        for (int i = 1; i <= (tempCalendar.getActualMaximum(Calendar.MONTH) + 1); i++) {
        	valuesX.add(new AxisValue(i).setLabel(DatePickerActivity.returnMonth(getApplicationContext(), i-1)));
        }
        xAxis.setMaxLabelChars(6);
        xAxis.setTextSize(10);
        xAxis.setValues(valuesX);
	    data.setAxisXBottom(xAxis);
	    
	    Axis yAxis = new Axis().setHasLines(true).setHasTiltedLabels(false).setLineColor(Color.parseColor("#444444"));
	    List<AxisValue> valuesY = new ArrayList<>();
	    valuesY.add(new AxisValue(100f));
	    valuesY.add(new AxisValue(200f));
	    valuesY.add(new AxisValue(300f));
	    yAxis.setValues(valuesY);
	    yAxis.setTextColor(Color.TRANSPARENT);	//no value labels
	    yAxis.setHasSeparationLine(false);	//no separation line
	    data.setAxisYLeft(yAxis);
	    
	    data.setFillRatio(0.25f);	//设置台阶宽度
	    data.setValueLabelTextSize(10);	//设置文字大小
	    
	    ccv.setColumnChartData(data);
	    
	    ccv.setZoomType(ZoomType.HORIZONTAL);	//缩放类型(水平)
	    ccv.setScrollEnabled(true);	//可以滑动
	    
	    ccv.setMaximumViewport(new Viewport(0, 350, 13, 0));
		Viewport v = new Viewport(ccv.getMaximumViewport());
        v.left = 0;
        v.right= 6;
        ccv.setCurrentViewport(v);
	}
	
	/**
	 * Counts the records of each day of the current week, with one DBHelper query per day starting
	 * from the week's first day. It returns total records divided by the number of days that have
	 * any. Example: daily counts 2, 0, 3, 0, 0, 0, 1 give total 6 over 3 days, so freq is 2.
	 * Integer division truncates, so 7 over 3 days also gives 2.
	 */
	private int weekData() {
		Calendar temp_calendar = Calendar.getInstance();	// 得到一个Calendar的实例
		// Steps back by DAY_OF_WEEK minus the locale's first weekday, modulo 7. With Sunday first and
		// today a Wednesday, that is 4 - 1 = 3 days back; with Monday first and today a Sunday, 6.
		temp_calendar.add(Calendar.DATE, -((temp_calendar.get(Calendar.DAY_OF_WEEK) - temp_calendar.getFirstDayOfWeek() + 7) % 7));	//设置成这周第一天
		
	    List<Integer> dailyCounts = new ArrayList<>();
	    int daysWithRecords = 0;
	    
	    // One query per day. A day with no records stores 0, and daysWithRecords counts only days
	    // that have records.
	    for(int i=0; i<7; i++){
	    	List<BrushingRecord> temp_list = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordByDay(temp_calendar, 1);
	    	// Moved after the query, so the first query uses the week's first day. After the loop
	    	// the calendar sits one day past the week.
	    	temp_calendar.add(Calendar.DATE, 1);
	    	if(temp_list.size() == 0){
	    		dailyCounts.add(0);
	    	}else{
	    		dailyCounts.add(temp_list.size());
	    		daysWithRecords++;
	    	}
	    }
	    
	    int freq = 0;
	    int total = 0;
	    for (Integer i : dailyCounts) {
			total+=i;
		}
	    
	    // A week with no records leaves freq at 0 instead of dividing by zero.
	    if(daysWithRecords != 0){
	    	freq = total / daysWithRecords;
	    }
	    
	    ArrayList<Column> columns = new ArrayList<Column>();
	    
	    // After both insertions the list has nine entries. Indices 0 and 8 are empty, and the
	    // seven days sit at indices 1 to 7, the same positions as the x-axis values below.
	    dailyCounts.add(0, 0);	//添加空白列
	    dailyCounts.add(dailyCounts.size(), 0);	//添加空白列
	    
	    for (int i = 0; i < dailyCounts.size(); i++) {
	    	List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
	    	
	    	// A zero count becomes a transparent column of height 0 without a label, so column
	    	// spacing stays even. A non-zero count is drawn at most 5 high but labelled with its
	    	// real value: a count of 8 draws height 5 labelled "   8".
	    	if(dailyCounts.get(i) != 0){
	    		String label = "   " + dailyCounts.get(i);
	    		SubcolumnValue subcolumnValue;
	    		if (dailyCounts.get(i) > 5) {
	    			subcolumnValue = new SubcolumnValue(5, Color.WHITE);
				}else{
					subcolumnValue = new SubcolumnValue(dailyCounts.get(i), Color.WHITE);
				}
	    		subcolumnValue.setLabel(label);
	    		values.add(subcolumnValue);
	    		
				Column column = new Column(values);
				column.setHasLabels(true);
				columns.add(column);
	    		
	    	}else{
	    		values.add(new SubcolumnValue(0, Color.TRANSPARENT));
				Column column = new Column(values);
				column.setHasLabels(false);
				columns.add(column);
	    	}
		}
	    
	    data = new ColumnChartData(columns);
	    
	    data.setValueLabelBackgroundEnabled(false);	//设置柱上的文字背景
	    data.setValueLabelsTextColor(Color.WHITE);	//设置柱上的文字颜色
	    //轴设置
	    
	    Axis xAxis = new Axis();
	    xAxis.setTextColor(Color.parseColor("#444444"));
	    List<AxisValue> valuesX = new ArrayList<>();
	    // Positions 1 to 7 sit under the day columns, with the week's first day, as computed
	    // above, at 1. Labels come from week_str1 to week_str7 in that order.
	    valuesX.add(new AxisValue(1f).setLabel(getResources().getString(R.string.week_str1)));
	    valuesX.add(new AxisValue(2f).setLabel(getResources().getString(R.string.week_str2)));
	    valuesX.add(new AxisValue(3f).setLabel(getResources().getString(R.string.week_str3)));
	    valuesX.add(new AxisValue(4f).setLabel(getResources().getString(R.string.week_str4)));
	    valuesX.add(new AxisValue(5f).setLabel(getResources().getString(R.string.week_str5)));
	    valuesX.add(new AxisValue(6f).setLabel(getResources().getString(R.string.week_str6)));
	    valuesX.add(new AxisValue(7f).setLabel(getResources().getString(R.string.week_str7)));
	    xAxis.setValues(valuesX);
	    data.setAxisXBottom(xAxis);
	    
	    // The y values 2, 4 and 6 only place grid lines, because their text is transparent. With
	    // bars capped at 5 and the top set to 7, every bar and its label fit.
	    Axis yAxis = new Axis().setHasLines(true).setHasTiltedLabels(false).setLineColor(Color.parseColor("#444444"));
	    List<AxisValue> valuesY = new ArrayList<>();
	    valuesY.add(new AxisValue(2f));
	    valuesY.add(new AxisValue(4f));
	    valuesY.add(new AxisValue(6f));
	    yAxis.setValues(valuesY);
	    yAxis.setTextColor(Color.TRANSPARENT);	//no value labels
	    yAxis.setHasSeparationLine(false);	//no separation line
	    data.setAxisYLeft(yAxis);
	    
	    data.setFillRatio(0.25f);	//设置台阶宽度
	    data.setValueLabelTextSize(10);	//设置文字大小
	    
	    ccv.setColumnChartData(data);
	    
	    ccv.setZoomType(ZoomType.HORIZONTAL);	//缩放类型(水平)
	    
	    Viewport v = new Viewport(ccv.getMaximumViewport());
        v.left = 0;
        v.right= 7;
	    // The arguments are left, top, right and bottom. x from 0 to 8 spans all nine columns.
	    // Setting the current viewport to the full maximum shows the whole week at once.
	    ccv.setMaximumViewport(new Viewport(0, 7, 8, 0));
	    ccv.setCurrentViewport(ccv.getMaximumViewport());
	    
		return freq;
	}
	
	/**
	 * Charts the daily record counts of the current month from a month-grouped query, where a
	 * record's start date picks its day and getCount gives its count. It returns the sum of counts
	 * divided by the number of records returned. Example: records for day 3 with count 2 and day
	 * 10 with count 5 give 7 / 2 = 3.
	 */
	private int monthData() {
		Calendar now = Calendar.getInstance();
	    List<BrushingRecord> records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByMonth(now.get(Calendar.MONTH), now.get(Calendar.YEAR), 1);
	    ArrayList<Column> columns = new ArrayList<Column>();
	    List<SubcolumnValue> values;
	    // The walk below starts at day 1 of the month.
	    now.set(Calendar.DATE, 1);
	    
	    int total = 0;
	    for (BrushingRecord record : records) {
			total+=record.getCount();
		}
	    int freq = 0;
	    if(records.size() != 0){
	    	freq = total / records.size();
	    }
	    
	    // Runs for the month length plus two, so 32 times for a 30-day month. At i = 0 the column
	    // is blanked and the date does not roll, so i = 1 reads day 1 again before rolling. Column
	    // i therefore holds day i, and column max + 1 is blanked.
	    for (int i = 0; i < now.getActualMaximum(Calendar.DATE) + 2; i++) {
	    	int data = 0;
	    	for (BrushingRecord record : records) {
	    		// Matches on day of month only, so it relies on the query returning records of the
	    		// current month alone.
	    		if(record.getStartTime().get(Calendar.DATE) == now.get(Calendar.DATE)){
	    			data = record.getCount();
	    			break;
	    		}
	    	}
	    	values = new ArrayList<SubcolumnValue>();
	    	if(i == 0 || i == now.getActualMaximum(Calendar.DATE) + 1){
            	data = 0;
            }else{
            	// roll keeps the month fixed, so after the last day it wraps to day 1 instead of
            	// entering the next month. The trailing column then reads day 1, but i == max + 1
            	// zeroes it.
            	now.roll(Calendar.DATE, 1);
            }
	    	
	    	if(data != 0){
	    		String label = "   " + data;
	    		SubcolumnValue subcolumnValue;
	    		if (data > 5) {
	    			subcolumnValue = new SubcolumnValue(5, Color.WHITE);
				}else{
					subcolumnValue = new SubcolumnValue(data, Color.WHITE);
				}
	    		subcolumnValue.setLabel(label);
	    		values.add(subcolumnValue);
	    		
				Column column = new Column(values);
				column.setHasLabels(true);
				columns.add(column);
	    		
	    	}else{
	    		values.add(new SubcolumnValue(0, Color.TRANSPARENT));
				Column column = new Column(values);
				column.setHasLabels(false);
				columns.add(column);
	    	}
		}
	    
	    data = new ColumnChartData(columns);
	    
	    data.setValueLabelBackgroundEnabled(false);	//设置柱上的文字背景
	    data.setValueLabelsTextColor(Color.WHITE);	//设置柱上的文字颜色
	    //轴设置
	    
	    Axis xAxis = new Axis();
	    xAxis.setTextColor(Color.parseColor("#444444"));
	    List<AxisValue> valuesx = new ArrayList<>();
	    Calendar now2 = Calendar.getInstance();
	    // Labels positions 1 to the current month's length with plain day numbers, lined up with
	    // the day columns.
	    for (int i = 1; i <= now2.getActualMaximum(Calendar.DATE); i++) {
	    	valuesx.add(new AxisValue(i).setLabel(""+i));
	    }
	    xAxis.setValues(valuesx);
	    data.setAxisXBottom(xAxis);
	    
	    Axis yAxis = new Axis().setHasLines(true).setHasTiltedLabels(false).setLineColor(Color.parseColor("#444444"));
	    List<AxisValue> valuesy = new ArrayList<>();
	    valuesy.add(new AxisValue(2f));
	    valuesy.add(new AxisValue(4f));
	    valuesy.add(new AxisValue(6f));
	    yAxis.setValues(valuesy);
	    yAxis.setTextColor(Color.TRANSPARENT);	//no value labels
	    yAxis.setHasSeparationLine(false);	//no separation line
	    data.setAxisYLeft(yAxis);
	    
	    data.setFillRatio(0.25f);	//设置台阶宽度
	    data.setValueLabelTextSize(10);	//设置文字大小
	    
	    ccv.setColumnChartData(data);
	    
	    ccv.setZoomType(ZoomType.HORIZONTAL);	//缩放类型(水平)
	    ccv.setScrollEnabled(true);	//可以滑动
	    
	    // x up to 33 fits 31 days plus a padding column at each end. y up to 7 matches the week
	    // chart.
	    ccv.setMaximumViewport(new Viewport(0, 7, 33, 0));
		Viewport v = new Viewport(ccv.getMaximumViewport());
        // With no records the whole month is shown. Otherwise an 8-column window is used that ends
        // 4 columns after today. On the 20th that is 16 to 24. Up to the 4th it is pinned to 0 to
        // 8.
        if(freq == 0){
        	v.left = 0;
            v.right= 33;
        }else{
	        int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	        if(date > 4){
	        	date = date - 4;
	        	v.left = date;
	        	v.right = date + 8;
	        }else{
	        	v.left = 0;
	        	v.right = 8;
	        }
        }
        ccv.setCurrentViewport(v);
		
		return freq;
	}
	
	/**
	 * Charts per-month record counts for the current year from queryBrushRecordGroupByYear,
	 * matching each record to a month by its start time. The returned average comes from a second,
	 * day-grouped query: the sum of getCount over its entries divided by how many entries it has.
	 * Example: three day entries with counts 2, 2 and 5 give 9 / 3 = 3.
	 */
	private int yearData() {
		Calendar now = Calendar.getInstance();
		
		List<BrushingRecord> records = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByYear(now.get(Calendar.YEAR), 1);
		
		 ArrayList<Column> columns = new ArrayList<Column>();
		 
		 List<BrushingRecord> records_day = DBHelper.getDbHelper(getApplicationContext()).queryBrushRecordGroupByYearDay(now.get(Calendar.YEAR), 1);
		 
		 int total_item_count = 0;
		 for (BrushingRecord record : records_day) {
			 total_item_count += record.getCount();
		 }
		 
		 int freq = 0;
		 // freq stays 0 when the month-grouped query returns nothing.
		 if(records.size() != 0){
			 freq = total_item_count / records_day.size();
		 }
		 
		 // getActualMaximum(MONTH) is 11, so the loop below runs 13 times starting from January.
		 now.set(Calendar.MONTH, Calendar.JANUARY);
		        
		        // At i = 0 the column is blank and the month does not advance, so i = 1 reads
		        // January and then adds a month. Column i holds month i through i = 12, December.
		        for (int i = 0; i < now.getActualMaximum(Calendar.MONTH) + 2; i++) {
		        	int data = 0;
		        	for (BrushingRecord record : records) {
		        		if(record.getStartTime().get(Calendar.MONTH) == now.get(Calendar.MONTH)){
		        			data = record.getCount();
		        			break;
		        		}
		        	}
		            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
		            
		            if(i == 0 || i == now.getActualMaximum(Calendar.DATE) + 1){
		            	data = 0;
		            }else{
		            	now.add(Calendar.MONTH, 1);
		            }
		            
		            if(data != 0){
		            	String label = "   " + data;
			    		SubcolumnValue subcolumnValue;
			    		if (data > 5) {
			    			subcolumnValue = new SubcolumnValue(5, Color.WHITE);
						}else{
							subcolumnValue = new SubcolumnValue(data, Color.WHITE);
						}
			    		subcolumnValue.setLabel(label);
			    		values.add(subcolumnValue);
		            	
		                
		                Column column = new Column(values);
		                column.setHasLabels(true);
		                columns.add(column);
		                
		            }else{
		            	values.add(new SubcolumnValue(0, Color.TRANSPARENT));
		                
		                Column column = new Column(values);
		                column.setHasLabels(false);
		                columns.add(column);
		            }
		        }

		        data = new ColumnChartData(columns);
		        
			    data.setValueLabelBackgroundEnabled(false);	//设置柱上的文字背景
			    data.setValueLabelsTextColor(Color.WHITE);	//设置柱上的文字颜色
			    //轴设置
			    
			    Axis xAxis = new Axis();
			    xAxis.setTextColor(Color.parseColor("#444444"));
			    List<AxisValue> valuesX = new ArrayList<>();
		        Calendar tempCalendar = Calendar.getInstance();
		        // Positions 1 to 12 get their labels from DatePickerActivity.returnMonth, called
		        // with i - 1, which runs from 0 to 11.
		        for (int i = 1; i <= (tempCalendar.getActualMaximum(Calendar.MONTH) + 1); i++) {
		        	valuesX.add(new AxisValue(i).setLabel(DatePickerActivity.returnMonth(getApplicationContext(), i-1)));
		        }
		        xAxis.setMaxLabelChars(6);
		        xAxis.setTextSize(10);
		        xAxis.setValues(valuesX);
			    data.setAxisXBottom(xAxis);
			    
			    Axis yAxis = new Axis().setHasLines(true).setHasTiltedLabels(false).setLineColor(Color.parseColor("#444444"));
			    List<AxisValue> valuesY = new ArrayList<>();
			    valuesY.add(new AxisValue(2f));
			    valuesY.add(new AxisValue(4f));
			    valuesY.add(new AxisValue(6f));
			    yAxis.setValues(valuesY);
			    yAxis.setTextColor(Color.TRANSPARENT);	//no value labels
			    yAxis.setHasSeparationLine(false);	//no separation line
			    data.setAxisYLeft(yAxis);
			    
			    data.setFillRatio(0.25f);	//设置台阶宽度
			    data.setValueLabelTextSize(10);	//设置文字大小
			    
			    ccv.setColumnChartData(data);
			    
			    ccv.setZoomType(ZoomType.HORIZONTAL);	//缩放类型(水平)
			    ccv.setScrollEnabled(true);	//可以滑动
			    
			    // x up to 13 covers column 0 through December at 12. The current viewport spans
			    // the full width, so the whole year is visible.
			    ccv.setMaximumViewport(new Viewport(0, 7, 13, 0));
			    Viewport v = new Viewport(ccv.getMaximumViewport());
		        v.left = 0;
		        v.right= 13;
			    ccv.setCurrentViewport(v);
			    
			    return freq;
	}
	
	/**
	 * An average of 3 or less uses analysis_freq1, and anything above uses analysis_freq2.
	 * Example: 2 picks freq1 and 4 picks freq2. The number is passed to String.format as a string
	 * argument.
	 */
	private void setPromptText(int freq) {
		if (freq <= 3) {
			tv_prompt.setText(String.format(getResources().getString(R.string.analysis_freq1), "" + freq));
		}else{
			tv_prompt.setText(String.format(getResources().getString(R.string.analysis_freq2), "" + freq));
		}
	}

	/**
	 * Each tab first sets its own background to the selected shape and clears the other two, then
	 * rebuilds the chart and the prompt. The back arrow just finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		if(v == tv_week){
			tv_month.setBackground(getDrawable(R.color.transparent));
			tv_year.setBackground(getDrawable(R.color.transparent));
			tv_week.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
			
			int freq = weekData();
			setPromptText(freq);
		}else if(v == tv_month){
			tv_month.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
			tv_year.setBackground(getDrawable(R.color.transparent));
			tv_week.setBackground(getDrawable(R.color.transparent));
			
			int freq = monthData();
			setPromptText(freq);
		}else if(v == tv_year){
			tv_month.setBackground(getDrawable(R.color.transparent));
			tv_year.setBackground(getDrawable(R.drawable.shape_analysis_btn_selected));
			tv_week.setBackground(getDrawable(R.color.transparent));
			
			int freq = yearData();
			setPromptText(freq);
		}else if(v == iv_back){
			finish();
		}
	}
	
}
