/*
 * Checks the guide screen. Its pager holds four pages, and tapping a dot jumps to that page and
 * disables that dot while the others stay enabled. The ok button opens HomeActivity and finishes
 * the guide.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void dotsTurnPagesAndLastPageGoesHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout points = (LinearLayout) guide.findViewById(R.id.point);
        assertEquals(4, pager.getAdapter().getCount());
        // Dot 3 is the last page, and the ok button is pressed from there.
        points.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The disabled dot marks the current page.
        assertFalse(points.getChildAt(3).isEnabled());
        assertTrue(points.getChildAt(0).isEnabled());
        guide.findViewById(R.id.ok).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
