package com.jalribex.teethcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.utils.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Predicate;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * J20-J22: the duration, frequency and surface analyses, each with its week, month and year chart
 * and prompt, against records stored through DBHelper.insertBrushRecord. Expected values are
 * worked out here from the records themselves, relative to today (the machine's clock; the rule
 * tests move "today" by a few days through the default time zone).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    private static final int DURATION = 0, FREQUENCY = 1, SURFACE = 2;
    /** {days before today, seconds, percent, type}. */
    private static final int[][] RECORDS = {{0, 130, 80, 0}, {0, 95, 55, 1}, {1, 150, 100, 0},
            {2, 60, 0, 0}, {3, 200, 70, 0}, {5, 100, 40, 1}, {9, 110, 90, 1}, {16, 170, 60, 0},
            {45, 125, 75, 0}, {80, 140, 65, 1}, {370, 100, 50, 0}};
    private final List<Calendar> days = new ArrayList<>();
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void durationShowsWeekMonthYearAndPrompt() {
        insertRecords();
        check(DurationAnalysisActivity.class, DURATION);
    }

    @Test
    public void frequencyShowsWeekMonthYearAndPrompt() {
        insertRecords();
        check(FrequencyAnalysisActivity.class, FREQUENCY);
    }

    @Test
    public void surfaceShowsWeekMonthYearAndPrompt() {
        insertRecords();
        check(SurfaceAnalysisActivity.class, SURFACE);
    }

    @Test
    public void emptyDatabaseShowsEmptyChartsAndZeroPrompts() {
        check(DurationAnalysisActivity.class, DURATION);
        check(FrequencyAnalysisActivity.class, FREQUENCY);
        check(SurfaceAnalysisActivity.class, SURFACE);
    }

    /** The week prompt averages SQLite's %W week, also on a day where WEEK_OF_YEAR - 1 is another. */
    @Test
    public void weekPromptUsesTheSqliteWeekWhereWeekOfYearMinusOneDiffers() {
        assertTrue(moveToday(d -> d.get(Calendar.WEEK_OF_YEAR) - 1 != sqliteWeek(d)));
        insertRecords();
        check(DurationAnalysisActivity.class, DURATION);
        check(SurfaceAnalysisActivity.class, SURFACE);
    }

    /** The month chart ends after its last day also when the next month is longer (if in reach). */
    @Test
    public void monthChartEndsAtItsLastDayBeforeALongerMonth() {
        moveToday(d -> {
            Calendar next = (Calendar) d.clone();
            next.add(Calendar.MONTH, 1);
            return d.getActualMaximum(Calendar.DAY_OF_MONTH) < next.getActualMaximum(Calendar.DAY_OF_MONTH);
        });
        insertRecords();
        check(DurationAnalysisActivity.class, DURATION);
        check(FrequencyAnalysisActivity.class, FREQUENCY);
        check(SurfaceAnalysisActivity.class, SURFACE);
    }

    /** The week chart shows the week that holds today also on a Sunday where weeks start on Monday. */
    @Test
    public void weekChartOnASundayWithMondayFirstShowsThisWeek() {
        Locale.setDefault(Locale.UK);
        assertTrue(moveToday(d -> d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY));
        insertRecords();
        check(DurationAnalysisActivity.class, DURATION);
        check(FrequencyAnalysisActivity.class, FREQUENCY);
        check(SurfaceAnalysisActivity.class, SURFACE);
    }

    // ---------------------------------------------------------------------------------------------

    private void insertRecords() {
        for (int[] r : RECORDS) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -r[0]);
            BrushingRecord record = new BrushingRecord();
            record.setStartTime(day);
            record.setTotalTime(r[1]);
            record.setPercent(r[2]);
            record.setType(r[3]);
            DBHelper.getDbHelper(RuntimeEnvironment.getApplication()).insertBrushRecord(record);
            days.add(day);
        }
    }

    /** Moves "today" by up to 24 days to the nearest day that matches; false if none does. */
    private boolean moveToday(Predicate<Calendar> wanted) {
        for (int s = 0; s <= 48; s++) {
            int shift = (s % 2 == 0 ? 1 : -1) * ((s + 1) / 2);
            Calendar d = Calendar.getInstance();
            d.add(Calendar.DAY_OF_YEAR, shift);
            if (wanted.test(d)) {
                long now = System.currentTimeMillis();
                TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now) + shift * 86400000, "moved"));
                return true;
            }
        }
        return false;
    }

    /** SQLite's strftime('%W'): Monday-based, days before the year's first Monday in week 0. */
    private static int sqliteWeek(Calendar c) {
        LocalDate d = LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return d.get(WeekFields.of(DayOfWeek.MONDAY, 7).weekOfYear());
    }

    private static Predicate<Calendar> same(Calendar t, int field) {
        return c -> c.get(Calendar.YEAR) == t.get(Calendar.YEAR) && c.get(field) == t.get(field);
    }

    /** Over the records that count for the kind (surface: type 0 only) and that `in` accepts. */
    private List<int[]> select(int kind, Predicate<Calendar> in) {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < days.size(); i++)
            if ((kind != SURFACE || RECORDS[i][3] == 0) && in.test(days.get(i)))
                out.add(new int[]{RECORDS[i][1], RECORDS[i][2], days.get(i).get(Calendar.YEAR) * 1000 + days.get(i).get(Calendar.DAY_OF_YEAR)});
        return out;
    }

    /** Integer mean of seconds (duration), count (frequency) or percent (surface); -1 if none. */
    private int aggregate(int kind, Predicate<Calendar> in) {
        List<int[]> s = select(kind, in);
        int sum = 0;
        for (int[] r : s) sum += kind == DURATION ? r[0] : r[1];
        return s.isEmpty() ? -1 : kind == FREQUENCY ? s.size() : sum / s.size();
    }

    /** Integer mean over the days with records of each day's aggregate; 0 if none. */
    private int perDay(int kind, Predicate<Calendar> in) {
        Set<Integer> seen = new HashSet<>();
        int sum = 0;
        for (int[] r : select(kind, in))
            if (seen.add(r[2])) sum += aggregate(kind, c -> c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR) == r[2]);
        return seen.isEmpty() ? 0 : sum / seen.size();
    }

    private static float column(int kind, int v, boolean raiseZero) {
        return v < 0 ? 0 : kind == FREQUENCY ? Math.min(v, 5) : raiseZero ? Math.max(v, 1) : v;
    }

    private void check(Class<? extends Activity> type, int kind) {
        Activity a = Robolectric.buildActivity(type).setup().get();
        Calendar today = Calendar.getInstance();
        Calendar weekStart = (Calendar) today.clone();
        weekStart.add(Calendar.DAY_OF_YEAR, -((today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7));
        Predicate<Calendar> inSqliteWeek = c -> c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && sqliteWeek(c) == sqliteWeek(today);

        // Week: a spacer, the seven days from the locale's first weekday, a spacer.
        List<Predicate<Calendar>> shownDays = new ArrayList<>();
        float[] week = new float[9];
        for (int i = 1; i <= 7; i++) {
            Calendar day = (Calendar) weekStart.clone();
            day.add(Calendar.DAY_OF_YEAR, i - 1);
            shownDays.add(same(day, Calendar.DAY_OF_YEAR));
            week[i] = column(kind, aggregate(kind, shownDays.get(i - 1)), false);
        }
        Predicate<Calendar> inShownWeek = c -> shownDays.stream().anyMatch(p -> p.test(c));
        assertChart(a, week, kind == FREQUENCY ? perDay(kind, inShownWeek) : aggregate(kind, inSqliteWeek), kind);

        // Month: a spacer, one column per day of the month, a spacer.
        a.findViewById(R.id.analysis_btn_month).performClick();
        int length = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        float[] month = new float[length + 2];
        for (int d = 1; d <= length; d++) {
            Calendar day = (Calendar) today.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            month[d] = column(kind, aggregate(kind, same(day, Calendar.DAY_OF_YEAR)), kind == SURFACE);
        }
        Predicate<Calendar> inMonth = same(today, Calendar.MONTH);
        assertChart(a, month, kind == DURATION ? aggregate(kind, inMonth) : perDay(kind, inMonth), kind);

        // Year: a spacer, then January to December.
        a.findViewById(R.id.analysis_btn_year).performClick();
        float[] year = new float[13];
        for (int m = 1; m <= 12; m++) {
            Calendar first = (Calendar) today.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            first.set(Calendar.MONTH, m - 1);
            year[m] = column(kind, aggregate(kind, same(first, Calendar.MONTH)), kind == SURFACE);
        }
        Predicate<Calendar> inYear = c -> c.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        assertChart(a, year, kind == FREQUENCY ? perDay(kind, inYear) : aggregate(kind, inYear), kind);
    }

    private static void assertChart(Activity a, float[] expected, int average, int kind) {
        List<Column> columns = ((ColumnChartView) a.findViewById(R.id.analysis_ccv)).getChartData().getColumns();
        float[] shown = new float[columns.size()];
        for (int i = 0; i < shown.length; i++) shown[i] = columns.get(i).getValues().get(0).getValue();
        assertArrayEquals(expected, shown, 0f);

        int v = Math.max(average, 0);
        String time = v / 60 + "' " + String.format("%02d", v % 60) + "''";
        String prompt = kind == DURATION ? (v < 120 ? a.getString(R.string.analysis_duration1, time)
                : a.getString(R.string.analysis_duration2, time, "85%"))
                : kind == FREQUENCY ? a.getString(v <= 3 ? R.string.analysis_freq1 : R.string.analysis_freq2, "" + v)
                : a.getString(R.string.analysis_surface, "100%", v + "%");
        assertEquals(prompt, ((TextView) a.findViewById(R.id.analysis_tv_prompt)).getText().toString());
    }
}
