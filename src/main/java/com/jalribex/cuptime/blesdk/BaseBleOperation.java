package com.jalribex.cuptime.blesdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * Base of the operations of one kind of brush. It works on the link the app already holds: it
 * binds BleService like every Bledevice, hands each data broadcast to Action_RX_data, and writes
 * through the service to the link's write characteristic (the one holding "fff6"). The brush
 * has no separate check characteristic, so the check packets take the same way.
 */
public abstract class BaseBleOperation extends Bledevice {

    public BaseBleOperation(Context context) {
        super(context);
        context.registerReceiver(rxReceiver, new IntentFilter(BleService.ACTION_DATA_AVAILABLE));
    }

    protected abstract void Action_RX_data(Context context, Intent intent);

    private BroadcastReceiver rxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Action_RX_data(context, intent);
        }
    };

    protected void writeTx(byte[] data) {
        write(data);
    }

    protected void writeCheck(byte[] data) {
        write(data);
    }

    private void write(byte[] data) {
        List<BluetoothGattService> services = bleService == null ? null : bleService.getSupportedGattServices();
        if (services == null) {
            MyLog.e("write: no link");
            return;
        }
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getUuid().toString().contains("fff6")) {
                    characteristic.setValue(data);
                    writeValue(characteristic);
                    return;
                }
            }
        }
    }
}
