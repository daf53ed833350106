/*
 * Drives the address list through add, edit, set-default and delete against the server, checking
 * the reloaded list after each step. Every save opens the editor through Host, fills the form,
 * confirms the region popup and feeds the editor's result back to the list so it reloads.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.AddressInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    private static AddressInfo row(ListView lv, int i) {
        return (AddressInfo) lv.getAdapter().getItem(i + 1); // after the "add" header
    }

    @Test
    public void addsEditsSetsDefaultAndDeletes() throws Exception {
        SignUp.phoneUser();
        Activity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.list_addr);
        // Two adds, then an edit of the first row under a new name.
        for (String name : new String[]{"张三", "李四", "张三丰"}) {
            if (name.equals("张三丰")) { // edit the first
                shadowOf(lv).populateItems();
                lv.getChildAt(1).findViewById(R.id.item_btn_bj).performClick();
            } else list.findViewById(R.id.addr_tv_add).performClick();
            Intent i = Host.nextStarted(1);
            Activity add = Host.start(i);
            Ui.type(add, R.id.edt_name, name);
            Ui.type(add, R.id.edt_ip, "11010119900307001X");
            Ui.type(add, R.id.edt_phone, "13912345678");
            Ui.type(add, R.id.edt_addr, "幸福路1号");
            Ui.click(add.findViewById(R.id.tv_addr));
            Ui.popup().getContentView().findViewById(R.id.pop_addr_tv_ok).performClick(); // the region wheels' choice
            Ui.click(add.findViewById(R.id.btn_ok));
            assertTrue(Host.waitFor(10, add::isFinishing));
            shadowOf(list).receiveResult(i, shadowOf(add).getResultCode(), null); // the list reloads
            // After the second add the first row must still hold the first name, so new entries
            // come after existing ones; after the edit it must carry the new name.
            assertTrue(Host.waitFor(10, () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1 && row(lv, 0).real_name.equals(name.equals("李四") ? "张三" : name)));
        }
        assertEquals("10", row(lv, 0).is_default + row(lv, 1).is_default); // every save makes it the default

        shadowOf(lv).populateItems();
        // Child 0 is the header, so child 2 is data row 1; ticking its box must move the default
        // there.
        lv.getChildAt(2).findViewById(R.id.item_cb).performClick();
        assertTrue(Host.waitFor(10, () -> "1".equals(row(lv, 1).is_default) && "0".equals(row(lv, 0).is_default)));
        // Child 1 is data row 0, the edited address; deleting it leaves the header plus one row,
        // now the second name.
        lv.getChildAt(1).findViewById(R.id.item_btn_delete).performClick();
        assertTrue(Host.waitFor(10, () -> lv.getAdapter().getCount() == 2 && row(lv, 0).real_name.equals("李四")));
    }
}
