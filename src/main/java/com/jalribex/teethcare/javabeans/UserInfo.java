/*
 * Holds the user's profile, paired-device details, four reminder clocks and brushing settings, and
 * copies them to and from preferences through PreferencesUtils. getUserInfoFromSharedPreferences
 * builds a new instance field by field, and SyncToLocal writes every field back, each pair using
 * the same key constant and value type. The token sits under the fixed key PREF_TOKEN, and the
 * nickname under a fixed key too. Every other key is the token string followed by a constant, so
 * values saved under one token are not seen when another token is loaded. Between the two calls
 * the object is a plain mutable bean whose setters do no checking.
 */
package com.jalribex.teethcare.javabeans;

import android.content.Context;

import com.jalribex.teethcare.utils.PreferencesUtils;
import com.jalribex.teethcare.utils.Util;

import java.util.Calendar;

public class UserInfo {

    /**
     * Unlike the other fields this is package-private and set to 0 explicitly, but the loader
     * overwrites it on every read. Its key has no leading underscore: with token "t1" it is stored
     * as "t1TEETH_WHITENESS", next to "t1_SCORE".
     */
    int teethWhiteness = 0;

    public int getTeethWhiteness() {
        return teethWhiteness;
    }

    public void setTeethWhiteness(int teethWhiteness) {
        this.teethWhiteness = teethWhiteness;
    }

    /**
     * All four are loaded and saved like the rest. changeHead is a long and goes through the Long
     * reader and writer, collectLog through the Boolean ones, and score and brushTime through the
     * Int ones.
     */
    private int score;
    private int brushTime;
    private long changeHead;
    private boolean collectLog;

    public boolean getCollectLog() {
        return collectLog;
    }

    public void setCollectLog(boolean collectLog) {
        this.collectLog = collectLog;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getBrushTime() {
        return brushTime;
    }

    public void setBrushTime(int brushTime) {
        this.brushTime = brushTime;
    }

    public long getChangeHead() {
        return changeHead;
    }

    public void setChangeHead(long changeHead) {
        this.changeHead = changeHead;
    }

    public boolean isFirstTimeIntoAPP() {
        return isFirstTimeIntoAPP;
    }

    public void setFirstTimeIntoAPP(boolean firstTimeIntoAPP) {
        isFirstTimeIntoAPP = firstTimeIntoAPP;
    }

    public boolean isClockSwitch1() {
        return clockSwitch1;
    }

    public void setClockSwitch1(boolean clockSwitch1) {
        this.clockSwitch1 = clockSwitch1;
    }

    public String getClockTime1() {
        return clockTime1;
    }

    public void setClockTime1(String clockTime1) {
        this.clockTime1 = clockTime1;
    }

    public int getClockDayOfWeek1() {
        return clockDayOfWeek1;
    }

    public void setClockDayOfWeek1(int clockDayOfWeek1) {
        this.clockDayOfWeek1 = clockDayOfWeek1;
    }

    public boolean isClockSwitch2() {
        return clockSwitch2;
    }

    public void setClockSwitch2(boolean clockSwitch2) {
        this.clockSwitch2 = clockSwitch2;
    }

    public String getClockTime2() {
        return clockTime2;
    }

    public void setClockTime2(String clockTime2) {
        this.clockTime2 = clockTime2;
    }

    public int getClockDayOfWeek2() {
        return clockDayOfWeek2;
    }

    public void setClockDayOfWeek2(int clockDayOfWeek2) {
        this.clockDayOfWeek2 = clockDayOfWeek2;
    }

    public boolean isClockSwitch3() {
        return clockSwitch3;
    }

    public void setClockSwitch3(boolean clockSwitch3) {
        this.clockSwitch3 = clockSwitch3;
    }

    public String getClockTime3() {
        return clockTime3;
    }

    public void setClockTime3(String clockTime3) {
        this.clockTime3 = clockTime3;
    }

    public int getClockDayOfWeek3() {
        return clockDayOfWeek3;
    }

    public void setClockDayOfWeek3(int clockDayOfWeek3) {
        this.clockDayOfWeek3 = clockDayOfWeek3;
    }

    public boolean isClockSwitch4() {
        return clockSwitch4;
    }

    public void setClockSwitch4(boolean clockSwitch4) {
        this.clockSwitch4 = clockSwitch4;
    }

    public String getClockTime4() {
        return clockTime4;
    }

    public void setClockTime4(String clockTime4) {
        this.clockTime4 = clockTime4;
    }

    public int getClockDayOfWeek4() {
        return clockDayOfWeek4;
    }

    public void setClockDayOfWeek4(int clockDayOfWeek4) {
        this.clockDayOfWeek4 = clockDayOfWeek4;
    }

    /**
     * Saved under PREF_FIRST_TIME_IN_APP with the Boolean helpers; this class never sets it on its
     * own, so callers decide when it flips.
     */
    private boolean isFirstTimeIntoAPP;


    /**
     * Four reminder slots, each holding a switch, a time kept as a String and a day-of-week int.
     * Slot n is saved under the three keys numbered n. The time string is passed to storage as is,
     * with no parsing here.
     */
    private boolean clockSwitch1;
    private String clockTime1;
    private int clockDayOfWeek1;

    private boolean clockSwitch2;
    private String clockTime2;
    private int clockDayOfWeek2;

    private boolean clockSwitch3;
    private String clockTime3;
    private int clockDayOfWeek3;

    private boolean clockSwitch4;
    private String clockTime4;
    private int clockDayOfWeek4;

    public boolean isFirstTimeDisplayPlaque() {
        return isFirstTimeDisplayPlaque;
    }

    public void setFirstTimeDisplayPlaque(boolean firstTimeDisplayPlaque) {
        isFirstTimeDisplayPlaque = firstTimeDisplayPlaque;
    }

    private boolean isFirstTimeDisplayPlaque;
    private int manner;

    public int getManner() {
        return manner;
    }

    public void setManner(int manner) {
        this.manner = manner;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    private int condition;

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * A long, stored through the Long helpers like changeHead; the reader and writer types for
     * this key have to stay the same.
     */
    private long lastSyncTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean getDrinkingNotification() {
        return drinkingNotification;
    }

    public void setDrinkingNotification(boolean drinkingNotification) {
        this.drinkingNotification = drinkingNotification;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceBattery() {
        return deviceBattery;
    }

    public void setDeviceBattery(int deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    /**
     * Prefix for almost every stored key. If it is changed with setToken before SyncToLocal, all
     * prefixed values are written under the new prefix. The loader always reads the token first
     * and then uses it.
     */
    private String token;

    private String mac;
    private boolean drinkingNotification;

    private String deviceName;
    private int deviceBattery;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Calendar getBirthday() {
        return birthday;
    }

    public void setBirthday(Calendar birthday) {
        this.birthday = birthday;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    private String nickName;
    private int gender;
    /**
     * Kept as a Calendar in memory but stored as a string. SyncToLocal formats it with
     * Util.FormDateTimeString2 and the loader parses it back with Util.analyzeDateString2, so
     * those two helpers have to agree on the format.
     */
    private Calendar birthday;
    private String headUrl;
    private int hand;

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    /**
     * Key texts appended to the token; PREF_TOKEN is also used alone as a key and as the
     * nickname's prefix. With token "t1", PREF_MAC gives "t1_MAC" and PREF_SEX gives "t1user_Sex",
     * while the nickname key is always "TOKENuser_Nickname". Renaming a constant keeps saved data
     * reachable, but editing its string value makes values already saved under the old text
     * unreachable.
     */
    public static final String PREF_NICKNAME = "user_Nickname";
    public static final String PREF_SEX = "user_Sex";
    public static final String PREF_BIRTHDAY = "user_Birthday";
    public static final String PREF_HEADURL = "_user_HeadUrl";
    public static final String PREF_TOKEN = "TOKEN";
    public static final String PREF_MAC = "_MAC";
    public static final String PREF_DRINKING_NOTIFICATION = "_DRINKING_NOTIFICATION";
    public static final String PREF_FIRST_TIME_IN_APP = "_NOTIFICATION_FIRST_TIME_IN_APP";
    public static final String PREF_DEVICE_NAME = "_DEVICE_NAME";
    public static final String PREF_DEVICE_BATTERY = "_DEVICE_BATTERY";
    public static final String PREF_LAST_SYNC_TIME = "_LAST_SYNC_TIME";
    public static final String PREF_HAND = "_HAND";
    public static final String PREF_MANNER = "_MANNER";
    public static final String PREF_CONDITION = "_CONDITION";
    public static final String PREF_NOTIFICATION_CLOCK1_SWITCH = "_NOTIFICATION_CLOCK1_SWITCH";
    public static final String PREF_NOTIFICATION_CLOCK2_SWITCH = "_NOTIFICATION_CLOCK2_SWITCH";
    public static final String PREF_NOTIFICATION_CLOCK3_SWITCH = "_NOTIFICATION_CLOCK3_SWITCH";
    public static final String PREF_NOTIFICATION_CLOCK4_SWITCH = "_NOTIFICATION_CLOCK4_SWITCH";
    public static final String PREF_NOTIFICATION_CLOCK1_TIME = "_NOTIFICATION_CLOCK1_TIME";
    public static final String PREF_NOTIFICATION_CLOCK2_TIME = "_NOTIFICATION_CLOCK2_TIME";
    public static final String PREF_NOTIFICATION_CLOCK3_TIME = "_NOTIFICATION_CLOCK3_TIME";
    public static final String PREF_NOTIFICATION_CLOCK4_TIME = "_NOTIFICATION_CLOCK4_TIME";
    /**
     * The constant names carry a double underscore, but their values start with a single one like
     * the other suffixes.
     */
    public static final String PREF__NOTIFICATION_CLOCK1_DAY_OF_WEEK = "_NOTIFICATION_CLOCK1_DAY_OF_WEEK";
    public static final String PREF__NOTIFICATION_CLOCK2_DAY_OF_WEEK = "_NOTIFICATION_CLOCK2_DAY_OF_WEEK";
    public static final String PREF__NOTIFICATION_CLOCK3_DAY_OF_WEEK = "_NOTIFICATION_CLOCK3_DAY_OF_WEEK";
    public static final String PREF__NOTIFICATION_CLOCK4_DAY_OF_WEEK = "_NOTIFICATION_CLOCK4_DAY_OF_WEEK";
    public static final String PREF_BRUSH_TIME = "_NOTIFICATION_BRUSH_TIME";
    public static final String PREF_SCORE = "_SCORE";
    public static final String PREF_CHANGE_HEAD = "_CHANGE_HEAD";
    public static final String PREF_COLLECT_LOG = "_COLLECT_LOG";
    public static final String PREF_TEETH_WHITENESS = "TEETH_WHITENESS";


    /**
     * The constant name and its value share the same spelling, and the value is what ends up in
     * the stored key.
     */
    public static final String PREF_IS_FIRST_TIME_DISPLAY_PAQUE = "_IS_FIRST_TIME_DISPLAY_PAQUE";

    /**
     * Creates a new UserInfo on each call instead of caching one. The token has to be read first
     * because every key below except the nickname's is built from it. Each field takes whatever
     * PreferencesUtils returns for its key, including keys that were never written.
     */
    public static UserInfo getUserInfoFromSharedPreferences(Context context) {
        UserInfo info = new UserInfo();
        info.token = PreferencesUtils.ReadFromPreferencesString(context, PREF_TOKEN);
        // This key has no token part, so one nickname is shared across all tokens: it is always
        // read from "TOKENuser_Nickname".
        info.nickName = PreferencesUtils.ReadFromPreferencesString(context, PREF_TOKEN+PREF_NICKNAME);
        // If the token read back is null, Java string concatenation starts each key with "null",
        // as in "nulluser_Sex". Reads and writes made while the token is null therefore still meet
        // under the same keys.
        info.gender = PreferencesUtils.ReadFromPreferencesInt(context,
                info.token+PREF_SEX);
        // The stored string goes through Util.analyzeDateString2, which has to accept what
        // Util.FormDateTimeString2 produced in SyncToLocal.
        info.birthday = Util.analyzeDateString2(PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_BIRTHDAY));
        info.headUrl = PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_HEADURL);
        info.mac = PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_MAC);
        info.drinkingNotification= PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_DRINKING_NOTIFICATION);
        info.isFirstTimeIntoAPP= PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_FIRST_TIME_IN_APP);
        info.deviceName = PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_DEVICE_NAME);
        info.deviceBattery = PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_DEVICE_BATTERY);
        // Read with the Long reader to match the WriteToPreferencesLong call in SyncToLocal;
        // changeHead below follows the same pairing.
        info.lastSyncTime =  PreferencesUtils.ReadFromPreferencesLong(context,
                info.token + PREF_LAST_SYNC_TIME);

        info.hand= PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_HAND);
        info.manner= PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_MANNER);
        info.condition= PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_CONDITION);

        // Slot 1 of 4; the same switch, time and day-of-week triple repeats for slots 2 to 4 with
        // their own numbered keys.
        info.clockSwitch1 = PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_NOTIFICATION_CLOCK1_SWITCH);
        info.clockTime1 =  PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_NOTIFICATION_CLOCK1_TIME);
        info.clockDayOfWeek1 =  PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF__NOTIFICATION_CLOCK1_DAY_OF_WEEK);

        info.clockSwitch2 = PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_NOTIFICATION_CLOCK2_SWITCH);
        info.clockTime2 =  PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_NOTIFICATION_CLOCK2_TIME);
        info.clockDayOfWeek2 =  PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF__NOTIFICATION_CLOCK2_DAY_OF_WEEK);

        info.clockSwitch3 = PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_NOTIFICATION_CLOCK3_SWITCH);
        info.clockTime3 =  PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_NOTIFICATION_CLOCK3_TIME);
        info.clockDayOfWeek3 =  PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF__NOTIFICATION_CLOCK3_DAY_OF_WEEK);

        info.clockSwitch4 = PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_NOTIFICATION_CLOCK4_SWITCH);
        info.clockTime4 =  PreferencesUtils.ReadFromPreferencesString(context,
                info.token + PREF_NOTIFICATION_CLOCK4_TIME);
        info.clockDayOfWeek4 =  PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF__NOTIFICATION_CLOCK4_DAY_OF_WEEK);
        info.brushTime = PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_BRUSH_TIME);
        info.score = PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_SCORE);
        info.changeHead = PreferencesUtils.ReadFromPreferencesLong(context,
                info.token + PREF_CHANGE_HEAD);
        info.collectLog = PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_COLLECT_LOG);
        info.teethWhiteness = PreferencesUtils.ReadFromPreferencesInt(context,
                info.token + PREF_TEETH_WHITENESS);
        info.isFirstTimeDisplayPlaque = PreferencesUtils.ReadFromPreferencesBoolean(context,
                info.token + PREF_IS_FIRST_TIME_DISPLAY_PAQUE);
        // The returned object is detached from storage: its setters change only memory until
        // SyncToLocal is called.
        return info;
    }

    /**
     * Writes every field back using the loader's key scheme, one PreferencesUtils call per key.
     * Nothing is removed, so keys saved under an earlier token stay in storage. If a call throws,
     * the keys before it are already written and the ones after it are not.
     */
    public void SyncToLocal(Context context) {
        // The token is written first under the fixed key, so the next load picks up the same
        // prefix that the writes below use.
        PreferencesUtils.WriteToPreferencesString(context, PREF_TOKEN, token);
        // Fixed key with no token part, matching the loader, so saving under any token overwrites
        // the single shared nickname.
        PreferencesUtils.WriteToPreferencesString(context, PREF_TOKEN+PREF_NICKNAME, nickName);
        PreferencesUtils.WriteToPreferencesInt(context, token + PREF_SEX, gender);
        // The Calendar is turned into text here; only the string form is stored.
        PreferencesUtils.WriteToPreferencesString(context, token + PREF_BIRTHDAY,
                Util.FormDateTimeString2(birthday));
        PreferencesUtils.WriteToPreferencesString(context, token + PREF_HEADURL, headUrl);
        PreferencesUtils.WriteToPreferencesString(context, token + PREF_MAC, mac);

        // hand, manner and condition are plain ints, saved with the Int writer under the token
        // prefix.
        PreferencesUtils.WriteToPreferencesInt(context, token + PREF_HAND, hand);
        PreferencesUtils.WriteToPreferencesInt(context, token + PREF_MANNER, manner);
        PreferencesUtils.WriteToPreferencesInt(context, token + PREF_CONDITION, condition);

        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_DRINKING_NOTIFICATION, drinkingNotification);
        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_FIRST_TIME_IN_APP, isFirstTimeIntoAPP);

        PreferencesUtils.WriteToPreferencesString(context,
                token + PREF_DEVICE_NAME, deviceName);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF_DEVICE_BATTERY, deviceBattery);
        // Written as a long so the loader's ReadFromPreferencesLong gets back the type it expects.
        PreferencesUtils.WriteToPreferencesLong(context,
                token + PREF_LAST_SYNC_TIME, lastSyncTime);

        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_NOTIFICATION_CLOCK1_SWITCH, clockSwitch1);
        PreferencesUtils.WriteToPreferencesString(context,
                token + PREF_NOTIFICATION_CLOCK1_TIME, clockTime1);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF__NOTIFICATION_CLOCK1_DAY_OF_WEEK, clockDayOfWeek1);

        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_NOTIFICATION_CLOCK2_SWITCH, clockSwitch2);
        PreferencesUtils.WriteToPreferencesString(context,
                token + PREF_NOTIFICATION_CLOCK2_TIME, clockTime2);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF__NOTIFICATION_CLOCK2_DAY_OF_WEEK, clockDayOfWeek2);

        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_NOTIFICATION_CLOCK3_SWITCH, clockSwitch3);
        PreferencesUtils.WriteToPreferencesString(context,
                token + PREF_NOTIFICATION_CLOCK3_TIME, clockTime3);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF__NOTIFICATION_CLOCK3_DAY_OF_WEEK, clockDayOfWeek3);

        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_NOTIFICATION_CLOCK4_SWITCH, clockSwitch4);
        PreferencesUtils.WriteToPreferencesString(context,
                token + PREF_NOTIFICATION_CLOCK4_TIME, clockTime4);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF__NOTIFICATION_CLOCK4_DAY_OF_WEEK, clockDayOfWeek4);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF_BRUSH_TIME, brushTime);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF_SCORE, score);
        PreferencesUtils.WriteToPreferencesLong(context,
                token + PREF_CHANGE_HEAD, changeHead);
        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_COLLECT_LOG, collectLog);
        PreferencesUtils.WriteToPreferencesInt(context,
                token + PREF_TEETH_WHITENESS, teethWhiteness);
        // Last write. A new field needs a write here and a read in
        // getUserInfoFromSharedPreferences with the same constant and value type, or it will not
        // survive a reload.
        PreferencesUtils.WriteToPreferencesBoolean(context,
                token + PREF_IS_FIRST_TIME_DISPLAY_PAQUE, isFirstTimeDisplayPlaque);
    }
}
