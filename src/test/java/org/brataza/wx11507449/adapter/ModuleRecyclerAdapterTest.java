/*
 * Checks that tapping a tab in ModuleRecyclerAdapter moves the linked ExpandableListView to that
 * tab's group, shifted by one when carousel images are set. The list's setSelectedGroup is
 * overridden to record the requested group instead of scrolling.
 */
package org.brataza.wx11507449.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import org.brataza.wx11507449.bean.ModuleInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ModuleRecyclerAdapterTest {

    @Test
    public void tabJumpsToItsFloorPastTheCarouselGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous subclass write the value back to the test.
        final int[] selected = {-1};
        ExpandableListView list = new ExpandableListView(activity) {
            @Override
            public void setSelectedGroup(int groupPosition) {
                selected[0] = groupPosition;
            }
        };
        ModuleRecyclerAdapter adapter = new ModuleRecyclerAdapter(activity, list, Arrays.asList("奶粉", "辅食"));
        ModuleRecyclerAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        // With no images, tab 1 maps straight to group 1.
        assertEquals(1, selected[0]);
        adapter.setImags(Collections.singletonList(new ModuleInfo().new ModuleImg()));
        holder.itemView.performClick();
        // After setImags adds one image, the carousel takes group 0 and the same tab maps to group
        // 2. Because the holder was bound before setImags, the click listener must read the image
        // list at click time.
        assertEquals(2, selected[0]);
    }
}
