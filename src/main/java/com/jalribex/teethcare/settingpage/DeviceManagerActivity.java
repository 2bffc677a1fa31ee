/*
 * Finds and binds the brush. onCreate shows the saved device and starts a scan. The scan callback
 * stops at the first advertised name that matches and opens DeviceListActivity with that device. A
 * confirmed pick is saved to Common.userInfo. When MainActivity.mDevice is null, a BraceletDevice
 * is created for the pick, along with a receiver that syncs its clock once its services are found.
 * A scan that finds nothing within SCAN_TIME shows DeviceNotScannedDialog, and isScanning keeps
 * scans from overlapping and keeps late results from acting.
 */
package com.jalribex.teethcare.settingpage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.cuptime.blesdk.BleService;
import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.ConnectIntroduceActivity;
import com.jalribex.teethcare.DeviceListActivity;
import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.dialogs.DeviceNotScannedDialog;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.AppManager;
import com.jalribex.teethcare.utils.BraceletDevice;
import com.jalribex.teethcare.utils.PermissionsUtils;
import com.jalribex.teethcare.utils.ToastUtil;
import com.jalribex.teethcare.utils.Tools;

import java.util.Calendar;

/**
 * Device management: scans for the brush, lets the user pick it in DeviceListActivity and binds
 * the one picked (its MAC and name saved, the link opened when none is open). After login this
 * is the first step of the first run, which goes on to ConnectIntroduceActivity; opened from
 * settings (a MainActivity exists) it returns there.
 */
public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This request code is matched in onActivityResult to tell the picker's answer apart.
     */
    private static final int REQ_PICK = 1;
    /** How long a scan waits for a brush before the not-scanned dialog shows. */
    private static final int SCAN_TIME = 10000;

    ImageView iv_back;
    TextView tv_device;
    Button btn_scan;
    DeviceNotScannedDialog notScannedDialog;
    BluetoothAdapter mBluetoothAdapter;
    Handler handler = new Handler();
    /**
     * startScan sets this flag and stopScan clears it. It blocks a second scan, and it makes any
     * match queued after a stop do nothing.
     */
    boolean isScanning = false;
    boolean isFirstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        // This is decided once: with no MainActivity in AppManager this is the first run, and only
        // then is this screen added there.
        isFirstRun = AppManager.getInstance().getSpecificActivity(MainActivity.class) == null;
        if (isFirstRun) {
            AppManager.getInstance().addActivity(this);
        }
        iv_back = findViewById(R.id.deviceManager_iv_back);
        iv_back.setOnClickListener(this);
        tv_device = findViewById(R.id.deviceManager_tv_device);
        btn_scan = findViewById(R.id.deviceManager_btn_scan);
        btn_scan.setOnClickListener(this);
        mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        showDevice();
        scan();
    }

    /** Once the link opened here is up, the brush's clock is synced, as the main screen does on its connects. */
    final BroadcastReceiver linkUp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters on its first broadcast, so the clock is synced once for the
            // link opened here and not on every later discovery. It unregisters from the
            // application context because that is where it was registered.
            context.getApplicationContext().unregisterReceiver(this);
            if (MainActivity.mDevice != null) {
                MainActivity.mDevice.syncTime(Calendar.getInstance());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here also removes the pending not-found runnable, so the dialog cannot show for
        // a destroyed screen.
        stopScan();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_scan) {
            // A tap while a scan is running reaches startScan, which returns at once.
            scan();
        } else if (v == iv_back) {
            finish();
        }
    }

    private void showDevice() {
        if (Common.userInfo.getMac() == null || Common.userInfo.getMac().isEmpty()) {
            tv_device.setText(R.string.device_none);
        } else {
            tv_device.setText(Common.userInfo.getDeviceName() + "\n" + Common.userInfo.getMac());
        }
    }

    /** Asks for the scan permissions first: Bluetooth ones from Android 12, location before. */
    private void scan() {
        PermissionsUtils.PermissionsUtilsListener listener = new PermissionsUtils.PermissionsUtilsListener() {
            @Override
            public void onSuccess() {
                startScan();
            }

            @Override
            public void onfail() {
                ToastUtil.showShortToast(getApplicationContext(), R.string.device_permission);
            }
        };
        // Android 12 (API S) and later need the new Bluetooth scan permissions. Android 6 to 11
        // need location, and older versions need no runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionsUtils.Permission_ScanNew(this, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsUtils.getPermission_Location(this, listener);
        } else {
            startScan();
        }
    }

    private void startScan() {
        if (isScanning) {
            return;
        }
        isScanning = true;
        tv_device.setText(R.string.device_scanning);
        // The timeout is posted right after the scan starts. Whichever comes first, the timeout or
        // a match, calls stopScan, and stopScan removes the pending timeout.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        handler.postDelayed(runnable_notFound, SCAN_TIME);
    }

    private void stopScan() {
        handler.removeCallbacks(runnable_notFound);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        isScanning = false;
    }

    Runnable runnable_notFound = new Runnable() {
        @Override
        public void run() {
            stopScan();
            showDevice();
            // The dialog is built once and reused. Its three actions are scan again, goOn, and
            // just close.
            if (notScannedDialog == null) {
                notScannedDialog = new DeviceNotScannedDialog(DeviceManagerActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        notScannedDialog.dismiss();
                        scan();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        notScannedDialog.dismiss();
                        goOn();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        notScannedDialog.dismiss();
                    }
                });
            }
            notScannedDialog.show();
        }
    };

    /** The first brush seen opens the picker, with its rssi. */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Only the name is checked on the scan callback; the UI work and the isScanning check
            // run on the UI thread. A name that contains "1741", or "agu" in any case such as
            // "AGU-2", matches. A name that could not be decoded is skipped.
            final String name = Tools.decodeDeviceName(scanRecord);
            if (name != null && (name.contains("1741") || name.toLowerCase().contains("agu"))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Several matches can be queued before the first one runs. Only the first
                        // still finds isScanning true, so the picker opens once.
                        if (!isScanning) {
                            return;
                        }
                        stopScan();
                        showDevice();
                        Intent intent = new Intent(DeviceManagerActivity.this, DeviceListActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("rssi", rssi);
                        // The picker gets the device and its rssi as extras, and onActivityResult
                        // reads the chosen device back from the "device" extra.
                        startActivityForResult(intent, REQ_PICK);
                    }
                });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, and the user can scan again.
        if (requestCode == REQ_PICK && resultCode == RESULT_OK) {
            BluetoothDevice device = data.getParcelableExtra("device");
            Common.userInfo.setMac(device.getAddress());
            Common.userInfo.setDeviceName(device.getName());
            Common.userInfo.SyncToLocal(getApplicationContext());
            showDevice();
            // If a link object already exists it is kept, so a pick made while one exists only
            // updates the saved MAC and name.
            if (MainActivity.mDevice == null) {
                MainActivity.mDevice = new BraceletDevice(getApplicationContext(), device.getAddress());
                // The receiver is registered on the application context so it can still receive
                // the broadcast after goOn finishes this screen.
                getApplicationContext().registerReceiver(linkUp, new IntentFilter(BleService.ACTION_GATT_SERVICES_DISCOVERED));
            }
            goOn();
        }
    }

    private void goOn() {
        // On the first run the next setup screen opens and this one stays in AppManager. From
        // settings, finish returns to the caller.
        if (isFirstRun) {
            startActivity(ConnectIntroduceActivity.class);
        } else {
            finish();
        }
    }
}
