/*
 * Runs a guided brushing session with a connected toothbrush. The activity's shared device object
 * is told which of 16 areas to brush, and progress packets arriving as broadcasts fill a per-area
 * counter. A 20-second timer per area moves on even when that counter is not full. The receiver
 * parses the first byte of each data packet and hands brushing packets to brushProgress on the UI
 * thread; brushProgress, switchArea and afterwardsSwitchArea then update six area bitmasks that
 * the teeth model draws, and areas that time out are queued for a second pass after area 16.
 * finishBrushing either pauses behind a resume dialog or ends the session with saveHistory and
 * then reset, in that order, because reset clears the times and bitmasks that saveHistory reads.
 * The same receiver also imports records stored on the brush, and updates the battery level, the
 * hand setting and the clock.
 */
package com.jalribex.teethcare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalribex.teethcare.customviews.CountDownmageView;
import com.jalribex.teethcare.customviews.RxRoundProgress;
import com.jalribex.teethcare.customviews.TeethModelRelativeLayout;
import com.jalribex.teethcare.dialogs.ChargeNotificationDialog;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.DialogUtil;
import com.jalribex.teethcare.utils.ScreenUtils;
import com.jalribex.teethcare.utils.ToastUtil;
import com.jalribex.teethcare.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Session state is split between fields here and static fields of MainActivity (mDevice,
 * isBrushWork, isBrushingStart), which both classes read, so a change to the flow has to keep both
 * sides consistent.
 */
public class BrushingFragment extends Fragment implements View.OnClickListener {


    /**
     * Teeth model view; areaDisplay receives the six area bitmasks and is invalidated after each
     * change so the brushed surfaces are redrawn.
     */
    TeethModelRelativeLayout teethMode;
    /**
     * Ring for the current area: its percent is area_count * 2, so 50 accepted packets fill it to
     * 100.
     */
    RxRoundProgress mProgressBar;

    /**
     * Used by the receiver's record import; saveHistory fetches its own helper through
     * DBHelper.getDbHelper instead.
     */
    DBHelper dbHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_brushing, container, false);
        getViews(view);

        // The receiver is registered with the activity here and unregistered in onDestroy, so it
        // lives as long as the fragment rather than just the view; its handlers touch views bound
        // in getViews, which therefore runs first.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED");

        getActivity().registerReceiver(receiver, intentFilter);

        dbHelper = DBHelper.getDbHelper(getContext());


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each start without a device asks the activity to connect; the connected state comes back
        // later as ACTION_GATT_SERVICES_DISCOVERED.
        if (MainActivity.mDevice == null) {
            ((MainActivity) getActivity()).connect();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new packets reaching views being torn down; clearing the
        // handler cancels the countdown, the area timeout and any pending time sync.
        getActivity().unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        // A running session is stopped on the brush with command 0,0 so the device does not keep
        // guiding after the screen is gone.
        if (MainActivity.mDevice != null) {
            if (MainActivity.isBrushWork) {
                MainActivity.mDevice.guideBrushing((byte) 0, (byte) 0);//停止刷牙
                MainActivity.isBrushWork = false;
            }
        }
        reset();
    }

    ImageView iv_connect;

    private void getViews(View view) {
        // Binds every view the other methods use; the click listener on this icon and on iv_play
        // both route to onClick.
        iv_connect = (ImageView) view.findViewById(R.id.brushing_iv_connect);
        iv_connect.setOnClickListener(this);
        // The connected icon is set here only when a device already exists; later changes come
        // from the receiver.
        if (MainActivity.mDevice != null) {
            iv_connect.setImageDrawable(getResources().getDrawable(R.mipmap.icon_connected));
        }


        iv_brush = (ImageView) view.findViewById(R.id.brushing_teethBrush);
        teethMode = (TeethModelRelativeLayout) view.findViewById(R.id.brushing_teethModel);
        // teethMode is sized from the raw display size, while changeDisplay places the brush using
        // ScreenUtils.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        teethMode.resize(width, height);
        mProgressBar = (RxRoundProgress) view.findViewById(R.id.brushing_roundProgressBar);
        iv_play = (ImageView) view.findViewById(R.id.brushing_iv_play);
        iv_play.setOnClickListener(this);
        iv_countdown = (CountDownmageView) view.findViewById(R.id.brushing_iv_countDown);
        tv_surface = (TextView) view.findViewById(R.id.brushing_tv_surface);
    }

    ImageView iv_brush;

    /**
     * 按区域放置牙刷示意动画
     */
    private void changeDisplay(int area) {
        // Places the brush animation over one of the 16 areas, using fractions of screen width for
        // left margin and size and of screen height for top margin. Example for area 1 on a 1080
        // by 1920 screen: leftMargin 194 (1080 * 0.18 = 194.4), topMargin 1190 (1920 * 0.62 =
        // 1190.4), width 540, height 194.
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = ScreenUtils.getScreenHeight(getContext());
        // The params object is changed in place and reapplied below; for an area outside 1 to 16
        // no case matches, so position and background stay as they were.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_brush.getLayoutParams();
        switch (area) {
            case 1:
                iv_brush.setBackgroundResource(R.drawable.animation_tb1);
                params.leftMargin = (int) (width * 0.18f);
                params.topMargin = (int) (height * 0.62f);
                params.width = (int) (width * 0.5f);
                // Brush height is derived from screen width, not height, so its aspect ratio
                // depends on width alone.
                params.height = (int) (width * 0.18f);
                break;
            case 2:
                iv_brush.setBackgroundResource(R.drawable.animation_tb2);
                params.leftMargin = (int) (width * 0.33f);
                params.topMargin = (int) (height * 0.46f);
                params.width = params.height = (int) (width * 0.28f);
                break;
            case 3:
                iv_brush.setBackgroundResource(R.drawable.animation_tb3);
                params.leftMargin = (int) (width * 0.20f);
                // Area 3 uses a negative top margin, lifting the brush above the layout's top edge
                // by 3 percent of screen height.
                params.topMargin = -(int) (height * 0.03f);
                params.width = (int) (width * 0.5f);
                params.height = (int) (width * 0.18f);
                break;
            case 4:
                iv_brush.setBackgroundResource(R.drawable.animation_tb4);
                params.leftMargin = (int) (width * 0.38f);
                params.topMargin = (int) (height * 0.02f);
                params.width = (int) (width * 0.38f);
                params.height = (int) (width * 0.26f);
                break;
            case 5:
                iv_brush.setBackgroundResource(R.drawable.animation_tb5);
                params.leftMargin = (int) (width * 0.045f);
                params.topMargin = (int) (height * 0.4f);
                params.width = (int) (width * 0.22f);
                params.height = (int) (width * 0.42f);
                break;
            case 6:
                iv_brush.setBackgroundResource(R.drawable.animation_tb6);
                params.leftMargin = (int) (width * 0.19f);
                params.topMargin = (int) (height * 0.36f);
                params.width = (int) (width * 0.16f);
                params.height = (int) (width * 0.46f);
                break;
            case 7:
                iv_brush.setBackgroundResource(R.drawable.animation_tb7);
                params.leftMargin = (int) (width * 0.23f);
                params.topMargin = (int) (height * 0.36f);
                params.width = (int) (width * 0.22f);
                params.height = (int) (width * 0.32f);
                break;
            case 8:
                iv_brush.setBackgroundResource(R.drawable.animation_tb8);
                params.leftMargin = (int) (width * 0.03f);
                params.topMargin = (int) (height * 0.05f);
                params.width = (int) (width * 0.21f);
                params.height = (int) (width * 0.42f);
                break;
            case 9:
                iv_brush.setBackgroundResource(R.drawable.animation_tb9);
                params.leftMargin = (int) (width * 0.18f);
                params.topMargin = (int) (height * 0.08f);
                params.width = (int) (width * 0.16f);
                params.height = (int) (width * 0.46f);
                break;
            case 10:
                iv_brush.setBackgroundResource(R.drawable.animation_tb10);
                params.leftMargin = (int) (width * 0.23f);
                params.topMargin = (int) (height * 0.15f);
                params.width = (int) (width * 0.22f);
                params.height = (int) (width * 0.35f);
                break;
            case 11:
                iv_brush.setBackgroundResource(R.drawable.animation_tb11);
                params.leftMargin = (int) (width * 0.75f);
                params.topMargin = (int) (height * 0.4f);
                params.width = (int) (width * 0.22f);
                params.height = (int) (width * 0.42f);
                break;
            case 12:
                iv_brush.setBackgroundResource(R.drawable.animation_tb12);
                params.leftMargin = (int) (width * 0.66f);
                params.topMargin = (int) (height * 0.38f);
                params.width = (int) (width * 0.16f);
                params.height = (int) (width * 0.46f);
                break;
            case 13:
                iv_brush.setBackgroundResource(R.drawable.animation_tb13);
                params.leftMargin = (int) (width * 0.55f);
                params.topMargin = (int) (height * 0.38f);
                params.width = (int) (width * 0.21f);
                params.height = (int) (width * 0.30f);
                break;
            case 14:
                iv_brush.setBackgroundResource(R.drawable.animation_tb14);
                params.leftMargin = (int) (width * 0.75f);
                params.topMargin = (int) (height * 0.05f);
                params.width = (int) (width * 0.21f);
                params.height = (int) (width * 0.42f);
                break;
            case 15:
                iv_brush.setBackgroundResource(R.drawable.animation_tb15);
                params.leftMargin = (int) (width * 0.66f);
                params.topMargin = (int) (height * 0.07f);
                params.width = (int) (width * 0.16f);
                params.height = (int) (width * 0.46f);
                break;
            case 16:
                iv_brush.setBackgroundResource(R.drawable.animation_tb16);
                params.leftMargin = (int) (width * 0.55f);
                params.topMargin = (int) (height * 0.15f);
                params.width = (int) (width * 0.22f);
                params.height = (int) (width * 0.35f);
                break;
        }
        iv_brush.setLayoutParams(params);
        // The cast needs the background to be an AnimationDrawable; mAnim is kept so
        // resumeBrushing and the pause path can start and stop the same animation.
        mAnim = (AnimationDrawable) iv_brush.getBackground();
        mAnim.start();
    }


    private void startBrushing() {
        // Expects MainActivity.mDevice to be non-null; it is called from brushProgress, the
        // countdown runnable and the 0x21 status reply, each of which follows a device packet.
        MainActivity.isBrushingStart = true;
        iv_play.setVisibility(View.GONE);
        iv_countdown.setVisibility(View.GONE);
        // Command 1 with argument 1 starts guidance at area 1; switchArea later sends command 2
        // with the next area, and resumeBrushing sends command 1 with the current area.
        MainActivity.mDevice.guideBrushing((byte) 1, (byte) 1);//开始刷牙
        MainActivity.isBrushWork = true;
        mProgressBar.setVisibility(View.VISIBLE);
        changeDisplay(1);
        // First area timeout; if area_count has not reached 50 within 20 seconds, switchArea
        // queues area 1 as unclear and moves on.
        handler.postDelayed(runnable_areaCountDown, 20 * 1000);
        iv_brush.setVisibility(View.VISIBLE);
        // cal_start stays the record's start time, while c_start is moved forward on each pause
        // and resume.
        cal_start = Calendar.getInstance();
        c_start = System.currentTimeMillis();
    }

    TextView tv_surface;
    /**
     * Accepted progress packets in the current area, from 0 to 50; reset to 0 whenever the area
     * changes.
     */
    int area_count = 0;

    /**
     * 刷牙进度
     */
    public void brushProgress(byte progress, byte error_progress) {
        // 0x99 is checked first, so it ends or pauses the session through finishBrushing whatever
        // the other argument is.
        if (progress == (byte) 0x99) {
            finishBrushing();
            return;
        }
        // 0x88 resumes a paused session or starts a new one; otherwise it falls through to the
        // counting below, where it matches no surface text.
        if (progress == (byte) 0x88) {
            if (isSusependState) {
                resumeBrushing();
                return;
            }
            if (!MainActivity.isBrushingStart) {
                startBrushing();
                return;
            }
        }

        // When the counter is already full, this packet only triggers the move to the next area;
        // its surface and flags are not shown.
        if (area_count == 50) {
            if (isAfterwardsBrush) {
                afterwardsSwitchArea(false);
            } else {
                switchArea();
            }
        } else {
            // error_progress is 1 when the packet's values[3] is 1 and values[2] is not 1 (see
            // case 0x28); only then does the counter advance. Example: the 25th such packet sets
            // the ring to 50 percent.
            if (error_progress == 1) {
                area_count++;
                mProgressBar.setPercent(area_count * 2);
                mProgressBar.setCricleProgressColor(getResources().getColor(R.color.mainColor));
                mProgressBar.invalidate();
                tv_surface.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_surface.setTextColor(Color.WHITE);
                mProgressBar.setTextVersion(0);
                if (progress == 1) {
                    tv_surface.setText(R.string.surface1);
                } else if (progress == 2) {
                    tv_surface.setText(R.string.surface2);
                } else if (progress == 3) {
                    tv_surface.setText(R.string.surface3);
                } else if (progress == 4) {
                    tv_surface.setText(R.string.surface4);
                } else if (progress == 5) {
                    tv_surface.setText(R.string.surface5);
                } else if (progress == 6) {
                    tv_surface.setText(R.string.surface6);
                } else if (progress == 7) {
                    tv_surface.setText(R.string.surface7);
                } else if (progress == 8) {
                    tv_surface.setText(R.string.surface8);
                } else if (progress == 9) {
                    tv_surface.setText(R.string.surface9);
                } else if (progress == 10) {
                    tv_surface.setText(R.string.surface10);
                } else if (progress == 11) {
                    tv_surface.setText(R.string.surface11);
                } else if (progress == 12) {
                    tv_surface.setText(R.string.surface12);
                } else if (progress == 13) {
                    tv_surface.setText(R.string.surface13);
                } else if (progress == 14) {
                    tv_surface.setText(R.string.surface14);
                } else if (progress == 15) {
                    tv_surface.setText(R.string.surface15);
                } else if (progress == 16) {
                    tv_surface.setText(R.string.surface16);
                }
            } else {
                // Any other flag value shows the red error text for the surface and leaves
                // area_count unchanged, so the area can still time out.
                tv_surface.setTextColor(Color.parseColor("#f55a5a"));
                tv_surface.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
                mProgressBar.setTextVersion(1);
                if (progress == 1) {
                    tv_surface.setText(R.string.surface_error1);
                } else if (progress == 2) {
                    tv_surface.setText(R.string.surface_error2);
                } else if (progress == 3) {
                    tv_surface.setText(R.string.surface_error3);
                } else if (progress == 4) {
                    tv_surface.setText(R.string.surface_error4);
                } else if (progress == 5) {
                    tv_surface.setText(R.string.surface_error5);
                } else if (progress == 6) {
                    tv_surface.setText(R.string.surface_error6);
                } else if (progress == 7) {
                    tv_surface.setText(R.string.surface_error7);
                } else if (progress == 8) {
                    tv_surface.setText(R.string.surface_error8);
                } else if (progress == 9) {
                    tv_surface.setText(R.string.surface_error9);
                } else if (progress == 10) {
                    tv_surface.setText(R.string.surface_error10);
                } else if (progress == 11) {
                    tv_surface.setText(R.string.surface_error11);
                } else if (progress == 12) {
                    tv_surface.setText(R.string.surface_error12);
                } else if (progress == 13) {
                    tv_surface.setText(R.string.surface_error13);
                } else if (progress == 14) {
                    tv_surface.setText(R.string.surface_error14);
                } else if (progress == 15) {
                    tv_surface.setText(R.string.surface_error15);
                } else if (progress == 16) {
                    tv_surface.setText(R.string.surface_error16);
                }
                mProgressBar.setCricleProgressColor(Color.parseColor("#f55a5a"));
                mProgressBar.invalidate();
            }
        }
    }


    /**
     * Set by changeDisplay and countDownPrepare; resumeBrushing and finishBrushing use it, so it
     * must be assigned before either runs.
     */
    AnimationDrawable mAnim;

    /**
     * 各牙齿区域已完成的面(bit0/bit1/bit2)
     */
    byte area1 = 0;
    /**
     * Areas 1 and 2 take bits 1 and 4 only, areas 3 to 6 take bits 1, 2 and 4, giving 2 + 2 + 3 *
     * 4 = 16 surfaces, one per guided area number.
     */
    byte area2 = 0;
    byte area3 = 0;
    byte area4 = 0;
    byte area5 = 0;
    byte area6 = 0;
    /**
     * Current guided area, 1 to 16; it reaches 17 after the first pass and is then replaced by
     * entries from unclearArea.
     */
    int area = 1;
    /**
     * Areas that timed out in the first pass, in the order they timed out; afterwardsSwitchArea
     * takes them from the front.
     */
    List<Integer> unclearArea = new ArrayList<>();


    /**
     * 切换牙齿区域
     */
    private void switchArea() {
        // Removes the pending timeout first, because this method can be reached both from a full
        // counter and from the timeout itself, and a second timeout must not fire for the new
        // area.
        handler.removeCallbacks(runnable_areaCountDown);
        // Only a full counter marks the surface bit; a timeout with fewer than 50 packets queues
        // the area instead.
        if (area_count == 50) {
            switch (area) {
                case 1:
                    area1 |= 1;
                    break;
                case 2:
                    area1 |= 4;
                    break;
                case 3:
                    area2 |= 1;
                    break;
                case 4:
                    area2 |= 4;
                    break;
                case 5:
                    area3 |= 1;
                    break;
                case 6:
                    area3 |= 2;
                    break;
                case 7:
                    area3 |= 4;
                    break;
                case 8:
                    area4 |= 1;
                    break;
                case 9:
                    area4 |= 2;
                    break;
                case 10:
                    area4 |= 4;
                    break;
                case 11:
                    area5 |= 1;
                    break;
                case 12:
                    area5 |= 2;
                    break;
                case 13:
                    area5 |= 4;
                    break;
                case 14:
                    area6 |= 1;
                    break;
                case 15:
                    area6 |= 2;
                    break;
                case 16:
                    area6 |= 4;
                    break;
            }
            teethMode.areaDisplay(area1, area2, area3, area4, area5, area6);
            teethMode.invalidate();
        } else {//没通过
            unclearArea.add(area);
        }
        // area_count is reset before the end check, so the next area, or the second pass, starts
        // from zero.
        area++;
        area_count = 0;
        // After area 16 the session either ends or, when some areas timed out, offers a second
        // pass over them.
        if (area > 16) {
            if (unclearArea.size() != 0) {
                isAfterwardsBrush = true;
                // isAppClose makes the next finishBrushing call only mark the session paused,
                // instead of opening the pause dialog, while this dialog is up.
                isAppClose = true;


                MainActivity.isBrushWork = false;
                // Guidance on the brush is stopped before the dialog, and isBrushWork is cleared
                // so onDestroy does not send the stop again.
                MainActivity.mDevice.guideBrushing((byte) 0, (byte) 0);//停止刷牙

                // First callback starts the second pass with afterwardsSwitchArea(true); second
                // callback sets isAfterwardBrushOvered so finishBrushing saves straight away.
                DialogUtil.showModalDialog(getContext(), R.string.newString_33, R.string.strings84, R.string.newString_35, R.string.newString_34, new Runnable() {
                    @Override
                    public void run() {
                        isSusependState = false;
                        afterwardsSwitchArea(true);
                    }
                }, ()->{
                            isAfterwardsBrush = false;
                            isAfterwardBrushOvered = true;
                            finishBrushing();
                        }
                );
            } else {
                finishBrushing();
            }
        } else {
            // Command 2 moves the brush to the next area; a fresh 20-second timeout is armed
            // because the old one was removed at the top.
            MainActivity.mDevice.guideBrushing((byte) 2, (byte) area);
            changeDisplay(area);
            mProgressBar.setPercent(0);
            mProgressBar.setCricleProgressColor(getResources().getColor(R.color.mainColor));
            mProgressBar.invalidate();
            handler.postDelayed(runnable_areaCountDown, 20 * 1000);
        }
    }

    /**
     * Second pass over timed-out areas. With false, called when the counter fills, the current
     * area's bit is marked; with true, called from the end dialog, area is 17 and no case matches.
     */
    private void afterwardsSwitchArea(boolean isResumeBrushing) {
        if (!isResumeBrushing) {
            switch (area) {
                case 1:
                    area1 |= 1;
                    break;
                case 2:
                    area1 |= 4;
                    break;
                case 3:
                    area2 |= 1;
                    break;
                case 4:
                    area2 |= 4;
                    break;
                case 5:
                    area3 |= 1;
                    break;
                case 6:
                    area3 |= 2;
                    break;
                case 7:
                    area3 |= 4;
                    break;
                case 8:
                    area4 |= 1;
                    break;
                case 9:
                    area4 |= 2;
                    break;
                case 10:
                    area4 |= 4;
                    break;
                case 11:
                    area5 |= 1;
                    break;
                case 12:
                    area5 |= 2;
                    break;
                case 13:
                    area5 |= 4;
                    break;
                case 14:
                    area6 |= 1;
                    break;
                case 15:
                    area6 |= 2;
                    break;
                case 16:
                    area6 |= 4;
                    break;
            }
        }
        teethMode.areaDisplay(area1, area2, area3, area4, area5, area6);
        teethMode.invalidate();
        // An empty queue means the second pass is complete and the session ends.
        if (unclearArea.size() == 0) {//无错误区域
            finishBrushing();//结束
        } else {//还有错误区域
            area_count = 0;
            // Areas are taken in first-pass order; for example, with areas 4 and 9 queued, area 4
            // is guided first and 9 next.
            area = unclearArea.get(0);//从第一次错误区域开始
            unclearArea.remove(0);
            // The first area of the pass uses command 1, as after a stop; later areas use command
            // 2, as in switchArea.
            if (isResumeBrushing) {
                MainActivity.mDevice.guideBrushing((byte) 1, (byte) area);
            } else {
                MainActivity.mDevice.guideBrushing((byte) 2, (byte) area);
            }
            // This method posts no area timeout; the next area comes from area_count reaching 50
            // or from a timeout armed by resumeBrushing.
            changeDisplay(area);
            mProgressBar.setPercent(0);
            mProgressBar.setCricleProgressColor(getResources().getColor(R.color.mainColor));
            mProgressBar.invalidate();

        }
    }


    /**
     * True while the session is paused; brushProgress then treats 0x88 as resume, and
     * finishBrushing returns without acting.
     */
    boolean isSusependState = false;
    /**
     * True during the second pass, so a full counter goes to afterwardsSwitchArea instead of
     * switchArea.
     */
    boolean isAfterwardsBrush = false;
    /**
     * Set while the second-pass dialog is open; consumed by the next finishBrushing call.
     */
    boolean isAppClose = false;
    /**
     * Set when the user declines the second pass; finishBrushing then saves without checking pause
     * state.
     */
    boolean isAfterwardBrushOvered = false;

    /**
     * Millisecond timestamps of the current brushing span; c_start of 0 means no session has
     * started.
     */
    public long c_start, c_end;
    /**
     * Milliseconds brushed before the last pause; saveHistory adds it to the current span.
     */
    public int previousBrushTime = 0;

    /**
     * Called for a 0x99 packet and from the second-pass dialog; decides between pausing and
     * saving.
     */
    private void finishBrushing() {
        MainActivity.isBrushWork = false;//无论如何均可停止刷牙了~
        // The declined second pass saves at once, even if isSusependState was set by isAppClose.
        if (isAfterwardBrushOvered) {
            saveHistory();
            reset();
            MainActivity.mDevice.guideBrushing((byte) 0, (byte) 0);//停止刷牙
            ((MainActivity) getActivity()).switchToHistoryFragment();
        } else {
            // A paused session ignores further finish packets until resumed.
            if (isSusependState) {//暂停状态不可停止
                return;
            }
            c_end = System.currentTimeMillis();
            // A cleared session (after reset) has no start time, so a finish packet then does
            // nothing.
            if (this.c_start == 0) {
                return;
            }
            final long miliseconds = c_end - this.c_start;
            // While the second-pass dialog is showing, a finish packet only marks the session
            // paused; the user's choice in that dialog decides what follows.
            if (isAppClose) {
                isSusependState = true;
                isAppClose = false;
                return;
            }
            // Pause instead of save when areas remain: either in the second pass with queued
            // areas, or in the first pass before area 17. Example: a finish packet while guiding
            // area 7 pauses; one after area 16 with nothing queued saves.
            if ((isAfterwardsBrush && unclearArea.size() != 0) || (area <= 16 && !isAfterwardsBrush)) {
                // The elapsed span is banked and c_start moved to now, so saveHistory later counts
                // only brushing time, not time spent in the dialog.
                previousBrushTime += miliseconds;
                c_start = c_end;
                mAnim.stop();
                // Clearing all callbacks stops the area timeout, so the area does not advance
                // while paused.
                handler.removeCallbacksAndMessages(null);//先停掉所有handler
                isSusependState = true;
                DialogUtil.showModalDialog(getContext(), R.string.strings85, R.string.strings84, R.string.strings86, R.string.strings87,
                        new Runnable() {
                            @Override
                            public void run() {
                                resumeBrushing();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // Sessions of 60 seconds or less are discarded by reset without
                                // being saved; longer ones are saved and the history screen is
                                // shown.
                                if (previousBrushTime > 60 * 1000) {//保存
                                    saveHistory();
                                    reset();
                                    MainActivity.mDevice.guideBrushing((byte) 0, (byte) 0);//停止刷牙
                                    ((MainActivity) getActivity()).switchToHistoryFragment();
                                } else {
                                    reset();
                                }
                            }
                        });
            } else {//正常情况完成保存
                // Normal end after every area is done: record saved, state cleared, brush stopped.
                saveHistory();
                reset();
                MainActivity.mDevice.guideBrushing((byte) 0, (byte) 0);//停止刷牙
                MainActivity.isBrushWork = false;
                ((MainActivity) getActivity()).switchToHistoryFragment();
            }
        }
    }


    /**
     * Public end path for the activity; unlike finishBrushing it shows no dialog and saves
     * whatever time and surfaces have been gathered. It expects mDevice to be non-null.
     */
    public void mainActivityFinishBurshing() {
        c_end = System.currentTimeMillis();
        saveHistory();
        reset();
        MainActivity.mDevice.guideBrushing((byte) 0, (byte) 0);//停止刷牙
        MainActivity.isBrushWork = false;
        ((MainActivity) getActivity()).switchToHistoryFragment();
    }

    /**
     * Started by countDownPrepare with countDown 6 through handler.post, so the first tick shows
     * 5; ticks then follow each second showing 4, 3, 2, 1, and the tick that reaches 0 calls
     * startBrushing about 5 seconds after the first.
     */
    Runnable runnable_countDown = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown == 0) {
                startBrushing();
            } else {
                iv_countdown.setVisibility(View.VISIBLE);
                iv_countdown.setText(countDown + "");
                iv_countdown.invalidate();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Undoes a pause: dismisses the pause dialog, restarts timing and guidance at the current
     * area, rearms the 20-second timeout and restarts the animation.
     */
    private void resumeBrushing() {
        if (MainActivity.mDevice == null) {
            return;
        }
        DialogUtil.dismissModalDialog1();
        isSusependState = false;
        // A new span starts here; time before the pause is already held in previousBrushTime.
        c_start = System.currentTimeMillis();
        MainActivity.mDevice.guideBrushing((byte) 1, (byte) area);
        MainActivity.isBrushWork = true;
        handler.postDelayed(runnable_areaCountDown, 20 * 1000);
        mAnim.start();
    }

    /**
     * Wall-clock start of the session, stored as the record's start time.
     */
    Calendar cal_start;


    /**
     * 保存本次刷牙记录
     */
    private void saveHistory() {
        // Total time is the current span plus banked time. Example: 90 000 ms banked and a final
        // span of 45 000 ms give 135 seconds; after a pause dialog, c_start equals c_end, so only
        // the banked time counts.
        long total_miliseconds = c_end - c_start + previousBrushTime;
        int seconds = (int) (total_miliseconds / 1000);
        float total_percent = (float) seconds / Common.userInfo.getBrushTime();
        if (total_percent > 1) {
            total_percent = 1;
        }
        Common.userInfo.SyncToLocal(getContext());
        BrushingRecord brushingRecord = new BrushingRecord();
        brushingRecord.setUid(Common.userInfo.getToken());
        brushingRecord.setStartTime(cal_start);
        brushingRecord.setTotalTime(seconds);
        brushingRecord.setArea1(area1);
        brushingRecord.setArea2(area2);
        brushingRecord.setArea3(area3);
        brushingRecord.setArea4(area4);
        brushingRecord.setArea5(area5);
        brushingRecord.setArea6(area6);
        int surfaceCount = calculateSurfaceCount();
        brushingRecord.setSurfaceCount(surfaceCount);
        // Surface count as a percent of 16, truncated: 14 surfaces give 87, 16 give 100.
        int percent = (int) ((surfaceCount / 16f) * 100);
        // Score tiers: 100 percent gives 60, above 80 gives 50, above 60 gives 30, else 0.
        // Example: 14 surfaces (87 percent) score 50; 10 surfaces (62 percent) score 30.
        int score = 0;
        if (percent == 100) {
            score = 60;
        } else if (percent > 80) {
            score = 50;
        } else if (percent > 60) {
            score += 30;
        }
        if (seconds <= 5 * 60) {// a record over 5 minutes is not kept below, so it scores nothing
            Common.userInfo.setScore(score + Common.userInfo.getScore());//更新user的分数
        }
        // lastSyncTime is moved to now even when the record is not kept, so the receiver's 0x15
        // import skips device records dated up to this moment.
        Common.userInfo.setLastSyncTime(System.currentTimeMillis());
        Common.userInfo.SyncToLocal(getContext());
        brushingRecord.setPercent(percent);
        if ( brushingRecord.getTotalTime() > 5*60 ){
            return;
        }
        // The record is written both to the local database and to the brush.
        DBHelper.getDbHelper(getContext()).insertBrushRecord(brushingRecord);
        MainActivity.mDevice.saveBrushRecord(brushingRecord);
    }

    /**
     * Returns the screen and all session state to idle, with the play button shown and the ring
     * hidden; saveHistory must run before it.
     */
    private void reset() {
        //牙齒 百分比清空
        area1 = 0;
        area2 = 0;
        area3 = 0;
        area4 = 0;
        area5 = 0;
        area6 = 0;
        teethMode.areaDisplay((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        tv_surface.setText("");
        area_count = 0;
        area = 1;
        countDown = 0;

        iv_play.setVisibility(View.VISIBLE);
        mProgressBar.setPercent(0);
        mProgressBar.setVisibility(View.GONE);

        // Zeroing c_start makes any later finishBrushing return early until startBrushing sets it
        // again.
        c_start = 0;
        c_end = 0;
        previousBrushTime = 0;

        // Clearing isBrushingStart lets the next 0x88 packet or status reply start a fresh session
        // and re-enables the connect button.
        MainActivity.isBrushingStart = false;
        isSusependState = false;
        isAppClose = false;
        isAfterwardsBrush = false;
        isAfterwardBrushOvered = false;
        unclearArea.clear();
        iv_brush.setVisibility(View.GONE);
    }

    /**
     * Sums the surface bits of the six areas; the result ranges from 0 to 16 given the bits
     * switchArea sets.
     */
    private int calculateSurfaceCount() {
        int count = 0;
        count += calculateSurface(area1);
        count += calculateSurface(area2);
        count += calculateSurface(area3);
        count += calculateSurface(area4);
        count += calculateSurface(area5);
        count += calculateSurface(area6);
        return count;
    }

    /**
     * 一个区域已完成的面数(bit0/bit1/bit2)
     */
    int calculateSurface(byte area) {
        // Only the low three bits count. Example: 5 (bits 1 and 4) gives 2, and 7 gives 3.
        return Integer.bitCount(area & 0x07);
    }

    /**
     * Play needs a device; the connect icon is blocked during a session.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_play) {
            if (MainActivity.mDevice == null) {
                ToastUtil.showShortToast(getContext(), R.string.strings114);
                return;
            }
            // Play does not start directly: the status reply comes back as a 0x21 packet, and the
            // receiver then starts, counts down or shows the charge notice.
            MainActivity.mDevice.getBrushingStatus();
        } else if (v == iv_connect) {
            if (MainActivity.isBrushingStart) {
                ToastUtil.showShortToast(getContext(), R.string.strings126);
                return;
            }
            // Marks the following ACTION_GATT_DISCONNECTED as manual, so the receiver clears
            // mDevice and the icon instead of showing a toast.
            isManuallyDisconnected = true;
            ((MainActivity) getActivity()).connect();
        }
    }


    /**
     * Shows the countdown before brushing. countDown is 6 because the runnable decrements before
     * showing the number.
     */
    private void countDownPrepare() {
        countDown = 6;
        iv_play.setVisibility(View.GONE);
        // isBrushingStart is set now, so a 0x88 packet during the countdown does not start
        // brushing early and the connect icon is blocked.
        MainActivity.isBrushingStart = true;
        handler.post(runnable_countDown);
        tv_surface.setText(R.string.strings100);
        changeDisplay(1);
        // changeDisplay starts the animation; it is stopped at once so the brush sits still over
        // area 1 until startBrushing starts it again.
        mAnim = (AnimationDrawable) iv_brush.getBackground();
        mAnim.stop();
        iv_brush.setVisibility(View.VISIBLE);
    }

    /**
     * 区域倒计时
     */
    Runnable runnable_areaCountDown = new Runnable() {
        // Fires 20 seconds after an area begins; switchArea then checks whether the counter
        // filled.
        @Override
        public void run() {
            switchArea();
        }
    };

    /**
     * One handler for the countdown, the area timeout and the time sync, bound to the looper of
     * the thread that constructs the fragment; removeCallbacksAndMessages(null) cancels all three
     * together.
     */
    protected Handler handler = new Handler();

    /**
     * Built on the first status 9 and shown again on later ones while the reference is kept.
     */
    Dialog dialog_chargeNotification;
    /**
     * Given to the charge dialog; once it runs, the next status 9 builds a new dialog.
     */
    Runnable runnable_iv_close = new Runnable() {
        @Override
        public void run() {
            dialog_chargeNotification = null;
        }
    };
    /**
     * Set by the connect icon; read and cleared by the disconnect branch of the receiver.
     */
    boolean isManuallyDisconnected = false;

    /**
     * Set by packet 0x01 so the status reply that follows a connection does not start the
     * countdown; cleared after that reply.
     */
    boolean isConnectedGettingState = false;
    /**
     * Countdown ticks left; reset clears it to 0.
     */
    int countDown = 0;
    CountDownmageView iv_countdown;
    ImageView iv_play;


    /**
     * Registered for three BLE actions; data packets are dispatched on their first byte, and those
     * that touch views are posted to the UI thread.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once services are known the icon turns connected, all pending handler work is
            // dropped (including any countdown or area timeout), and the brush clock is set 500 ms
            // later.
            if (intent.getAction() == "com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED") {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_connect.setImageDrawable(getResources().getDrawable(R.mipmap.icon_connected));

                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.mDevice.syncTime(Calendar.getInstance());
                            }
                        }, 500);
                    }
                });
            } else if (intent.getAction() == "com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED") {
                // A manual disconnect clears mDevice, so onStart and the play button see no
                // device; an unexpected one only shows a toast and keeps mDevice.
                if (isManuallyDisconnected) {
                    isManuallyDisconnected = false;
                    iv_connect.setImageDrawable(getResources().getDrawable(R.mipmap.icon_unconnected));
                    MainActivity.mDevice = null;
                } else {
                    ToastUtil.showShortToast(context, R.string.strings20);
                }
            } else if (intent.getAction() == "com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE") {
                // Empty or missing payloads are ignored; each case also checks its own minimum
                // length before indexing.
                final byte values[] = intent.getByteArrayExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA");
                if (values == null || values.length == 0) {
                    return;
                }
                switch (values[0]) {
                    case 0x01:
                        // Sent after connection: asks the brush for its status, which comes back
                        // as 0x21.
                        isConnectedGettingState = true;
                        MainActivity.mDevice.getBrushingStatus();
                        break;
                    case 0x13://电量
                        if (values.length < 2) {
                            break;
                        }
                        // Masked to read the byte as unsigned, so a byte 0xC8 becomes 200 rather
                        // than -56.
                        Common.battery = values[1] & 0xFF;
                        break;
                    case 0x28://刷牙
                        if (values.length < 4) {
                            break;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // values[1] is the progress code for brushProgress; the flag
                                // passed is 1 only when values[3] is 1 and values[2] is not.
                                boolean hasFinishCode = values[3] == 0x01;
                                boolean hasSuccessCode = values[2] == 0x01;
                                boolean isFinished = false;
                                if (hasFinishCode && !hasSuccessCode) {
                                    isFinished = true;
                                }
                                brushProgress(values[1], (byte) (isFinished ? 1 : 0));
                            }
                        });
                        break;
                    case 0x21:
                        if (values.length < 2) {
                            break;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 to 5 starts brushing at once, status 9 shows the charge
                                // dialog, and status 0 starts the countdown unless this reply
                                // follows packet 0x01.
                                if (values[1] > 0 && values[1] <= 5) {
                                    startBrushing();
                                } else if (values[1] == 9) {
                                    if (dialog_chargeNotification == null) {
                                        dialog_chargeNotification = new ChargeNotificationDialog(getContext(), runnable_iv_close);
                                    }
                                    dialog_chargeNotification.show();
                                } else if (values[1] == 0) {
                                    if (!isConnectedGettingState) {
                                        countDownPrepare();
                                    }
                                }
                                if (isConnectedGettingState) {
                                    isConnectedGettingState = false;
                                }
                            }
                        });
                        // Sent for each status reply, outside the UI runnable, so it is issued
                        // before the status is handled.
                        MainActivity.mDevice.getBrushingData((byte) 0);//获取刷牙数据
                        break;
                    case 0x15:
                        if (values.length < 2) {
                            break;
                        }
                        // 0xFF in values[1] only marks the sync time as now; other values carry a
                        // stored record that needs at least 10 bytes.
                        if (values[1] == (byte) 0xFF) {
                            Common.userInfo.setLastSyncTime(Calendar.getInstance().getTimeInMillis());
                            Common.userInfo.SyncToLocal(getContext());
                        } else {
                            if (values.length < 10) {
                                break;
                            }
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months start at 0, hence the minus 1.
                            int year = 2000 + Util.ConvertBCD2Decimal(values[2]);
                            int month = Util.ConvertBCD2Decimal(values[3]) - 1;
                            int day_of_month = Util.ConvertBCD2Decimal(values[4]);
                            int hour = 0;
                            boolean isByticBrush = false;
                            // An hour byte of 0x24 or more marks the non-byticBrush type and has
                            // 0x30 removed before conversion; for example, 0x38 becomes 0x08.
                            if (values[5] >= 0x24) {
                                isByticBrush = false;
                                hour = Util.ConvertBCD2Decimal((byte) (values[5] - 0x30));
                            } else {
                                isByticBrush = true;
                                hour = Util.ConvertBCD2Decimal(values[5]);
                            }
                            int minute = Util.ConvertBCD2Decimal(values[6]);
                            int second = Util.ConvertBCD2Decimal(values[7]);
                            // Calendar.set leaves the milliseconds from getInstance, so the
                            // compared time can differ by up to a second.
                            calendar.set(year, month, day_of_month, hour, minute, second);
                            // Records dated at or before the last sync are skipped, so a record is
                            // imported once.
                            if (calendar.getTimeInMillis() > Common.userInfo.getLastSyncTime()) {
                                // Duration is little-endian in bytes 8 and 9. Example: 0x2C and
                                // 0x01 give 44 + 256 = 300 seconds; the mask keeps a negative high
                                // byte from carrying sign bits.
                                int use_time = (values[8] & 0xFF) + ((values[9] << 8) & 0xFF00);
                                if (isByticBrush) {
                                    if (use_time < 30 || use_time > 180) {
                                        return;
                                    }
                                    // byticBrush durations one or two seconds over the user's
                                    // brush time are rounded down to it; for example, 122 with a
                                    // brush time of 120 becomes 120.
                                    if ((Common.userInfo.getBrushTime() + 1 == use_time) || (Common.userInfo.getBrushTime() + 2 == use_time)) {
                                        use_time = Common.userInfo.getBrushTime();
                                    }
                                } else {
                                    // The other type also needs bytes up to index 35 for the
                                    // surface flags read below.
                                    if (use_time < 30 || use_time > 300 || values.length < 36) {
                                        return;
                                    }
                                }
                                BrushingRecord brushingRecord = new BrushingRecord();
                                brushingRecord.setTotalTime(use_time);
                                brushingRecord.setStartTime(calendar);
                                brushingRecord.setType(isByticBrush ? 1 : 0);
                                if (!isByticBrush) {
                                    // These locals shadow the session fields, so importing a
                                    // record does not disturb a running session; the bit layout
                                    // matches switchArea.
                                    int area1 = 0;
                                    int area2 = 0;
                                    int area3 = 0;
                                    int area4 = 0;
                                    int area5 = 0;
                                    int area6 = 0;
                                    area1 = values[20] == 0x0a ? area1 + 1 : area1;
                                    area1 = values[21] == 0x0a ? area1 + 4 : area1;
                                    area2 = values[22] == 0x0a ? area2 + 1 : area2;
                                    area2 = values[23] == 0x0a ? area2 + 4 : area2;
                                    area3 = values[24] == 0x0a ? area3 + 1 : area3;
                                    area3 = values[25] == 0x0a ? area3 + 2 : area3;
                                    area3 = values[26] == 0x0a ? area3 + 4 : area3;
                                    area4 = values[27] == 0x0a ? area4 + 1 : area4;
                                    area4 = values[28] == 0x0a ? area4 + 2 : area4;
                                    area4 = values[29] == 0x0a ? area4 + 4 : area4;
                                    area5 = values[30] == 0x0a ? area5 + 1 : area5;
                                    area5 = values[31] == 0x0a ? area5 + 2 : area5;
                                    area5 = values[32] == 0x0a ? area5 + 4 : area5;
                                    area6 = values[33] == 0x0a ? area6 + 1 : area6;
                                    area6 = values[34] == 0x0a ? area6 + 2 : area6;
                                    area6 = values[35] == 0x0a ? area6 + 4 : area6;
                                    brushingRecord.setArea1(area1);
                                    brushingRecord.setArea2(area2);
                                    brushingRecord.setArea3(area3);
                                    brushingRecord.setArea4(area4);
                                    brushingRecord.setArea5(area5);
                                    brushingRecord.setArea6(area6);
                                }
                                // Percent of the user's brush time, capped at 100; for example, 90
                                // seconds of 120 gives 75.
                                int percent = (int) ((use_time / (float) Common.userInfo.getBrushTime()) * 100);
                                brushingRecord.setPercent(percent > 100 ? 100 : percent);
                                dbHelper.insertBrushRecord(brushingRecord);//插入刷牙记录
                                float total_percent = ((float) use_time / Common.userInfo.getBrushTime());
                                if (total_percent > 1.0f) {
                                    total_percent = 1.0f;
                                }
                                // Each imported record adds a flat 10 points.
                                Common.userInfo.setScore(Common.userInfo.getScore() + 10);//更新user的分数
                                Common.userInfo.SyncToLocal(getContext());
                            }
                        }
                        break;
                    case 0x36:
                        if (values.length < 2) {
                            break;
                        }
                        // Only 1 and 2 change the hand setting; the local copy is saved whatever
                        // the value.
                        if (values[1] == 2) {
                            Common.userInfo.setHand(0);
                        } else if (values[1] == 1) {
                            Common.userInfo.setHand(1);
                        }
                        Common.userInfo.SyncToLocal(getContext());
                        break;
                }
            }
        }
    };


}
