/*
 * Enlarges one day of a MaterialCalendarView: shouldDecorate accepts only the day whose year,
 * month and day of month equal those of the Calendar given to the constructor, and decorate makes
 * that day's label bold and 1.2 times its normal size.
 */
package com.jalribex.teethcare.decorators;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

public class BiggerTextDecorator implements DayViewDecorator {
    /**
     * Held by reference, so changes the caller makes to this Calendar are seen by later
     * shouldDecorate calls.
     */
    Calendar c_selected;
    public BiggerTextDecorator(Context context, Calendar cal){
        c_selected = cal;
    }
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.getYear() == c_selected.get(Calendar.YEAR) &&
               day.getMonth() == c_selected.get(Calendar.MONTH) &&
                day.getDay() == c_selected.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new RelativeSizeSpan(1.2f));
    }
}
