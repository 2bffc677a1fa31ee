/*
 * Supplies the banner's image loader: each banner path is cast to an Integer drawable resource id,
 * and that drawable is set on the ImageView.
 */
package com.jalribex.teethcare.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

//自定义 ImageLoader 类
public class MyImageLoad extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path 为图片资源 id
        imageView.setImageDrawable(context.getResources().getDrawable((Integer) path));

    }
}
