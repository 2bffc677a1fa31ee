/*
 * Updates a toothbrush's firmware over BLE: startScan(true) looks for a device whose advertised
 * name contains "dfutarg", and the first match found while scanning stops the scan and uploads the
 * zip at the constructor's path through the Nordic DFU library. A progress listener registered
 * just before the upload turns library events into int codes for the caller's DfuStateListener: 0
 * when the process starts, upload percentages while it runs, then 101 on completion or 103 on
 * error or abort. A scan ends on the first match, on startScan(false), or after 20 s.
 */
package com.jalribex.teethcare.ryan;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.jalribex.teethcare.dfu.DfuService;
import com.jalribex.teethcare.utils.Tools;

import java.io.File;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuTool {
    /**
     * PROGRESS_FINISHED and PROGRESS_FAILED lie above 100 and the negative codes below 0, so none
     * overlaps a percentage; PROGRESS_READY shares 0 with a 0% report.
     */
    public static final int PROGRESS_READY = 0;
    public static final int PROGRESS_DFU_PREPARE = -2;
    public static final int PROGRESS_DFU_FAILD = -3;
    public static final int PROGRESS_FINISHED = 101;
    public static final int PROGRESS_FAILED = 103;

    public interface DfuStateListener {
        void onStateChange(int state);
    }

    /**
     * startDfu writes the file scope and size under these keys.
     */
    private static final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
    private static final String PREFS_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";
    private static final String PREFS_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
    private static final String PREFS_FILE_TYPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";
    private static final String PREFS_FILE_SCOPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SCOPE";
    /**
     * Compared with the lowercased advertised name, so it must stay lowercase.
     */
    private static final String DFU_BC_NAME = "dfutarg";

    Context mContext;
    String mFirmwarePath;
    DfuStateListener mDfuStateListener;
    BluetoothAdapter mBluetoothAdapter = null;
    /**
     * True only between starting a scan and stopping it; the scan callback reads it so that one
     * scan starts at most one upload.
     */
    boolean isScanning = false;

    /**
     * Only fetches the Bluetooth adapter; nothing is scanned until startScan(true).
     */
    public DfuTool(Context context, String firmwarePath, DfuStateListener dfuStateListener) {
        mContext = context;
        mFirmwarePath = firmwarePath;
        mDfuStateListener = dfuStateListener;
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Tools.decodeDeviceName reads the name from the raw advertising data; a null name is
            // skipped.
            String deviceName = Tools.decodeDeviceName(scanRecord);

            // A device advertising the DFU bootloader name is the update target
            if (deviceName != null && deviceName.toLowerCase().contains(DFU_BC_NAME)) {
                // Callbacks can still arrive after the scan stops; with the flag already cleared
                // they are ignored.
                if (!isScanning) {
                    return;
                }
                // Stopping first also drops the pending 20 s stop before the upload starts.
                startScan(false);
                startDfu(device);
            }
        }
    };

    /**
     * Built on the constructing thread's Looper, where the scan timeout then runs.
     */
    Handler mHandler = new Handler();

    public void startScan(boolean enable) {
        if (enable) {
            // The scan is stopped 20 s after it starts, unless it is stopped before (a target
            // found); stopping cancels this pending stop, so it cannot cut short a later scan.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    isScanning = false;
                }
            }, 20 * 1000);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            isScanning = true;
        } else {
            // Removes every pending message on mHandler, which holds only the scan timeout.
            mHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            isScanning = false;
        }
    }

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            if (mDfuStateListener != null) {
                mDfuStateListener.onStateChange(PROGRESS_READY);
            }
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // The library's percentage is passed through unchanged as the state.
            if (mDfuStateListener != null) {
                mDfuStateListener.onStateChange(percent);
            }

        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Unregisters first, so no further events reach the caller after the final code.
            DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
            if (mDfuStateListener != null) {
                mDfuStateListener.onStateChange(PROGRESS_FINISHED);
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
            if (mDfuStateListener != null) {
                mDfuStateListener.onStateChange(PROGRESS_FAILED);
            }
            // The DFU notification is cancelled 200 ms after the failure is reported.
            new Handler().postDelayed(() -> {
                final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(DfuBaseService.NOTIFICATION_ID);
            }, 200);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            DfuServiceListenerHelper.unregisterProgressListener(mContext, this);
            if (mDfuStateListener != null) {
                mDfuStateListener.onStateChange(PROGRESS_FAILED);
            }
            // Same handling as an abort: unregister, report PROGRESS_FAILED and clear the
            // library's notification after 200 ms.
            new Handler().postDelayed(() -> {
                final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(DfuBaseService.NOTIFICATION_ID);
            }, 200);
        }
    };


    private void startDfu(final BluetoothDevice device) {
        // Registered before the service starts, so the first progress events reach the listener;
        // it unregisters itself when the upload completes, fails or is aborted.
        DfuServiceListenerHelper.registerProgressListener(mContext, mDfuProgressListener);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        final SharedPreferences.Editor editor = preferences.edit();
        final File file = new File(mFirmwarePath);

        // Store the file scope and size
        editor.putString(PREFS_FILE_SCOPE, "All");
        // File.length() gives 0 for a missing file, which is then stored as "0".
        editor.putString(PREFS_FILE_SIZE, "" + file.length());
        editor.apply();

        int packetsReceiptValue = 12;
        final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                .setDeviceName(device.getName())
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(packetsReceiptValue)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // Creates the DFU notification channel the service posts into, from SDK level 26 (Android
        // 8.0), where channels start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mContext);
        }
        // The firmware goes in as a zip file URI; starting DfuService hands the upload to the
        // library's service, whose events reach the listener registered above.
        starter.setZip(Uri.fromFile(new File(mFirmwarePath)), null);
        starter.start(mContext, DfuService.class);
    }
}
