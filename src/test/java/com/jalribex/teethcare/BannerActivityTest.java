/*
 * Drives the intro ViewPager of BannerActivity under Robolectric. The skip text opens
 * LoginActivity. A short leftward drag opens LoginActivity only from the last page, and only the
 * first time.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalribex.teethcare.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: six intro pages; skip opens login; dragging past the last page opens login once. */
@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    /**
     * Jumps to page without animation, then fakes a drag of a quarter of the pager's width; the
     * negative offset pulls toward the next page. Pumping afterwards lets any activity started in
     * response come to the front.
     */
    private static void drag(Phone phone, int page) {
        ViewPager pager = phone.activity().findViewById(R.id.banner_banner);
        pager.setCurrentItem(page, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 4f);
        pager.endFakeDrag();
        phone.pump();
    }

    @Test
    public void skipAndDragPastTheLastPageOpenLogin() {
        Phone phone = Phone.open(new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class));
        ViewPager pager = phone.activity().findViewById(R.id.banner_banner);
        assertEquals(7, pager.getAdapter().getCount()); // six pages and the way round to the first

        assertEquals(LoginActivity.class, phone.tap("banner_tv_skip").activity().getClass());
        phone.back();

        // A drag from page 4 does not leave BannerActivity.
        drag(phone, 4);
        assertEquals(BannerActivity.class, phone.activity().getClass());
        drag(phone, 5);
        assertEquals(LoginActivity.class, phone.activity().getClass());
        phone.back();
        drag(phone, 5);
        assertEquals(BannerActivity.class, phone.activity().getClass());
    }
}
