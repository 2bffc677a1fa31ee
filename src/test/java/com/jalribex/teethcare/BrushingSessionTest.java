/*
 * Runs MainActivity against StandInBrush, whose fields record the packets the app sends
 * (received), the records it keeps (records), the current area and whether a guided session is on.
 * Its commands, such as "button", "charger on" or "notify ...", make it act. The setup grants
 * Bluetooth permissions, enables the adapter, and sets the user's MAC to the brush's address and a
 * token, so the app connects on opening. Each test then drives tabs, dialogs and the clock through
 * Phone. It checks what reached the database, the brush and Common.userInfo.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.phone.StandInBrush;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.DialogUtil;
import com.jalribex.teethcare.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/** J14 tabs, J16 guided session, J17 saving, J18 import, with the stand-in brush; the slips under them. */
@RunWith(RobolectricTestRunner.class)
// The app reads System.currentTimeMillis for a session's length: instrumented, it reads the phone's clock.
@Config(instrumentedPackages = "com.jalribex.teethcare")
public class BrushingSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched in the setup; the tests read its received, records, guided and area fields.
     */
    private StandInBrush brush;
    private Phone phone;
    private MainActivity main;

    @Before
    public void boundBrushAndBluetoothOn() throws Exception {
        // Both static flags are set to false so each test starts with no session marked as
        // running.
        MainActivity.isBrushingStart = false;
        MainActivity.isBrushWork = false;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With the brush's address as the user's MAC and a token set, opening MainActivity is
        // expected to connect, as connectedOnTheBrushingTab asserts.
        Common.userInfo.setMac(StandInBrush.ADDRESS);
        Common.userInfo.setToken("token");
        brush = StandInBrush.get();
    }

    /**
     * Opens MainActivity, selects the brushing tab and gives the connection three simulated
     * seconds before asserting that the static device is connected. The import test queues brush
     * records before calling this so they are waiting at connection.
     */
    private void connectedOnTheBrushingTab() {
        phone = Phone.open(new Intent(app, MainActivity.class));
        main = (MainActivity) phone.activity();
        tap("main_tv_brushing");
        phone.waitSeconds(3);
        assertTrue(MainActivity.mDevice.isConnected());
    }

    private void tap(String id) {
        MainScreenTest.tap(phone, id);
    }

    /** Answers the open two-button dialog; returns its message. */
    private String answer(int button) {
        AlertDialog dialog = DialogUtil.modalDialog1;
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        // The short wait lets work posted by the button's handler run before the caller checks the
        // screen.
        phone.waitSeconds(0.05);
        return message;
    }

    /**
     * True when any packet the brush received starts with the given values; only the first
     * packet.length bytes are compared, each int cut to a byte first, so 0x19 matches a received
     * (byte) 0x19.
     */
    private boolean brushGot(int... packet) {
        for (byte[] p : brush.received) {
            boolean same = true;
            for (int i = 0; i < packet.length; i++) same &= p[i] == (byte) packet[i];
            if (same) return true;
        }
        return false;
    }

    private View brushingView(int id) {
        return main.fragment_brushing.getView().findViewById(id);
    }

    private static int icon(TextView tab) {
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow reports the resource
        // it was made from, so each tab's icon is compared by resource id.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchAndLeavingARunningSessionAsksFirst() {
        connectedOnTheBrushingTab();
        // The selected tab shows its _selected icon while the others keep their plain ones.
        assertEquals(R.mipmap.icon_brushing_selected, icon(main.tv_brushing));
        assertEquals(R.mipmap.icon_dashboard, icon(main.tv_dashBoard));
        tap("main_tv_history");
        assertTrue(main.fragment_history.isVisible());
        // Switching tabs removes the brushing fragment instead of only hiding it.
        assertFalse(main.fragment_brushing.isAdded());
        tap("main_tv_setting");
        assertTrue(main.fragment_setting.isVisible());
        tap("main_tv_dashBoard");
        assertTrue(main.fragment_dashBoard.isVisible());
        assertEquals(R.mipmap.icon_setting, icon(main.tv_setting));
        tap("main_tv_brushing");

        tap("brushing_iv_play");
        phone.waitSeconds(8); // the countdown, then brushing
        assertTrue(brush.guided);
        tap("main_tv_history");
        // While brushing, leaving the tab asks first; the negative button keeps the session and
        // the brushing tab, and the brush stays guided.
        assertEquals(app.getString(R.string.strings97), answer(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.fragment_brushing.isVisible());
        assertTrue(brush.guided);
        tap("main_tv_dashBoard");
        answer(AlertDialog.BUTTON_POSITIVE); // under 30 s: not saved, the tab switches
        assertTrue(main.fragment_dashBoard.isVisible());
        // Confirming ends the guided session on the brush, and the brush keeps no record.
        assertFalse(brush.guided);
        assertEquals(0, brush.records.size());
    }

    @Test
    public void aGuidedSessionWalksTheAreasOffersToReBrushAndIsSaved() {
        connectedOnTheBrushingTab();
        tap("brushing_iv_play");
        phone.waitSeconds(2);
        // Two seconds in, the countdown image shows; five seconds later the brush has been sent
        // 0x19 1 1.
        assertEquals(View.VISIBLE, brushingView(R.id.brushing_iv_countDown).getVisibility());
        phone.waitSeconds(5);
        assertTrue(brushGot(0x19, 1, 1));
        for (int s = 0; s < 300 && brush.area != 16; s++) phone.waitSeconds(1); // 15 areas pass, 51 ticks each
        TextView surface = (TextView) brushingView(R.id.brushing_tv_surface);

        StandInBrush.command("charger on"); // the ticks stop: area 16 runs out unbrushed
        StandInBrush.command("notify 28 10 01 01"); // a failed tick
        phone.waitSeconds(0.05);
        // A failed tick during area 16 shows that surface's text in colour 0xFFF55A5A.
        assertEquals(app.getString(R.string.surface_error16), surface.getText().toString());
        assertEquals(0xFFF55A5A, surface.getCurrentTextColor());
        // After 21 more seconds area 16 has run out, and the upper-right image shows
        // upperright_inner_yellow.
        phone.waitSeconds(21);
        ImageView upperRight = (ImageView) brushingView(R.id.teethModel_iv_upperRight);
        assertEquals(R.mipmap.upperright_inner_yellow, shadowOf(upperRight.getDrawable()).getCreatedFromResId());
        // The charger goes off before the question is accepted, so ticks can come again for the
        // second pass of area 16.
        StandInBrush.command("charger off");
        assertEquals(app.getString(R.string.newString_33), answer(AlertDialog.BUTTON_POSITIVE));
        phone.waitSeconds(17); // area 16 again

        // When the session ends the app is on the history tab with one type-0 record today at 100
        // percent, lasting between 250 and 300 s.
        assertTrue(main.fragment_history.isVisible());
        List<BrushingRecord> today = DBHelper.getDbHelper(app).queryBrushRecordByDay(Calendar.getInstance(), 1);
        assertEquals(1, today.size());
        assertEquals(100, today.get(0).getPercent());
        assertEquals(0, today.get(0).getType());
        assertTrue("" + today.get(0).getTotalTime(), today.get(0).getTotalTime() > 250 && today.get(0).getTotalTime() < 300);
        assertEquals(1, brush.records.size()); // the 0x23 record: guided (hour + 0x30), 16 surfaces
        byte[] kept = brush.records.get(0);
        // Byte 3 is the start hour in BCD plus 0x30; for example, 14:xx gives 0x14 + 0x30 = 0x44.
        assertEquals(Util.ConvertDecimal2BCD((byte) today.get(0).getStartTime().get(Calendar.HOUR_OF_DAY)) + 0x30, kept[3] & 0xFF);
        for (int i = 18; i < 34; i++) assertEquals(0x0A, kept[i]);
        // The score reads 60 after this one saved session.
        assertEquals(60, Common.userInfo.getScore());
    }

    @Test
    public void theBrushButtonStartsASessionFromAnotherTabAndA31SecondSessionIsNotKept() {
        connectedOnTheBrushingTab();
        tap("main_tv_dashBoard");
        // The brush's button starts a session while the dashboard shows; the app switches to the
        // brushing tab and sends 0x19 1 1.
        StandInBrush.command("button");
        phone.waitSeconds(1);
        assertTrue(main.fragment_brushing.isVisible());
        assertTrue(brushGot(0x19, 1, 1));
        phone.waitSeconds(31);
        StandInBrush.command("button"); // 28 99: the pause dialog
        phone.waitSeconds(0.05);
        assertEquals(app.getString(R.string.strings85), answer(AlertDialog.BUTTON_NEGATIVE)); // end
        // A session of about 31 s ended from the pause dialog leaves no record today, and the play
        // button shows again.
        assertEquals(0, DBHelper.getDbHelper(app).queryBrushRecordByDay(Calendar.getInstance(), 1).size());
        assertEquals(View.VISIBLE, brushingView(R.id.brushing_iv_play).getVisibility());
    }

    /**
     * Builds a 34-byte brush record in the layout the test expects the brush to keep. Bytes 0 to 5
     * are the year since 2000, month, day, hour, minute and second in BCD. A guided record adds
     * 0x30 to the hour byte and fills bytes 18 to 33 with 0x0A. Bytes 6 and 7 hold the seconds,
     * low byte first, so 150 s gives r[6] = (byte) 150 and r[7] = 0, and year 2024 gives r[0] =
     * 0x24.
     */
    private static byte[] record(Calendar c, int seconds, boolean guided) {
        int[] head = {c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        byte[] r = new byte[34];
        for (int i = 0; i < 6; i++) r[i] = (byte) Util.ConvertDecimal2BCD((byte) head[i]);
        if (guided) r[3] += 0x30;
        r[6] = (byte) seconds;
        r[7] = (byte) (seconds >> 8);
        for (int i = 18; guided && i < 34; i++) r[i] = 0x0A;
        return r;
    }

    @Test
    public void theBrushsRecordsAreImportedOnConnect() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        day.set(Calendar.HOUR_OF_DAY, 7);
        // Two records from yesterday, 07:00 unguided for 95 s and 08:00 guided for 150 s, are
        // queued on the brush before it connects.
        brush.records.add(record(day, 95, false));
        day.set(Calendar.HOUR_OF_DAY, 8);
        brush.records.add(record(day, 150, true));
        connectedOnTheBrushingTab();

        // The import happens during connection, so both records are stored once
        // connectedOnTheBrushingTab returns; the 08:00 record comes first.
        List<BrushingRecord> rows = DBHelper.getDbHelper(app).queryBrushRecordByDay(day, 1);
        assertEquals(2, rows.size());
        BrushingRecord guided = rows.get(0), alone = rows.get(1);
        assertEquals(8, guided.getStartTime().get(Calendar.HOUR_OF_DAY));
        // The guided brush record is stored as type 0 and the unguided one as type 1.
        assertEquals(0, guided.getType());
        assertEquals(150, guided.getTotalTime());
        assertEquals(100, guided.getPercent()); // over the 120 s target
        // area1 and area6 read 5 and 7 from surface bytes that are all 0x0A.
        assertEquals(5, guided.getArea1());
        assertEquals(7, guided.getArea6());
        assertEquals(1, alone.getType());
        assertEquals(95, alone.getTotalTime());
        // 95 s against the 120 s target is 95 * 100 / 120 = 79.2, stored as 79.
        assertEquals(79, alone.getPercent());
        // Importing the two records brings the score to 20.
        assertEquals(20, Common.userInfo.getScore());
        // The last sync time moves past the start time of the imported records.
        assertTrue(Common.userInfo.getLastSyncTime() > day.getTimeInMillis());
    }

    @Test
    public void theBrushsHandReplyIsKeptWithoutAskingAgain() {
        connectedOnTheBrushingTab();
        int asked = 0;
        // The brush sends 0x36 01; the app stores hand 1 and sends no 0x36 packet back.
        StandInBrush.command("notify 36 01");
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).runOneTask(); // bounded: a loop would never rest
        for (byte[] p : brush.received) asked += p[0] == 0x36 ? 1 : 0;
        assertEquals(0, asked);
        assertEquals(1, Common.userInfo.getHand());
    }
}
