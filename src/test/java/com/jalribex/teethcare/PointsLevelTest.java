/*
 * Checks the points-and-level screen against the score kept in Common.userInfo. Each test sets a
 * score, builds PointsLevelActivity through its full setup, and reads views and their image
 * resources by name. The helpers resolve names with getIdentifier, so the checks follow the layout
 * and mipmap names rather than generated constants. The score lives in shared static state, so it
 * must be set before the activity is built.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.services.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J23: points and level. */
@RunWith(RobolectricTestRunner.class)
public class PointsLevelTest {

    /**
     * The score is set before setup so that the screen's first layout already reflects it.
     */
    private static Activity open(int score) {
        Common.userInfo.setScore(score);
        return Robolectric.buildActivity(PointsLevelActivity.class).setup().get();
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists.
     */
    private static int id(Activity a, String type, String name) {
        return a.getResources().getIdentifier(name, type, a.getPackageName());
    }

    private static int image(Activity a, String view) {
        // Reports which resource the view's drawable was loaded from, as recorded by Robolectric's
        // drawable shadow, so it can be compared with an id from id().
        return shadowOf(((ImageView) a.findViewById(id(a, "id", view))).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, String view) {
        return ((TextView) a.findViewById(id(a, "id", view))).getText().toString();
    }

    /** Rows up to the level show the lit icon, the rest the unlit one. */
    private static void assertLevel(Activity a, int level) {
        assertEquals(a.getString(R.string.strings139) + level, text(a, "PointLevel_tv_levels"));
        assertEquals(id(a, "mipmap", "icon_level" + level), image(a, "PointLevel_iv_level"));
        // Nine rows. With level 4, rows 1 to 4 expect the _selected_little icon and rows 5 to 9
        // the _unselected_little one.
        for (int i = 1; i <= 9; i++)
            assertEquals("row " + i, id(a, "mipmap", "icon_level" + i + (i <= level ? "_selected_little" : "_unselected_little")),
                    image(a, "PointLevel_iv" + i));
    }

    @Test
    public void showsScoreLevelAndLitRows() {
        Activity a = open(600);
        assertEquals("600", text(a, "PointLevel_tv_Point"));
        assertLevel(a, 4);
        // The row of the score's band shows the score instead of its threshold.
        assertEquals("600" + a.getString(R.string.strings127), text(a, "PointLevel_tv4").trim());
        assertEquals("1000" + a.getString(R.string.strings127), text(a, "PointLevel_tv5").trim());
    }

    @Test
    public void levelsChangeExactlyAtTheThresholds() {
        // Pairs of score and expected level on both sides of each threshold: 99 and 100 split
        // levels 1 and 2, 1999 and 2000 split levels 5 and 6, and 19999 and 20000 split levels 8
        // and 9.
        int[][] cases = {{0, 1}, {99, 1}, {100, 2}, {1999, 5}, {2000, 6}, {19999, 8}, {20000, 9}};
        for (int[] c : cases) {
            Activity a = open(c[0]);
            assertEquals(String.valueOf(c[0]), text(a, "PointLevel_tv_Point"));
            assertLevel(a, c[1]);
            // Only the start is checked: the row of the reached level must begin with the score
            // and a space, not with its threshold.
            assertTrue(text(a, "PointLevel_tv" + c[1]).trim().startsWith(c[0] + " "));
        }
    }
}
