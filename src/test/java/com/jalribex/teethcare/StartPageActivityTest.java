/*
 * Checks where the splash screen leads by launching the app through Phone and reading the activity
 * on top after a given simulated time.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.services.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: the splash fades in for two seconds, then opens the intro, login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    public void firstRunOpensTheIntroAfterTheFadeIn() {
        // At 1.5 s the fade is still running, and one more second passes the two-second mark.
        Phone phone = Phone.launch().waitSeconds(1.5);
        assertTrue(phone.activity() instanceof StartPageActivity);
        assertEquals(BannerActivity.class, phone.waitSeconds(1).activity().getClass());
    }

    @Test
    public void withoutTokenOpensLoginAndWithTokenOpensMain() {
        // With this flag set, the token alone decides between login and the main screen.
        Common.userInfo.setFirstTimeIntoAPP(true);
        assertEquals(LoginActivity.class, Phone.launch().waitSeconds(2.5).activity().getClass());

        Common.userInfo.setToken("token-1");
        assertEquals(MainActivity.class, Phone.launch().waitSeconds(2.5).activity().getClass());
    }
}
