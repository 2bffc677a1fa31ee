/*
 * Sends commands to a child's toothbrush over Bluetooth LE and parses what it sends back. Each
 * outgoing command is a fixed-length byte array whose first byte selects the command, handed to
 * the base class through writeTx or writeCheck. Incoming notifications arrive in Action_RX_data
 * and are routed by their first byte to one of three callbacks. The time reply comes back under
 * the same 0xF9 code that getTime sends, which is why getTime stores its callback before writing.
 */
package com.jalribex.cuptime.blesdk;

import android.content.Context;
import android.content.Intent;

import com.jalribex.teethcare.utils.Util;

import java.util.Calendar;

/**
 * 儿童牙刷蓝牙操作
 */
public class BabyBrushBleOperation extends BaseBleOperation {
    GetTimeCallback getTimeCallback;
    public final static byte BREATHE_LIGHT_GREEN=0x03;
    public final static byte BREATHE_LIGHT_RED=0x04;

    public BabyBrushBleOperation(Context context) {
        super(context);
    }

    @Override
    protected void Action_RX_data(Context context, Intent intent) {
        byte[] rx = intent.getByteArrayExtra(BleService.EXTRA_DATA);

        if (rx[0] == (byte) 0x07) {
            if (brushingCallback != null) {
                // The count is a little-endian 16-bit value. Shifting rx[2] then masking with
                // 0xff00 drops sign extension, so rx[1]=0x2C, rx[2]=0x01 gives 0x012C = 300.
                brushingCallback.brushingCallback((0x00ff & (int) rx[1]) + ((0xff00 & ((int) rx[2] << 8))));
            }
        } else if (rx[0] == (byte) 0xBC) {
            if (buttonPressedCallback != null)
                buttonPressedCallback.onButtonPressedCallback();
        }else if(rx[0]==(byte)0xF9){
            if(getTimeCallback!=null){
                // 时:分, 月, 日, 年(低字节在前)
                byte hour=rx[1];
                byte minute=rx[2];

                byte month=rx[3];
                byte day=rx[4];
                // The year is little-endian and both bytes are masked, so rx[5]=0x34, rx[6]=0x12
                // gives 0x1234. Hour, minute, month and day are used as signed bytes without
                // masking.
                int year=(0x00FF&rx[5])+((0x00FF&rx[6])<<8);
                Calendar calendar=Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                // Calendar months are zero-based, so the device's month 1 becomes 0. Seconds and
                // milliseconds keep the current time's values from getInstance.
                calendar.set(Calendar.MONTH,month-1);
                calendar.set(Calendar.DAY_OF_MONTH,day);
                calendar.set(Calendar.HOUR_OF_DAY,hour);
                calendar.set(Calendar.MINUTE,minute);
                getTimeCallback.onGetTime(calendar);
            }
        }
    }


    public void checkPassword(String password) {
        byte[] bytePassword = new byte[7];
        bytePassword[0] = (byte) 0xFD;
        // The 7-byte frame leaves six bytes after the 0xFD command byte for the password. It goes
        // through writeCheck, not writeTx.
        Util.copyByteArray(password.getBytes(), bytePassword, 0, 1, 6);
        super.writeCheck(bytePassword);
    }

    public void alterPassword(String password) {
        byte[] bytePassword = new byte[7];
        // Same layout as checkPassword, but with command byte 0xFE.
        bytePassword[0] = (byte) 0xFE;
        Util.copyByteArray(password.getBytes(), bytePassword, 0, 1, 6);
        super.writeCheck(bytePassword);
    }


    public void setTime(Calendar calendar) {
        byte[] data = new byte[13];
        data[0] = (byte) 0xfa;
        // The fields are written as BCD digits: four for the year, then two each for month, day,
        // hour and minute, filling the 12 bytes after 0xfa. The +1 turns Calendar's zero-based
        // month into 1–12.
        Util.copyByteArray(Util.getBytesBCDFromInt(calendar.get(Calendar.YEAR), 4), data, 0, 1, 4);
        Util.copyByteArray(Util.getBytesBCDFromInt(calendar.get(Calendar.MONTH) + 1, 2), data, 0, 5, 2);
        Util.copyByteArray(Util.getBytesBCDFromInt(calendar.get(Calendar.DAY_OF_MONTH), 2), data, 0, 7, 2);
        Util.copyByteArray(Util.getBytesBCDFromInt(calendar.get(Calendar.HOUR_OF_DAY), 2), data, 0, 9, 2);
        Util.copyByteArray(Util.getBytesBCDFromInt(calendar.get(Calendar.MINUTE), 2), data, 0, 11, 2);
        super.writeTx(data);
    }

    public void getTime(GetTimeCallback getTimeCallback) {
        // A later getTime call replaces the earlier callback, so only the newest caller gets the
        // reply.
        this.getTimeCallback=getTimeCallback;
        byte[] data=new byte[2];
        data[0]=(byte)0xF9;
        data[1]=(byte)0x55;
        super.writeTx(data);
    }

    /**
     * 灯光呼吸开关
     * @param color 颜色
     * @param isOn 开关
     */
    public void lightOn(byte color,byte isOn){
        // The fourth byte is left zero. The color byte is meant to be, for example,
        // BREATHE_LIGHT_GREEN or BREATHE_LIGHT_RED.
        byte[] data=new byte[4];
        data[0]=(byte)0xf8;
        data[1]=color;
        data[2]=isOn;
        super.writeTx(data);
    }

    /**
     * 清除刷牙次数
     */
    public void clearBrushingCount() {
        byte[] data = new byte[3];
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0x46;
        data[2] = (byte) 0x15;
        super.writeTx(data);
    }

    public interface GetTimeCallback{
        void onGetTime(Calendar time);
    }



    /**
     * Null until set. While null, Action_RX_data ignores 0x07 notifications.
     */
    BrushingCallback brushingCallback = null;

    public void setBrushingCallback(BrushingCallback brushingCallback) {
        this.brushingCallback = brushingCallback;
    }

    public interface BrushingCallback {
        void brushingCallback(int brushingCount);
    }


    /**
     * Null until set. While null, 0xBC notifications are dropped.
     */
    ButtonPressedCallback buttonPressedCallback = null;

    public interface ButtonPressedCallback {
        void onButtonPressedCallback();
    }

    public void setButtonPressedCallback(ButtonPressedCallback buttonPressedCallback) {
        this.buttonPressedCallback = buttonPressedCallback;
    }

}
