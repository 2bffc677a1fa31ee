/*
 * Drives the settings tab end to end against StandInBrush and StandInServer. Each test starts
 * logged in with a bound brush, opens a screen through Phone, and taps views by their id names.
 * settings() connects through the brushing tab before switching tabs, because battery, firmware
 * and duration come from the connected brush held in MainActivity.mDevice. Commands to
 * StandInBrush and StandInServer set what they report and are sent before the screen opens. Tests
 * that need no link replace MainActivity.mDevice or send a broadcast themselves, and waitFor polls
 * for results produced on other threads.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.jalribex.teethcare.dialogs.LowBatteryDialog;
import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.phone.StandInBrush;
import com.jalribex.teethcare.phone.StandInServer;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.settingpage.DfuActivity;
import com.jalribex.teethcare.settingpage.LogOutActivity;
import com.jalribex.teethcare.settingpage.SetBrushTimeActivity;
import com.jalribex.teethcare.utils.BraceletDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** J24-J26, J32: the settings tab with the stand-in brush and server: battery, firmware, duration, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBrush brush;
    private Phone phone;

    /**
     * SyncToLocal stores the token and the brush address, so code that reads the saved preferences
     * sees a logged-in user with a bound brush, and not only code that reads Common.userInfo.
     */
    @Before
    public void loggedInWithABoundBrush() {
        StandInServer.shared();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Common.userInfo.setToken("token-1");
        Common.userInfo.setFirstTimeIntoAPP(true);
        Common.userInfo.setMac(StandInBrush.ADDRESS);
        Common.userInfo.SyncToLocal(app);
        brush = StandInBrush.get();
    }

    /** The main screen, connected through the brushing tab, then the settings tab. */
    private Phone settings() {
        // Three simulated seconds give the brushing tab time to connect, and the assertion stops
        // the test here if the link did not come up.
        phone = Phone.open(new Intent(app, MainActivity.class)).tap("main_tv_brushing").waitSeconds(3);
        assertTrue(MainActivity.mDevice.isConnected());
        return phone.tap("main_tv_setting").waitSeconds(1);
    }

    @Test
    public void settingsShowTheBrushBatteryAndALowBatteryBringsItsDialog() {
        // 15 % is set before the screen opens, so the first battery reading is already low.
        StandInBrush.command("battery", "15");
        settings();
        assertEquals("Teethcare", text("settingPage_tv_name"));
        assertEquals("15%", text("settingPage_tv_battery"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LowBatteryDialog && dialog.isShowing());
    }

    @Test
    public void newerFirmwareIsFoundDownloadedOfferedAndTheUpdateStarts() throws Exception {
        StandInServer.command("firmware", "105"); // the brush has 1.0.4
        // A 64 KiB file of zeros is left under the download name. The final comparison shows it
        // was replaced by the served bytes rather than kept.
        File old = new File(Environment.getExternalStorageDirectory(), "teethcare_105.zip"); // a larger one left there
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[64 * 1024]);
        settings();
        // The prompt changes only after the version check and the download finish on other
        // threads, hence the polling.
        waitFor(() -> text("settingPage_tv_otaPrompt").equals("New firmware available"));
        phone.tap("settingPage_rl_ota");
        assertTrue(phone.activity() instanceof DfuActivity);
        assertEquals("1.0.5", text("dfu_tv"));
        phone.tap("dfu_btn_upgrade").waitSeconds(1);
        byte[] last = brush.received.get(brush.received.size() - 1);
        // The last write to the brush after the upgrade tap begins with the byte 0x47.
        assertEquals(0x47, last[0]);
        // DfuTarg found: the DFU library (DfuService) starts with the downloaded file; it cannot
        // update a plain stand-in brush (README), and its failure report reaches the settings tab
        waitFor(() -> "Firmware update failed".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(((SettingFragment) ((MainActivity) phone.activity()).fragment_setting).storagePath);
        // The server's string form serves as its base address, and the file it serves is read
        // straight from it for the comparison.
        byte[] served = new java.net.URL(StandInServer.shared() + "/device/firmware/teethcare_105.zip").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void brushingDurationIsReadFromTheBrushAndANewOneSaved() {
        settings().tap("settingPage_rl_brushTimeSetting").waitSeconds(1); // the brush holds 4 x 30 s
        assertTrue(phone.activity() instanceof SetBrushTimeActivity);
        // The colour 0xFF05A0FF marks the chosen option: option2 is lit for the 120 s the brush
        // holds.
        assertEquals(0xFF05A0FF, ((TextView) view("setBrushTime_tv_option2")).getCurrentTextColor());
        phone.tap("setBrushTime_tv_option4").tap("setBrushTime_btn_save").waitSeconds(1);
        // Option 4 is 180 s, sent as four segments: 40 + 50 + 50 + 40 = 180.
        assertArrayEquals(new byte[]{40, 50, 50, 40}, brush.segments);
        assertEquals(180, Common.userInfo.getBrushTime());
    }

    /** Save sends the stored duration shown at start when nothing else is picked (it once sent 90). */
    @Test
    public void saveSendsTheStoredDurationWhenNothingIsPicked() {
        Common.userInfo.setBrushTime(150);
        phone = Phone.open(new Intent(app, SetBrushTimeActivity.class));
        int[] sent = {0};
        // The device is replaced after the screen opens, so the save handler must read
        // MainActivity.mDevice when tapped. sent starts at 0, so if the save makes no call at all,
        // the check also fails.
        MainActivity.mDevice = new BraceletDevice(app, "00:11:22:33:44:55") {
            @Override
            public void setBrushingTime(int seconds) {
                sent[0] = seconds;
            }
        };
        phone.tap("setBrushTime_btn_save");
        assertEquals(150, sent[0]);
    }

    /** Leaving the update prompt, once or twice, lets the screen go off (the locks stayed held). */
    @Test
    public void leavingTheUpdatePromptReleasesItsWakeLock() {
        phone = Phone.open(new Intent(app, MainActivity.class)).tap("main_tv_setting");
        ((TextView) view("settingPage_tv_otaPrompt")).setText(R.string.strings73); // "New firmware available"
        // Leaving once, checking the first lock, then leaving again covers both a first visit and
        // a repeat one, whose lock may be a new object.
        phone.tap("settingPage_rl_ota").back();
        android.os.PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertFalse(first.isHeld());
        phone.tap("settingPage_rl_ota").back();
        assertFalse(first.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A duration held in one byte above 127 (150 s) picks 2:30 (it once fell to 3 min). */
    @Test
    public void aDurationInOneHighByteIsReadUnsigned() {
        phone = Phone.open(new Intent(app, SetBrushTimeActivity.class));
        // Sends the data broadcast directly. The fifth byte, 150, is stored as the signed byte
        // -106, so only an unsigned read gives 150 s and lights option3.
        app.sendBroadcast(new Intent("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE")
                .putExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA", new byte[]{7, 0, 0, 0, (byte) 150}));
        // A tenth of a simulated second lets the main looper deliver the broadcast.
        phone.waitSeconds(0.1);
        assertEquals(0xFF05A0FF, ((TextView) view("setBrushTime_tv_option3")).getCurrentTextColor());
        assertEquals(150, Common.userInfo.getBrushTime());
    }

    @Test
    public void logOutEndsTheSessionAndTheNextStartGoesToLogin() {
        phone = Phone.open(new Intent(app, MainActivity.class)).tap("main_tv_setting");
        Activity main = phone.activity();
        phone.tap("settingPage_tv_signOut");
        assertTrue(phone.activity() instanceof LogOutActivity);
        phone.tap("logOut_tv_cancel");
        // Cancel keeps the saved token.
        assertEquals("token-1", UserInfo.getUserInfoFromSharedPreferences(app).getToken());

        phone.tap("settingPage_tv_signOut").tap("logOut_tv_confirm");
        assertTrue(phone.activity() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // Confirming clears the saved token to an empty string, so the launch after the splash's
        // 2.5 s goes to LoginActivity.
        assertEquals("", UserInfo.getUserInfoFromSharedPreferences(app).getToken());
        assertEquals(LoginActivity.class, Phone.launch().waitSeconds(2.5).activity().getClass());
    }

    private android.view.View view(String idName) {
        return phone.activity().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /**
     * Polls up to 400 times. Each round advances the Phone's clock 0.05 s and sleeps 30 ms of real
     * time, so work on other threads, such as the download, can progress. That allows about 20
     * simulated and 12 real seconds before the final assertion fails. An interrupt is recorded
     * again and the loop goes on.
     */
    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            phone.waitSeconds(0.05);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no answer from the app", done.getAsBoolean());
    }
}
