/*
 * Checks that a checkbox in the filter popup's attribute grid writes through to the ischeck flag
 * of the bean it shows, in both directions. The attribute group comes from inline JSON. The nested
 * grid is reached by inflating the group row with getView and a bare FrameLayout parent.
 */
package org.brataza.wx11507449.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.ShopCatelistInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommodityPopupListAdapterTest {

    @Test
    public void tickingAnAttributeMarksItForTheFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ShopCatelistInfo> list = JsonUtils.fromJsonArray(
                "[{\"name\":\"颜色\",\"items\":[{\"id\":\"1\",\"name\":\"红色\"},{\"id\":\"2\",\"name\":\"白色\"}]}]", ShopCatelistInfo.class);
        CommodityPopupListAdapter adapter = new CommodityPopupListAdapter(activity, list);
        GridView grid = (GridView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.commodity_pop_grid);
        // Position 1 is the second item (id 2), so toggling it must change
        // list.get(0).items.get(1).
        CheckBox cb = (CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_cb);
        cb.performClick();
        assertTrue(list.get(0).items.get(1).ischeck);
        cb.performClick();
        // The second click must clear the flag, which shows the adapter toggles the value rather
        // than only setting it.
        assertFalse(list.get(0).items.get(1).ischeck);
    }
}
