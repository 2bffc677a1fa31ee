/*
 * Reads a border colour, a progress colour and a border width from the MyProgressBar styled
 * attributes, then draws an outlined square-cornered rectangle over the full view bounds in the
 * border colour. onSizeChanged creates the rectangle and configures both paints before the first
 * draw. onDraw switches the shared paint_circle between stroke and fill. Constructing from code
 * skips attribute reading, so both colours stay 0 (transparent) and the width stays 0.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalribex.teethcare.R;

/**
 * 自定义的等待进度条。
 */
public class MyProgress extends View {
    Paint paint_text =new Paint();
    Paint paint_circle =new Paint();
    RectF rectf;
    float width,height;
    int borderColor,progressColor;
    int progress;
    float borderWidth;

    public MyProgress(Context context) {
        super(context);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        // getColor returns the supplied default when the layout does not set the attribute.
        borderColor =typedArray.getColor(R.styleable.MyProgressBar_circleColor, Color.parseColor("#40c4ff"));
        progressColor =typedArray.getColor(R.styleable.MyProgressBar_progressColor,Color.parseColor("#40c4ff"));
        // The border width is 5 px if unset and the border colour #40c4ff.
        borderWidth = typedArray.getDimension(R.styleable.MyProgressBar_borderWidth,5);
        // The TypedArray goes back to a shared pool here and must not be read afterwards.
        typedArray.recycle();
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed only to super, not to obtainStyledAttributes, so these three
        // attributes come only from the layout's attrs or the defaults.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        borderColor =typedArray.getColor(R.styleable.MyProgressBar_circleColor, Color.parseColor("#40c4ff"));
        progressColor =typedArray.getColor(R.styleable.MyProgressBar_progressColor, Color.parseColor("#40c4ff"));
        borderWidth = typedArray.getDimension(R.styleable.MyProgressBar_borderWidth,5f);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width=w;
        this.height=h;
        this.rectf=new RectF(0,0,w,h);

        paint_text.setAntiAlias(true);
        paint_text.setColor(Color.parseColor("#0088D5"));
        // A raw pixel size, not scaled by screen density.
        paint_text.setTextSize(36);

        paint_circle.setAntiAlias(true);
        // This colour is replaced by borderColor at the start of every draw.
        paint_circle.setColor(Color.parseColor("#05A0FF"));
        paint_circle.setStrokeWidth(borderWidth);

    }

    public void setProgress(int progress){
        this.progress =progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Style and colour are reset on each draw because the previous draw left paint_circle in
        // fill mode with the progress colour.
        paint_circle.setStyle(Paint.Style.STROKE);
        paint_circle.setColor(borderColor);
        // Zero corner radii give square corners.
        canvas.drawRoundRect(rectf, 0, 0,paint_circle);

        //进度圆点
        paint_circle.setStyle(Paint.Style.FILL);
        paint_circle.setColor(progressColor);
    }
}
