/*
 * Checks under Robolectric what the app leaves behind when it starts. Launching opens
 * StartPageActivity, and the "ORALSHARK" preferences then hold the first-run defaults. A user
 * saved with SyncToLocal is read back into Common.userInfo when the application's onCreate runs
 * again. Both tests work through the shared static Common.userInfo, and the second test's start
 * reads what was written there.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.services.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** J1: the launcher starts the app; MyApplication loads the user settings and writes first-run defaults. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The Robolectric application, whose preferences are the ones the tests read and which the
     * second test restarts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsSplashWithFirstRunDefaultsStored() {
        assertTrue(Phone.launch().activity() instanceof StartPageActivity);
        SharedPreferences stored = app.getSharedPreferences("ORALSHARK", 0);
        assertEquals("1990-01-01", stored.getString(UserInfo.PREF_BIRTHDAY, null));
        // The nickname key is PREF_TOKEN joined to PREF_NICKNAME, so the default is looked up
        // under that joined key and not under PREF_NICKNAME alone.
        assertEquals("Teethcare", stored.getString(UserInfo.PREF_TOKEN + UserInfo.PREF_NICKNAME, null));
        assertEquals(120, stored.getInt(UserInfo.PREF_BRUSH_TIME, 0));
        assertEquals("08:30", stored.getString(UserInfo.PREF_NOTIFICATION_CLOCK1_TIME, null));
        // The first-run flag reads false once the defaults are stored.
        assertFalse(Common.userInfo.isFirstTimeIntoAPP());
    }

    @Test
    public void restartAfterLoginKeepsTheUsersSettings() {
        UserInfo user = Common.userInfo;
        user.setToken("token-1");
        // The flag is saved as true along with the token, and the assertions below expect the
        // saved 90 s and 1985 birthday to survive the restart, not the defaults 120 and
        // 1990-01-01.
        user.setFirstTimeIntoAPP(true);
        Calendar birthday = Calendar.getInstance();
        birthday.set(1985, Calendar.JUNE, 15);
        user.setBirthday(birthday);
        user.setBrushTime(90);
        user.SyncToLocal(app);

        app.onCreate(); // the next start of the app

        assertEquals("token-1", Common.userInfo.getToken());
        assertEquals(90, Common.userInfo.getBrushTime());
        // The birthday is checked field by field because set() keeps the current time of day from
        // getInstance(), so only the year, month and day are fixed.
        assertEquals(1985, Common.userInfo.getBirthday().get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, Common.userInfo.getBirthday().get(Calendar.MONTH));
        assertEquals(15, Common.userInfo.getBirthday().get(Calendar.DAY_OF_MONTH));
    }
}
