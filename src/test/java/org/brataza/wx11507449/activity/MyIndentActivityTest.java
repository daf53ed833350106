package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.fragment.IndentFragment;
import org.brataza.wx11507449.utils.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyIndentActivityTest {

    static BaseAdapter rows(IndentFragment f) {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) f.getView().findViewById(R.id.indent_list)).getAdapter()).getWrappedAdapter();
    }

    /** Waits for the tab to hold n orders, and gives the first one's row. */
    static View first(IndentFragment f, int n) {
        assertTrue(Host.waitFor(10, () -> rows(f).getCount() == n));
        return n == 0 ? null : rows(f).getView(0, null, (ListView) f.getView().findViewById(R.id.indent_list));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static MyIndentActivity open(int type) {
        return Robolectric.buildActivity(MyIndentActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void cancelFromTheToPayTabRefreshesTheList() throws Exception {
        new ShopUser().order();
        MyIndentActivity a = open(1);
        View row = first(a.fragment_2, 1);
        assertEquals("待支付", text(row, R.id.indent_tv_type));
        row.findViewById(R.id.indent_btn_cancel).performClick();
        Intent cancel = Host.nextStarted(2);
        CancelOrderActivity c = (CancelOrderActivity) Host.start(cancel);
        c.findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.waitFor(10, c::isFinishing));
        Shadows.shadowOf(a).receiveResult(cancel, Shadows.shadowOf(c).getResultCode(), null);
        first(a.fragment_2, 0);
    }

    @Test
    public void shippedOrderIsReceivedBoughtAgainAndDeleted() throws Exception {
        ShopUser.ship(new ShopUser().order());
        MyIndentActivity a = open(3);
        View row = first(a.fragment_4, 1);
        assertEquals("已发货", text(row, R.id.indent_tv_type));
        row.findViewById(R.id.indent_btn_sh).performClick();
        first(a.fragment_4, 0);
        a.findViewById(R.id.indent_tv_1).performClick();
        row = first(a.fragment_1, 1);
        assertEquals("已完成", text(row, R.id.indent_tv_type));
        row.findViewById(R.id.indent_btn_shop).performClick();
        Intent cart = Host.nextStarted(10);
        assertEquals(FragmentActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(3, cart.getIntExtra("fragment_type", 0));
        row.findViewById(R.id.indent_img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        first(a.fragment_1, 0);
    }

    @Test
    public void groupBuyOrderIsMarkedUnpaidAndRefusedBuyAgainStays() throws Exception {
        ShopUser u = new ShopUser();
        u.order("ispdd", "1");
        MyIndentActivity a = open(0);
        View row = first(a.fragment_1, 1);
        assertEquals("拼团订单", text(row, R.id.indent_tv_pdd));
        row.findViewById(R.id.indent_btn_red).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ll_zf_zfb).performClick();
        assertTrue(Host.waitFor(10, () -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        SPUtils.put("userkey", "expired");
        row.findViewById(R.id.indent_btn_shop).performClick();
        assertTrue(Host.waitFor(10, () -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Host.nextStarted(1));
        SPUtils.put("userkey", u.userkey);
        row.findViewById(R.id.indent_btn_detail).performClick();
        IndentDetailActivity d = (IndentDetailActivity) Host.start(Host.nextStarted(2));
        assertEquals("拼团订单", ((TextView) d.findViewById(R.id.tv_order_type)).getText().toString());
    }
}
