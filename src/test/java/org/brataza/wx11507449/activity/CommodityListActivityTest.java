/*
 * Tests the product list: price sorting, pull-up paging, opening a tapped product, the two
 * adapters' row binding and quick collects, and the filter popup with its reset and a refused
 * first page. find walks a view tree depth-first for a TextView with given text. names gathers
 * product names from laid-out rows. drag plays a touch gesture through a series of y positions.
 * Items come from the server, so list checks wait on the main looper through Host.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.CommodityListGridAdapter;
import org.brataza.wx11507449.adapter.CommodityRecAdapter;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.view.Shop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CommodityListActivityTest {

    /** The view under root that shows text, or null. */
    public static View find(View root, String text) {
        // Children are searched in order, so the first match in layout order wins; a view whose
        // text is null makes equals return false, but a null text argument throws.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static Set<String> names(RecyclerView rec) {
        Set<String> s = new HashSet<>();
        // Only laid-out children are read, so rows scrolled off screen are missing from the set.
        for (int i = 0; i < rec.getChildCount(); i++) s.add(((TextView) rec.getChildAt(i).findViewById(R.id.item_tv_content)).getText().toString());
        return s;
    }

    private static CommodityListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class).putExtra("title", "全部商品");
        return Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
    }

    private static void drag(View v, float... ys) {
        long t = SystemClock.uptimeMillis();
        // Event i is DOWN for the first y, UP for the last and MOVE in between, 1 ms apart at x =
        // 10; six positions give DOWN, four MOVEs and UP.
        for (int i = 0; i < ys.length; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
    }

    @Test
    public void sortsLoadsEachPageOnceAndOpensTheTappedProduct() throws Exception {
        CommodityListActivity list = open();
        RecyclerView rec = list.findViewById(R.id.commodity_rec);
        // The first page holds ten products.
        assertTrue(Host.waitFor(10, () -> rec.getAdapter().getItemCount() == 10));
        Ui.click(list.findViewById(R.id.tv_price)); // dearest first
        assertTrue(Host.waitFor(10, () -> rec.getChildCount() > 0 && "SK-II护肤精华露 神仙水 230ml".equals(((TextView) rec.getChildAt(0).findViewById(R.id.item_tv_content)).getText().toString())));
        // The list must sit at its bottom before the pull-up, or the gesture would just scroll.
        rec.scrollToPosition(9);
        Host.waitFor(1, () -> !rec.canScrollVertically(1));
        // Moving from y 400 to 0 pulls the refresh layout up by 400 pixels, past its footer, which
        // requests the next page.
        drag(list.findViewById(R.id.commodity_refresh), 400, 380, 300, 100, 0, 0); // pulls up past the footer: loads more
        // The second page adds one product, making 11.
        assertTrue(Host.waitFor(10, () -> rec.getAdapter().getItemCount() == 11));
        rec.scrollToPosition(10);
        assertTrue(Host.waitFor(2, () -> rec.findViewHolderForAdapterPosition(10) != null));
        rec.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent next = Host.nextStarted(2);
        assertEquals(CommodityDetailActivity.class.getName(), next.getComponent().getClassName());
        // Position 10, the single product from page two, must be P1009.
        assertEquals("P1009", next.getStringExtra("product_number"));
    }

    @Test
    public void recycledRowsShowTheirOwnTypeAndTwoQuickCollectsMarkBothItems() throws Exception {
        new Shop();
        // A bare Activity serves only as context for the adapters.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        // Two uncollected items with distinct ids and pro_type_id 2 and 3.
        List<ShopListInfo> items = JsonUtils.fromJsonArray("[{\"id\":\"5\",\"name\":\"a\",\"price\":\"20\",\"pricespe\":\"10\",\"pro_type_id\":\"2\",\"coll\":\"0\"},"
                + "{\"id\":\"9\",\"name\":\"b\",\"price\":\"20\",\"pricespe\":\"10\",\"pro_type_id\":\"3\",\"coll\":\"0\"}]", ShopListInfo.class);
        CommodityListGridAdapter grid = new CommodityListGridAdapter(a, items);
        View row = grid.getView(0, null, parent);
        grid.getView(1, null, parent).findViewById(R.id.cb_collection).performClick();
        // Both clicks go out before any reply, and both items must still end up collected.
        row.findViewById(R.id.cb_collection).performClick(); // before the first reply
        assertTrue(Host.waitFor(10, () -> items.get(0).coll.equals("1") && items.get(1).coll.equals("1")));
        // Binds item 1, type 3, into the view built for item 0; the type label must come out
        // empty, not keep item 0's.
        grid.getView(1, row, parent);
        assertEquals("", ((TextView) row.findViewById(R.id.item_tv_type)).getText().toString());

        CommodityRecAdapter rec = new CommodityRecAdapter(a, items);
        CommodityRecAdapter.MyViewHolder h = rec.onCreateViewHolder(parent, 0);
        rec.onBindViewHolder(h, 0);
        // Rebinding one holder from item 0 to item 1 must show type 3 as plain text: label 行邮, no
        // background, and the content's text color.
        rec.onBindViewHolder(h, 1);
        TextView type = h.itemView.findViewById(R.id.item_tv_type);
        assertEquals("行邮", type.getText().toString());
        assertNull(type.getBackground());
        assertEquals(((TextView) h.itemView.findViewById(R.id.item_tv_content)).getCurrentTextColor(), type.getCurrentTextColor());
    }

    @Test
    public void filtersByTickedAttributeAndPriceRange() throws Exception {
        CommodityListActivity list = open();
        RecyclerView rec = list.findViewById(R.id.commodity_rec);
        assertTrue(Host.waitFor(10, () -> rec.getAdapter().getItemCount() == 10));
        Ui.click(list.findViewById(R.id.tv_filtrate));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.waitFor(1, () -> find(pop.getContentView(), "日本") != null);
        find(pop.getContentView(), "日本").performClick();
        ((EditText) pop.getContentView().findViewById(R.id.shop_pop_edt1)).setText("100");
        ((EditText) pop.getContentView().findViewById(R.id.shop_pop_edt2)).setText("200");
        pop.getContentView().findViewById(R.id.tv_yes).performClick();
        assertEquals("日本", list.qsattr); // ticked in the second group only: no leading separator
        // The ticked attribute plus the price range 100 to 200 leaves two products, and the
        // no-result label stays hidden.
        assertTrue(Host.waitFor(10, () -> rec.getAdapter().getItemCount() == 2));
        assertEquals(View.GONE, list.findViewById(R.id.condition_tv_no).getVisibility());
        Host.waitFor(1, () -> rec.getChildCount() == 2);
        assertEquals(new HashSet<>(java.util.Arrays.asList("日本花王纸尿裤 婴儿尿不湿", "日本大王纸尿裤 天使系列")), names(rec));
        // a sort picked, reset, then picked again: the reset shows no choice, so picking it again counts
        pop.getContentView().findViewById(R.id.shop_pop_rb_2).performClick();
        pop.getContentView().findViewById(R.id.tv_reset).performClick();
        // -1 means no button is checked.
        assertEquals(-1, ((RadioGroup) pop.getContentView().findViewById(R.id.shop_pop_rg)).getCheckedRadioButtonId());
        pop.getContentView().findViewById(R.id.shop_pop_rb_2).performClick();
        pop.getContentView().findViewById(R.id.tv_yes).performClick();
        assertEquals("2", list.Protype);
        list.p = 1; // a first page that the shop refuses, with nothing to recommend
        // Calls the listener directly with code 0 and no data; the adapter must empty and the
        // no-result label must show.
        list.listener_http.HttpResult(1, "{\"code\":0,\"msg\":\"\"}");
        assertEquals(0, rec.getAdapter().getItemCount());
        assertEquals("没有找到您想要的商品", ((TextView) list.findViewById(R.id.condition_tv_no)).getText().toString());
    }
}
