/*
 * Robolectric tests of four settings pages: brush head wear, reminder slots and their editor,
 * about pages, and feedback. Each test seeds Common.userInfo, the DBHelper database or
 * StandInServer, opens the page through Phone, and acts on views found by resource name. The
 * checks read shown text, toasts, the current activity, and userInfo or shared preferences. The
 * helpers id, text, toast and waitFor resolve views by name and wait for work that runs off the
 * test thread.
 */
package com.jalribex.teethcare.settingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.phone.StandInServer;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** J27, J28, J30, J31: brush head, reminders, about and feedback pages of the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test through Phone.open; text and waitFor read it, so they work only after a
     * page has been opened.
     */
    private Phone phone;

    @Test
    public void brushHeadCountsSessionsSinceTheChangeAndResetStartsAgain() {
        // The head was changed an hour ago and both records start 30 minutes ago, so both fall
        // after the change and count as 2 sessions.
        Common.userInfo.setChangeHead(System.currentTimeMillis() - 3600_000L);
        for (int i = 0; i < 2; i++) {
            BrushingRecord record = new BrushingRecord();
            Calendar start = Calendar.getInstance();
            start.add(Calendar.MINUTE, -30);
            record.setStartTime(start);
            record.setTotalTime(120);
            DBHelper.getDbHelper(app).insertBrushRecord(record);
        }
        phone = Phone.open(new Intent(app, BrushHeadActivity.class));
        assertEquals("2", text("brushHead_tv_brushSession"));
        phone.tap("brushHead_btn_reset");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The brush head is 1% worn. Start a new count?", shadowOf(dialog).getMessage().toString());
        // Confirming the reset sets a new change time, so the same records now fall before it and
        // the count shows 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.waitSeconds(0.1);
        assertEquals("0", text("brushHead_tv_brushSession"));
        // Comparing the in-memory change time with the one read back from shared preferences shows
        // that the reset was saved, not only held in memory.
        assertEquals(Common.userInfo.getChangeHead(), com.jalribex.teethcare.javabeans.UserInfo.getUserInfoFromSharedPreferences(app).getChangeHead());
    }

    /** 90 minutes in all show as 1.5 hours (once "1.300") and wear counts every minute (once the remainder). */
    @Test
    public void brushHeadShowsDecimalHoursAndWearOfAllMinutes() {
        Common.userInfo.setChangeHead(System.currentTimeMillis() - 3600_000L);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -30);
        // The same start Calendar serves all 18 records: 18 × 300 s = 5400 s = 90 minutes, shown
        // as 1.5 hours.
        for (int i = 0; i < 18; i++) {
            BrushingRecord record = new BrushingRecord();
            record.setStartTime(start);
            record.setTotalTime(300);
            DBHelper.getDbHelper(app).insertBrushRecord(record);
        }
        phone = Phone.open(new Intent(app, BrushHeadActivity.class));
        assertEquals("1.5", text("brushHead_tv_totalTime"));
        assertEquals("27", text("brushHead_tv_lossRate")); // 18 x 0.5 + 90 x 0.2
    }

    @Test
    public void reminderSlotIsEditedAndShownWithItsDays() {
        phone = Phone.open(new Intent(app, NotificationManagerActivity.class));
        // Slot 2's row starts disabled because the sync switch is still off.
        assertFalse(phone.activity().findViewById(id("notificationmanager_rl2")).isEnabled());
        // Turning the sync switch on enables the slot rows, so the tap on slot 2's switch takes
        // effect; the check that follows shows sync sets the drinking-notification flag.
        phone.tap("notificationManager_sv_sync").tap("notificationManager_sv2");
        assertTrue(Common.userInfo.getDrinkingNotification() && Common.userInfo.isClockSwitch2());
        phone.tap("notificationmanager_rl2");
        assertTrue(phone.activity() instanceof NotificationSettingActivity);
        TimePicker picker = phone.activity().findViewById(id("notificationSetting_timepicker"));
        assertEquals(13, (int) picker.getCurrentHour());
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        // The first checkBox_week_item is Sunday, so 0x7e is 0x7f without Sunday's bit 0x01, and
        // the list of shown days drops Sun.
        phone.tap("checkBox_week_item").tap("notificationSetting_tv_save"); // Sunday off
        assertTrue(phone.activity() instanceof NotificationManagerActivity);
        assertEquals("07:45", text("notificationManager_tv_time2"));
        assertEquals("Mon Tue Wed Thu Fri Sat", text("notificationManager_tv_daysOfWeek2"));
        assertEquals(0x7e, Common.userInfo.getClockDayOfWeek2());

        // Turning sync off again clears slot 2's switch and disables it.
        phone.tap("notificationManager_sv_sync");
        assertFalse(Common.userInfo.isClockSwitch2());
        assertFalse(phone.activity().findViewById(id("notificationManager_sv2")).isEnabled());
    }

    /** A slot with no stored time opens (it once crashed); a save with no day ticked stores nothing. */
    @Test
    public void reminderEditorOpensWithNoStoredTimeAndStoresNothingWithoutADay() {
        // An empty stored time checks that the editor opens without a time to parse. Sunday-only
        // days make the one untick below leave no day ticked.
        Common.userInfo.setClockTime3("");
        Common.userInfo.setClockDayOfWeek3(0x01); // Sunday only
        phone = Phone.open(new Intent(app, NotificationSettingActivity.class).putExtra("id", 3));
        TimePicker picker = phone.activity().findViewById(id("notificationSetting_timepicker"));
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        phone.tap("checkBox_week_item").tap("notificationSetting_tv_save"); // Sunday off: no day
        // The save is refused with the strings70 toast, the editor stays open, and neither time
        // nor days change.
        assertEquals(app.getString(com.jalribex.teethcare.R.string.strings70), toast());
        assertTrue(phone.activity() instanceof NotificationSettingActivity);
        assertEquals("", Common.userInfo.getClockTime3());
        assertEquals(0x01, Common.userInfo.getClockDayOfWeek3());

        // Ticking Sunday again lets the save go through; reading from shared preferences shows
        // that the values were stored, not only held in memory.
        phone.tap("checkBox_week_item").tap("notificationSetting_tv_save");
        assertEquals("07:45", UserInfo.getUserInfoFromSharedPreferences(app).getClockTime3());
        assertEquals(0x01, UserInfo.getUserInfoFromSharedPreferences(app).getClockDayOfWeek3());
    }

    @Test
    public void aboutPagesOpenWithTheirContent() {
        phone = Phone.open(new Intent(app, AboutUsActivity.class));
        assertEquals("Version 7.6", text("aboutUs_tv_version"));
        phone.tap("aboutUs_rl3");
        assertTrue(phone.activity() instanceof AboutUsDetailActivity);
        assertEquals("Your records\nEvery session is kept on this phone.", text("aboutUsDetail_content"));
        phone.tap("aboutUs_iv_back");
        assertTrue(phone.activity() instanceof AboutUsActivity);
    }

    @Test
    public void feedbackReachesTheServerAndShowsSuccess() throws Exception {
        // The server is made ready before the page opens so the feedback request has somewhere to
        // go; the commands it receives are read at the end.
        StandInServer.shared();
        phone = Phone.open(new Intent(app, FeedbackActivity.class));
        // Name and email are filled but the text is empty, so the first check to fail is the
        // missing feedback.
        phone.type("et_advice_name", "Ann").type("et_advice_email", "ann@example.com").tap("bt_advice");
        assertEquals("Please write your feedback", toast());
        phone.type("et_advice_text", "Works well");
        ((Spinner) phone.activity().findViewById(id("feedback_spinner"))).setSelection(3);
        phone.tap("bt_advice");
        // Topic 3 is rejected as no topic; topic 1 is accepted and appears in the request as "App
        // problem".
        assertEquals("Please choose a topic", toast());
        ((Spinner) phone.activity().findViewById(id("feedback_spinner"))).setSelection(1);
        phone.tap("bt_advice");
        waitFor(() -> phone.activity() instanceof FeedbackSuccessActivity);
        assertTrue(StandInServer.command("feedback").contains("App problem from Ann <ann@example.com>: Works well"));
        phone.tap("feedbackSuccess_rl");
        // The success row closes the last page, so Phone has no activity left.
        assertEquals(null, phone.activity());
    }

    /**
     * Looks up the view id by name at run time.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String text(String idName) {
        return ((TextView) phone.activity().findViewById(id(idName))).getText().toString();
    }

    private String toast() {
        // Toasts use a custom view, so their text is read from its customer_toast_tv; only the
        // latest toast counts.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id("customer_toast_tv"))).getText().toString();
    }

    /**
     * Checks up to 250 times, sleeping 20 ms between checks, about five seconds in all, and pumps
     * Phone each time so queued work can run; an interrupt is flagged again rather than dropped,
     * and the test fails if the condition still does not hold.
     */
    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            phone.pump();
        }
        assertTrue("no answer from the app", done.getAsBoolean());
    }
}
