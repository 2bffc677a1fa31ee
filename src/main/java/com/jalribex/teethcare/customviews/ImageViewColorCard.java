/*
 * Splits the view's width into six equal cells along a 10 px strip at the top and exposes them as
 * public rectangles for other code to use. The rectangles stay null until the first size change,
 * and onDraw adds nothing beyond the image.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewColorCard extends android.support.v7.widget.AppCompatImageView {

    public RectF rectf1,rectf2,rectf3,rectf4,rectf5,rectf6;
    float cell_width=0;

    public ImageViewColorCard(Context context) {
        super(context);
    }

    public ImageViewColorCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewColorCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division happens before the float assignment, so w = 605 gives 100, and the six
        // cells end at 600.
        cell_width=w/6;
        rectf1=new RectF(0,0,cell_width,10);
        // Each cell after the first starts 1 px past the previous cell's right edge, which leaves
        // a 1 px gap between neighbours.
        rectf2=new RectF(cell_width+1,0,cell_width*2,10);
        rectf3=new RectF(cell_width*2+1,0,cell_width*3,10);
        rectf4=new RectF(cell_width*3+1,0,cell_width*4,10);
        rectf5=new RectF(cell_width*4+1,0,cell_width*5,10);
        rectf6=new RectF(cell_width*5+1,0,cell_width*6,10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
