/*
 * Tests the message centre. Each type's unread count shows as a badge, tapping a type opens
 * MesesgeActivity with that type's messages, and a type with no messages says so in a toast and
 * the list footer. open() waits for the first badge, because counts load asynchronously. badge()
 * returns the badge text, or "-" when the badge is hidden.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.MessageInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessegeTypeActivityTest {

    static MessegeTypeActivity open() {
        MessegeTypeActivity t = Robolectric.buildActivity(MessegeTypeActivity.class).setup().get();
        assertTrue(Host.waitFor(10, () -> t.findViewById(R.id.tv_wl_num).getVisibility() == View.VISIBLE));
        return t;
    }

    static String badge(MessegeTypeActivity t, int id) {
        TextView v = t.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    @Test
    public void countsShowAsBadgesAndATypeListsItsMessages() throws Exception {
        SignUp.qqUser();
        MessegeTypeActivity t = open();
        // The badges are read in the order wl, kf, hf, tk, ly. The tk badge is hidden because that
        // type has no count.
        assertEquals("1 1 1 - 1", badge(t, R.id.tv_wl_num) + " " + badge(t, R.id.tv_kf_num) + " " + badge(t, R.id.tv_hf_num)
                + " " + badge(t, R.id.tv_tk_num) + " " + badge(t, R.id.tv_ly_num));

        Ui.click(t.findViewById(R.id.ll_kf));
        // Host.start builds the activity that the tap started, so its list can be inspected.
        MesesgeActivity kf = (MesesgeActivity) Host.start(shadowOf(t).getNextStartedActivity());
        ListView list = kf.findViewById(R.id.msg_list);
        assertTrue(Host.waitFor(10, () -> list.getCount() == 2));
        assertEquals("客服：您好，有什么可以帮您？", ((MessageInfo) list.getItemAtPosition(0)).content);
        kf.listener_list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        kf.listener_list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // page 2 once
        // Exactly one toast arrives, and no second one appears in the following second. The two
        // idle events therefore asked for page 2 only once.
        assertTrue(Host.waitFor(10, () -> ShadowToast.shownToastCount() == 1));
        assertFalse(Host.waitFor(1, () -> ShadowToast.shownToastCount() > 1));
        // Reopening the centre shows the kf badge hidden, because opening that list cleared its
        // unread count.
        assertEquals("-", badge(open(), R.id.tv_kf_num));

        Ui.click(t.findViewById(R.id.ll_tk));
        MesesgeActivity tk = (MesesgeActivity) Host.start(shadowOf(t).getNextStartedActivity());
        // The tk list is empty, so its load shows the no-messages toast and puts the same text in
        // the footer.
        assertTrue(Host.waitFor(10, () -> "您还没有任何消息".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("您还没有任何消息", ((TextView) tk.findViewById(R.id.footer_tv)).getText().toString());
    }
}
