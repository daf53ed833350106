/*
 * Robolectric tests for the promotion screens: the topic page with floors, the direct-mail list,
 * the pick-any list, the coupon product list, group-deal countdowns and the red-packet rain. start
 * builds each screen from string extras, row finds the laid-out child that shows a given name, and
 * later runs timers by moving the main looper's clock. started checks which screen a click opened.
 * Tests that hit the cart or coupons first create a Shop, and timers are checked by changing a
 * text and seeing whether a tick overwrites it.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ChooseAdapter;
import org.brataza.wx11507449.bean.ChooseGroup;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.view.Shop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each test opens one screen through start or open and then works only on its views, toasts and
 * started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    static <T extends Activity> ActivityController<T> start(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras are read as name/value pairs, so ("id","1","title","x") gives id=1 and title=x;
        // an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(c, intent).setup();
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        return start(c, extras).get();
    }

    /** The shown row of list whose item_tv_content reads name, or null. */
    static View row(ViewGroup list, String name) {
        // Only attached children are searched, so a row that is scrolled out of view returns null,
        // and callers scroll or wait first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_tv_content);
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    static void later(int seconds) {
        // The main looper is paused under Robolectric; idleFor moves its clock forward and runs
        // every delayed post that falls due, such as countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Intent started(String cls) {
        // The intent must exist and name the expected activity class; the screen itself is not
        // launched.
        Intent next = Host.nextStarted(2);
        assertEquals(cls, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void topicPageShowsFloorsAndTitleBarsThatJumpToThem() {
        ModuleActivity a = open(ModuleActivity.class, "id", "1", "title", "专题");
        ExpandableListView list = a.findViewById(R.id.module_listview);
        assertTrue(Host.waitFor(10, () -> list.getExpandableListAdapter().getGroupCount() == 3)); // carousel + 2 floors
        RecyclerView tabs = list.findViewById(R.id.module_rec), floating = a.findViewById(R.id.module_rec_xf);
        // The result is not checked; this only gives the tab strip time to bind its two floor
        // titles.
        Host.waitFor(1, () -> tabs.getChildCount() == 2);
        assertEquals("纸尿裤专区", ((TextView) tabs.getChildAt(1).findViewById(R.id.item_tv_title)).getText().toString());
        // Tapping a floor's tab scrolls the list to that floor; once the list is scrolled, the
        // floating copy of the tab strip shows.
        tabs.getChildAt(1).performClick();
        assertTrue(Host.waitFor(2, () -> row(list, "日本花王纸尿裤 婴儿尿不湿") != null));
        assertEquals(View.VISIBLE, floating.getVisibility());
        row(list, "日本花王纸尿裤 婴儿尿不湿").findViewById(R.id.item_ll_1).performClick();
        assertEquals("P1003", started(CommodityDetailActivity.class.getName()).getStringExtra("product_number"));
        // The back-to-top button scrolls to position 0, and the floating strip hides again.
        a.findViewById(R.id.img_top).performClick();
        assertTrue(Host.waitFor(5, () -> list.getFirstVisiblePosition() == 0 && floating.getVisibility() == View.GONE));
    }

    @Test
    public void unknownTopicShowsTheServerMessageAndCloses() {
        ModuleActivity a = open(ModuleActivity.class, "id", "no-such");
        // The activity shows the server's message as a toast and finishes itself.
        assertTrue(Host.waitFor(10, a::isFinishing));
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directMailRowsOpenTheirLinks() {
        specialActivity a = open(specialActivity.class, "title", "直邮专区", "type", "1");
        ListView list = a.findViewById(R.id.special_list);
        assertTrue(Host.waitFor(10, () -> list.getChildCount() == 2));
        assertEquals("日韩直邮", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        // The first child of the list holds a horizontal strip; tapping its second image opens a
        // web screen with that product's link.
        RecyclerView strip = list.getChildAt(0).findViewById(R.id.item_special_recy);
        Host.waitFor(1, () -> strip.getChildCount() == 2);
        strip.getChildAt(1).findViewById(R.id.img_center).performClick();
        assertEquals("http://m.shop.example/p/P1001.html", started(WebActivity.class.getName()).getStringExtra("link"));
    }

    @Test
    public void pickAnyAddsAnItemToTheCart() throws Exception {
        Shop shop = new Shop();
        ChooseActivity a = open(ChooseActivity.class);
        ExpandableListView list = a.findViewById(R.id.choose_listview);
        assertTrue(Host.waitFor(10, () -> row(list, "日本花王纸尿裤 婴儿尿不湿") != null));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.module_rec)).getAdapter().getItemCount());
        // A reply with no groups is fed straight to the HTTP listener; the two groups already
        // shown must stay.
        a.listener_http.HttpResult(0, "{}"); // a reply without groups keeps the shown ones
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.module_rec)).getAdapter().getItemCount());
        row(list, "日本花王纸尿裤 婴儿尿不湿").findViewById(R.id.item_tv_addcar_1).performClick();
        assertTrue(Host.waitFor(10, () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        // The cart the server returns must now hold the item with size S as its model.
        assertTrue(shop.call("/cart-newdisp").toString().contains("\"model\":\"尺码:S\""));

        // a recycled group header shows only its own image, title and colour
        ChooseAdapter floors = new ChooseAdapter(a, JsonUtils.fromJsonArray("[{\"floorimg\":\"f.png\"},{\"title\":\"爆款\",\"color\":\"#FF0000\"},{\"title\":\"新品\"}]", ChooseGroup.class), null);
        // Group 0 is inflated under a real parent; its image loads later, so the wait is for the
        // drawable.
        View header = floors.getGroupView(0, false, null, new FrameLayout(a));
        ImageView img = header.findViewById(R.id.item_img_title);
        assertTrue(Host.waitFor(10, () -> img.getDrawable() != null));
        // Reusing group 0's header for group 1 must clear the image, since group 1 has none.
        floors.getGroupView(1, false, header, null);
        assertNull(img.getDrawable());
        // Group 2 has no colour, so the red background set for group 1 must go.
        floors.getGroupView(2, false, header, null);
        assertNull(header.findViewById(R.id.item_rly).getBackground());
        // Back on group 0, the title left over from group 2 must be emptied.
        floors.getGroupView(0, false, header, null);
        assertEquals("", ((TextView) header.findViewById(R.id.item_tv_actname)).getText().toString());
    }

    @Test
    public void couponListSortsPagesTakesTheCouponAndOpensAProduct() throws Exception {
        new Shop();
        ImproviseActivity a = open(ImproviseActivity.class, "id", "2", "store_id", "", "act_name", "全场<b>满300减30</b>");
        RecyclerView rec = a.findViewById(R.id.improvise_rec);
        // The act_name extra holds HTML bold tags, and the coupon text shows it with the tags
        // stripped.
        assertEquals("全场满300减30", ((TextView) a.findViewById(R.id.tv_ticket)).getText().toString());
        assertTrue(Host.waitFor(10, () -> rec.getAdapter().getItemCount() == 10));
        // Sorting by price reloads from page 1 with the dearest product first.
        Ui.click(a.findViewById(R.id.tv_price)); // dearest first, page 1 again
        assertTrue(Host.waitFor(10, () -> row(rec, "SK-II护肤精华露 神仙水 230ml") == rec.getChildAt(0) && rec.getChildAt(0) != null));
        // The result is not checked; this waits in case a second page is appended, so the count of
        // ten shows the list was replaced.
        Host.waitFor(1, () -> rec.getAdapter().getItemCount() != 10);
        assertEquals(10, rec.getAdapter().getItemCount());
        rec.scrollToPosition(9);
        // The list is at its end once it can no longer scroll down.
        Host.waitFor(1, () -> !rec.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // A drag from y=400 up to 0: event 0 is the touch down, event 5 the release and the four
        // between are moves, each one millisecond apart. Pulling up at the bottom of the refresh
        // layout loads page 2.
        float[] ys = {400, 380, 300, 100, 0, 0};
        for (int i = 0; i < ys.length; i++)
            a.findViewById(R.id.commodity_refresh).dispatchTouchEvent(MotionEvent.obtain(t, t + i,
                    i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        assertTrue(Host.waitFor(10, () -> rec.getAdapter().getItemCount() == 11));

        Ui.click(a.findViewById(R.id.btn_getticket)); // the coupons of the first product
        // A one-element array lets the lambda store the popup it finds, since lambdas can only
        // capture effectively final locals.
        PopupWindow[] pop = {null};
        assertTrue(Host.waitFor(10, () -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null));
        ListView coupons = pop[0].getContentView().findViewById(R.id.pop_coupon_list);
        assertTrue(Host.waitFor(2, () -> coupons.getChildCount() > 0));
        // The first coupon in the popup is the one named in the activity's act_name.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0); // 全场满300减30
        assertTrue(Host.waitFor(10, () -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));

        rec.scrollToPosition(0);
        Host.waitFor(1, () -> row(rec, "SK-II护肤精华露 神仙水 230ml") != null);
        // Scrolling back up shows the dearest product's row again, and tapping it opens its detail
        // screen.
        row(rec, "SK-II护肤精华露 神仙水 230ml").performClick();
        assertEquals("P1008", started(CommodityDetailActivity.class.getName()).getStringExtra("product_number"));
    }

    @Test
    public void groupDealCountdownsStopWhenTheListIsReloadedOrThePageCloses() throws Exception {
        ActivityController<HouPingActivity> c = start(HouPingActivity.class);
        ListView list = c.get().findViewById(R.id.hp_list);
        assertTrue(Host.waitFor(10, () -> list.getChildCount() > 0 && list.getAdapter().getCount() == 2));
        TextView old = list.getChildAt(0).findViewById(R.id.item_tv_time);
        // Countdown text: the prefix, an optional day count, then hours, minutes and seconds as
        // two digits each.
        assertTrue(old.getText().toString().matches("剩余(\\d+天)?\\d\\d:\\d\\d:\\d\\d"));
        list.getChildAt(0).findViewById(R.id.item_btn_shop).performClick();
        assertEquals("P1002", started(CommodityDetailActivity.class.getName()).getStringExtra("product_number"));

        // The adapter from before the refresh is kept, so the wait can tell when the list has a
        // new one.
        ListAdapter first = list.getAdapter();
        // SwipeRefreshLayout keeps its listener in a private field; calling it directly triggers
        // the same reload a pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull-to-refresh
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(c.get().findViewById(R.id.hp_refresh))).onRefresh();
        assertTrue(Host.waitFor(10, () -> list.getAdapter() != first && list.getChildCount() > 0));
        TextView now = list.getChildAt(0).findViewById(R.id.item_tv_time);
        String shown = now.getText().toString();
        // Old rows are overwritten with marker text: if their timer still ran, the next tick would
        // replace it.
        old.setText("x");
        later(3);
        assertEquals("x", old.getText().toString());
        // The new row's timer keeps running, so its text has changed after three seconds.
        assertNotEquals(shown, now.getText().toString());
        // Once the activity is destroyed the new row's timer must also stop, which the unchanged
        // marker confirms.
        c.pause().stop().destroy();
        now.setText("y");
        later(3);
        assertEquals("y", now.getText().toString());
    }

    @Test
    public void redPacketRainCountsTheTapsAndEndsAfterTenSeconds() {
        RedPacketActivity a = open(RedPacketActivity.class);
        View rain = a.findViewById(R.id.red_packets_view);
        TextView money = a.findViewById(R.id.money);
        a.findViewById(R.id.start).performClick();
        later(1);
        // Drawing onto a bitmap the size of the view draws the packets in their places, which the
        // taps then hit.
        rain.draw(new Canvas(Bitmap.createBitmap(rain.getWidth(), rain.getHeight(), Bitmap.Config.ARGB_8888))); // the packets fall
        long t = SystemClock.uptimeMillis();
        // A touch down every 8 pixels across the whole view hits every packet on screen; the
        // counter then holds how many were caught.
        for (int y = 0; y < rain.getHeight(); y += 8)
            for (int x = 0; x < rain.getWidth(); x += 8) rain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        String n = money.getText().toString().replace("抢中个数: ", "");
        assertTrue(Integer.parseInt(n) > 0);
        // The rain ends ten seconds after the start, and the dialog repeats the same count.
        later(10);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜你，抢到了" + n + "个红包！", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The negative button of the end dialog closes the screen.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(2, a::isFinishing));
    }

    @Test
    public void redPacketRainLeftEarlyEndsWithTheScreen() {
        ActivityController<RedPacketActivity> c = start(RedPacketActivity.class);
        c.get().findViewById(R.id.start).performClick();
        later(1);
        // Leaving the screen before the rain ends must stop its timer, so no end dialog appears.
        c.pause().stop().destroy();
        later(10);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
