/*
 * Draws an on/off toggle as a rounded track with a white knob, whose place follows a value from 0
 * to 1. A click on an enabled switch calls setOn with animation and then reports the new state to
 * the listener. setOn on its own never calls the listener, so code that restores a state does not
 * trigger it. onMeasure asks for 51x31 dp unless the parent sets the size.
 */
package com.jalribex.teethcare.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style toggle: a tap flips it and tells the listener; setOn only changes the state shown.
 * A disabled switch ignores taps and is drawn faded.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(View view, boolean isOn);
    }

    private boolean on;
    private float knob; // 0 = off position, 1 = on position
    private OnSwitchStateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener stays attached while the switch is disabled, so this check is
                // what blocks taps.
                if (!isEnabled()) return;
                setOn(!on, true);
                // This runs after setOn, so the listener gets the new value while the knob is
                // still sliding.
                if (listener != null) listener.onSwitchStateChange(ShSwitchView.this, on);
            }
        });
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        // The state and the track colour change at once; only the knob moves over time.
        this.on = on;
        float target = on ? 1f : 0f;
        if (animated) {
            // The animation starts from where the knob is now, not from an end, so a tap during a
            // slide turns it back smoothly.
            ValueAnimator animator = ValueAnimator.ofFloat(knob, target).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    knob = (float) a.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            knob = target;
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // resolveSize keeps 51x31 dp unless the spec is EXACTLY or a smaller AT_MOST. At density 2
        // that is 102x62 px.
        setMeasuredDimension(resolveSize((int) (51 * dp), widthMeasureSpec), resolveSize((int) (31 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(on ? 0xFF4CD964 : 0xFFBBBBBB);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's centre moves from r to w - r, a travel of w - h. Its radius is 2 dp less than
        // half the height, which leaves a rim. At 102x62 px and density 2, r is 31, the knob
        // travels 40 px and its radius is 27.
        canvas.drawCircle(r + knob * (w - h), r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
