/*
 * Bledevice subclass that builds command packets for the bracelet and writes them through the
 * inherited data characteristic. Most commands use a 16-byte packet: byte 0 is the command code,
 * the next bytes carry arguments, and byte 15 holds the byte-sum checksum from crc16, so the
 * checksum must be set last. Date and time fields are BCD-encoded with Util.ConvertDecimal2BCD.
 * sendData is the single exit point and does nothing until a characteristic is set and the device
 * reports connected. saveBrushRecord is the exception to the layout: it sends a 35-byte packet
 * with no checksum byte.
 */
package com.jalribex.teethcare.utils;

import android.content.Context;

import com.jalribex.cuptime.blesdk.Bledevice;
import com.jalribex.teethcare.javabeans.BrushingRecord;

import java.util.Calendar;

public class BraceletDevice extends Bledevice {


    public BraceletDevice(Context context, String deviceMac) {
        super(context, deviceMac);
    }

    /**
     * Stores the new MAC, then either points the existing bleService at that device or, if no
     * service is bound yet, starts one through initServiceIntent.
     */
    public void connected(String deviceMac) {
        this.deviceMac = deviceMac;
        if (bleService != null) {
            bleService.initBluetoothDevice(deviceMac, context);
        } else {
            initServiceIntent();
        }
    }

    public BraceletDevice(Context context) {
        super(context);
    }


    public void sendData(byte[] sendData) {
        // Packets are dropped without notice when the characteristic is not set up or the link is
        // down; nothing is queued for later.
        if (shujuCharateristic == null) return;
        if (this.isConnected()) {
            shujuCharateristic.setValue(sendData);
            writeValue(shujuCharateristic);
        }
    }

    public void syncTime(Calendar calendar) {
        // Layout: code 0x01, then year minus 2000, month, day, hour, minute and second in BCD in
        // bytes 1 to 6, zeros in 7 to 14, checksum in 15; MONTH is zero-based, so March (2) is
        // sent as 3.
        byte[] sendData = new byte[16];
        sendData[0] = 0x01;
        sendData[1] = (byte) Util.ConvertDecimal2BCD((byte) (calendar.get(Calendar.YEAR) - 2000));
        sendData[2] = (byte) Util.ConvertDecimal2BCD((byte) (calendar.get(Calendar.MONTH) + 1));
        sendData[3] = (byte) Util.ConvertDecimal2BCD((byte) calendar.get(Calendar.DAY_OF_MONTH));
        sendData[4] = (byte) Util.ConvertDecimal2BCD((byte) calendar.get(Calendar.HOUR_OF_DAY));
        sendData[5] = (byte) Util.ConvertDecimal2BCD((byte) calendar.get(Calendar.MINUTE));
        sendData[6] = (byte) Util.ConvertDecimal2BCD((byte) calendar.get(Calendar.SECOND));
        // Computed only after every payload byte is in place, since it sums bytes 0 to 14.
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void getTime() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x41;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void setBrushingTime(int second) {
        byte[] sendData = new byte[16];
        sendData[0] = 0x06;

        // The four bytes always add up to the requested total: 20+25+25+20=90, 35+40+40+35=150,
        // 40+50+50+40=180; any other value, 120 included, falls to 4 x 30 = 120.
        switch (second) {
            case 90:
                sendData[1] = (byte) 20;
                sendData[2] = (byte) 25;
                sendData[3] = (byte) 25;
                sendData[4] = (byte) 20;
                break;
            case 150:
                sendData[1] = (byte) 35;
                sendData[2] = (byte) 40;
                sendData[3] = (byte) 40;
                sendData[4] = (byte) 35;
                break;
            case 180:
                sendData[1] = (byte) 40;
                sendData[2] = (byte) 50;
                sendData[3] = (byte) 50;
                sendData[4] = (byte) 40;
                break;
            default:
                sendData[1] = (byte) 30;
                sendData[2] = (byte) 30;
                sendData[3] = (byte) 30;
                sendData[4] = (byte) 30;
                break;
        }
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void getBrushingTime() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x07;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void getBrushingData(byte date_index) {
        byte[] sendData = new byte[16];
        sendData[0] = 0x15;
        // The index byte is sent as given, with no range check.
        sendData[1] = date_index;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void getVersion() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x27;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void mcuReset() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x2e;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void setHand(byte hand) {
        byte[] sendData = new byte[16];
        sendData[0] = 0x35;
        // The hand byte is passed through unchanged.
        sendData[1] = hand;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void getHand() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x36;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void upgradeFirmware() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x47;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void factoryReset() {
        byte[] sendData = new byte[16];
        sendData[0] = 0x12;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void guideBrushing(byte value, byte second) {
        byte[] sendData = new byte[16];
        sendData[0] = 0x19;
        // Both arguments are copied unchanged into bytes 1 and 2.
        sendData[1] = value;
        sendData[2] = second;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void getBrushingStatus() {
        byte[] sendData = new byte[16];
        // Uses the same code 0x21 as setGear, but leaves the argument bytes zero, whereas setGear
        // puts 0x01 in byte 1 and the gear in byte 2.
        sendData[0] = 0x21;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }


    public void getBattery() {
        byte[] sendData = new byte[16];
        sendData[0] = (byte) 0x13;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    // Byte sum of the first 15 bytes, used as the packet checksum
    public byte crc16(byte[] buffer) {
        // The sum is kept in a byte, so it wraps modulo 256: 0x80 + 0x80 gives 0, and a packet
        // that is all zeros apart from code 0x41 sums to 0x41. The buffer needs at least 15
        // entries.
        byte sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += buffer[i];
        }
        return sum;
    }

    /**
     * Same wrapping byte sum as crc16, but over the first 19 bytes, so the buffer must have at
     * least 19 entries.
     */
    public byte crc20(byte[] buffer) {
        byte sum = 0;
        for (int i = 0; i < 19; i++) sum += buffer[i];
        return sum;
    }

    public void setGear(byte gear){
        byte[] sendData = new byte[16];
        sendData[0] = (byte) 0x21;
        sendData[1] = 0x01;
        sendData[2] = gear;
        sendData[15] = crc16(sendData);
        sendData(sendData);
    }

    public void saveBrushRecord(BrushingRecord record) {
        // Layout: code 0x23, BCD start time in bytes 1 to 6, total time in bytes 7 and 8, zeros in
        // 9 to 18, area flags in 19 to 34; no checksum byte is added.
        byte[] sendData = new byte[35];
        sendData[0] = 0x23;
        int year = record.getStartTime().get(Calendar.YEAR) - 2000;
        int month = record.getStartTime().get(Calendar.MONTH) + 1;
        int day = record.getStartTime().get(Calendar.DAY_OF_MONTH);
        int hour = record.getStartTime().get(Calendar.HOUR_OF_DAY);
        int minute = record.getStartTime().get(Calendar.MINUTE);
        int second = record.getStartTime().get(Calendar.SECOND);
        sendData[1] = (byte) Util.ConvertDecimal2BCD((byte) year);
        sendData[2] = (byte) Util.ConvertDecimal2BCD((byte) month);
        sendData[3] = (byte) Util.ConvertDecimal2BCD((byte) day);
        // Unlike syncTime, 0x30 is added to the hour byte after BCD conversion.
        sendData[4] = (byte) (Util.ConvertDecimal2BCD((byte) hour) + 0x30);
        sendData[5] = (byte) Util.ConvertDecimal2BCD((byte) minute);
        sendData[6] = (byte) Util.ConvertDecimal2BCD((byte) second);
        // Total time is little-endian: 300 becomes 0x2C in byte 7 and 0x01 in byte 8; bits above
        // 16 are dropped.
        sendData[7] = (byte) (record.getTotalTime() & 0xff);
        sendData[8] = (byte) ((record.getTotalTime() >> 8) & 0xff);

        // Each tested bit of an area sets its own byte to 10. Areas 1 and 2 test only bits 0x01
        // and 0x04 (bytes 19 to 22), and areas 3 to 6 test 0x01, 0x02 and 0x04 (bytes 23 to 34);
        // for example, area3 = 0x05 sets bytes 23 and 25.
        if ((record.getArea1() & 0x01) != 0) {
            sendData[19] = 10;
        }
        if ((record.getArea1() & 0x04) != 0) {
            sendData[20] = 10;
        }
        if ((record.getArea2() & 0x01) != 0) {
            sendData[21] = 10;
        }
        if ((record.getArea2() & 0x04) != 0) {
            sendData[22] = 10;
        }
        if ((record.getArea3() & 0x01) != 0) {
            sendData[23] = 10;
        }
        if ((record.getArea3() & 0x02) != 0) {
            sendData[24] = 10;
        }
        if ((record.getArea3() & 0x04) != 0) {
            sendData[25] = 10;
        }
        if ((record.getArea4() & 0x01) != 0) {
            sendData[26] = 10;
        }
        if ((record.getArea4() & 0x02) != 0) {
            sendData[27] = 10;
        }
        if ((record.getArea4() & 0x04) != 0) {
            sendData[28] = 10;
        }
        if ((record.getArea5() & 0x01) != 0) {
            sendData[29] = 10;
        }
        if ((record.getArea5() & 0x02) != 0) {
            sendData[30] = 10;
        }
        if ((record.getArea5() & 0x04) != 0) {
            sendData[31] = 10;
        }
        if ((record.getArea6() & 0x01) != 0) {
            sendData[32] = 10;
        }
        if ((record.getArea6() & 0x02) != 0) {
            sendData[33] = 10;
        }
        if ((record.getArea6() & 0x04) != 0) {
            sendData[34] = 10;
        }

        sendData(sendData);
    }
}
