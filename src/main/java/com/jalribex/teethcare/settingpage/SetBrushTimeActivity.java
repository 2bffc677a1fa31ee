/*
 * Lets the user pick one of four brushing durations (90, 120, 150 or 180 seconds), shows the pick
 * by changing the icon, text size and colour of four option views, and sends it to the connected
 * device on save. The starting choice comes from the locally stored user info. A duration
 * broadcast whose first byte is 7 overrides that choice. selectOption both restyles the views and
 * writes the seconds back to Common.userInfo and local storage, so each pick is kept even if the
 * screen closes without saving. Every caller sets selectedOption alongside selectOption, and that
 * field is what the save button sends.
 */
package com.jalribex.teethcare.settingpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.ToastUtil;

public class SetBrushTimeActivity extends BaseActivity implements View.OnClickListener {

    Button btn_save;
    ImageView iv_close;
    TextView tv_option1, tv_option2, tv_option3, tv_option4;

    /*
     * 1: 1:30;
     * 2: 2min;
     * 3: 2:30;
     * 4: 3min
     * */
    int selectedOption = 0;

    /**
     * Listens for data-available broadcasts and treats only packets whose first byte is 7 as a
     * duration report, with the seconds spread over bytes 1 to 4 and summed. Any sum other than
     * 90, 120 or 150 falls to option 4, so an unexpected value such as 100 shows and stores 180.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final byte[] packet = intent.getByteArrayExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA");
            if (packet[0] == 7) {
                int seconds = 0;
                // Each byte is read unsigned (0 to 255). For example, bytes 0,0,0,90 sum to 90,
                // which selects option 1, and 0,0,0,150 sum to 150, option 3.
                for (int i = 1; i < 5; i++) {
                    seconds += packet[i] & 0xff;
                }

                if (seconds == 90) {
                    selectedOption = 1;
                    // selectOption restyles the views and also stores the duration, so a report
                    // from the device updates local storage as well as the screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectOption(1);
                        }
                    });
                } else if (seconds == 120) {
                    selectedOption = 2;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectOption(2);
                        }
                    });
                } else if (seconds == 150) {
                    selectedOption = 3;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectOption(3);
                        }
                    });
                } else {
                    selectedOption = 4;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectOption(4);
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_brush_time);

        // Views are looked up before the receiver is registered, because a report arriving
        // afterwards calls selectOption, which touches all four option views.
        getViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE");
        // The receiver is registered before getBrushingTime is called, so a broadcast that follows
        // from that call is not missed; onDestroy unregisters it.
        registerReceiver(receiver, filter);

        // With no device connected, only the stored value below sets the selection.
        if (MainActivity.mDevice != null) {
            MainActivity.mDevice.getBrushingTime();
        }

        // The stored value sets the first selection, and a later device report can replace it.
        // Calling selectOption here writes the same value back to storage. A value other than 90,
        // 120, 150 or 180 highlights nothing and leaves selectedOption at 0, which save then sends
        // as 90.
        int curBrushTime = Common.userInfo.getBrushTime();

        if (curBrushTime == 90) {
            selectOption(1);
            selectedOption = 1;
        } else if (curBrushTime == 120) {
            selectOption(2);
            selectedOption = 2;
        } else if (curBrushTime == 150) {
            selectOption(3);
            selectedOption = 3;
        } else if (curBrushTime == 180) {
            selectOption(4);
            selectedOption = 4;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void getViews() {
        btn_save = (Button) findViewById(R.id.setBrushTime_btn_save);
        btn_save.setOnClickListener(this);

        iv_close = (ImageView) findViewById(R.id.setBrushTime_iv_close);
        iv_close.setOnClickListener(this);

        tv_option1 = (TextView) findViewById(R.id.setBrushTime_tv_option1);
        tv_option1.setOnClickListener(this);
        tv_option2 = (TextView) findViewById(R.id.setBrushTime_tv_option2);
        tv_option2.setOnClickListener(this);
        tv_option3 = (TextView) findViewById(R.id.setBrushTime_tv_option3);
        tv_option3.setOnClickListener(this);
        tv_option4 = (TextView) findViewById(R.id.setBrushTime_tv_option4);
        tv_option4.setOnClickListener(this);
    }

    /**
     * Resets all four options to the unselected look: one shared drawable, 16.8sp text and colour
     * 0x5005A0FF, which is the selected colour with a lower alpha. setBounds is needed because
     * setCompoundDrawables draws with the drawable's own bounds, which are otherwise empty.
     */
    private void cancelAllOption() {
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_brushtime_unselected);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_option1.setCompoundDrawables(drawable, null, null, null);
        tv_option1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.8f);
        tv_option1.setTextColor(0x5005A0FF);

        tv_option2.setCompoundDrawables(drawable, null, null, null);
        tv_option2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.8f);
        tv_option2.setTextColor(0x5005A0FF);

        tv_option3.setCompoundDrawables(drawable, null, null, null);
        tv_option3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.8f);
        tv_option3.setTextColor(0x5005A0FF);

        tv_option4.setCompoundDrawables(drawable, null, null, null);
        tv_option4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.8f);
        tv_option4.setTextColor(0x5005A0FF);
    }

    /**
     * Clears every option, then highlights one with the selected icon, 18.5sp text and opaque
     * colour, and stores its seconds in Common.userInfo. Any number other than 2, 3 or 4,
     * including 0, falls to option 1 and 90 seconds.
     */
    private void selectOption(int optionNumber) {
        cancelAllOption();

        if (optionNumber == 4) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_brushtime_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_option4.setCompoundDrawables(drawable, null, null, null);
            tv_option4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.5f);
            tv_option4.setTextColor(0xFF05A0FF);

            Common.userInfo.setBrushTime(180);
        } else if (optionNumber == 2) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_brushtime_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_option2.setCompoundDrawables(drawable, null, null, null);
            tv_option2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.5f);
            tv_option2.setTextColor(0xFF05A0FF);

            Common.userInfo.setBrushTime(120);
        } else if (optionNumber == 3) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_brushtime_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_option3.setCompoundDrawables(drawable, null, null, null);
            tv_option3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.5f);
            tv_option3.setTextColor(0xFF05A0FF);

            Common.userInfo.setBrushTime(150);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_brushtime_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_option1.setCompoundDrawables(drawable, null, null, null);
            tv_option1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.5f);
            tv_option1.setTextColor(0xFF05A0FF);

            Common.userInfo.setBrushTime(90);
        }

        // Runs after every branch, so each call saves the choice locally, whether it came from a
        // tap, the stored value or the device.
        Common.userInfo.SyncToLocal(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Close finishes without sending anything to the device, but option taps have already been
        // stored locally by selectOption.
        if (iv_close == v) {
            finish();
        } else if (btn_save == v) {
            // Without a device, save shows a message and returns, so the screen stays open.
            if (MainActivity.mDevice == null) {
                ToastUtil.showLongToast(this, R.string.strings27);
                return;
            }
            // Maps selectedOption to seconds; both 1 and the initial 0 send 90.
            if (selectedOption == 4) {
                MainActivity.mDevice.setBrushingTime(180);
            } else if (selectedOption == 3) {
                MainActivity.mDevice.setBrushingTime(150);
            } else if (selectedOption == 2) {
                MainActivity.mDevice.setBrushingTime(120);
            } else {
                MainActivity.mDevice.setBrushingTime(90);
            }

            // The screen closes right after the send call returns, and nothing here waits for the
            // device to confirm.
            ToastUtil.showShortToast(this, R.string.strings71);
            finish();
            return;
        } else if (tv_option1 == v) {
            selectOption(1);
            selectedOption = 1;
        } else if (tv_option2 == v) {
            selectOption(2);
            selectedOption = 2;
        } else if (tv_option3 == v) {
            selectOption(3);
            selectedOption = 3;
        } else if (tv_option4 == v) {
            selectOption(4);
            selectedOption = 4;
        }
    }
}
