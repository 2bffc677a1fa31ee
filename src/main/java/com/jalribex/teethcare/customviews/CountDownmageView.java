/*
 * Draws a text label inside a white ring over the image, with text size and ring stroke scaled to
 * the screen size. onSizeChanged builds the bounding rectangle and sets up both paints, and onDraw
 * reads them, so a size pass must happen before the first draw. setText only stores the string.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * 自定义倒计时View。
 */
public class CountDownmageView extends android.support.v7.widget.AppCompatImageView {
    /**
     * Shown as-is on each draw; "0" until setText is called.
     */
    String text="0";
    RectF rectf=null;
    Paint paint=new Paint();
    Paint paint_ring=new Paint();
    float resolution_ratio;

    public CountDownmageView(Context context) {
        super(context);
    }

    public CountDownmageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownmageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String _text){
        this.text=_text;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectf=new RectF(0,0,w,h);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float resolution_ratio_width = (float) dm.widthPixels / 480;
        float resolution_ratio_height = (float) dm.heightPixels / 800;
        // The smaller of the two ratios against a 480x800 base keeps the scaling inside both
        // screen dimensions, e.g. 1080x1920 gives 2.25 and 2.4, so 2.25, a 112.5 px text size and
        // an 11.25 px ring stroke.
        resolution_ratio=Math.min(resolution_ratio_width,resolution_ratio_height);
        paint.setTextSize(50 * resolution_ratio);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);

        paint_ring.setColor(Color.WHITE);
        paint_ring.setAntiAlias(true);
        paint_ring.setStrokeWidth(5*resolution_ratio);
        paint_ring.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // 设置文字居中
        float textWidth = paint.measureText(this.text);
        // The x position subtracts half the measured width to centre the text horizontally. The
        // baseline sits at 60% of the height rather than 50% because text is drawn upward from the
        // baseline, e.g. y = 120 for a 200 px tall view.
        canvas.drawText(this.text, rectf.centerX()-textWidth/2, rectf.height()*0.6f, paint);

        // The radius comes from the width only and is inset 5 px from the edge, so on a non-square
        // view the ring follows the width.
        canvas.drawCircle(rectf.centerX(), rectf.centerY(), rectf.width()/2-5,paint_ring);

    }
}
