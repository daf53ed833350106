package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    static <T extends android.app.Activity> T open(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void topicPageShowsCarouselFloorsAndTitleBars() {
        ModuleActivity a = open(ModuleActivity.class, "id", "1", "title", "专题");
        ExpandableListView list = a.findViewById(R.id.module_listview);
        assertTrue(Host.waitFor(10, () -> list.getExpandableListAdapter().getGroupCount() == 3));
        assertEquals("专题", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView tabs = list.findViewById(R.id.module_rec), floating = a.findViewById(R.id.module_rec_xf);
        assertEquals(2, tabs.getAdapter().getItemCount());
        Host.waitFor(1, () -> tabs.getChildCount() == 2);
        assertEquals("纸尿裤专区", ((TextView) tabs.getChildAt(1).findViewById(R.id.item_tv_title)).getText().toString());
        tabs.getChildAt(1).performClick(); // past the carousel group: the second floor
        Host.waitFor(1, () -> list.getFirstVisiblePosition() > 0);
        assertEquals(2, ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition())));
        assertEquals(View.VISIBLE, floating.getVisibility());
        a.findViewById(R.id.img_top).performClick();
        assertTrue(Host.waitFor(5, () -> list.getFirstVisiblePosition() == 0 && floating.getVisibility() == View.GONE));
        View row = CommodityListActivityTest.find(list, "纸尿裤专区");
        System.out.println(row);
    }

    @Test
    public void unknownTopicShowsTheServerMessageAndCloses() {
        ModuleActivity a = open(ModuleActivity.class, "id", "no-such");
        assertTrue(Host.waitFor(10, a::isFinishing));
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }
}
