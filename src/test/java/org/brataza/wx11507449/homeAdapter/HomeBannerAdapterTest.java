/*
 * Checks home section adapters bound by hand on a plain Activity. Two tile strips must hide
 * themselves when they get a single entry. Recycled rows must not keep the type styling, icon or
 * tag of the item bound before. The last part clicks collect on two list rows in quick succession
 * and waits until both items read coll "1". JsonUtils builds the beans from JSON, so only the
 * fields that matter are set.
 */
package org.brataza.wx11507449.homeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.HomeListNewAdapter;
import org.brataza.wx11507449.adapter.HomeRecyAdapter;
import org.brataza.wx11507449.bean.HomeHotmaiInfo;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.bean.HomeNewpro;
import org.brataza.wx11507449.bean.HomeNewproInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.view.Shop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerAdapterTest {

    @Test
    public void twoTileStripsWithOneEntryAreHidden() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each strip gets exactly one entry.
        HomeInfo info = JsonUtils.fromJsonObjct("{\"ouaodirmail\":[{\"img\":\"a.png\"}],\"clearhp\":[{\"img\":\"b.png\"}]}", HomeInfo.class);
        HomeBannerAdapter banner = new HomeBannerAdapter(a);
        banner.setHomeInfo(info);
        HomeBannerAdapter.MyViewHolder b = banner.onCreateViewHolder(new FrameLayout(a), 0);
        banner.onBindViewHolder(b, 0);
        // A single entry does not fill the strip, so its layout is GONE.
        assertEquals(View.GONE, b.home_ll_zy.getVisibility());
        FlashSaleAdapter flash = new FlashSaleAdapter(a);
        flash.setHomeInfo(info);
        FlashSaleAdapter.MyViewHolder f = flash.onCreateViewHolder(new FrameLayout(a), 0);
        flash.onBindViewHolder(f, 0);
        assertEquals(View.GONE, f.home_ll_clearhp.getVisibility());
    }

    @Test
    public void recycledProductRowsDropTheLastOnesTagAndIconAndTwoQuickCollectsMarkBoth() throws Exception {
        new Shop();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        HomeNewproAdapter pros = new HomeNewproAdapter(a);
        pros.setList(JsonUtils.fromJsonArray("[{\"price\":\"20\",\"pricespe\":\"10\",\"pro_type_id\":\"2\"},{\"price\":\"20\",\"pricespe\":\"10\",\"pro_type_id\":\"0\"}]", HomeNewpro.class));
        HomeNewproAdapter.MyViewHolder h = pros.onCreateViewHolder(parent, 0);
        // Binding item 0 (pro_type_id 2) and then item 1 (0) into the same holder is what a
        // scrolling RecyclerView does.
        pros.onBindViewHolder(h, 0);
        pros.onBindViewHolder(h, 1);
        TextView type = h.itemView.findViewById(R.id.item_tv_type);
        // After the rebind the type label must have no background and the content's text colour,
        // so no styling is left over from item 0.
        assertNull(type.getBackground());
        assertEquals(((TextView) h.itemView.findViewById(R.id.item_tv_content)).getCurrentTextColor(), type.getCurrentTextColor());

        HomeRecyAdapter hot = new HomeRecyAdapter(a, JsonUtils.fromJsonArray("[{\"ico\":[\"t.png\"],\"bigimage\":\"b.png\"},{\"bigimage\":\"b.png\"}]", HomeHotmaiInfo.class));
        HomeRecyAdapter.MyViewHolder r = hot.onCreateViewHolder(parent, 0);
        ImageView ico = r.itemView.findViewById(R.id.item_home_ico);
        hot.onBindViewHolder(r, 0);
        // Icons load asynchronously, so the first row's ico is awaited before the rebind.
        assertTrue(Host.waitFor(10, () -> ico.getDrawable() != null));
        hot.onBindViewHolder(r, 1);
        // Item 1 has no ico, so the rebind must clear the image.
        assertNull(ico.getDrawable());

        List<HomeNewproInfo> news = JsonUtils.fromJsonArray("[{\"id\":\"5\",\"ico\":[\"t.png\"],\"coll\":\"0\"},{\"id\":\"9\",\"coll\":\"0\"}]", HomeNewproInfo.class);
        HomeListNewAdapter list = new HomeListNewAdapter(a, news);
        View row = list.getView(0, null, parent);
        ImageView tag = row.findViewById(R.id.item_img_tag);
        assertTrue(Host.waitFor(10, () -> tag.getDrawable() != null));
        // Item 1's collect is clicked first and item 0's right after, before either reply has come
        // back.
        list.getView(1, null, parent).findViewById(R.id.cb_collection).performClick();
        row.findViewById(R.id.cb_collection).performClick(); // before the first reply
        // Both items must end up collected, so neither reply undoes the other.
        assertTrue(Host.waitFor(10, () -> news.get(0).coll.equals("1") && news.get(1).coll.equals("1")));
        // Passing row as convertView reuses item 0's view for item 1, which has no ico.
        list.getView(1, row, parent);
        assertNull(tag.getDrawable());
    }
}
