/*
 * Inserts five brushing records through DBHelper and checks how its day, week, month and year
 * queries select and group them, including the type filter given as the last argument. The at and
 * insert helpers are also used by the other tests in the package to seed the database.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** The rules under J15-J19: DBHelper's day/week/month/year queries over SQLite's date text. */
@RunWith(RobolectricTestRunner.class)
public class BrushingRulesTest {
    private DBHelper db;

    @Before
    public void freshDatabase() throws Exception {
        // The counts below assume the database holds no earlier records when each test starts.
        db = DBHelper.getDbHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a Calendar from a one-based month with no leftover fields: clear() drops everything
     * first, so at(2024, 3, 5, 9, 7, 3) is exactly 2024-03-05 09:07:03.000 in the default time
     * zone.
     */
    static Calendar at(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min, s);
        return c;
    }

    /**
     * Stores one record for uid "u" with area1 fixed at 5, so reading area1 back checks that the
     * area column survives the round trip.
     */
    static void insert(DBHelper db, Calendar start, int total, int percent, int type) {
        BrushingRecord r = new BrushingRecord();
        r.setUid("u");
        r.setStartTime(start);
        r.setTotalTime(total);
        r.setArea1(5);
        r.setPercent(percent);
        r.setType(type);
        db.insertBrushRecord(r);
    }

    @Test
    public void queriesFindRecordsByDayWeekMonthAndYear() {
        insert(db, at(2024, 3, 5, 9, 7, 3), 100, 50, 0);
        insert(db, at(2024, 3, 5, 21, 0, 0), 120, 100, 1);
        insert(db, at(2024, 3, 12, 8, 0, 0), 140, 70, 0);
        insert(db, at(2024, 11, 30, 8, 0, 0), 160, 80, 1);
        insert(db, at(2023, 3, 5, 8, 0, 0), 180, 90, 1);

        // Type 1 here returns both 5 March records, which are of types 0 and 1, so it takes every
        // type, while type 0 takes type-0 records only; any time on the day selects that day.
        List<BrushingRecord> day = db.queryBrushRecordByDay(at(2024, 3, 5, 12, 0, 0), 1);
        assertEquals(2, day.size());
        assertEquals("2024-03-05 21:00:00", Util.FormDateTimeString(day.get(0).getStartTime())); // newest first
        assertEquals("2024-03-05 09:07:03", Util.FormDateTimeString(day.get(1).getStartTime()));
        assertEquals(5, day.get(1).getArea1());
        assertEquals(1, db.queryBrushRecordByDay(at(2024, 3, 5, 0, 0, 0), 0).size()); // type 0 only

        assertEquals(2, db.queryBrushRecordByWeek(2024, 10, 1).size()); // %W: Monday weeks, 5 March in week 10
        // Week 11 of 2024 holds only 12 March, which is type 0.
        assertEquals(1, db.queryBrushRecordByWeek(2024, 11, 0).size());

        List<BrushingRecord> march = db.queryBrushRecordGroupByMonth(2, 2024, 1); // month from 0
        assertEquals(2, march.size());
        // Grouping gives one row per date with a count: two sessions on the 5th and one on the
        // 12th.
        assertEquals(2 + 1, march.get(0).getCount() + march.get(1).getCount());
        assertEquals(3, db.queryBrushRecordByMonth(2, 2024, 1).size());

        // The 2023 record is left out of every 2024 query; of the four 2024 records, two are type
        // 0.
        assertEquals(4, db.queryBrushRecordByYear(2024, 1).size());
        assertEquals(2, db.queryBrushRecordByYear(2024, 0).size());
        // Grouped by month, 2024 gives two rows, March and November.
        assertEquals(2, db.queryBrushRecordGroupByYear(2024, 1).size());
        List<BrushingRecord> days = db.queryBrushRecordGroupByYearDay(2024, 1);
        // Grouped by day over the year, 2024 gives three dates: 5 March, 12 March and 30 November.
        assertEquals(3, days.size());
        assertEquals(2024, days.get(0).getStartTime().get(Calendar.YEAR));
    }
}
