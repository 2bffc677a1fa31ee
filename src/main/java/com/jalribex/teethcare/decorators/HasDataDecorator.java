/*
 * Marks with a background image each calendar day on which a brushing record starts.
 * shouldDecorate loads records through DBHelper and keeps them in list, reloading only when the
 * day it is asked about has a different month than the one loaded last; it then scans that list
 * for a record on the same year, month and day. decorate sets the icon_data_day image behind each
 * accepted day.
 */
package com.jalribex.teethcare.decorators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.utils.DBHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Highlights the days that have brushing records with a background drawable.
 */
public class HasDataDecorator implements DayViewDecorator {
    Context mContext;
    private static final int color = Color.parseColor("#228BC34A");
    private final Drawable highlightDrawable;
    private final Calendar calendar = Calendar.getInstance();
    List<BrushingRecord> list = null;
    /**
     * No month is -1, so the first shouldDecorate call always loads the list.
     */
    int previous_month = -1;
    public HasDataDecorator(Context context) {
        mContext = context;
        highlightDrawable = new ColorDrawable(color);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Reload the records whenever the displayed month changes.
        if(previous_month != day.getMonth()){
            // The query takes the year of the day asked about; matching against the exact day
            // happens in the loop below.
            list = DBHelper.getDbHelper(mContext).queryBrushRecordGroupByYearDay(day.getYear(),1);
            previous_month = day.getMonth();
        }
        if(list != null){
            // Returns on the first record that starts on this day, so a day with several records
            // is decorated once.
            for(BrushingRecord r : list){
                Calendar c = r.getStartTime();
                if(c.get(Calendar.YEAR) == day.getYear() && c.get(Calendar.MONTH) == day.getMonth() && c.get(Calendar.DAY_OF_MONTH) == day.getDay())
                    return true;
            }
        }
        // Reached when the list is null or holds no record for this day.
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The image resource is looked up on every decorate call.
        view.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.icon_data_day));
    }
}
