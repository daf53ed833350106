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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyIndentActivityTest {

    static BaseAdapter rows(IndentFragment f) {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) f.getView().findViewById(R.id.indent_list)).getAdapter()).getWrappedAdapter();
    }

    static View row(IndentFragment f, int i) {
        return rows(f).getView(i, null, (ListView) f.getView().findViewById(R.id.indent_list));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelFromTheToPayTabRefreshesTheList() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShopUser u = new ShopUser();
        u.order();
        MyIndentActivity a = Robolectric.buildActivity(MyIndentActivity.class, new Intent().putExtra("type", 1)).setup().get();
        java.lang.reflect.Field lf = IndentFragment.class.getDeclaredField("list"); lf.setAccessible(true); java.lang.reflect.Field pf = IndentFragment.class.getDeclaredField("page"); pf.setAccessible(true); System.out.println("DBG list=" + lf.get(a.fragment_2) + " page=" + pf.get(a.fragment_2) + " " + org.brataza.wx11507449.utils.SPUtils.get("uid","") + a.fragment_2.isHidden() + " " + a.fragment_2.isAdded() + " " + a.fragment_2.getView() + " " + a.fragment_1.isHidden()+" t="+System.currentTimeMillis());
        assertTrue(Host.waitFor(10, () -> rows(a.fragment_2).getCount() == 1));
        System.out.println("DBG t="+System.currentTimeMillis());
        View row = row(a.fragment_2, 0);
        assertEquals("待支付", text(row, R.id.indent_tv_type));
        row.findViewById(R.id.indent_btn_cancel).performClick();
        Intent cancel = Host.nextStarted(2);
        CancelOrderActivity c = (CancelOrderActivity) Host.start(cancel);
        c.findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.waitFor(10, c::isFinishing));
        Shadows.shadowOf(a).receiveResult(cancel, Shadows.shadowOf(c).getResultCode(), null);
        assertTrue(Host.waitFor(10, () -> rows(a.fragment_2).getCount() == 0));
    }
}
