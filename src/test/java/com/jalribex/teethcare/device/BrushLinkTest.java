/*
 * Tests the Bluetooth link to a bound StandInBrush. The brushing tab of the main screen connects
 * to the saved address, while linkedBrush opens a BraceletDevice directly on a plain screen.
 * Checks read what the brush received, its clock, the Robolectric GATT shadows and the shown
 * dialogs. StandInBrush.command moves the brush out of or into range or makes it send a
 * notification, and Phone advances simulated time so the link's timers run.
 */
package com.jalribex.teethcare.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.jalribex.cuptime.blesdk.BabyBrushBleOperation;
import com.jalribex.cuptime.blesdk.BleService;
import com.jalribex.teethcare.ConnectIntroduceActivity;
import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.dialogs.DeviceNotFoundDialog;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.phone.StandInBrush;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.BraceletDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** J12-J13: the link to a bound brush from the main screen, and the kids' brush operations. */
@RunWith(RobolectricTestRunner.class)
public class BrushLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBrush brush;

    /**
     * The permissions, an enabled adapter and the saved address are all in place before a screen
     * opens, because the brushing tab connects to the address in Common.userInfo.
     */
    @Before
    public void boundBrushAndBluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Common.userInfo.setMac(StandInBrush.ADDRESS);
        brush = StandInBrush.get();
    }

    private Phone mainScreenOnTheBrushingTab() {
        return Phone.open(new Intent(app, MainActivity.class)).tap("main_tv_brushing");
    }

    @Test
    public void connectingSyncsTheBrushClock() {
        mainScreenOnTheBrushingTab().waitSeconds(3);
        assertTrue(MainActivity.mDevice.isConnected());
        // The first write after connecting starts with 0x01, and the brush clock it sets is within
        // five seconds of the phone's clock.
        assertEquals(0x01, brush.received.get(0)[0]);
        long drift = Math.abs(brush.clock().getTimeInMillis() - System.currentTimeMillis());
        assertTrue("brush clock off by " + drift + " ms", drift < 5000);
    }

    @Test
    public void aBrushOutOfRangeBringsTheNotFoundDialogAfterTheWatchdog() {
        StandInBrush.command("away");
        // At 19 s no not-found dialog is shown yet. By 20.5 s it is showing, and
        // MainActivity.mDevice has been cleared.
        Phone phone = mainScreenOnTheBrushingTab().waitSeconds(19);
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof DeviceNotFoundDialog));
        phone.waitSeconds(1.5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceNotFoundDialog && dialog.isShowing());
        assertNull(MainActivity.mDevice);
    }

    private Phone linkedBrush(double seconds) {
        // ConnectIntroduceActivity only hosts the main looper; the link under test is the
        // BraceletDevice created here.
        Phone phone = Phone.open(new Intent(app, ConnectIntroduceActivity.class));
        MainActivity.mDevice = new BraceletDevice(app, StandInBrush.ADDRESS);
        return phone.waitSeconds(seconds);
    }

    /** The link drops before the service discovery due a second after connecting: it comes back. */
    @Test
    public void aLinkDroppedWithinASecondOfConnectingComesBack() {
        // The brush goes out of range at 0.5 s and comes back at 1.5 s, and three more seconds
        // allow the reconnect.
        Phone phone = linkedBrush(0.5);
        StandInBrush.command("away");
        phone.waitSeconds(1);
        StandInBrush.command("near");
        phone.waitSeconds(3);
        assertTrue(MainActivity.mDevice.isConnected());
    }

    @Test
    public void disconnectingByAddressClosesTheLinkAndRssiWithoutOneIsIgnored() {
        BleService service = linkedBrush(2).service(BleService.class);
        service.disconnect(StandInBrush.ADDRESS);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInBrush.ADDRESS)).getBluetoothGatts();
        assertTrue(shadowOf(gatts.get(gatts.size() - 1)).isClosed());
        // This line passes only if a null address returns without throwing.
        service.readRssi(null);
    }

    @Test
    public void babyBrushWritesReachTheLinkAndTheCountReachesItsCallback() {
        Phone phone = linkedBrush(2);
        BabyBrushBleOperation baby = new BabyBrushBleOperation(app);
        int[] count = {-1};
        baby.setBrushingCallback(c -> count[0] = c);
        // pump runs pending main-thread work, so the operation's effects reach the link before the
        // next step.
        phone.pump();
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 9, 7, 45);
        baby.setTime(time);
        phone.pump();
        List<byte[]> received = brush.received;
        // The expected bytes are the header 0xFA, then the digits of year, month, day, hour and
        // minute, one digit per byte. The month is one-based, so Calendar.MARCH (2) becomes the
        // digits 0 and 3.
        assertArrayEquals(new byte[]{(byte) 0xFA, 2, 0, 2, 4, 0, 3, 0, 9, 0, 7, 4, 5}, received.get(received.size() - 1));
        // The count is read little-endian: 0x2C + 0x01 × 256 = 44 + 256 = 300.
        StandInBrush.command("notify 07 2C 01");
        phone.pump();
        assertEquals(300, count[0]);
    }
}
