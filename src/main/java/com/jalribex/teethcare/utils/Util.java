package com.jalribex.teethcare.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date, padding and BCD helpers. FormDateTimeString writes SQLite's own time-string layout
 * ("yyyy-MM-dd HH:mm:ss", zero-padded), because DBHelper filters with strftime and sorts by text.
 * FormDateTimeString2 is the date shown to the user and the stored birthday.
 */
public class Util {
    private static final String DB_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String FormDateTimeString(Calendar calendar) {
        return new SimpleDateFormat(DB_PATTERN, Locale.US).format(calendar.getTime());
    }

    public static Calendar analyzeDateString(String text) {
        return parse(text, DB_PATTERN);
    }

    public static String FormDateTimeString2(Calendar calendar) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(calendar.getTime());
    }

    /** Takes "" or null (nothing stored yet) as today. */
    public static Calendar analyzeDateString2(String text) {
        return parse(text, DATE_PATTERN);
    }

    private static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (text == null || text.isEmpty()) {
            return calendar;
        }
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String concateZero(int value) {
        return Tools.unitFormat(value);
    }

    /** 23 gives 0x23. */
    public static int ConvertDecimal2BCD(byte value) {
        return ((value / 10) << 4) | (value % 10);
    }

    /** 0x23 gives 23. */
    public static int ConvertBCD2Decimal(byte value) {
        return ((value >> 4) & 0x0F) * 10 + (value & 0x0F);
    }

    public static void copyByteArray(byte[] src, byte[] dst, int srcPos, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    /** One decimal digit a byte, most significant first: (2026, 4) gives {2, 0, 2, 6}. */
    public static byte[] getBytesBCDFromInt(int value, int length) {
        byte[] digits = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            digits[i] = (byte) (value % 10);
            value /= 10;
        }
        return digits;
    }
}
