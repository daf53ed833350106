package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndentDetailActivityTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shippedOrderShowsItsLogisticsAndTakesReceipt() throws Exception {
        ShopUser u = new ShopUser();
        String id = u.order();
        ShopUser.ship(id);
        JSONObject o = u.call("/members-ordersinfo", "id", id).getJSONObject("data");
        IndentDetailActivity d = Robolectric.buildActivity(IndentDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        assertTrue(Host.waitFor(10, () -> "已发货".equals(text(d, R.id.tv_order_state))));
        assertEquals("李四", text(d, R.id.tv_user_name));
        assertEquals("￥" + o.getString("orders_total"), text(d, R.id.tv_all_money));
        assertEquals("普通订单", text(d, R.id.tv_order_type));
        assertEquals(View.GONE, d.findViewById(R.id.btn_red).getVisibility());

        d.findViewById(R.id.ll_order_warehouse).performClick();
        logisticsActivity l = (logisticsActivity) Host.start(Host.nextStarted(2));
        assertEquals("订单号:" + o.getString("sn"), text(l, R.id.tv_id));
        ListView list = l.findViewById(R.id.logistics_list);
        assertTrue(Host.waitFor(10, () -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        View newest = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) newest.findViewById(R.id.item_tv_remark)).getText().toString().startsWith("快件已揽收"));

        d.findViewById(R.id.btn_receipt).performClick();
        assertTrue(Host.waitFor(10, () -> "已完成".equals(text(d, R.id.tv_order_state))));
        assertEquals(View.GONE, d.findViewById(R.id.btn_receipt).getVisibility());
    }
}
