/*
 * Reports whether a device has a GATT connection, using the system BluetoothManager; every state
 * other than STATE_DISCONNECTED, including connecting and disconnecting, counts as connected, and
 * a missing adapter gives false.
 */
package com.jalribex.teethcare.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BTUtils {

    public static boolean isBluetoothConnected(BluetoothDevice bluetoothDevice, Context mContext) {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null) {
            int connectionState = bluetoothManager.getConnectionState(bluetoothDevice,
                    BluetoothProfile.GATT);
            if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
                return true;
            }
        }
        return false;
    }

}
