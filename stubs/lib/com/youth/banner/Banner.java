// Stand-in for com.youth.banner.Banner of the banner library (not served by any registry; the served
// io.github.youth5201314:banner 2.x has another API): a ViewPager that shows one page per image,
// each filled by the ImageLoader, plays them in turn every delay, and runs on past the last page to
// a copy of the first, so a listener sees the last page scrolled forward and the carousel wraps.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends ViewPager {
    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private int delayTime = 2000;
    private boolean playing;
    private OnPageChangeListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) listener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) listener.onPageSelected(real(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // resting on the copy of the first page: go to the first page itself
                if (state == SCROLL_STATE_IDLE && images.size() > 1 && getCurrentItem() == images.size()) {
                    setCurrentItem(0, false);
                }
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int real(int position) {
        return images.isEmpty() ? position : position % images.size();
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Shows the images from the first and starts playing them. */
    public Banner start() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size() > 1 ? images.size() + 1 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), images.get(real(position)), imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(0, false);
        playing = true;
        removeCallbacks(next);
        postDelayed(next, delayTime);
        return this;
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(next);
    }

    /** The listener sees the image's own index (0 .. count-1), the wrap page as the first. */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        removeCallbacks(next);
        if (visibility == VISIBLE && playing) {
            postDelayed(next, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
