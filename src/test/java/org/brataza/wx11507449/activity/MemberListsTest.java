/*
 * Drives a shop backend through ShopUser, which creates a user and calls shop endpoints to claim
 * coupons, place orders, collect items and view details. Each list screen is then built and polled
 * until its adapter holds the expected rows, because loading happens asynchronously. The rows,
 * list and clear helpers share this polling. The counters in MyApplication.info are checked after
 * each delete or clear, and the last counter is read back from the server.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.UserInfo;
import org.brataza.wx11507449.fragment.MyTicketFragmnet;
import org.brataza.wx11507449.utils.JsonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/** Coupons, collections, footprints and price drops, with the counts that the my page shows. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    /**
     * A ListView with header or footer views wraps its adapter, and the wrapper's count includes
     * those views. Unwrapping compares only the data rows. A null adapter yields false, so polling
     * keeps waiting until one is set.
     */
    static boolean rows(ListView l, int n) {
        return l.getAdapter() != null && (l.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter()).getCount() == n;
    }

    /**
     * Builds the screen, waits up to 10 seconds for n data rows, and fails otherwise.
     */
    static ListView list(Class<? extends Activity> screen, int id, int n) {
        ListView l = Robolectric.buildActivity(screen).setup().get().findViewById(id);
        assertTrue(Host.waitFor(10, () -> rows(l, n)));
        return l;
    }

    /**
     * Presses the clear button in the list's window and confirms the dialog. It then waits until
     * the list is empty.
     */
    static void clear(ListView l, int button) {
        l.getRootView().findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(Host.waitFor(10, () -> rows(l, 0)));
    }

    @Test
    public void couponsShowByStateAndOpenWhereTheyAreUsed() throws Exception {
        ShopUser u = new ShopUser(); // holds the welcome coupon
        u.call("/Empty-getCoupon", "tplid", "3");
        u.order("count", "2"); // the free-shipping coupon saves the most here
        u.call("/Empty-getCoupon", "tplid", "3");
        MyTicketActivity a = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
        ListView[] tabs = new ListView[3];
        for (int i = 0; i < 3; i++) tabs[i] = a.list.get(i).getView().findViewById(R.id.ticket_list);
        // The unused tab shows two coupons and the used tab shows one, which is the coupon the
        // order spent. The third tab is hidden because it has nothing to list.
        assertTrue(Host.waitFor(10, () -> rows(tabs[0], 2) && rows(tabs[1], 1) && tabs[2].getVisibility() == View.GONE));
        assertEquals("全场免邮券", ((TextView) tabs[1].getAdapter().getView(0, null, tabs[1]).findViewById(R.id.item_tv_activ)).getText().toString());
        // Depending on the coupon, its use button opens either the promotion screen with the
        // coupon's id or the all-products web page with the user's uid and key.
        tabs[0].getAdapter().getView(1, null, tabs[0]).findViewById(R.id.btn_use).performClick();
        Intent go = Host.nextStarted(2);
        assertEquals(ImproviseActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("4", go.getStringExtra("id"));
        tabs[0].getAdapter().getView(0, null, tabs[0]).findViewById(R.id.btn_use).performClick();
        go = Host.nextStarted(2);
        assertEquals(WebActivity.class.getName(), go.getComponent().getClassName());
        assertTrue(go.getStringExtra("link").startsWith("http://m.shop.example/all-product?uid=" + u.uid + "&userkey="));
    }

    @Test
    public void usedCouponsPageOnceWhenTheEndIsReachedAgainWhileLoading() throws Exception {
        ShopUser u = new ShopUser();
        // Each of the 11 rounds claims a coupon and spends it on an order, so the used coupons run
        // past one page of 10 rows.
        for (int i = 0; i < 11; i++) {
            u.call("/Empty-getCoupon", "tplid", "3");
            u.order("count", "2");
        }
        // The expected total is the 10 rows on page 1 plus the server's page 2. For example, if
        // page 2 returns 1 row, used is 11.
        int used = 10 + u.call("/Members-mycoupon", "tid", "2", "p", "2").getJSONArray("data").length();
        ActivityController<MyTicketActivity> c = Robolectric.buildActivity(MyTicketActivity.class).setup();
        c.get().findViewById(R.id.ticket_rb_2).performClick();
        ListView l = c.get().list.get(1).getView().findViewById(R.id.ticket_list);
        assertTrue(used > 10 && Host.waitFor(10, () -> rows(l, 10)));
        // Selecting index 10, past the last row at index 9, scrolls to the end of the list, where
        // the scroll listener asks for the next page.
        l.setSelection(10);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener s = Shadows.shadowOf(l).getOnScrollListener();
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle event arrives while page 2 is still loading. If it fetched again, the rows
        // would exceed used.
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.waitFor(10, () -> !rows(l, 10)));
        // The condition is never true, so this simply waits 2 seconds for any duplicate page load
        // to arrive before the exact count is checked.
        Host.waitFor(2, () -> false);
        assertTrue(rows(l, used));
        // the system recreates the screen: each tab comes back with its type
        String types = "";
        // Each tab fragment's private type field is read by reflection after recreation. "123"
        // means the three tabs come back with types 1, 2 and 3, in that order.
        for (Fragment f : c.recreate().get().getSupportFragmentManager().getFragments())
            if (f instanceof MyTicketFragmnet) types += ReflectionHelpers.getField(f, "type");
        assertEquals("123", types);
    }

    @Test
    public void listsLoseRowsAndEmptyAndTheCountsFollow() throws Exception {
        ShopUser u = new ShopUser();
        // Both products are collected and given a price-drop reminder, so the collect and
        // price-drop lists each start with two rows.
        for (String pid : new String[]{"5", "9"}) {
            u.call("/Empty-addatten", "pid", pid);
            u.call("/Empty-remind", "pid", pid);
        }
        u.call("/Empty-good", "product_number", "P1009"); // a detail opened while logged in
        // The user info is loaded from the server, so the local counters start from the server's
        // values.
        MyApplication.info = JsonUtils.fromJsonObjct(u.call("/Members-index").getString("data"), UserInfo.class);

        ListView collect = list(MyCollectActivity.class, R.id.collect_list, 2);
        ViewGroup row = (ViewGroup) collect.getAdapter().getView(0, null, collect);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // the swiped-out 删除
        assertTrue(Host.waitFor(10, () -> rows(collect, 1)));
        // Deleting one collected item lowers the local count from 2 to "1".
        assertEquals("1", MyApplication.info.sccount);
        clear(collect, R.id.tv_right);
        assertEquals("0", MyApplication.info.sccount);

        // The footprint list holds the one detail that was viewed, and clearing it sets browse to
        // "0".
        clear(list(MyFootprintActivity.class, R.id.list_depreciate, 1), R.id.tv_right);
        assertEquals("0", MyApplication.info.browse);

        ListView drops = list(DepreciateActivity.class, R.id.list_depreciate, 2);
        drops.getAdapter().getView(0, null, drops).findViewById(R.id.item_img_delate).performClick();
        assertTrue(Host.waitFor(10, () -> rows(drops, 1)));
        assertEquals("1", MyApplication.info.jjcount);
        clear(drops, R.id.img_right);
        // This count is read from the server rather than from the local info, which shows the
        // clear was saved on the server.
        assertEquals("0", u.call("/Members-index").getJSONObject("data").getString("jjcount"));
    }
}
