/*
 * Tests the plaque screens. The introduction opens PlaqueChartActivity, which on first use shows
 * four explanation dialogs, then lets each chart cell be set through a choice dialog and shows PCR
 * and BOP percentages. The helpers click and then idle the main looper, so posted work has run
 * before the next check, and they find cells by string tag inside the chart container. Values are
 * kept per day in DBHelper's database: one test sets them through the dialogs and reads them back
 * after recreating the screen, and the other inserts records directly and checks the percentages.
 */
package com.jalribex.teethcare.plaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalribex.teethcare.DatePickerActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.PlaqueRecord;
import com.jalribex.teethcare.plaque.dialogs.BleedingChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.BleedingDialog;
import com.jalribex.teethcare.plaque.dialogs.PlaqueChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.PlaqueDialog;
import com.jalribex.teethcare.plaque.dialogs.PocketChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.PocketDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothLocationDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothMobilityChooseDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothMobilityDialog;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J35: the plaque introduction and the periodontal chart. */
@RunWith(RobolectricTestRunner.class)
public class PlaqueChartTest {

    private static void click(View v) {
        // Idling the main looper after the click puts dialogs and posted updates in place for the
        // next check.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of the open dialog, which must be of the given class. */
    private static Dialog inDialog(Class<?> type, int id) {
        // Fails if no dialog is open or if it is of another class, which points at the wrong step
        // of the flow.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertSame(type, d.getClass());
        click(d.findViewById(id));
        return d;
    }

    private static TextView cell(Activity a, String tag) {
        // Cells are found by their tag, a pair of numbers such as "0,0" or "5,2".
        return (TextView) a.findViewById(R.id.plaqueChart_container).findViewWithTag(tag);
    }

    private static boolean shows(TextView cell, int mipmap) {
        // Drawables loaded from the same resource share one ConstantState, so comparing it by
        // identity tells which mipmap is the cell's background.
        return cell.getBackground().getConstantState()
                == cell.getResources().getDrawable(mipmap).getConstantState();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens a cell's dialog, optionally picks a radio option (0 means none) and types a value
     * (null means none). It then confirms with OK and checks that the dialog closed.
     */
    private static void choose(Activity a, String tag, Class<?> dialog, int option, String typed) {
        click(cell(a, tag));
        Dialog d = ShadowDialog.getLatestDialog();
        assertSame(dialog, d.getClass());
        if (option != 0) click(d.findViewById(option));
        if (typed != null) ((EditText) d.findViewById(R.id.dialog_et)).setText(typed);
        inDialog(dialog, R.id.plaqueChoose_btn_ok);
        assertTrue(!d.isShowing());
    }

    @Test
    public void introductionOpensTodaysChartWhereChoicesAreShownCountedAndKeptPerDay() {
        Activity intro = Robolectric.buildActivity(PlaqueIntroductionActivity.class).setup().get();
        click(intro.findViewById(R.id.plaqueIntroduction_btn));
        Intent open = shadowOf(intro).getNextStartedActivity();
        assertEquals(PlaqueChartActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<PlaqueChartActivity> c = Robolectric.buildActivity(PlaqueChartActivity.class, open).setup();
        Activity a = c.get();
        // first use: the four explanations, one after the other; not again later
        inDialog(PlaqueDialog.class, R.id.bleeding_tv_ok);
        inDialog(ToothMobilityDialog.class, R.id.bleeding_tv_ok);
        inDialog(BleedingDialog.class, R.id.bleeding_tv_ok);
        Dialog last = inDialog(ToothLocationDialog.class, R.id.bleeding_tv_ok);
        // After the fourth dialog no more follow, and the first-time flag is cleared.
        assertTrue(!last.isShowing() && !Common.userInfo.isFirstTimeDisplayPlaque());

        String today = Util.FormDateTimeString2(Calendar.getInstance());
        assertEquals(today, text(a, R.id.tableView_tv_date));
        // An empty chart starts at 0 %.
        assertEquals("0 %", text(a, R.id.plaqueChart_tv_pcr));

        choose(a, "0,0", PlaqueChooseDialog.class, R.id.plaqueChoose_rb_plaque, null);
        // the bleeding options sit in nested rows of MyRadioGroup
        choose(a, "5,2", BleedingChooseDialog.class, R.id.plaqueChoose_rb_abscess, null);
        choose(a, "1,0", ToothMobilityChooseDialog.class, 0, "2");
        // An empty entry for this cell is shown as n/a.
        choose(a, "3,0", PocketChooseDialog.class, 0, "");
        showsTheChoices(a);

        // a header tap explains its row; the mirrored lower "pocket" header matches by text
        ViewGroup header = (ViewGroup) a.findViewById(R.id.tableView_columnHeader);
        // Index 5 of the column-title array is the pocket title used to find the header views.
        String pocket = a.getResources().getStringArray(R.array.newstring_array_tableColumn)[5];
        for (int i = 0; i < header.getChildCount(); i++) {
            View v = header.getChildAt(i);
            if (v instanceof TextView && pocket.equals(((TextView) v).getText().toString())) click(v);
        }
        inDialog(PocketDialog.class, R.id.bleeding_tv_ok);

        // the arrows move between days; each day has its own values
        click(a.findViewById(R.id.tableView_iv_left));
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(Util.FormDateTimeString2(y), text(a, R.id.tableView_tv_date));
        // The previous day has no values, so the plaque cell is plain white and the mobility cell
        // is empty.
        assertEquals(Color.WHITE, ((ColorDrawable) cell(a, "0,0").getBackground()).getColor());
        assertEquals("", cell(a, "1,0").getText().toString());
        assertEquals("0 %", text(a, R.id.plaqueChart_tv_pcr));
        click(a.findViewById(R.id.tableView_iv_right));
        assertEquals(today, text(a, R.id.tableView_tv_date));
        assertEquals("2", cell(a, "1,0").getText().toString());

        // the date opens the picker; its answer shows that day
        click(a.findViewById(R.id.tableView_tv_date));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DatePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        day.set(2021, Calendar.JUNE, 1);
        // The picker's answer is a Calendar under the "date" extra, and the chart then shows that
        // day in year-month-day form.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("date", day));
        assertEquals("2021-06-01", text(a, R.id.tableView_tv_date));

        // leave and come back: today's values are read back from the database
        c.pause().stop().destroy();
        // The latest dialog is recorded before reopening. Seeing the same one afterwards shows
        // that no explanation came back.
        Dialog before = ShadowDialog.getLatestDialog();
        a = Robolectric.buildActivity(PlaqueChartActivity.class, open).setup().get();
        assertSame(before, ShadowDialog.getLatestDialog());
        showsTheChoices(a);
    }

    /**
     * Fills values 1 to n through setValue1, setValue2 and so on by reflection. With 32 values
     * that means setValue1 to setValue32, and a missing setter throws.
     */
    private static PlaqueRecord record(Calendar day, int type, String... values) throws Exception {
        PlaqueRecord r = new PlaqueRecord();
        r.setDate(day);
        r.setType(type);
        for (int i = 0; i < values.length; i++) {
            PlaqueRecord.class.getMethod("setValue" + (i + 1), String.class).invoke(r, values[i]);
        }
        return r;
    }

    /**
     * PCR counts the plaque rows, BOP the bleeding rows; null and "0" do not count, any other
     * value does; the share of 32 is cut, not rounded; mobility and pocket values count in neither.
     */
    @Test
    public void pcrAndBopCountOnlyMarkedPlaqueAndBleedingSites() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.MARCH, 15, 12, 0, 0);
        String[] plaque = new String[32];
        String[] bleeding = new String[32];
        String[] mobility = new String[32];
        String[] pocket = new String[32];
        for (int i = 0; i < 32; i++) {
            // Sites 0 to 29 get "1", site 31 stays null and site 30 gets "0" below, so 30 plaque
            // sites count: 30 / 32 = 93.75, cut to 93 %.
            plaque[i] = i < 30 ? "1" : null;
            mobility[i] = "3";
            pocket[i] = "5";
        }
        plaque[30] = "0";
        // Sites 0 and 16 count, but the "0" at site 1 does not: 2 / 32 = 6.25, cut to 6 %.
        bleeding[0] = "2";
        bleeding[1] = "0";
        bleeding[16] = "4";
        List<PlaqueRecord> list = new ArrayList<>();
        // The types 0 to 3 go with the arrays in the order plaque, mobility, bleeding, pocket.
        list.add(record(day, 0, plaque));
        list.add(record(day, 1, mobility));
        list.add(record(day, 2, bleeding));
        list.add(record(day, 3, pocket));
        DBHelper.getDbHelper(org.robolectric.RuntimeEnvironment.getApplication()).insertPlaqueRecord(list);

        Activity a = Robolectric.buildActivity(PlaqueChartActivity.class).setup().get();
        // The day is picked through the date picker's result, since the screen opens with no date
        // extra.
        click(a.findViewById(R.id.tableView_tv_date));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("date", day));
        assertEquals("93 %", text(a, R.id.plaqueChart_tv_pcr));
        assertEquals("6 %", text(a, R.id.plaqueChart_tv_bop));
    }

    /** The four cells chosen in the job, and PCR and BOP from them. */
    private static void showsTheChoices(Activity a) {
        assertTrue(shows(cell(a, "0,0"), R.mipmap.color_plaque2));
        assertTrue(shows(cell(a, "5,2"), R.mipmap.color_abscess));
        assertEquals("2", cell(a, "1,0").getText().toString());
        assertEquals("n/a", cell(a, "3,0").getText().toString());
        // One marked site in 32 gives 3.125, cut to 3 % for both PCR and BOP.
        assertEquals("3 %", text(a, R.id.plaqueChart_tv_pcr));
        assertEquals("3 %", text(a, R.id.plaqueChart_tv_bop));
    }
}
