/*
 * Shows a six-image intro carousel and then sends the user to LoginActivity, either when the skip
 * label is tapped or when the carousel is scrolled past its sixth image. onCreate loads the images
 * through MyImageLoad, starts the Banner and registers this activity as its page listener.
 * onPageScrolled then watches the pages, and the isStartActivity flag limits that path to one
 * launch.
 */
package com.jalribex.teethcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalribex.teethcare.adapter.MyImageLoad;
import com.jalribex.teethcare.utils.AppManager;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends Activity implements ViewPager.OnPageChangeListener {
    Banner banner;
    TextView tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_banner);

        banner = (Banner) this.findViewById(R.id.banner_banner);
        //设置图片加载器
        banner.setImageLoader(new MyImageLoad());
        //设置图片集合
        List<Integer> images = new ArrayList<>();
        banner.stopAutoPlay();
        images.add(R.mipmap.banner_1);
        images.add(R.mipmap.banner_2);
        images.add(R.mipmap.banner_3);
        images.add(R.mipmap.banner_4);
        images.add(R.mipmap.banner_5);
        images.add(R.mipmap.banner_6);
        // The list holds six resource ids, at indexes 0 to 5.
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.start();
        banner.setOnPageChangeListener(this);

        tv_skip = this.findViewById(R.id.banner_tv_skip);
        tv_skip.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(it);
            }
        });

    }
    /**
     * Set once the scroll path has opened LoginActivity. onPageScrolled fires many times during
     * one swipe, so without this flag each frame past the last page would start another
     * LoginActivity.
     */
    boolean isStartActivity = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires only when page index 5, the last of the six images, is dragged further (offset
        // above 0) and no launch has happened yet.
        if (position == 5 && positionOffset>0 && !isStartActivity) {
            isStartActivity= true;
            Intent it = new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
