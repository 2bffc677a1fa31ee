/*
 * Checks MainActivity's dashboard and history tabs, the date picker that feeds the history tab,
 * RealtimeDataFragment on its own, and FragmentTestActivity. Records are seeded through
 * BrushingRulesTest.insert and at, and screens are read through Phone and view ids.
 * BrushingSessionTest reuses the tap helper here, which follows each tap with a 0.05 s wait.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.decorators.HasDataDecorator;
import com.jalribex.teethcare.history.RealtimeDataFragment;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.test.FragmentTestActivity;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** J15 dashboard, J19 history of a day and the date picker, J36 the fragment test screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private DBHelper db;

    @Before
    public void fresh() throws Exception {
        db = DBHelper.getDbHelper(RuntimeEnvironment.getApplication());
        // The static flag is cleared so no test starts with a session marked as running.
        MainActivity.isBrushingStart = false;
    }

    private static Phone openMain() {
        return Phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** A tap, then one frame: work the app posts waits behind the frame, as on a phone. */
    static Phone tap(Phone phone, String id) {
        return phone.tap(id).waitSeconds(0.05);
    }

    private static String text(Phone phone, int id) {
        return ((TextView) phone.activity().findViewById(id)).getText().toString();
    }

    /**
     * Today at the given hour with minute and second zeroed; milliseconds keep their current
     * value.
     */
    private static Calendar today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    @Test
    public void dashboardShowsThisYearsAveragesAndTheLevel() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        BrushingRulesTest.insert(db, BrushingRulesTest.at(year, 1, 1, 10, 0, 0), 120, 100, 0);
        BrushingRulesTest.insert(db, BrushingRulesTest.at(year, 1, 1, 20, 0, 0), 90, 75, 1);
        BrushingRulesTest.insert(db, BrushingRulesTest.at(year, 1, 2, 10, 0, 0), 150, 50, 0);
        // Last year's record, with its far-off 600 s and 10 percent, checks that the dashboard
        // counts this year only.
        BrushingRulesTest.insert(db, BrushingRulesTest.at(year - 1, 6, 1, 10, 0, 0), 600, 10, 0);
        Common.userInfo.setScore(20000); // exactly the top threshold: level 9

        Phone phone = openMain();
        assertEquals("2", text(phone, R.id.dash_tv_durationMins)); // (120+90+150)/3 = 120 s
        assertEquals("00", text(phone, R.id.dash_tv_durationSeconds));
        assertEquals("1", text(phone, R.id.dash_tv_frequency)); // 3 sessions over 2 days
        // The two type-0 records give (100 + 50) / 2 = 75.
        assertEquals("75%", text(phone, R.id.dash_tv_surfacePercent)); // guided ones only
        assertEquals("20000", text(phone, R.id.dash_tv_points));
        // The level text is strings139 followed by the level number.
        assertEquals(phone.activity().getString(R.string.strings139) + "9", text(phone, R.id.dash_tv_level));
        ImageView level = phone.activity().findViewById(R.id.dash_iv_level);
        assertEquals(R.mipmap.icon_level9, shadowOf(level.getDrawable()).getCreatedFromResId());

        // Tapping the score row opens PointsLevelActivity.
        tap(phone, "ll_Score");
        assertTrue(phone.activity() instanceof PointsLevelActivity);
    }

    @Test
    public void historyShowsTheDaysRecordsAndThePickerLeadsToADayWithout() {
        BrushingRulesTest.insert(db, today(8), 125, 100, 0);
        BrushingRulesTest.insert(db, today(7), 90, 75, 1);
        // Two records today, 125 s at 08:00 and 90 s at 07:00, give the record pager two pages,
        // and 125 s appears as 02:05.
        Phone phone = tap(openMain(), "main_tv_history");
        MainActivity main = (MainActivity) phone.activity();
        HistoryFragment history = (HistoryFragment) main.fragment_history;
        assertTrue(history.frag_realtime.isVisible());
        ViewPager pager = phone.activity().findViewById(R.id.frag_realtimeData_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(phone.screen(), phone.screen().contains("frag_realtimeData_history_tv_duration: \"02:05\""));

        tap(phone, "history_tv_date");
        DatePickerActivity picker = (DatePickerActivity) phone.activity();
        Calendar empty = today(12);
        // A day next to today with no record: yesterday, or tomorrow when today is the 1st, so it
        // stays in the current month.
        empty.add(Calendar.DATE, empty.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        // The decorator marks days that hold records: today is marked and the empty day is not.
        HasDataDecorator marks = new HasDataDecorator(picker);
        assertTrue(marks.shouldDecorate(CalendarDay.from(today(12))));
        assertFalse(marks.shouldDecorate(CalendarDay.from(empty)));

        MaterialCalendarView mcv = picker.findViewById(R.id.datePicker_mcv);
        // The picker's listener is called directly; after 0.3 s the app is back on the same
        // MainActivity with that day in the date text.
        picker.onDateSelected(mcv, CalendarDay.from(empty), true);
        phone.waitSeconds(0.3);
        assertTrue(phone.activity() == main);
        assertEquals(Util.FormDateTimeString2(empty), text(phone, R.id.history_tv_date));
        // A day without records swaps the realtime view for the no-data view.
        assertTrue(history.frag_nodata.isVisible());
        assertFalse(history.frag_realtime.isVisible());
        assertTrue(phone.screen().contains(main.getString(R.string.history_no_data)));
    }

    /** A day handed to the record view before its view is made is the day it shows. */
    @Test
    public void recordViewShowsTheDaySetBeforeItsViewIsMade() {
        Calendar yesterday = today(8);
        yesterday.add(Calendar.DATE, -1);
        BrushingRulesTest.insert(db, yesterday, 125, 100, 0);
        BrushingRulesTest.insert(db, today(8), 90, 75, 1);
        BrushingRulesTest.insert(db, today(9), 95, 80, 1);
        // With one record yesterday and two today, a pager of one page shows that yesterday was
        // used.
        RealtimeDataFragment records = new RealtimeDataFragment();
        records.setDate(yesterday);
        // A plain FragmentActivity serves as host; commitNow makes the fragment's view before the
        // next line reads it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        ViewPager pager = records.getView().findViewById(R.id.frag_realtimeData_vp);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void fragmentTestScreenRunsItsTransactions() {
        Phone phone = Phone.open(new Intent(RuntimeEnvironment.getApplication(), FragmentTestActivity.class));
        // Each step pairs a button with the fragment expected on screen after it, and an empty
        // string means neither. Hide and detach take A off the screen, show and attach bring it
        // back, replace puts B in its place, and remove takes B away.
        String[][] steps = {{"test_btn_add", "A"}, {"test_btn_hide", ""}, {"test_btn_show", "A"},
                {"test_btn_detach", ""}, {"test_btn_attach", "A"}, {"test_btn_replace", "B"}, {"test_btn_remove", "B"}};
        for (String[] step : steps) {
            String screen = tap(phone, step[0]).screen();
            // The button id is the assertion message, so a failure names its step.
            assertEquals(step[0], step[1].equals("A"), screen.contains("Fragment A"));
            assertEquals(step[0], step[1].equals("B"), screen.contains("Fragment B"));
        }
    }
}
