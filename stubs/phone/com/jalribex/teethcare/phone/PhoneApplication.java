// Stand-in for the phone starting the app in a new process. Robolectric runs all tests in one JVM
// and keeps the app's static fields from one test to the next; a new process would have them
// fresh. So before MyApplication starts, the statics that outlive a test are cleared: the cached
// preferences file of the last test, the list of its activities, its database and its brush link.
// The phone's clock shows today's date (Robolectric's starts at 1970; the app's Calendar reads today).
// Used for every test through src/test/resources/robolectric.properties (application=...).
package com.jalribex.teethcare.phone;

import android.os.SystemClock;

import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.services.MyApplication;
import com.jalribex.teethcare.utils.AppManager;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.PreferencesUtils;

import java.lang.reflect.Field;
import java.time.Instant;

public class PhoneApplication extends MyApplication {
    @Override
    public void onCreate() {
        clear(PreferencesUtils.class, "pre");
        clear(AppManager.class, "mActivityStack");
        clear(DBHelper.class, "dbHelper");
        clear(MainActivity.class, "mDevice");
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        super.onCreate();
    }

    private static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
