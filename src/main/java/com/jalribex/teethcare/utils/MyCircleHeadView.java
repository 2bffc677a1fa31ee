/*
 * Wraps one bitmap as a Drawable: the constructor binds a clamped BitmapShader to an anti-aliased
 * paint, and each draw rescales and centres that shader before painting a circle through it. The
 * bitmap's shorter side is made to span the smaller side of the bounds, so the circle is always
 * fully covered. Alpha and colour filter go to the same paint.
 */
package com.jalribex.teethcare.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a portrait bitmap cropped to a circle that fills the bounds. A null bitmap (no portrait
 * file yet) draws nothing.
 */
public class MyCircleHeadView extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyCircleHeadView(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect r = getBounds();
        float size = Math.min(r.width(), r.height());
        // Example: bounds 100x100 at the origin and a 300x200 bitmap give size 100 and scale 0.5,
        // so the bitmap is drawn 150x100 and shifted by (50-75, 50-50) = (-25, 0), showing its
        // middle 100 pixels inside a circle of radius 50.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(r.exactCenterX() - bitmap.getWidth() * scale / 2, r.exactCenterY() - bitmap.getHeight() * scale / 2);
        paint.getShader().setLocalMatrix(m);
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), size / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
