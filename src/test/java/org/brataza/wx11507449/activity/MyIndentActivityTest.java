/*
 * Robolectric tests that drive the order list, MyIndentActivity, and the screens its rows open:
 * order detail, logistics, comment and after-sale. Each test first creates orders on the server
 * through ShopUser, and ships or receives them where needed. It then opens the activity on a tab
 * through the "type" extra and waits for rows in the matching fragment; across these tests type n
 * pairs with fragment_(n+1). Row buttons are clicked on rows built from the adapter, and each
 * screen they start is followed through Host, which yields the started intent and launches it.
 * MyApplication.shopcar_iscange and the SPUtils "userkey" are global state that the tests set and
 * restore.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.fragment.IndentFragment;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The orders, and the screens they lead to: detail, logistics, comment, after-sale. */
@RunWith(RobolectricTestRunner.class)
public class MyIndentActivityTest {

    /**
     * The list wraps its order adapter in a HeaderViewListAdapter, and the cast fails if it does
     * not. Unwrapping gives counts and rows for the orders alone, leaving out any header or footer
     * views.
     */
    static BaseAdapter rows(ListView l) {
        return (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    /** Waits for the list to hold n orders, and gives the first one's row. */
    static View first(ListView l, int n) {
        // The wait is for an exact count, so a list that overshoots n (for example a page appended
        // twice) never matches and the assertion fails. With n 0 this checks that the list emptied
        // and returns null.
        assertTrue(Host.waitFor(10, () -> rows(l).getCount() == n));
        // A null convertView makes the adapter build a fresh row for position 0, so this does not
        // depend on the list having been laid out.
        return n == 0 ? null : rows(l).getView(0, null, l);
    }

    static View first(IndentFragment f, int n) {
        // The fragment must already have created its view, which the activity's setup provides for
        // its tab fragments.
        return first((ListView) f.getView().findViewById(R.id.indent_list), n);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static MyIndentActivity open(int type) {
        // setup() runs create, start and resume, so the tabs exist and their first loads are under
        // way when this returns.
        return Robolectric.buildActivity(MyIndentActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    static Activity next() {
        // Takes the intent the last click started and launches that activity, for screens whose
        // result is not needed.
        return Host.start(Host.nextStarted(2));
    }

    @Test
    public void cancelFromTheToPayTabRefreshesTheList() throws Exception {
        new ShopUser().order();
        MyIndentActivity a = open(1);
        // One fresh user with one unpaid order, so the to-pay tab must show exactly that order.
        View row = first(a.fragment_2, 1);
        assertEquals("待支付", text(row, R.id.indent_tv_type));
        row.findViewById(R.id.indent_btn_cancel).performClick();
        // Cancelling is done on a separate screen started from the row, and its result comes back
        // to the list activity.
        Intent cancel = Host.nextStarted(2);
        Activity c = Host.start(cancel);
        Ui.click(c.findViewById(R.id.btn_ok));
        assertTrue(Host.waitFor(10, c::isFinishing));
        // Activities built apart are not linked, so the result code of the finished cancel screen
        // is handed to the list activity by hand; that result is what makes the tab reload.
        Shadows.shadowOf(a).receiveResult(cancel, Shadows.shadowOf(c).getResultCode(), null);
        // The reload must leave the to-pay tab empty, which shows the cancel reached the server.
        first(a.fragment_2, 0);
    }

    @Test
    public void theEndReachedAgainWhileAPageLoadsAddsItOnce() throws Exception {
        ShopUser u = new ShopUser();
        // Eleven orders: the first load shows ten, so exactly one more arrives with the next page.
        for (int i = 0; i < 11; i++) u.order();
        ActivityController<MyIndentActivity> c = Robolectric.buildActivity(MyIndentActivity.class, new Intent().putExtra("type", 1)).setup();
        ListView l = c.get().fragment_2.getView().findViewById(R.id.indent_list);
        first(l, 10);
        // Selecting the last position and idling the looper lays the list out at its end, so the
        // scroll listener sees the bottom reached.
        l.setSelection(10);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener s = Shadows.shadowOf(l).getOnScrollListener();
        // Two idle stops in a row before the first reply comes back; the loader must not ask for,
        // or append, the same page twice.
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.waitFor(10, () -> rows(l).getCount() >= 11));
        // The condition is never true, so this only lets time pass, giving a duplicate page the
        // chance to arrive before the count is checked.
        Host.waitFor(2, () -> false);
        assertEquals(11, rows(l).getCount());
        // the system recreates the screen: each tab comes back with its type
        String types = "";
        // recreate() rebuilds the activity the way the system does; the fragment manager then
        // holds the restored fragments plus any the new activity adds. Reading each
        // IndentFragment's private "type" field in order gives "01234" only if there are five tabs
        // with types 0 to 4 and no second set.
        for (android.app.Fragment f : c.recreate().get().getFragmentManager().getFragments())
            if (f instanceof IndentFragment) types += ReflectionHelpers.getField(f, "type");
        assertEquals("01234", types); // and no second set
    }

    @Test
    public void shippedOrderIsReceivedBoughtAgainAndDeleted() throws Exception {
        // ship moves the new order to shipped, so it appears on the tab opened with type 3.
        ShopUser.ship(new ShopUser().order());
        MyIndentActivity a = open(3);
        View row = first(a.fragment_4, 1);
        assertEquals("已发货", text(row, R.id.indent_tv_type));
        assertEquals("申请售后", text(row, R.id.indent_btn_black));
        assertEquals("确认收货", text(row, R.id.indent_btn_sh));
        row.findViewById(R.id.indent_btn_sh).performClick();
        // Confirming receipt takes the order off the shipped tab.
        first(a.fragment_4, 0);
        // The first tab's view lists the same order, now marked as completed.
        a.findViewById(R.id.indent_tv_1).performClick();
        row = first(a.fragment_1, 1);
        assertEquals("已完成", text(row, R.id.indent_tv_type));
        // Clearing the flag first lets the check after the buy-again click show that the click set
        // it.
        MyApplication.shopcar_iscange = false;
        row.findViewById(R.id.indent_btn_shop).performClick();
        // Buy-again starts a screen carrying fragment_type 3.
        assertEquals(3, Host.nextStarted(10).getIntExtra("fragment_type", 0));
        assertTrue(MyApplication.shopcar_iscange); // the cart tab loads again
        row.findViewById(R.id.indent_img_delete).performClick();
        // Deleting asks in a dialog first; only its OK button removes the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        first(a.fragment_1, 0);
    }

    @Test
    public void groupBuyOrderIsMarkedUnpaidAndRefusedBuyAgainStays() throws Exception {
        ShopUser u = new ShopUser();
        // The extra field "ispdd"="1" marks the order as a group-buy order, which the row labels
        // with indent_tv_pdd.
        u.order("ispdd", "1");
        View row = first(open(0).fragment_1, 1);
        assertEquals("拼团订单", text(row, R.id.indent_tv_pdd));
        row.findViewById(R.id.indent_btn_red).performClick();
        // The pay button opens a popup window of payment choices; picking one, with nothing to
        // complete the payment, ends in the payment-cancelled toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ll_zf_zfb).performClick();
        assertTrue(Host.waitFor(10, () -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        // A userkey the server does not accept makes buy-again end in the login toast, and no
        // screen is started.
        SPUtils.put("userkey", "expired");
        row.findViewById(R.id.indent_btn_shop).performClick();
        assertTrue(Host.waitFor(10, () -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Host.nextStarted(1));
        // The real key is put back before the detail button is used.
        SPUtils.put("userkey", u.userkey);
        row.findViewById(R.id.indent_btn_detail).performClick();
        assertEquals("拼团订单", text(next().getWindow().getDecorView(), R.id.tv_order_type));
    }

    @Test
    public void detailShowsTheShippedOrderItsLogisticsAndTakesReceipt() throws Exception {
        ShopUser u = new ShopUser();
        String id = u.order();
        ShopUser.ship(id);
        // The order's own record from the server supplies the total and the order number that the
        // screens must show.
        JSONObject o = u.call("/members-ordersinfo", "id", id).getJSONObject("data");
        View d = Robolectric.buildActivity(IndentDetailActivity.class, new Intent().putExtra("id", id)).setup().get().getWindow().getDecorView();
        assertTrue(Host.waitFor(10, () -> "已发货".equals(text(d, R.id.tv_order_state))));
        assertEquals("李四", text(d, R.id.tv_user_name));
        // The total is shown as the currency sign followed by the server's orders_total string
        // unchanged.
        assertEquals("￥" + o.getString("orders_total"), text(d, R.id.tv_all_money));
        Ui.click(d.findViewById(R.id.ll_order_warehouse));
        // The warehouse row opens the logistics screen, which shows the order's sn and then loads
        // four tracking entries.
        Activity l = next();
        assertEquals("订单号:" + o.getString("sn"), text(l.getWindow().getDecorView(), R.id.tv_id));
        ListView logs = l.findViewById(R.id.logistics_list);
        assertTrue(Host.waitFor(10, () -> logs.getAdapter() != null && logs.getAdapter().getCount() == 4));
        assertTrue(text(logs.getAdapter().getView(0, null, logs), R.id.item_tv_remark).startsWith("快件已揽收"));
        // Taking receipt on the detail screen changes its state text and hides the receipt button.
        Ui.click(d.findViewById(R.id.btn_receipt));
        assertTrue(Host.waitFor(10, () -> "已完成".equals(text(d, R.id.tv_order_state))));
        assertEquals(View.GONE, d.findViewById(R.id.btn_receipt).getVisibility());
    }

    /** Adds a photo as the camera would: the add tile, the camera choice, a picture written where asked. */
    static void takePhoto(Activity a) throws Exception {
        RecyclerView r = a.findViewById(R.id.ryview_img);
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 200);
        // Position 0 holds the add tile.
        r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_add).performClick();
        Ui.freshFileProvider();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_capture).performClick();
        Intent camera = Host.nextStarted(2);
        // The camera intent must name an output location, since the picture is read back from a
        // file and not from the result.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The bytes go to the file name the popup chose, so the result handler finds a non-empty
        // file where it looks.
        try (FileOutputStream o = new FileOutputStream(((CommentActivity) a).poppupwindow.fileName)) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Delivering RESULT_OK for the camera intent makes the activity add the file to its image
        // list.
        Shadows.shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void receivedOrderIsCommentedWithPhotosAndAsksNoMore() throws Exception {
        // Storage is mounted for the first photo and unmounted before the second, so both of the
        // popup's file-location cases run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShopUser u = new ShopUser();
        String id = u.order();
        ShopUser.ship(id);
        // Receiving the order on the server puts it on the tab opened with type 4.
        u.call("/Members-receipt", "id", id);
        ListView goods = first(open(4).fragment_5, 1).findViewById(R.id.indent_list_item);
        // The comment button belongs to a goods row inside the order row's own nested list.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.indent_btn_pj).performClick();
        CommentActivity c = (CommentActivity) next();
        c.findViewById(R.id.btn_tj).performClick();
        // Submitting with all ratings at zero is refused with a toast, so the four ratings must be
        // set first.
        assertEquals("评分不能为0", ShadowToast.getTextOfLatestToast());
        for (int rb : new int[]{R.id.rb_grade, R.id.rb_service, R.id.rb_speed, R.id.rb_logistics}) ((RatingBar) c.findViewById(rb)).setRating(4);
        ((TextView) c.findViewById(R.id.edt_content)).setText("很好吃");
        takePhoto(c);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // no card: the app's own files take the photo
        takePhoto(c);
        // One image per photo; the add tile is not counted.
        assertEquals(2, c.imgs.size());
        ContentValues photo = new ContentValues(); // a photo in the image store, that the gallery answers by its file, with no type
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        // Inserting a row into the image store and reading back its DATA column gives the real
        // file path behind the new content URI.
        Cursor stored = c.getContentResolver().query(c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        stored.moveToFirst();
        // Request code 11 is the gallery result path; the handler is given a file URI, with no
        // type, and must still resolve the path.
        c.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(stored.getString(0)))));
        // The picked photo becomes the third image with that exact path, and is removed so only
        // the two camera photos are submitted.
        assertEquals(stored.getString(0), c.imgs.remove(2));
        // The two camera photos must have been written to different files.
        assertNotEquals(c.imgs.get(0), c.imgs.get(1));
        c.findViewById(R.id.btn_tj).performClick();
        assertTrue(Host.waitFor(10, c::isFinishing));
        // Once commented, the order no longer appears on that tab in a freshly opened list.
        first(open(4).fragment_5, 0);
    }

    @Test
    public void afterSaleIsAppliedForThenListedOpenedAndDeleted() throws Exception {
        ShopUser u = new ShopUser();
        String id = u.order();
        ShopUser.ship(id);
        // indent_btn_black on a shipped row is the after-sale button.
        first(open(3).fragment_4, 1).findViewById(R.id.indent_btn_black).performClick();
        Activity s = next();
        TextView money = s.findViewById(R.id.edt_money);
        // The amount field starts out filled with the order total, which is kept to restore after
        // the refusal.
        String total = money.getText().toString();
        money.setText("9999");
        s.findViewById(R.id.btn_tj).performClick();
        // An amount above the order total is refused by the screen before anything is sent.
        assertTrue(Host.waitFor(10, () -> "退款金额不能超过订单金额".equals(ShadowToast.getTextOfLatestToast())));
        money.setText(total);
        Spinner type = s.findViewById(R.id.spinner_1), way = s.findViewById(R.id.spinner_2);
        assertEquals(3, type.getCount());
        ContentValues photo = new ContentValues(); // a gallery answer by the photo's file, with no type
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        Uri stored = s.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        Cursor file = s.getContentResolver().query(stored, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        file.moveToFirst();
        // geturi must map the file URI of the stored photo back to the same content URI the insert
        // returned.
        assertEquals(stored, ((ApplyAfterSaleActivity) s).geturi(new Intent().setData(Uri.fromFile(new File(file.getString(0))))));
        type.setSelection(2);
        way.setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the pickers tell the screen in a later pass
        s.findViewById(R.id.btn_tj).performClick();
        assertTrue(Host.waitFor(10, s::isFinishing));
        // The server records the request in the order's "error" field, whose text starts with the
        // chosen type and refund way.
        assertTrue(u.call("/members-ordersinfo", "id", id).getJSONObject("data").getString("error").startsWith("售后申请处理中：换货，退到余额，"));

        ApplyAfterListActivity after = Robolectric.buildActivity(ApplyAfterListActivity.class).setup().get();
        ListView list = after.findViewById(R.id.applyafter_list);
        first(list, 1);
        // A refresh, then two stops at the bottom before its reply, must not bring in extra pages.
        after.listener.onRefresh(); // then stops at the bottom twice before its reply: no more requests
        list.measure(0, 0);
        // Laying the list out gives it positions, so the scroll listener can see that the last row
        // is visible.
        list.layout(0, 0, 1000, 2000);
        after.listener_list.onScrollStateChanged(list, 0);
        after.listener_list.onScrollStateChanged(list, 0);
        // The result is not checked; this only waits long enough for any extra rows to arrive
        // before the count of exactly one is asserted.
        Host.waitFor(2, () -> rows(list).getCount() > 1);
        View row = first(list, 1);
        assertEquals("退款中", text(row, R.id.indent_tv_type));
        row.findViewById(R.id.indent_btn_detail).performClick();
        // The detail button starts a screen carrying the order id.
        assertEquals(id, Host.nextStarted(2).getStringExtra("id"));
        row.findViewById(R.id.indent_img_delete).performClick();
        first(list, 0);
    }
}
