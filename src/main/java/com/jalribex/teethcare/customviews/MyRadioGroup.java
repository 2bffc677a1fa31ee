package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose RadioButtons may also sit inside nested layouts. The stock group only tracks
 * its direct children; here a nested button that gets checked is passed to check(), which
 * (finding buttons by id anywhere below the group) unchecks the previous one.
 */
public class MyRadioGroup extends RadioGroup {
    private boolean protect;

    private final CompoundButton.OnCheckedChangeListener nestedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (protect || !isChecked) {
                        return;
                    }
                    protect = true;
                    check(buttonView.getId());
                    protect = false;
                }
            };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup && !(child instanceof RadioButton)) {
                hookNested((ViewGroup) child);
            }
        }
    }

    private void hookNested(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(nestedListener);
                if (((RadioButton) child).isChecked()) {
                    check(child.getId());
                }
            } else if (child instanceof ViewGroup) {
                hookNested((ViewGroup) child);
            }
        }
    }
}
