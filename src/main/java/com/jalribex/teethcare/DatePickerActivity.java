/*
 * Shows a month calendar opened at the Calendar passed in the "date" extra, with days marked by
 * HasDataDecorator, and hands the tapped day back to the caller. Selecting a day waits 200 ms,
 * then returns it as a Calendar under the same "date" key with RESULT_OK and closes the screen.
 */
package com.jalribex.teethcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.jalribex.teethcare.decorators.HasDataDecorator;

import java.util.Calendar;

public class DatePickerActivity extends Activity implements OnDateSelectedListener {
    MaterialCalendarView mcv;
    TextView tv_month;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        // The launching intent must carry a Calendar under "date"; it is used without a null
        // check.
        Calendar currentTime=(Calendar)getIntent().getSerializableExtra("date");
        mcv=(MaterialCalendarView)findViewById(R.id.datePicker_mcv);
        mcv.setCurrentDate(currentTime.getTime());
        mcv.setSelectedDate(currentTime.getTime());
        mcv.setOnDateChangedListener(this);
        // Clearing first leaves a single HasDataDecorator on the view.
        mcv.removeDecorators();
        mcv.addDecorators(new HasDataDecorator(getApplicationContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static String returnMonth(Context context,int position)
    {
        String month[]= context.getResources().getStringArray(R.array.months);
        // position indexes the months array directly, so it must lie within its bounds; 0 gives
        // its first entry.
        return  month[position];
    }

    @Override
    public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
        // A fresh Calendar is built for each tap, so each posted runnable returns the day it was
        // created for.
        final Calendar currentTime=Calendar.getInstance();
        currentTime.setTime(calendarDay.getDate());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                intent.putExtra("date",currentTime);
                setResult(RESULT_OK,intent);
                DatePickerActivity.this.finish();
            }
        },200);
    }
}
