/*
 * Sets up process-wide state when the application starts. It starts crash reporting, then puts the
 * version string, language helper and stored user profile into Common. When the profile says this
 * is not the first time into the app, it overwrites the profile with default values and saves them
 * at once.
 */
package com.jalribex.teethcare.services;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.utils.LanguageUtils;

import java.util.Calendar;

public class MyApplication extends Application{


    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
    {
        try {
            Common.appVersion = "7.6";
        } catch (Exception e) {
            e.printStackTrace();
        }

        Common.languageUtils = new LanguageUtils(getApplicationContext());
        // The profile is loaded from shared preferences before anything reads it, so every screen
        // that uses Common.userInfo depends on this step having run first.
        Common.userInfo = UserInfo.getUserInfoFromSharedPreferences(getApplicationContext());
        {
            // Defaults are written only when isFirstTimeIntoAPP() returns false; otherwise the
            // loaded profile is kept as it is.
            if (!Common.userInfo.isFirstTimeIntoAPP()){
                Calendar calendar = Calendar.getInstance();
                calendar.set(1990, Calendar.JANUARY, 1);
                Common.userInfo.setBirthday(calendar);
                Common.userInfo.setNickName("Teethcare");
                Common.userInfo.setGender(1);
                Common.userInfo.setHand(0);
                Common.userInfo.setManner(0);
                Common.userInfo.setCondition(0);
                Common.userInfo.setBrushTime(120);
                Common.userInfo.setClockSwitch1(false);
                Common.userInfo.setClockSwitch2(false);
                Common.userInfo.setClockSwitch3(false);
                Common.userInfo.setClockSwitch4(false);
                Common.userInfo.setClockTime1("08:30");
                Common.userInfo.setClockTime2("13:00");
                Common.userInfo.setClockTime3("21:00");
                Common.userInfo.setClockTime4("23:00");
                // 127 is the value given to the day-of-week field of each of the four alarms, all
                // of which start switched off.
                Common.userInfo.setClockDayOfWeek1(127);
                Common.userInfo.setClockDayOfWeek2(127);
                Common.userInfo.setClockDayOfWeek3(127);
                Common.userInfo.setClockDayOfWeek4(127);
                Common.userInfo.setChangeHead(Calendar.getInstance().getTimeInMillis());
                Common.userInfo.setDrinkingNotification(false);
                Common.userInfo.setFirstTimeDisplayPlaque(true);
                // Saves the defaults straight away, so the next launch loads them from
                // preferences.
                Common.userInfo.SyncToLocal(getApplicationContext());
            }
        }
    }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
