/*
 * Tests BrushModeDialog, a two-wheel picker for a low and a high limit, hosted on AboutUsActivity
 * through the support fragment manager. The caller passes the type and the starting positions to
 * newInstance, sets the lists and title through setters, and registers a listener that receives
 * the type and the picked values as numbers. The second test recreates the host to check that the
 * dialog keeps its lists, title and positions.
 */
package com.jalribex.teethcare.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.settingpage.AboutUsActivity;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** J34: the two-wheel limit picker shows both lists and hands the picked pair to its listener. */
@RunWith(RobolectricTestRunner.class)
public class BrushModeDialogTest {

    @Test
    public void showsTwoWheelsAndHandsThePickedPairToTheListener() {
        Phone phone = Phone.open(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        int[] picked = new int[3];
        // The wheels start at positions 1 and 2, which hold 50 and 120.
        BrushModeDialog dialog = BrushModeDialog.newInstance(BrushModeDialog.SetWarn_HR, 1, 2);
        dialog.setData(Arrays.asList("40", "50", "60"), Arrays.asList("100", "110", "120"));
        dialog.setTitle("Limits");
        dialog.setLimitValueListener((type, low, high) -> {
            picked[0] = type;
            picked[1] = low;
            picked[2] = high;
        });
        dialog.show(((FragmentActivity) phone.activity()).getSupportFragmentManager(), "limits");
        phone.waitSeconds(0.1); // a frame: the dialog is laid out and shown
        assertEquals("Limits", dialog.timeWarningTitle.getText().toString());
        assertEquals(1, dialog.limitLowWheelView.getSelectedItemPosition());
        assertEquals(2, dialog.limitHighWheelView.getSelectedItemPosition());

        drag(dialog.limitLowWheelView, 1); // one row up: the next value
        phone.tap("time_ok");
        // The low wheel moved from 50 to 60 and the high one stayed at 120. The listener receives
        // the list entries as ints, together with the dialog's type.
        assertArrayEquals(new int[]{BrushModeDialog.SetWarn_HR, 60, 120}, picked);
    }

    /** Rotated or restored, the dialog shows its lists, title and picks again (once its wheels had no lists). */
    @Test
    public void aRecreatedDialogKeepsItsListsTitleAndPicks() {
        ActivityController<AboutUsActivity> host = Robolectric.buildActivity(AboutUsActivity.class).setup();
        BrushModeDialog dialog = BrushModeDialog.newInstance(BrushModeDialog.SetWarn_BR, 0, 1);
        dialog.setData(Arrays.asList("40", "50", "60"), Arrays.asList("100", "110", "120"));
        dialog.setTitle("Limits");
        dialog.show(host.get().getSupportFragmentManager(), "limits");
        // Idling the main looper runs the pending fragment transaction, so the wheels exist before
        // one is set.
        shadowOf(Looper.getMainLooper()).idle();
        // The low wheel is moved to 60 before recreating. The high wheel stays at position 1,
        // which holds 110.
        dialog.limitLowWheelView.setSelectedItemPosition(2);
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager restores the dialog under its tag as a new instance, so the
        // listener is set again on that instance.
        BrushModeDialog again = (BrushModeDialog) host.get().getSupportFragmentManager().findFragmentByTag("limits");
        assertEquals("Limits", again.timeWarningTitle.getText().toString());
        assertEquals(2, again.limitLowWheelView.getSelectedItemPosition());
        assertEquals(1, again.limitHighWheelView.getSelectedItemPosition());
        int[] picked = new int[3];
        again.setLimitValueListener((type, low, high) -> { picked[0] = type; picked[1] = low; picked[2] = high; });
        again.timeOk.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-arms its clicks by a post
        // The values are 60 and 110, from the restored positions 2 and 1.
        assertArrayEquals(new int[]{BrushModeDialog.SetWarn_BR, 60, 110}, picked);
    }

    /**
     * A row is taken as a fifth of the wheel's height. The touch goes down at the middle and moves
     * up by the given number of rows over 50 ms before lifting.
     */
    private static void drag(WheelView wheel, int rows) {
        float row = (wheel.getHeight() / 5f), y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }
}
