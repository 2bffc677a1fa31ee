// Stand-in for com.youth.banner.loader.ImageLoader of the banner library (not served by any
// registry): puts one item of the banner's image list into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
