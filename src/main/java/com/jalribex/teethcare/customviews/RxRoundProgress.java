/*
 * Draws a ring with the percent in its centre: a faint full circle, an arc over it for the
 * progress, and the number as text. The setters only store their values, and onDraw reads them on
 * the next draw, taking every size from the smaller side of the view.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress with the percent in its centre. Text version 0 shows the percent in white,
 * version 1 (a failed tick) in the progress colour.
 */
public class RxRoundProgress extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF oval = new RectF();
    int percent;
    /**
     * The track is white at alpha 0x33, so the background shows through the full ring under the
     * arc.
     */
    int cricleColor = Color.parseColor("#33FFFFFF");
    int cricleProgressColor = Color.parseColor("#5680B8");
    /**
     * A value of 0 draws the text in white, and any other value draws it in the progress colour.
     */
    int textVersion;

    public RxRoundProgress(Context context) {
        super(context);
    }

    public RxRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public void setTextVersion(int textVersion) {
        this.textVersion = textVersion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sizes come from the smaller side, so the ring fits a view that is not square. For
        // 120x120 the stroke is 10 and the radius 50, so the stroke's outer edge sits 5 in from
        // each side.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(cricleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(cricleProgressColor);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. A percent of 25 gives
        // 360*25/100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * percent / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textVersion == 0 ? Color.WHITE : cricleProgressColor);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is half the radius, and the baseline sits radius/6 below the centre so the
        // digits look centred. A radius of 50 gives size 25 and a baseline about 8.3 below the
        // centre.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + radius / 6, paint);
    }
}
