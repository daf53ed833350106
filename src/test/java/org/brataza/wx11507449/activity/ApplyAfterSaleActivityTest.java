package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyAfterSaleActivityTest {

    @Test
    public void afterSaleIsAppliedForThenListedOpenedAndDeleted() throws Exception {
        ShopUser u = new ShopUser();
        String id = u.order();
        ShopUser.ship(id);
        View row = MyIndentActivityTest.first(MyIndentActivityTest.open(3).fragment_4, 1);
        row.findViewById(R.id.indent_btn_black).performClick();
        ApplyAfterSaleActivity s = (ApplyAfterSaleActivity) Host.start(Host.nextStarted(2));
        TextView money = s.findViewById(R.id.edt_money);
        String total = money.getText().toString();
        money.setText("9999");
        s.findViewById(R.id.btn_tj).performClick();
        assertTrue(Host.waitFor(10, () -> "退款金额不能超过订单金额".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(s.isFinishing());
        money.setText(total);
        ((TextView) s.findViewById(R.id.edt_remark)).setText("包装破损");
        s.findViewById(R.id.btn_tj).performClick();
        assertTrue(Host.waitFor(10, s::isFinishing));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        ApplyAfterListActivity l = Robolectric.buildActivity(ApplyAfterListActivity.class).setup().get();
        ListView list = l.findViewById(R.id.applyafter_list);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertTrue(Host.waitFor(10, () -> rows.getWrappedAdapter().getCount() == 1));
        row = rows.getView(0, null, list);
        assertEquals("退款中", ((TextView) row.findViewById(R.id.indent_tv_type)).getText().toString());
        row.findViewById(R.id.indent_btn_detail).performClick();
        Intent detail = Host.nextStarted(2);
        assertEquals(id, detail.getStringExtra("id"));
        row.findViewById(R.id.indent_img_delete).performClick();
        assertTrue(Host.waitFor(10, () -> rows.getWrappedAdapter().getCount() == 0));
    }
}
