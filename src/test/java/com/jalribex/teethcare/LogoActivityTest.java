/*
 * Opens LogoActivity and checks that its content matches activity_logo by inflating that layout
 * separately and comparing the class of the root view and of its first child.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalribex.teethcare.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: the logo screen shows activity_logo. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void showsTheLogoLayout() {
        Phone phone = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class));
        // android.R.id.content holds what setContentView placed, so its first child is the
        // layout's root.
        ViewGroup content = phone.activity().findViewById(android.R.id.content);
        View shown = content.getChildAt(0);
        View logo = LayoutInflater.from(phone.activity()).inflate(R.layout.activity_logo, null);
        assertEquals(logo.getClass(), shown.getClass());
        assertEquals(((ViewGroup) logo).getChildAt(0).getClass(), ((ViewGroup) shown).getChildAt(0).getClass());
    }
}
