/*
 * Static helpers used around Bluetooth LE devices and display text. They cover hex dumps of bytes,
 * parsing advertising-data records for service UUIDs and the local name, converting strings to
 * bytes, and formatting weekdays, clock times, durations and rounded decimals. Several public
 * static fields hold flags and codes that any class can read or change for the life of the
 * process. The formatters share unitFormat, and decodeDeviceName hands the name bytes to
 * decodeLocalName.
 */
package com.jalribex.teethcare.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Tools {
    public static boolean isChanged = false;
    public static boolean NeedMove = false;
    public static boolean isChoice = false;
    public static int SMS = 1;
    public static int PHONE = 0;
    public static int requestCode_setplan = 0;
    private static byte[] temp;
    private static int DEVICE_J055 = 1;
    private static int DEVICE_B005 = 2;
    private static int DEVICE_J080 = 3;
    private static int DEVICE_J087 = 4;
    private static int DEVICE_B018 = 5;
    private static int DEVICE_J064 = 0;

    /**
     * Each byte becomes two uppercase hex digits plus a space, e.g. {0x0A, (byte) 0xFF} gives "0A
     * FF ". Null or empty input gives "no data".
     */
    public static String byte2Hex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder builder = new StringBuilder(bytes.length);
            for (byte value : bytes) {
                builder.append(String.format("%02X ", value));
            }

            return builder.toString();
        } else {
            return "no data";
        }
    }

    // Reads 16-bit and 128-bit service UUIDs from BLE advertising data
    public static List<UUID> parseUuids(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        // Little-endian order matches advertising data, which stores multi-byte values least
        // significant byte first.
        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);

        // Each record is a length byte (counting the type byte and the data), then the type, then
        // the data. The loop ends when two or fewer bytes remain or a zero length (padding) is
        // read.
        while (buffer.remaining() > 2) {
            byte length = buffer.get();
            if (length == 0) {
                break;
            }

            byte type = buffer.get();
            switch (type) {
                case 2:
                case 3:
                    // length still counts the type byte, so length 5 reads two 16-bit UUIDs
                    // (5→3→1) and the leftover 1 is the type byte.
                    for (; length >= 2; length = (byte) (length - 2)) {
                        // Each 16-bit value is placed into the Bluetooth base UUID, e.g. 0x180D
                        // gives 0000180d-0000-1000-8000-00805f9b34fb.
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                    }
                    break;
                case 4:
                case 5:
                default:
                    ((Buffer) buffer).position(buffer.position() + length - 1);
                    break;
                case 6:
                case 7:
                    // 128-bit UUIDs take 16 bytes each, with the least significant half first;
                    // length 17 yields one UUID.
                    for (; length >= 16; length = (byte) (length - 16)) {
                        long leastSignificant = buffer.getLong();
                        long mostSignificant = buffer.getLong();
                        uuids.add(new UUID(mostSignificant, leastSignificant));
                    }
            }
        }

        return uuids;
    }

    public static int getBcd(String value) {
        // Parses the text as base 16, so "25" gives 37; non-hex text throws NumberFormatException.
        return Integer.parseInt(value, 16);
    }

    /**
     * Appends names[d] plus a space for each digit 0–6 found in days, in ascending digit order
     * whatever the order or repeats in days. For example "31" gives names[1] + " " + names[3] + "
     * ". names must have an entry for every digit present.
     */
    public static String getWeekText(String days, String[] names) {
        StringBuffer buffer = new StringBuffer();
        if (days.contains("0")) {
            buffer.append(names[0]);
            buffer.append(" ");
        }

        if (days.contains("1")) {
            buffer.append(names[1]);
            buffer.append(" ");
        }

        if (days.contains("2")) {
            buffer.append(names[2]);
            buffer.append(" ");
        }

        if (days.contains("3")) {
            buffer.append(names[3]);
            buffer.append(" ");
        }

        if (days.contains("4")) {
            buffer.append(names[4]);
            buffer.append(" ");
        }

        if (days.contains("5")) {
            buffer.append(names[5]);
            buffer.append(" ");
        }

        if (days.contains("6")) {
            buffer.append(names[6]);
            buffer.append(" ");
        }

        return buffer.toString();
    }

    public static String getPickerTime(int hour, int minute) {
        // Zero-pads both fields: 9 and 5 give "09:05".
        return (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
    }

    public static byte[] getNumberValue(String number) {
        if (TextUtils.isEmpty(number)) {
            // Null or empty input gives 11 zero bytes.
            return new byte[11];
        } else {
            int length = number.length();

            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                // Keeps only the low 8 bits of each char, so "138" gives {49, 51, 56} and
                // non-ASCII characters lose their high bits.
                bytes[i] = (byte) number.charAt(i);
            }

            return bytes;
        }
    }

    public static byte[] getNameValue(String name) {
        byte[] bytes = null;

        try {
            // Returns UTF-8 bytes, or null if the encoding exception is caught; a null name throws
            // NullPointerException.
            bytes = name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static boolean containsChinese(String text) {
        // Null, empty or whitespace-only text returns false without scanning.
        if (null != text && !"".equals(text.trim())) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                if (isChinese(c)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isChinese(char c) {
        // Range is U+4E00 to U+9FA5 inclusive.
        return c >= '一' && c <= 0x9FA5;
    }

    /**
     * Leftover seconds are dropped: 3725 s is 62 min, giving "01时02分". Under an hour the hour
     * field is "00". Over 99 hours (360000 s or more) a fixed "99:59:59" is returned.
     */
    public static String secToTime(int seconds) {
        if (seconds <= 0) {
            return "00时00分";
        } else {
            int minutes = seconds / 60;
            int hours;
            if (minutes < 60) {
                return "00时" + unitFormat(minutes) + "分";
            } else {
                hours = minutes / 60;
                if (hours > 99) {
                    return "99:59:59";
                } else {
                    minutes %= 60;
                    return unitFormat(hours) + "时" + unitFormat(minutes) + "分";
                }
            }
        }
    }

    /**
     * Same arithmetic with a colon, and the first field is hours, so 125 s gives "00:02" and
     * seconds never appear.
     */
    public static String sec2Time(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        } else {
            int minutes = seconds / 60;
            int hours;
            if (minutes < 60) {
                return "00:" + unitFormat(minutes);
            } else {
                hours = minutes / 60;
                if (hours > 99) {
                    return "99:59:59";
                } else {
                    minutes %= 60;
                    return unitFormat(hours) + ":" + unitFormat(minutes);
                }
            }
        }
    }

    public static String unitFormat(int value) {
        // Only 0–9 are padded; negative values come back unpadded.
        return value >= 0 && value < 10 ? "0" + Integer.toString(value) : "" + value;
    }

    public static BigDecimal getBigDecimal(float value, int scale) {
        // The float is widened to double and then rounded half-up, so 1.25f at scale 1 gives 1.3.
        BigDecimal decimal = new BigDecimal((double) value);
        decimal = decimal.setScale(scale, RoundingMode.HALF_UP);
        return decimal;
    }

    /**
     * Advertising record type codes for the complete and shortened local names.
     */
    private static final int COMPLETE_LOCAL_NAME = 9;
    private static final int SHORTENED_LOCAL_NAME = 8;

    public static String decodeDeviceName(byte[] data) {
        int index = 0;

        byte length;
        // Walks length/type/data records, stepping by length + 1, and returns the first name
        // record of either type. It returns null if none is found or a length of 0 or less is
        // read; lengths of 128 and above read as negative as a signed byte.
        for (int size = data.length; index < size; index = index + length + 1) {
            length = data[index];
            if (length <= 0) {
                break;
            }

            byte type = data[index + 1];
            if (type == COMPLETE_LOCAL_NAME || type == SHORTENED_LOCAL_NAME) {
                // Name bytes start after the length and type bytes; length - 1 leaves out the type
                // byte.
                return decodeLocalName(data, index + 2, length - 1);
            }
        }

        return null;
    }

    public static String decodeLocalName(byte[] data, int start, int length) {
        try {
            return new String(data, start, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("scan", "Unable to convert the complete local name to UTF-8", e);
            return null;
        } catch (IndexOutOfBoundsException e) {
            Log.e("scan", "Error when reading complete local name", e);
            return null;
        }
    }

    public static String getVersionByName(String name) {
        // Returns "1751" when the name contains it, and an empty string otherwise, including for
        // null or empty names.
        String version = "";
        if (TextUtils.isEmpty(name)) {
            return version;
        } else if (name.contains("1751")) {
            return "1751";
        } else {
            return version;
        }
    }
}
