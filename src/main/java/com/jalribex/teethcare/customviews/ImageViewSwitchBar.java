/*
 * Makes a thumb the user drags sideways by changing its own left margin inside a LinearLayout. The
 * margin is clamped between bounds that the caller sets, and each new margin goes to a listener. A
 * press records the x position and arms dragging, moves add the finger's offset to the margin, and
 * release disarms it. dispatchTouchEvent asks the parent not to intercept, so a scrolling
 * container does not take over the drag.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ImageViewSwitchBar extends android.support.v7.widget.AppCompatImageView implements GestureDetector.OnGestureListener{

    private float previous_x=0;
    GestureDetector mGestureDetector;

    /**
     * Both bounds default to 0, so until the setters are called every move pins the margin at 0.
     */
    int minLeftMargin = 0;
    int maxLeftMargin = 0;
    /**
     * Move events count only between a press and a release.
     */
    boolean isDown = false;

    OnThumbMoveListener onThumbMoveListener;

    public ImageViewSwitchBar(Context context) {
        super(context);
    }

    public ImageViewSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSwitchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {

        return super.onDragEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mGestureDetector = new GestureDetector(this.getContext(),this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP){
                //事件结束
                isDown =false;
                return true;
        }
        else if(event.getAction()==MotionEvent.ACTION_DOWN){
                //按下
                isDown =true;
                // Recorded only on press. getX is relative to this view, which itself shifts by
                // each applied offset, so the offset from the press point tracks the finger
                // relative to the thumb.
                previous_x= event.getX();
                return true;
        }
        else if(event.getAction()==MotionEvent.ACTION_MOVE && isDown ){
                //当移动事件时
                float delta_x = event.getX() - previous_x;
                // The cast requires the parent to be a LinearLayout; other layout params throw
                // ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                float margin_left = layoutParams.leftMargin + delta_x;
                // Clamping example with bounds 0 and 300 and a margin of 280: a delta of 40 gives
                // 320 and is set to 300, and a delta of -300 gives -20 and is set to 0.
                if(margin_left < minLeftMargin) {
                    layoutParams.leftMargin = minLeftMargin;
                }
                else if(layoutParams.leftMargin + delta_x > maxLeftMargin)
                {
                    layoutParams.leftMargin = maxLeftMargin;
                }
                else{
                    // The cast drops the fraction, so a margin of 100 with a delta of 2.7 becomes
                    // 102.
                    layoutParams.leftMargin = (int) (layoutParams.leftMargin + delta_x);
                }
                //激发监听器
                if(onThumbMoveListener!=null){
                    // The listener gets the clamped margin before the new params are applied.
                    onThumbMoveListener.onThumbMoved(layoutParams.leftMargin);
                }
                // Applying the params again triggers a relayout, which is what actually moves the
                // view.
                setLayoutParams(layoutParams);
                return true;
        }

        // Other actions, and moves without a prior press, are not consumed.
        return false;
    }

    /**
     * 设置最小左边距。
     * @param minLeftMargin
     */
    public void setMinLeftMargin(int minLeftMargin) {
        this.minLeftMargin = minLeftMargin;
    }

    /**
     * 设置最大左边距。
     * @param maxLeftMargin
     */
    public void setMaxLeftMargin(int maxLeftMargin) {
        this.maxLeftMargin = maxLeftMargin;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, before normal dispatch, so the parent cannot claim the gesture
        // midway.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives the thumb's clamped left margin in pixels after each move.
     */
    public interface OnThumbMoveListener{
        void onThumbMoved(int leftMargin);
    }

    public void setOnThumbMoveListener(OnThumbMoveListener _onThumbMoveListener){
        this.onThumbMoveListener=_onThumbMoveListener;
    }

    /**
     * These gesture callbacks fulfil the OnGestureListener interface; dragging is handled in
     * onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
