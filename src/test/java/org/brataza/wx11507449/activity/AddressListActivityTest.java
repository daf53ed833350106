package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.AddressInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    /** xUtils drops an @Event click that comes within 300 ms of the one before. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(300);
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills and saves AddAddressActivity (new or edit) and hands its result back to the list. */
    private static void save(Activity list, Intent i, String name) throws Exception {
        Activity add = Host.start(i);
        type(add, R.id.edt_name, name);
        type(add, R.id.edt_ip, "11010119900307001X");
        type(add, R.id.edt_phone, "13912345678");
        type(add, R.id.edt_addr, "幸福路1号");
        click(add.findViewById(R.id.tv_addr));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_addr_tv_ok).performClick();
        click(add.findViewById(R.id.btn_ok));
        assertTrue(Host.waitFor(10, add::isFinishing));
        shadowOf(list).receiveResult(i, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private static AddressInfo row(ListView lv, int i) {
        return (AddressInfo) lv.getAdapter().getItem(i + 1); // after the "add" header
    }

    @Test
    public void addsEditsSetsDefaultAndDeletes() throws Exception {
        SignUp.phoneUser();
        Activity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.list_addr);
        for (String name : new String[]{"张三", "李四"}) {
            list.findViewById(R.id.addr_tv_add).performClick();
            save(list, Host.nextStarted(1), name);
        }
        assertTrue(Host.waitFor(10, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
        shadowOf(lv).populateItems();
        assertEquals("张三", ((TextView) lv.getChildAt(1).findViewById(R.id.item_tv_name)).getText().toString());
        lv.getChildAt(1).findViewById(R.id.item_btn_bj).performClick();
        Intent edit = Host.nextStarted(1);
        assertEquals("张三", ((AddressInfo) edit.getBundleExtra("bundle").getSerializable("info")).real_name);
        save(list, edit, "张三丰");
        assertTrue(Host.waitFor(10, () -> row(lv, 0).real_name.equals("张三丰")));
        assertEquals("1", row(lv, 0).is_default); // every save makes it the default
        assertEquals("0", row(lv, 1).is_default);

        shadowOf(lv).populateItems();
        lv.getChildAt(2).findViewById(R.id.item_cb).performClick();
        assertTrue(Host.waitFor(10, () -> "1".equals(row(lv, 1).is_default)));
        assertEquals("0", row(lv, 0).is_default);
        lv.getChildAt(1).findViewById(R.id.item_btn_delete).performClick();
        assertTrue(Host.waitFor(10, () -> lv.getAdapter().getCount() == 2));
        assertEquals("李四", row(lv, 0).real_name);
    }

    @Test
    public void addressChecksStopBadInput() throws Exception {
        SignUp.phoneUser();
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.edt_name, "王五");
        click(add.findViewById(R.id.btn_ok));
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_ip, "123");
        type(add, R.id.edt_phone, "13912345678");
        type(add, R.id.edt_addr, "幸福路2号");
        click(add.findViewById(R.id.btn_ok));
        assertEquals("请填选择所在区域", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.tv_addr));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_addr_tv_ok).performClick();
        click(add.findViewById(R.id.btn_ok));
        assertTrue(Host.waitFor(10, () -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
    }
}
