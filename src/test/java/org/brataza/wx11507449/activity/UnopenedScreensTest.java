/*
 * Starts, by explicit intent, the screens no in-app flow reaches and checks that each shows its
 * content. The screens are the banner web page, several plain layouts, and the pay screen driven
 * against a real order. The start helper turns string pairs into extras and hands the intent to
 * Host.start, so every test builds its activity the same way. The pay test places a ShopUser order
 * first, because PayActivity is opened with that order's id.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.apshare.ShareEntryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that nothing in the app opens, each started by its own intent. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    /**
     * Extras come as name, value pairs: start(C, "title", "x", "link", "y") puts title=x and
     * link=y. An odd-length array makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    static Activity start(Class<?> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Host.start(intent);
    }

    @Test
    public void bannerPageLoadsItsLinkAndOpensProductLinksAsDetails() {
        Activity a = start(BannerWebActivity.class, "title", "专题活动", "link", "http://m.shop.example/zhuanti-actlist.html");
        assertEquals("专题活动", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        WebView web = a.findViewById(R.id.detail_web);
        assertEquals("http://m.shop.example/zhuanti-actlist.html", shadowOf(web).getLastLoadedUrl());
        // Calling the WebViewClient directly simulates the page navigating to a product link. The
        // test expects the product number from the path, P1003, to be passed to the detail screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/p/P1003.html");
        Intent next = Host.nextStarted(2);
        assertEquals(CommodityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1003", next.getStringExtra("product_number"));
    }

    @Test
    public void otherScreensShowTheirLayouts() {
        // Each class gets the same checks, with its simple name as the assertion message so a
        // failure names the screen.
        for (Class<?> c : new Class<?>[]{PDDdetailActivity.class, WebOrderActivity.class, BindingRegistActivity.class, ShareEntryActivity.class}) {
            Activity a = start(c);
            assertFalse(c.getSimpleName(), a.isFinishing());
            // ShareEntryActivity is expected to add no view to the content frame, and every other
            // screen exactly one root layout.
            assertEquals(c.getSimpleName(), c == ShareEntryActivity.class ? 0 : 1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
            if (c == BindingRegistActivity.class) {
                assertEquals("手机账号绑定", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
                assertTrue(a.findViewById(R.id.btn_next).isShown());
            }
        }
    }

    @Test
    public void payRowsAskTheShopToPayAndTheStandInsLeaveTheOrderUnpaid() throws Exception {
        ShopUser u = new ShopUser();
        String id = u.order();
        PayActivity a = (PayActivity) start(PayActivity.class, "id", id);
        // The first pay row answers asynchronously with a toast, so the test waits for it before
        // tapping the second row.
        Ui.click(a.findViewById(R.id.pay_ll_zfb));
        assertTrue(Host.waitFor(10, () -> "用户取消".equals(ShadowToast.getTextOfLatestToast())));
        Thread.sleep(400); // xUtils drops a click that comes within 300 ms of the last
        Ui.click(a.findViewById(R.id.pay_ll_wx));
        // The second row is done once the activity's req carries a prepayId, which is set in the
        // background.
        assertTrue(Host.waitFor(10, () -> a.req.prepayId != null));
        String sn = u.call("/members-ordersinfo", "id", id).getJSONObject("data").getString("sn");
        // The expected prepay id is the order's sn, read back from the order info, prefixed with
        // wx.
        assertEquals("wx" + sn, a.req.prepayId);
        // An orders_status of "0" shows that neither tap marked the order as paid.
        assertEquals("0", u.call("/members-ordersinfo", "id", id).getJSONObject("data").getString("orders_status"));
    }
}
