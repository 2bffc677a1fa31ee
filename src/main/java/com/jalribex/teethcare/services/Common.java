/*
 * Static state shared by every screen of the app. MyApplication fills in the version string,
 * language helper and user profile at startup, and screens read and change them in place.
 */
package com.jalribex.teethcare.services;

import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.utils.LanguageUtils;

public class Common {
    public static LanguageUtils languageUtils;
    public static UserInfo userInfo;
    public static String appVersion = "";
    public static boolean isLowBatteryNotificationPlayed = false;
    public static int battery = 0;
    public static boolean isNeedToUpdate = false;
    public static String firmwarmVersion = "";
    public static String serverFirmwareVersion = "";
}
