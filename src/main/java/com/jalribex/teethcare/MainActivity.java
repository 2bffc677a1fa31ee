/*
 * Runs the app's main screen: four bottom tabs (dashboard, brushing, history, settings) swap
 * fragments in one container, and the screen drives the Bluetooth bracelet connection. Connecting
 * builds a BraceletDevice from the saved MAC, shows a progress dialog and arms a watchdog. The
 * broadcast receiver cancels the watchdog once GATT services are discovered and then syncs the
 * device clock. A data packet starting 0x28, 0x88 jumps to the brushing tab. The static mDevice
 * and isBrushingStart can be read from other classes; ModeIntroduceActivity reads mDevice.
 */
package com.jalribex.teethcare;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalribex.teethcare.dialogs.DeviceNotFoundDialog;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.AppManager;
import com.jalribex.teethcare.utils.BraceletDevice;
import com.jalribex.teethcare.utils.DialogUtil;
import com.jalribex.teethcare.utils.ToastUtil;

import java.util.Calendar;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until a connection attempt. It is set by connect() or onActivityResult, and cleared by
     * the watchdog or by the disconnect branch of connect().
     */
    public static BraceletDevice mDevice = null;
    /**
     * While true, tapping the dashboard, history or settings tab opens a confirm dialog instead of
     * switching. The brushing tab is not checked.
     */
    public static boolean isBrushingStart=false;
    public static boolean isBrushWork = false;
    /**
     * One-shot flag: when set, the disconnect branch of connect() skips its toast and resets the
     * flag to false.
     */
    public boolean silentDisconnect = false;

    TextView tv_dashBoard;
    TextView tv_brushing;
    TextView tv_history;
    TextView tv_setting;
    FrameLayout fl_container;

    protected Fragment fragment_dashBoard;
    protected Fragment fragment_brushing;
    protected Fragment fragment_history;
    protected Fragment fragment_setting;

    /**
     * Holds the fragment currently shown. onClick compares against it to ignore re-taps, and hands
     * it to switchFragment before replacing it.
     */
    Fragment previous_fragment;//the marker of previous choose menu

    /**
     * The date is set to today even when history is already current and onClick returns early. If
     * brushing is running, the confirm dialog appears instead of the switch.
     */
    protected void switchToHistoryFragment() {
        ((HistoryFragment) fragment_history).setSelected_date(Calendar.getInstance());
        onClick(tv_history);
    }



    Dialog not_found_dialog;
    /**
     * Passed to the not-found dialog so that dialog can dismiss itself.
     */
    Runnable runnable_iv_close = new Runnable() {
        @Override
        public void run() {
            not_found_dialog.dismiss();
        }
    };
    ProgressDialog connectDialog;
    /**
     * Fires when no services-discovered broadcast arrives in time (20 s from connect, 15 s after
     * Bluetooth is enabled). It drops the progress dialog, shows the not-found dialog (built once,
     * then reused), and disconnects and discards mDevice.
     */
    Runnable runnable_connectDialogWatchDog = new Runnable() {
        @Override
        public void run() {
            if (connectDialog != null) {
                connectDialog.dismiss();
                connectDialog = null;
            }
            if (not_found_dialog == null) {
                not_found_dialog = new DeviceNotFoundDialog(MainActivity.this, runnable_iv_close);
            }
            not_found_dialog.show();
            mDevice.disconnectedDevice();
            mDevice = null;
        }

    };
   /**
    * Works as a toggle. A null or empty saved MAC does nothing, and an already connected device is
    * disconnected instead. Otherwise, with Bluetooth off, the user is asked to enable it and the
    * attempt resumes in onActivityResult; with it on, the attempt starts here.
    */
   public void connect() {
        if(Common.userInfo.getMac()==null){
            return;
        }
        if (Common.userInfo.getMac().equals("")){
            return;
        }
        if (mDevice != null&&mDevice.isConnected()) {
            mDevice.disconnectedDevice();
            mDevice = null;
            if (silentDisconnect) {
                silentDisconnect = false;
                return;
            } else {
                ToastUtil.showShortToast(getApplicationContext(),R.string.strings113);
                return;
            }
        }
        if (!DialogUtil.getBleStatus(getApplicationContext())) {
            DialogUtil.enableBluetooth(this);
        } else {
            // No further connect call follows here; success is awaited through the broadcast
            // receiver, and failure through the watchdog.
            mDevice = new BraceletDevice(getApplicationContext(), Common.userInfo.getMac());
            if (connectDialog == null) {
                connectDialog = DialogUtil.showDialog(this, R.string.strings19);
            }
            connectDialog.show();
            // The dialog is reused only while non-null. The watchdog and the receiver null it
            // after dismissing, so the next attempt builds a fresh one.
            handler.postDelayed(runnable_connectDialogWatchDog, 20000);
        }
    }
    boolean isBackPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, Menu and Home all send the task to the background instead of finishing this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            moveTaskToBack(true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful Bluetooth-enable request starts a connection. An empty saved MAC
        // shows a toast and stops.
        if (RESULT_OK == resultCode && requestCode == DialogUtil.REQUEST_ENABLE_BT) {
            if (TextUtils.isEmpty(Common.userInfo.getMac())) {
                ToastUtil.showShortToast(getApplicationContext(), R.string.strings21);
                return;
            } else {
                mDevice = new BraceletDevice(getApplicationContext(), Common.userInfo.getMac());
            }
            if (connectDialog == null) {
                connectDialog = DialogUtil.showDialog(this, R.string.strings19);
            }
            connectDialog.show();
            // This path allows 15 s, while connect() allows 20 s.
            handler.postDelayed(runnable_connectDialogWatchDog, 15000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * One main-thread handler serves the watchdog, the back-press reset and the delayed brushing
     * call. Any removeCallbacksAndMessages(null) on it therefore cancels all three at once.
     */
    Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Double-press exit: the first press shows a toast and arms a 3 s reset. A second press
        // within those 3 s clears pending callbacks and closes every activity tracked by
        // AppManager.
        if (!isBackPressed) {
            isBackPressed = true;
            Toast.makeText(this, R.string.strings95, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackPressed = false;
                }
            }, 3000);
        } else {
            handler.removeCallbacksAndMessages(null);
            AppManager.getInstance().killAllActivity();
        }
    }




    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Services discovered means the link is up. Clearing the handler also
                        // cancels the watchdog; the progress dialog goes, and the phone's current
                        // time is pushed to the device.
                        handler.removeCallbacksAndMessages(null);
                        if (connectDialog != null) {
                            connectDialog.dismiss();
                            connectDialog = null;
                        }
                        mDevice.syncTime(Calendar.getInstance());
                    }
                });

            } else if ("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
                final byte[] data = intent.getByteArrayExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA");
                // Only a packet whose first two bytes are 0x28 and 0x88 is acted on, and only when
                // brushing is not the current tab. The 500 ms delay lets the tab switch's
                // transaction run before brushProgress(0x88, 0x00) is called on the fragment.
                if (data[0] == 0x28 && data[1] == (byte) 0x88) {
                    if (!(previous_fragment instanceof BrushingFragment)) {
                        onClick(tv_brushing);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((BrushingFragment) fragment_brushing).brushProgress((byte) 0x88, (byte) 0x00);
                            }
                        }, 500);
                    }
                }

            }
        }

    };
    IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Common.userInfo.SyncToLocal(getApplicationContext());
        // Closing every tracked activity and then adding this one leaves MainActivity as the only
        // entry. ModeIntroduceActivity looks for that entry to decide how to proceed.
        AppManager.getInstance().killAllActivity();
        AppManager.getInstance().addActivity(this);


        setContentView(R.layout.activity_main);

        // Kept in a field so onStart can register the receiver again with the same actions.
        filter = new IntentFilter();
        filter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE");
        registerReceiver(receiver, filter);

        getViews();
        startService(new Intent(this, com.jalribex.teethcare.receiver.TimerService.class));
        startService(new Intent(this, com.jalribex.teethcare.services.BackgroundRunningHelp.class));
        //check the permission of external storage
        checkExternalStoragePermission();
    }

    /**
     * Asks for external-storage write access with request code 1. The system may first ask for a
     * rationale, which is shown as a short toast before the request.
     */
    private void checkExternalStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getString(R.string.newString_36), Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            Log.e("asdsad", "checkPermission: 已经授权！");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(receiver, filter);
    }


    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is off while the screen is stopped, so broadcasts arriving then are not
        // seen here.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A connection still pending needs no watchdog once this screen is gone.
        handler.removeCallbacks(runnable_connectDialogWatchDog);
    }

    /**
     * Creates each tab fragment once. Only dashboard and history are added at startup, with
     * history hidden. History is afterwards only hidden and shown, so its instance and selected
     * date survive tab changes; the other tabs are added and removed on each switch.
     */
    private void getViews() {
        tv_dashBoard = (TextView) findViewById(R.id.main_tv_dashBoard);
        tv_dashBoard.setOnClickListener(this);
        tv_brushing = (TextView) findViewById(R.id.main_tv_brushing);
        tv_brushing.setOnClickListener(this);
        tv_history = (TextView) findViewById(R.id.main_tv_history);
        tv_history.setOnClickListener(this);
        tv_setting = (TextView) findViewById(R.id.main_tv_setting);
        tv_setting.setOnClickListener(this);
        fragment_dashBoard = new DashBoardFragment();
        fragment_brushing = new BrushingFragment();
        fragment_history = new HistoryFragment();
        fragment_setting = new SettingFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(R.id.main_fl_container, fragment_dashBoard);
        previous_fragment = fragment_dashBoard;//initialize the marker of previous
        transaction.add(R.id.main_fl_container, fragment_history);
        transaction.hide(fragment_history);

        transaction.commit();
    }

    /**
     * Each tab branch follows the same order. It ignores a tap on the current tab, resets all
     * icons, and removes or hides the previous fragment in switchFragment's own transaction. It
     * then adds or shows the new fragment in this transaction and highlights its icon in #5680B8.
     */
    @Override
    public void onClick(final View view) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (view == tv_dashBoard) {

            if(isBrushingStart){
                brushingSwitchNotification(view);
                return;
            }
            if (previous_fragment instanceof DashBoardFragment) {
                return;
            }

            unselectedAll();

            // The icon's height is trimmed by clipHeightt: a 60 px-tall icon gets bounds 0..55.
            // setCompoundDrawables draws with exactly these bounds.
            Drawable selectedIcon = getResources().getDrawable(R.mipmap.icon_dashboard_selected);
            /*这一步必须要做,否则不会显示.*/
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight() - clipHeightt);
            transaction.add(R.id.main_fl_container, fragment_dashBoard);
            tv_dashBoard.setCompoundDrawables(null, selectedIcon, null, null);
            tv_dashBoard.setTextColor(Color.parseColor("#5680B8"));
            switchFragment(previous_fragment);
     
            previous_fragment = fragment_dashBoard;
        } else if (view == tv_brushing) {
            if (previous_fragment instanceof BrushingFragment) {
                return;
            }
            unselectedAll();
            switchFragment(previous_fragment);
            previous_fragment = fragment_brushing;

            Drawable selectedIcon = getResources().getDrawable(R.mipmap.icon_brushing_selected);
            /*这一步必须要做,否则不会显示.*/
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight() - clipHeightt);
            transaction.add(R.id.main_fl_container, fragment_brushing);
            tv_brushing.setCompoundDrawables(null, selectedIcon, null, null);
            tv_brushing.setTextColor(Color.parseColor("#5680B8"));

        } else if (view == tv_history) {
            if(isBrushingStart){
                brushingSwitchNotification(view);
                return;
            }
            if (previous_fragment instanceof HistoryFragment) {
                return;
            }
            unselectedAll();
            switchFragment(previous_fragment);
            previous_fragment = fragment_history;

            Drawable selectedIcon = getResources().getDrawable(R.mipmap.icon_history_selected);
            /*这一步必须要做,否则不会显示.*/
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight() - clipHeightt);

            transaction.show(fragment_history);
            tv_history.setCompoundDrawables(null, selectedIcon, null, null);
            tv_history.setTextColor(Color.parseColor("#5680B8"));


        } else if (view == tv_setting) {
            if(isBrushingStart){
                brushingSwitchNotification(view);
                return;
            }
            if (previous_fragment instanceof SettingFragment) {
                return;
            }
            unselectedAll();
            switchFragment(previous_fragment);
            previous_fragment = fragment_setting;
            Drawable selectedIcon = getResources().getDrawable(R.mipmap.icon_setting_selected);
            /*这一步必须要做,否则不会显示.*/
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight() - clipHeightt);
            transaction.add(R.id.main_fl_container, fragment_setting);
            tv_setting.setCompoundDrawables(null, selectedIcon, null, null);
            tv_setting.setTextColor(Color.parseColor("#5680B8"));
        }
        try{
            transaction.commit();
        }catch (Exception e){}
    }



    /**
     * On confirm, brushing is marked stopped and elapsed time = now − c_start + previousBrushTime.
     * For example, started 20 s ago with 15 s earlier gives 35 000 ms, at least 30 000, so the
     * fragment finishes the session. Under 30 s, the original tab tap is replayed and now passes
     * because isBrushingStart is false.
     */
    private void brushingSwitchNotification(final View view) {
        DialogUtil.showModalDialog(this, R.string.strings97,
                R.string.strings96,R.string.strings98,R.string.strings99, new Runnable() {
            @Override
            public void run() {
                isBrushingStart=false;
                long timeCount=System.currentTimeMillis()-((BrushingFragment)fragment_brushing).c_start+((BrushingFragment)fragment_brushing).previousBrushTime;
                if (timeCount >= (30*1000) ) {

                    ((BrushingFragment)fragment_brushing).mainActivityFinishBurshing();
                } else {
                    onClick(view);
                }
            }
        }, null);

    }

    /**
     * History is hidden so it keeps its instance; the other three are removed. A null argument is
     * ignored. This transaction is committed before the caller commits its own.
     */
    private void switchFragment(Fragment previous_fragment) {
        if (previous_fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (previous_fragment instanceof DashBoardFragment) {
            transaction.remove(previous_fragment);
        } else if (previous_fragment instanceof BrushingFragment) {
            transaction.remove(previous_fragment);
        } else if (previous_fragment instanceof HistoryFragment) {
            transaction.hide(previous_fragment);
        } else if (previous_fragment instanceof SettingFragment) {
            transaction.remove(previous_fragment);
        }
        try{
        transaction.commit();
        }catch (Exception e){}
    }

    /**
     * Pixels cut from the bottom of every tab icon's bounds.
     */
    int clipHeightt = 5;

    /**
     * Puts all four tabs back to their plain icons and white text before onClick highlights one.
     */
    public void unselectedAll() {
        Drawable dashboardIcon = getResources().getDrawable(R.mipmap.icon_dashboard);
        /*这一步必须要做,否则不会显示.*/
        dashboardIcon.setBounds(0, 0, dashboardIcon.getIntrinsicWidth(), dashboardIcon.getIntrinsicHeight() - clipHeightt);
        tv_dashBoard.setCompoundDrawables(null, dashboardIcon, null, null);
        tv_dashBoard.setTextColor(Color.WHITE);

        Drawable brushingIcon = getResources().getDrawable(R.mipmap.icon_brushing);
        /*这一步必须要做,否则不会显示.*/
        brushingIcon.setBounds(0, 0, brushingIcon.getIntrinsicWidth(), brushingIcon.getIntrinsicHeight() - clipHeightt);
        tv_brushing.setCompoundDrawables(null, brushingIcon, null, null);
        tv_brushing.setTextColor(Color.WHITE);

        Drawable historyIcon = getResources().getDrawable(R.mipmap.icon_history);
        /*这一步必须要做,否则不会显示.*/
        historyIcon.setBounds(0, 0, historyIcon.getIntrinsicWidth(), historyIcon.getIntrinsicHeight() - clipHeightt);
        tv_history.setCompoundDrawables(null, historyIcon, null, null);
        tv_history.setTextColor(Color.WHITE);

        Drawable settingIcon = getResources().getDrawable(R.mipmap.icon_setting);
        /*这一步必须要做,否则不会显示.*/
        settingIcon.setBounds(0, 0, settingIcon.getIntrinsicWidth(), settingIcon.getIntrinsicHeight() - clipHeightt);
        tv_setting.setCompoundDrawables(null, settingIcon, null, null);
        tv_setting.setTextColor(Color.WHITE);

    }


}
