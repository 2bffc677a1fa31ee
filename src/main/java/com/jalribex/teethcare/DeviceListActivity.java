/*
 * Lists Bluetooth LE devices for the user to pick, starting with a device handed in by the caller
 * and adding matches found by a scan. onCreate sizes the window, wires the views, seeds the list
 * and calls startScan(true), which gets the scan permission where the OS version needs it and then
 * calls Start, whose scan stops itself after 20 seconds. Scan results pass through
 * mLeScanCallback, which filters by advertised name and adds hits to deviceAdapter on the UI
 * thread. Tapping an entry stops the scan and returns that device under "device" with RESULT_OK,
 * while the cancel button closes without setting a result.
 */
package com.jalribex.teethcare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalribex.teethcare.adapter.ScanDeviceAdapter;
import com.jalribex.teethcare.utils.PermissionsUtils;
import com.jalribex.teethcare.utils.Tools;

public class DeviceListActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    Button btn_cancel;
    ListView lv;
    ScanDeviceAdapter deviceAdapter;
    LinearLayout ll1;
    Handler mHandler=new Handler();
    /**
     * Tracks whether a scan is running; Start and the 20-second timeout set it.
     */
    boolean isScanning=false;
    BluetoothAdapter mBluetoothAdapter=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        adjustLayoutParams();
        getViews();
        mBluetoothAdapter=((BluetoothManager)getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        deviceAdapter=new ScanDeviceAdapter(this,null);
        BluetoothDevice device = getIntent().getParcelableExtra("device");
        // The device extra must be non-null, since its name is read at once; rssi falls back to 0
        // when the extra is absent.
        int rssi=getIntent().getIntExtra("rssi",0);
        lv.setAdapter(deviceAdapter);
        deviceAdapter.addDevice(device,rssi,device.getName(),"1741");
        startScan(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan still running and drops the pending timeout when the screen goes away.
        startScan(false);
    }

    private void getViews()
    {
        btn_cancel=(Button)findViewById(R.id.deviceList_btn);
        btn_cancel.setOnClickListener(this);
        lv=(ListView)findViewById(R.id.deviceList_lv);
        lv.setOnItemClickListener(this);
        ll1=(LinearLayout)findViewById(R.id.deviceList_ll1);
    }

    private void adjustLayoutParams()
    {
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity=Gravity.CENTER;
        // Targets a centred window at 60% of screen height and 80% of width; for a 1920 by 1080
        // screen that is 1152 by 864 pixels.
        p.height = (int) (screenHeight * 0.6F);
        p.width = (int) (screenWidth * 0.8F);
    }
    private void startScan(final boolean enable)
    {
        // Stopping needs no permission. To start, from M up to before S the scan permission goes
        // through Permission_Scan, from S on through Permission_ScanNew, and below M nothing is
        // requested; the scan starts only once it is granted.
        if(!enable){
            Start(false);
            return;
        }
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.S&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
        {
            PermissionsUtils.Permission_Scan(this, new PermissionsUtils.PermissionsUtilsListener() {
                @Override
                public void onSuccess() {
                    Start(enable);
                }
                @Override
                public void onfail() {

                }
            });
        }else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.S)
        {
            PermissionsUtils.Permission_ScanNew(this, new PermissionsUtils.PermissionsUtilsListener() {
                @Override
                public void onSuccess() {
                    Start(enable);
                }

                @Override
                public void onfail() {

                }
            });
        }else {
            Start(enable);
        }
    }
    private void Start(final boolean enable)
    {
        if (enable)
        {
            // Schedules an automatic stop 20 seconds after the scan begins, so a scan left alone
            // ends by itself.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    isScanning=false;
                }
            },20000);
            // Each new scan starts from an empty list.
            deviceAdapter.clear();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            isScanning=true;
        }else {
            // Passing null removes every pending runnable on mHandler, including the 20-second
            // stop.
            mHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            isScanning=false;
        }
    }
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {
                    final String dev_name= Tools.decodeDeviceName(scanRecord);
                    // Keeps only devices whose name decoded from the scan record contains "1741"
                    // or, in any letter case, "agu"; a null decoded name is dropped.
                    if (dev_name!=null&&(dev_name.contains("1741")||dev_name.toLowerCase().contains("agu"))) {
                        // The adapter is changed only on the UI thread, so the add is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.addDevice(device, rssi, dev_name,"1741");
                            }
                        });
                    }
                }
            };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device=deviceAdapter.getItem(position);
        // Scanning stops before the chosen device is returned.
        startScan(false);
        Intent intent=new Intent();
        intent.putExtra("device",device);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
        if(v.equals(btn_cancel))
            this.finish();
    }
}
