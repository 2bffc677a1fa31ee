/*
 * Builds its own bottom-anchored window from dialog_sleep_time, binding the views with ButterKnife
 * in onCreateDialog, and fills both wheels when onCreateView runs init(). Starting wheel positions
 * come from the newInstance arguments; on recreation onCreate reads the saved state afterwards, so
 * the saved picks replace them. Pressing OK makes limitValue turn the strings at the two selected
 * positions into ints for the listener, and either button then dismisses the dialog.
 */
package com.jalribex.teethcare.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.utils.ScreenUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with two wheels for a low and a high limit. The chosen pair goes to
 * LimitValueListener together with the type from newInstance. Call setData and setTitle before
 * showing it, because init() reads both when the view is created. A recreated dialog keeps its
 * lists, title and picks; its listener, which no Bundle holds, is the host's to set again.
 */
public class BrushModeDialog extends DialogFragment {

    TextView timeWarningTitle;
    View titleLine;
    View tipview;
    Button timeCancel;
    Button timeOk;
    RelativeLayout submitRt;
    WheelView limitLowWheelView;
    WheelView limitHighWheelView;
    Unbinder unbinder, unbinder1;

    /**
     * Indexes into WarnLowList and WarnHighList, not the limit values themselves.
     */
    private int lowSelectedPosition;
    private int highSelectedPosition;
    private static final String ARG_PARAM_LowValue = "ARG_PARAM_LowValue";
    private static final String ARG_PARAM_HighValue = "ARG_PARAM_HighValue";
    private static final String ARG_PARAM1 = "param1";
    private static final String STATE_LowList = "STATE_LowList";
    private static final String STATE_HighList = "STATE_HighList";
    private static final String STATE_Title = "STATE_Title";
    public static final int SetWarn_HR = 676;
    public static final int SetWarn_BR = 166;
    private static final String TAG = "SleepWarnDialog";
    /**
     * Stays 0 when the fragment has no arguments.
     */
    int SetWarnType = 0;
    int lowValue = 0, highValue = 0;
    String title = "";
    List<String> WarnLowList;
    List<String> WarnHighList;
    LimitValueListener limitValueListener;

    public BrushModeDialog() {
        // Required empty public constructor
    }

    public interface LimitValueListener {
        void limitValueCallBack(int type, int lowValue, int highValue);
    }

    /**
     * lowValue and highValue are stored as the wheels' starting item positions, as onCreate reads
     * them back into lowSelectedPosition and highSelectedPosition; param1 is the type returned
     * unchanged in the callback.
     */
    public static BrushModeDialog newInstance(int param1, int lowValue, int highValue) {
        BrushModeDialog fragment = new BrushModeDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM_LowValue, lowValue);
        args.putInt(ARG_PARAM_HighValue, highValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both positions stay 0, so each wheel starts at its first item.
        if (getArguments() != null) {
            SetWarnType = getArguments().getInt(ARG_PARAM1);
            lowSelectedPosition = getArguments().getInt(ARG_PARAM_LowValue);
            highSelectedPosition = getArguments().getInt(ARG_PARAM_HighValue);
        }
        // Recreated (rotation, restored process): setData and setTitle are not called again, so
        // the lists, the title and the positions picked so far come from the saved state.
        if (savedInstanceState != null) {
            WarnLowList = savedInstanceState.getStringArrayList(STATE_LowList);
            WarnHighList = savedInstanceState.getStringArrayList(STATE_HighList);
            title = savedInstanceState.getString(STATE_Title);
            lowSelectedPosition = savedInstanceState.getInt(ARG_PARAM_LowValue);
            highSelectedPosition = savedInstanceState.getInt(ARG_PARAM_HighValue);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists are copied because putStringArrayList takes an ArrayList while setData accepts
        // any List; setData must have been called before state is saved.
        outState.putStringArrayList(STATE_LowList, new ArrayList<String>(WarnLowList));
        outState.putStringArrayList(STATE_HighList, new ArrayList<String>(WarnHighList));
        outState.putString(STATE_Title, title);
        // Saves the wheels' current positions rather than the starting ones, so picks made since
        // opening survive recreation.
        outState.putInt(ARG_PARAM_LowValue, limitLowWheelView.getSelectedItemPosition());
        outState.putInt(ARG_PARAM_HighValue, limitHighWheelView.getSelectedItemPosition());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated and bound here, which runs before onCreateView, so init() finds
        // the view fields already set.
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sleep_time, null);
        unbinder = ButterKnife.bind(this, view);
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Window features must be requested before content is set, hence this comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches no longer close the dialog; only the two buttons do.
        this.setCancelable(false);
        dialog.setContentView(view);
        // Fixed 400dp tall and 18dp narrower than the screen.
        int height = ScreenUtils.dip2px(getContext(), 400);
        int width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 18);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;
        // Leaves a gap above the bottom edge of 2% of the screen height.
        layoutParams.verticalMargin = 0.02f;
        layoutParams.windowAnimations = R.style.dialog_bottom_animstyle;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super.onCreateView returns no view here, so the dialog keeps the content set in
        // onCreateDialog.
        init();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each element must be a String holding an integer, because limitValue reads the items as
     * Strings and parses them with Integer.valueOf.
     */
    public void setData(List lowList, List highList) {
        WarnLowList = lowList;
        WarnHighList = highList;
    }

    private void init() {
        timeWarningTitle.setText(title);
        initWheelView(limitHighWheelView, WarnHighList, highSelectedPosition, "");
        initWheelView(limitLowWheelView, WarnLowList, lowSelectedPosition, "");
    }

    void initWheelView(WheelView wheelView, List list, int selectPosition, String unit) {
        wheelView.setData(list);
        wheelView.setDrawSelectedRect(true);
        wheelView.setVisibleItems(5);
        // selectPosition is an index into list, taken from the arguments or the saved state.
        wheelView.setSelectedItemPosition(selectPosition);
        wheelView.setLineSpacing(ScreenUtils.dip2px(getContext(), 30));
        wheelView.setSoundEffectResource(R.raw.snap_finger);
        wheelView.setDividerHeight(ScreenUtils.dip2px(getContext(), 0.5f));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind throws IllegalStateException from the
        // binding.
        unbinder.unbind();
    }

    /**
     * Called by the binding's debounced click listeners on the cancel and OK buttons.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.time_cancel:
                dismiss();
                break;
            case R.id.time_ok:
                // Runs before dismiss so the wheels are still bound when their positions are read.
                limitValue();
                dismiss();
                break;
        }
    }

    void limitValue() {
        // Without a listener the choice is dropped, though OK still dismisses the dialog.
        if (limitValueListener == null)
            return;
        int lowSelectPosition = limitLowWheelView.getSelectedItemPosition();
        int highSelectPosition = limitHighWheelView.getSelectedItemPosition();
        String lowValueStr = WarnLowList.get(lowSelectPosition);
        String highValueStr = WarnHighList.get(highSelectPosition);

        // No ordering is enforced between the two values; with a low list of "40","50" and a high
        // list of "120","130" at positions 1 and 0, the call is limitValueCallBack(SetWarnType,
        // 50, 120).
        limitValueListener.limitValueCallBack(SetWarnType, Integer.valueOf(lowValueStr), Integer.valueOf(highValueStr));
    }

    public void setLimitValueListener(LimitValueListener limitValueListener) {
        this.limitValueListener = limitValueListener;
    }
}
