/*
 * Robolectric tests of TimerService, the reminder service: each test sets reminder slots or a sync
 * reply on the shared Common.userInfo, then starts the service and reads what it did. The service
 * is started either by opening MainActivity through Phone or by creating a fresh instance in
 * runOnce. Results come from the NotificationManager shadow or from userInfo. Slot settings stay
 * in Common.userInfo from one step of a test to the next, so each step changes only the setting it
 * checks.
 */
package com.jalribex.teethcare.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.BraceletDevice;
import com.jalribex.teethcare.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** J29: the reminder service, started with the main screen, notifies at a slot's minute and day. */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void mainScreenStartsTheServiceAndASetMinuteNotifies() {
        Common.userInfo.setToken("token-1");
        Common.userInfo.setClockSwitch1(true);
        Common.userInfo.setClockTime1(now(0));
        Phone phone = Phone.open(new Intent(app, MainActivity.class)).waitSeconds(0.1);
        assertEquals(TimerService.class, phone.service(TimerService.class).getClass());
        Notification shown = shadowOf(notifications).getNotification(TimerService.NOTIFICATION_ID);
        assertEquals("Time to brush your teeth", shadowOf(shown).getContentText().toString());
    }

    /** Each slot is checked with its own time and days (slots 3 and 4 once used slot 2's). */
    @Test
    public void eachSlotMatchesOnlyItsOwnMinuteAndDay() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday is bit 0x01 and Saturday
        // 0x40; a Wednesday (4) gives 1 << 3 = 0x08.
        int today = 1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        Common.userInfo.setClockTime2(now(0)); // slot 2 is off: its minute must not fire slot 3 or 4
        Common.userInfo.setClockSwitch3(true);
        Common.userInfo.setClockTime3(now(5));
        Common.userInfo.setClockSwitch4(true);
        Common.userInfo.setClockTime4(now(0));
        // 0x7f holds all seven day bits, so clearing today's bit leaves every other day: slot 4
        // matches the minute but not the day, and slot 3 is five minutes ahead, so nothing fires.
        Common.userInfo.setClockDayOfWeek4(0x7f & ~today);
        assertEquals(0, runOnce());

        Common.userInfo.setClockDayOfWeek4(today);
        assertEquals(1, runOnce());

        Common.userInfo.setClockSwitch4(false);
        Common.userInfo.setClockTime3(now(0));
        // Slot 4 is now off and slot 3 is moved to this minute, so the one notification comes from
        // slot 3 alone.
        assertEquals(1, runOnce());
    }

    /** The sync reads the brush's duration bytes unsigned: 150 in one byte is 150 s (once -106). */
    @Test
    public void theSyncReadsTheDurationBytesUnsigned() {
        Phone phone = Phone.open(new Intent(app, MainActivity.class));
        // sendData is overridden to do nothing, so the sync sends no bytes to a device and its
        // reply comes only from the broadcast below.
        MainActivity.mDevice = new BraceletDevice(app, "00:11:22:33:44:55") {
            @Override
            public void sendData(byte[] data) {
            }
        };
        phone.service(TimerService.class).onStartCommand(new Intent().putExtra(TimerService.EXTRA_COMMAND_ID, TimerService.COMMAND_SYNC), 0, 2);
        // The fifth byte is (byte) 150, which Java holds as -106; only an unsigned read such as b
        // & 0xFF gives back 150.
        app.sendBroadcast(new Intent("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE")
                .putExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA", new byte[]{7, 0, 0, 0, (byte) 150}));
        phone.waitSeconds(0.1);
        assertEquals(150, Common.userInfo.getBrushTime());
    }

    /**
     * Cancelling first makes the count cover only this run. A new service is created each time,
     * and idling the main looper runs the work it posted before the notifications are counted.
     */
    private int runOnce() {
        notifications.cancelAll();
        Robolectric.buildService(TimerService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).size();
    }

    /**
     * Calendar.add carries into the next hour or day, so 23:58 plus 5 minutes gives 00:03.
     */
    private static String now(int minutesLater) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesLater);
        return Util.concateZero(c.get(Calendar.HOUR_OF_DAY)) + ":" + Util.concateZero(c.get(Calendar.MINUTE));
    }
}
