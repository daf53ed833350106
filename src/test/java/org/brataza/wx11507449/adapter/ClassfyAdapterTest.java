/*
 * Checks that ClassfyAdapter's row for a category holds a grid of its children, and that a child
 * tap opens CommodityListActivity with that child's id and name. The list is parsed from inline
 * JSON with JsonUtils. The adapter is used without a ListView, by calling getView with a bare
 * FrameLayout as parent.
 */
package org.brataza.wx11507449.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityListActivity;
import org.brataza.wx11507449.bean.ClassifyInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassfyAdapterTest {

    @Test
    public void tappingASubcategoryOpensItsCommodityList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ClassifyInfo> list = JsonUtils.fromJsonArray("[{\"id\":\"1\",\"name\":\"母婴\",\"wap_img\":\"a.png\","
                + "\"childlist\":[{\"id\":\"11\",\"name\":\"奶粉\"},{\"id\":\"12\",\"name\":\"纸尿裤\"}]}]", ClassifyInfo.class);
        ClassfyAdapter adapter = new ClassfyAdapter(activity, list);
        // getView inflates the row for the first category, whose item_grid holds its two children.
        GridView grid = (GridView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.item_grid);
        // Position 1 is the second child, so the expected extras are cid 12 and title 纸尿裤.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("cid"));
        assertEquals("纸尿裤", next.getStringExtra("title"));
    }
}
