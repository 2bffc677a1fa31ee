/*
 * Runs the settings screen. It opens a page for each row, shows the name, portrait and battery
 * level, and checks for and applies firmware updates. In onStart it registers a receiver for BLE
 * data broadcasts and, after 500 ms, asks the device for its battery level. A battery reply
 * updates the level and then requests the version. A version reply is sent to the OTA server, a
 * code-1052 answer downloads the firmware file, and a finished download with a higher server
 * version turns the OTA prompt red. Tapping the OTA row while that prompt shows leads, on an OK
 * result, to the firmware upgrade and a DfuTool scan whose states drive the progress dialog.
 */
package com.jalribex.teethcare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalribex.teethcare.dialogs.LowBatteryDialog;
import com.jalribex.teethcare.netbeans.OtaHttpReturn;
import com.jalribex.teethcare.plaque.PlaqueIntroductionActivity;
import com.jalribex.teethcare.ryan.DfuTool;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.settingpage.AboutUsActivity;
import com.jalribex.teethcare.settingpage.BrushHeadActivity;
import com.jalribex.teethcare.settingpage.DeviceManagerActivity;
import com.jalribex.teethcare.settingpage.DfuActivity;
import com.jalribex.teethcare.settingpage.FeedbackActivity;
import com.jalribex.teethcare.settingpage.LogOutActivity;
import com.jalribex.teethcare.settingpage.NotificationManagerActivity;
import com.jalribex.teethcare.settingpage.PersonalInfoActivity;
import com.jalribex.teethcare.settingpage.SetBrushTimeActivity;
import com.jalribex.teethcare.utils.DialogUtil;
import com.jalribex.teethcare.utils.AppManager;
import com.jalribex.teethcare.utils.HttpJsonUtils2;
import com.jalribex.teethcare.utils.MyCircleHeadView;
import com.jalribex.teethcare.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingFragment extends Fragment implements View.OnClickListener, DfuTool.DfuStateListener {
    /**
     * Message codes for handler_network. Only MSG_GET_VERSION has a case of its own, and both are
     * passed by calling handleMessage directly, so they run on the caller's thread rather than the
     * network thread.
     */
    private static final int MSG_DOWNLOAD = 21921;
    private static final int MSG_GET_VERSION = 21922;
    /**
     * Request codes that onActivityResult matches to tell the DFU prompt apart from the logout
     * screen.
     */
    private static final int REQ_DFU = 1375;
    static final int REQ_LOGOUT = 17;
    /**
     * Firmware version reported by the device, packed as one integer with digit weights 100, 10
     * and 1, so download_callback can compare it with serverVersion.
     */
    int deviceVersion;
    String downloadUrl;
    ImageView iv_portrait;
    DfuTool mDfuTool;
    ProgressDialog mDialog;
    RelativeLayout rl_aboutUs;
    RelativeLayout rl_battery;
    RelativeLayout rl_brushLoss;
    RelativeLayout rl_brushNotification;
    RelativeLayout rl_brushTimeSetting;
    RelativeLayout rl_chart;
    RelativeLayout rl_deviceManagement;
    RelativeLayout rl_feedback;
    RelativeLayout rl_ota;
    RelativeLayout rl_personalInformation;
    /**
     * Version parsed from the OTA server reply in returnUpdate, passed to DfuActivity as
     * "newVersion" and compared with deviceVersion.
     */
    int serverVersion;
    TextView tv_battery;
    TextView tv_name;
    TextView tv_otaPrompt;
    TextView tv_signOut;
    /**
     * Bound to the looper of the thread that constructs the fragment. It carries the delayed
     * battery request, the delayed reconnect and the OTA watchdog, and onDestroy clears all of
     * them.
     */
    Handler handler = new Handler();
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    Bitmap bitmap = null;
    Handler handler_network = null;
    HandlerThread network_thread = null;
    boolean firstTimeGetVersion = true;
    /**
     * Local path of the downloaded firmware file, built in returnUpdate and handed to DfuTool in
     * onActivityResult.
     */
    String storagePath = null;
    /**
     * The filter also includes the GATT-disconnected action, but only data-available broadcasts
     * are acted on here.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
                final byte[] values = intent.getByteArrayExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA");

                // The first byte picks the kind of reply: 0x27 carries three version digits and
                // 0x13 carries the battery level.
                if (values[0] == 0x27) {
                    // Each digit byte minus 0x30 gives its value, so bytes '1','2','3' give
                    // "1.2.3" here and 123 in deviceVersion.
                    Common.firmwarmVersion = (values[1] - 0x30) + "." + (values[2] - 0x30) + "." + (values[3] - 0x30);

                    deviceVersion = (values[1] - 0x30) * 100 + (values[2] - 0x30) * 10 + (values[3] - 0x30); //字符和'0'差值

                    // The OTA query runs on its own thread and the result goes back to the UI
                    // thread. If the fragment is detached, getActivity() returns null and the
                    // exception is swallowed, so the result is dropped.
                    new Thread() {
                        public void run() {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("type", "teethcare"));
                            params.add(new BasicNameValuePair("version", deviceVersion + ""));
                            final OtaHttpReturn mReturn = HttpJsonUtils2.doGetHttpRequest_Sync(HttpJsonUtils2.URL_OTA, params, OtaHttpReturn.class);
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        returnUpdate(mReturn);
                                    }
                                });

                            } catch (Exception e) {
                            }
                        }
                    }.start();

                    Message msg = new Message();
                    msg.what = MSG_GET_VERSION;
                    handler_network.handleMessage(msg);

                } else if (values[0] == 0x13) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Masking with 0xff reads the signed byte as 0–255, so a raw byte of
                            // -56 becomes 200.
                            Common.battery = values[1] & 0xff;

                            tv_battery.setText(Common.battery + "%");
                            // The dialog appears for levels of 20 or less unless the shared flag
                            // is set; nothing here sets that flag.
                            if (Common.battery <= 20 && !Common.isLowBatteryNotificationPlayed)//电池电量过低会弹窗提醒
                                new LowBatteryDialog(getContext()).show();

                        }
                    });

                    // A version request follows every battery reply, so each battery reading also
                    // starts a new OTA check.
                    MainActivity.mDevice.getVersion();

                }
            }
        }
    };
    /**
     * Posted for 30 s when DFU starts. Every state except PROGRESS_READY and PROGRESS_FINISHED
     * removes it, so it dismisses the dialog and shows a toast only if no such state arrives in
     * time.
     */
    Runnable runnable_OtaWatchDog = new Runnable() {
        @Override
        public void run() {
            mDialog.dismiss();
            ToastUtil.showLongToast(getContext(), R.string.strings119);
        }
    };
    /**
     * Runs on the download thread, so UI changes are posted with runOnUiThread. A failed download,
     * or a server version that is not higher (for example 123 against device 123), leaves the
     * prompt as it is. A server version of 124 against 123 marks it red and sets
     * Common.isNeedToUpdate.
     */
    HttpJsonUtils2.downloadCallback download_callback = new HttpJsonUtils2.downloadCallback() {

        @Override
        public void downloadOver(boolean ok, long filelength) {
            //下载成功且服务器版本高于设备版本时，提示有新固件

            if (ok) {
                if (serverVersion > deviceVersion) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Common.isNeedToUpdate = true;
                            tv_otaPrompt.setTextColor(Color.RED);
                            tv_otaPrompt.setText(R.string.strings73);
                        }
                    });

                }
            }
        }

    };
    /**
     * Binds the views and starts the network HandlerThread. getLooper() waits until that thread
     * has prepared its looper, so handler_network can be built right after start().
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        getViews(rootView);
        network_thread = new HandlerThread("network_Thread") {
            protected void onLooperPrepared() {
                Log.e("NetworkThreadId:", getThreadId() + "");
            }
        };
        network_thread.start();
        handler_network = new Handler(network_thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GET_VERSION:

                        // Logs whether the handler runs on the main looper, which shows on which
                        // thread the direct handleMessage calls end up.
                        Log.e("HandlerThreadLooper:", (getLooper() == getActivity().getMainLooper()) + "");
                        Log.e("HandlerThreadId:", Thread.currentThread().getId() + "");
                    // MSG_GET_VERSION falls through to this break after logging; MSG_DOWNLOAD does
                    // nothing.
                    default:
                        break;
                }
            }
        };
        return rootView;
    }

    /**
     * Balances the registerReceiver in onStart, so the receiver is live only while the fragment is
     * started.
     */
    public void onStop() {
        getActivity().unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Removes pending runnables so the delayed reconnect and the watchdog cannot fire on a
     * destroyed fragment, and releases any wake lock still held.
     */
    public void onDestroy() {
        super.onDestroy();
        network_thread.quit();
        handler_network.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        System.gc();

    }

    /**
     * The prompt is rebuilt from Common.isNeedToUpdate on every start, since the red state set by
     * download_callback lives only in the view.
     */
    public void onStart() {

        super.onStart();
        if (MainActivity.mDevice == null) {
            tv_otaPrompt.setVisibility(View.GONE);
            tv_battery.setVisibility(View.GONE);
        } else {
            tv_otaPrompt.setVisibility(View.VISIBLE);
            tv_battery.setVisibility(View.VISIBLE);
            if (Common.isNeedToUpdate) {
                tv_otaPrompt.setTextColor(Color.RED);
                tv_otaPrompt.setText(R.string.strings73);
            } else {
                tv_otaPrompt.setTextColor(getResources().getColor(R.color.mainColor));
                tv_otaPrompt.setText(R.string.strings72);
            }

        }
        //头像路径不为空时加载头像
        if (!TextUtils.isEmpty(Common.userInfo.getHeadUrl())) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            bitmap = BitmapFactory.decodeFile(Common.userInfo.getHeadUrl());
            iv_portrait.setImageDrawable(new MyCircleHeadView(bitmap));
        }

        tv_name.setText(Common.userInfo.getNickName());
        tv_battery.setText(Common.battery + "%");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED");
        getActivity().registerReceiver(receiver, intentFilter);
        // The battery request waits 500 ms and checks mDevice again, because the device may
        // disconnect in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mDevice != null)
                    MainActivity.mDevice.getBattery();

            }
        }, 500);

    }

    /**
     * Binds the views and registers this fragment as the click listener. rl_battery and
     * tv_otaPrompt are bound without a listener.
     */
    private void getViews(View rootView) {
        rl_chart = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_chart);
        rl_chart.setOnClickListener(this);
        tv_name = (TextView) rootView.findViewById(R.id.settingPage_tv_name);
        tv_battery = (TextView) rootView.findViewById(R.id.settingPage_tv_battery);
        iv_portrait = (ImageView) rootView.findViewById(R.id.settingPage_iv_portrait);
        /**
         * OTA升级
         */
        tv_otaPrompt = (TextView) rootView.findViewById(R.id.settingPage_tv_otaPrompt);

        /**
         * 其他
         */
        rl_deviceManagement = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_deviceManagement);
        rl_deviceManagement.setOnClickListener(this);
        rl_personalInformation = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_personalInformation);
        rl_personalInformation.setOnClickListener(this);
        rl_brushTimeSetting = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_brushTimeSetting);
        rl_brushTimeSetting.setOnClickListener(this);
        rl_brushNotification = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_brushReminder);
        rl_brushNotification.setOnClickListener(this);
        rl_aboutUs = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_aboutUs);
        rl_aboutUs.setOnClickListener(this);
        rl_feedback = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_feedback);
        rl_feedback.setOnClickListener(this);
        tv_signOut = (TextView) rootView.findViewById(R.id.settingPage_tv_signOut);
        tv_signOut.setOnClickListener(this);
        rl_brushLoss = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_brushLoss);
        rl_brushLoss.setOnClickListener(this);
        rl_battery = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_battery);

        rl_ota = (RelativeLayout) rootView.findViewById(R.id.settingPage_rl_ota);
        rl_ota.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields set in getViews.
        if (v == tv_signOut) {
            //退出登录
            Intent intent = new Intent(getContext(), LogOutActivity.class);
            startActivityForResult(intent, REQ_LOGOUT);

        } else if (v == rl_deviceManagement) {
            //设备管理
            Intent intent = new Intent(getContext(), DeviceManagerActivity.class);
            startActivity(intent);
        } else if (v == rl_ota) {

            //DFU升级,提示有新版本时进入升级页面
            if (tv_otaPrompt.getText().equals(getString(R.string.strings73))) {//有新版本
                Intent intent = new Intent(getContext(), DfuActivity.class);
                intent.putExtra("newVersion", serverVersion);
                startActivityForResult(intent, REQ_DFU);
                powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                // One lock for every tap, so a second tap does not leave the first one held.
                if (wakeLock == null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
                    // Without reference counting, one release() frees the lock no matter how many
                    // times acquire() ran.
                    wakeLock.setReferenceCounted(false);
                }
                wakeLock.acquire();
            }
        } else if (v == rl_aboutUs) {
            //关于我们
            Intent intent = new Intent(getContext(), AboutUsActivity.class);
            startActivity(intent);
        } else if (v == rl_feedback) {
            //用户反馈
            Intent intent = new Intent(getContext(), FeedbackActivity.class);
            startActivity(intent);
        } else if (v == rl_personalInformation) {
            //个人信息
            Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
            startActivity(intent);
        } else if (v == rl_brushLoss) {
            //刷头丢失
            Intent intent = new Intent(getContext(), BrushHeadActivity.class);
            startActivity(intent);
        } else if (v == rl_brushNotification) {
            //通知管理
            Intent intent = new Intent(getContext(), NotificationManagerActivity.class);
            startActivity(intent);
        } else if (v == rl_brushTimeSetting) {
            //刷头设置时间
            Intent intent = new Intent(getContext(), SetBrushTimeActivity.class);
            startActivity(intent);
        } else if (v == rl_chart) {
            //菌斑介绍
            Intent intent = new Intent(getContext(), PlaqueIntroductionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * DfuTool callback. mDialog is created in onActivityResult before the scan starts, and the
     * failed and finished states set it to null, so a new dialog is built for the next upgrade.
     */
    @Override
    public void onStateChange(int newState) {
        switch (newState) {

            case DfuTool.PROGRESS_READY:
                break;

            case DfuTool.PROGRESS_DFU_PREPARE:
                // Preparation and percentage updates both remove the watchdog, so it guards only
                // the wait for the first DFU state.
                mDialog.setMessage(getString(R.string.strings77));
                handler.removeCallbacks(runnable_OtaWatchDog);
                break;

            case DfuTool.PROGRESS_FAILED:
                handler.removeCallbacks(runnable_OtaWatchDog);
                mDialog.dismiss();
                mDialog = null;
                Toast.makeText(getContext(), R.string.strings80, Toast.LENGTH_SHORT).show();
                break;

            case DfuTool.PROGRESS_FINISHED:
                mDialog.dismiss();
                mDialog = null;
                ((MainActivity) getActivity()).connect();
                Common.isNeedToUpdate = false;
                tv_otaPrompt.setText(R.string.strings72);
                tv_otaPrompt.setTextColor(getResources().getColor(R.color.mainColor));
                Toast.makeText(getContext(), R.string.strings79, Toast.LENGTH_SHORT).show();
                break;

            default:
                //其余状态值为升级进度百分比
                handler.removeCallbacks(runnable_OtaWatchDog);
                // Values with no case of their own are treated as a progress percentage, for
                // example 45 shows strings78 followed by "45%".
                mDialog.setMessage(getString(R.string.strings78) + newState + "%");
                break;
        }
    }

    //下载升级文件
    private void returnUpdate(OtaHttpReturn ohr) {
        // A null reply shows strings30 and stops, so no download starts.
        if (ohr == null) {
            Toast.makeText(getContext(), R.string.strings30, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ohr.getData() == null) {
        }
        // Only message code 1052 goes on to the download; any other code has no effect.
        if (ohr.getMsgCode() == 1052) {  //请求服务器最新的版本成功,判断版本
            downloadUrl = ohr.getData().getUrl(); //获取新版本的固件下载链接
            storagePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            // The file name is the last URL segment, so a URL ending in /fw.zip is stored as
            // <external storage>/fw.zip.
            storagePath = storagePath + "/"
                    + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

            // Integer.parseInt throws if the version field is not numeric; the value is later
            // compared as an integer with deviceVersion.
            serverVersion = Integer.parseInt(ohr.getData().getVersion());  //获取新版本的固件版本号

            // The download runs off the UI thread and reports back through download_callback;
            // exceptions are swallowed.
            new Thread() {
                public void run() {
                    try {
                        HttpJsonUtils2.downloadFile(downloadUrl,
                                storagePath, download_callback);  //设置回调函数download_callback 提示用户是否版本升级
                    } catch (Exception e) {
                    }
                }
            }.start();

            Message msg = handler_network.obtainMessage();
            msg.what = MSG_DOWNLOAD;
            handler_network.handleMessage(msg);

        } else {
            ohr.getMsgCode();

        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK from DfuActivity starts the upgrade. The device is told to upgrade, the next
        // disconnect is marked silent, a reconnect is scheduled 3 s later, and DfuTool scans for
        // the device to flash storagePath.
        if (requestCode == REQ_DFU && resultCode == Activity.RESULT_OK) {
            if (MainActivity.mDevice != null) {
                MainActivity.mDevice.upgradeFirmware();
                ((MainActivity) getActivity()).silentDisconnect = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).connect();
                    }
                }, 3000);
            }

            // An existing dialog is reused; a new one is built only after a previous upgrade set
            // it to null.
            if (mDialog == null)
                mDialog = DialogUtil.showDialog(this, R.string.strings76);
            mDialog.show();
            // Starts the 30 s watchdog, which onStateChange removes as soon as the first DFU state
            // arrives.
            handler.postDelayed(runnable_OtaWatchDog, 30000);
            mDfuTool = new DfuTool(getContext(), storagePath, this);
            mDfuTool.startScan(true);

        } else if (requestCode == REQ_DFU && wakeLock != null) {
            // The update prompt was left without updating: the screen need not stay on.
            wakeLock.release();
        } else if (requestCode == REQ_LOGOUT && resultCode == Activity.RESULT_OK) {
            // On confirmed logout the token is cleared and saved locally, the login screen opens,
            // and AppManager closes the other activities.
            Common.userInfo.setToken("");
            Common.userInfo.SyncToLocal(getContext());
            startActivity(new Intent(getContext(), LoginActivity.class));
            AppManager.getInstance().killAllActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
