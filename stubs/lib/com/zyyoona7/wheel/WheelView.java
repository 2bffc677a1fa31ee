// Stand-in for com.zyyoona7.wheel.WheelView (the zyyoona7 wheel picker, served by no registry):
// only the members BrushModeDialog calls. A vertical wheel of texts; dragging moves the selection
// one row per row height, with the sound effect on each step.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private List<?> data = new ArrayList<>();
    private boolean drawSelectedRect;
    private int visibleItems = 5;
    private int selected;
    private float lineSpacing;
    private float dividerHeight;
    private SoundPool soundPool;
    private int soundId;
    private float downY;
    private int downSelected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data;
        setSelectedItemPosition(selected);
    }

    public void setDrawSelectedRect(boolean draw) {
        drawSelectedRect = draw;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        requestLayout();
    }

    public void setSoundEffectResource(int rawResId) {
        if (soundPool == null) soundPool = new SoundPool.Builder().build();
        soundId = soundPool.load(getContext(), rawResId, 1);
    }

    public void setDividerHeight(float height) {
        dividerHeight = height;
        invalidate();
    }

    private float rowHeight() {
        return paint.getTextSize() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * visibleItems), heightMeasureSpec));
    }

    /**
     * Selection follows the finger only while it moves, one row per row height, with no fling or
     * easing after release, unlike the library's wheel, which keeps scrolling with the finger's
     * speed and settles on a row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downSelected = selected;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int old = selected;
            setSelectedItemPosition(downSelected + Math.round((downY - event.getY()) / rowHeight()));
            if (selected != old && soundPool != null) soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (drawSelectedRect) {
            paint.setColor(0x2205A0FF);
            canvas.drawRect(0, cy - row / 2, getWidth(), cy + row / 2, paint);
        }
        paint.setColor(0xFF999999);
        canvas.drawRect(0, cy - row / 2, getWidth(), cy - row / 2 + dividerHeight, paint);
        canvas.drawRect(0, cy + row / 2 - dividerHeight, getWidth(), cy + row / 2, paint);
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int p = selected + i;
            if (p < 0 || p >= data.size()) continue;
            paint.setColor(i == 0 ? 0xFF222222 : 0xFFAAAAAA);
            canvas.drawText(String.valueOf(data.get(p)), cx, cy + i * row - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
