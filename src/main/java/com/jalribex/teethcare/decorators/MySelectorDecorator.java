/*
 * Gives one calendar day its own selection image: shouldDecorate accepts only the day whose year,
 * month and day of month equal those of the constructor's Calendar, and decorate sets the
 * ic_my_selector drawable as that day's selection drawable.
 */
package com.jalribex.teethcare.decorators;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.jalribex.teethcare.R;

import java.util.Calendar;

/**
 * Use a custom selector based on a {@link Drawable} for the selected day.
 */
public class MySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;
    /**
     * Kept by reference; later changes the caller makes to it are seen by shouldDecorate.
     */
    Calendar c_selected;
    public MySelectorDecorator(Context context, Calendar cal) {
        // Loaded once here and reused by every decorate call.
        drawable = context.getResources().getDrawable(R.mipmap.ic_my_selector);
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
        view.setSelectionDrawable(drawable);
    }

}
