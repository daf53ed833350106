/*
 * Exercises the product detail page against the shop server. Collecting, price-drop reminders and
 * coupons are first refused without a login, then done as a QQ user. A reopened page must read
 * that state back before collecting and the reminder are undone. Sharing, the cart and after-sale
 * links, and unknown or missing product numbers are covered as well. open starts the page for a
 * product number and waits until its name shows. toast and popup read the latest toast and popup
 * window. post sends a form to the server and parses its JSON reply.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.view.LoginPoppupWindow;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailActivityTest {

    /** Posts a form to the shop server and returns its reply. */
    public static JSONObject post(String path, String form) throws Exception {
        // No method is set, and setDoOutput(true) makes HttpURLConnection send the body as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole body as one token; an empty body would
        // throw NoSuchElementException.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    public static CommodityDetailActivity open(String pn, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("product_number", pn);
        CommodityDetailActivity a = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        // With a null name it returns at once, for pages that load no product.
        if (name != null) assertTrue(Host.waitFor(10, () -> name.equals(((TextView) a.findViewById(R.id.detail_tv_name)).getText().toString())));
        return a;
    }

    private static boolean toast(String text) {
        return Host.waitFor(10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean postponed(CommodityDetailActivity a) {
        // Reads the framework's private transition state; true means the Activity's enter
        // transition is still postponed.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mActivityTransitionState"), "mIsEnterPostponed");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void collectsRemindsAndTakesCouponsForTheLoggedInUser() throws Exception {
        MyApplication.info = null; // no my page loaded in this process, whatever an earlier test left
        CommodityDetailActivity a = open("P1005", "韩国可莱丝针剂水库面膜 10片");
        assertEquals("￥69.00", ((TextView) a.findViewById(R.id.detail_tv_price)).getText().toString());
        a.findViewById(R.id.cb_collection).performClick();
        // Without a login, collecting shows the login popup and leaves the box unselected.
        assertTrue(popup() instanceof LoginPoppupWindow && popup().isShowing());
        assertFalse(a.findViewById(R.id.cb_collection).isSelected());

        // Logs in as a QQ user, and the same open page now acts for that account.
        SignUp.qqUser();
        a.findViewById(R.id.cb_collection).performClick();
        assertTrue(toast("收藏成功"));
        Ui.click(a.findViewById(R.id.detail_cb_inform));
        assertTrue(toast("设置成功，降价时将通知您"));
        Ui.click(a.findViewById(R.id.detail_tv_quan));
        assertTrue(Host.waitFor(10, () -> popup() != null && popup().getContentView().findViewById(R.id.pop_coupon_list) != null));
        ListView coupons = popup().getContentView().findViewById(R.id.pop_coupon_list);
        // The result is ignored, because the loop below reads rows through the adapter rather than
        // from laid-out children.
        Host.waitFor(2, () -> coupons.getChildCount() > 0);
        boolean noThreshold = false; // the free-shipping coupon has no threshold
        for (int i = 0; i < coupons.getAdapter().getCount(); i++)
            noThreshold |= "无限制可使用".equals(((TextView) coupons.getAdapter().getView(i, null, coupons).findViewById(R.id.tv_limit)).getText().toString());
        assertTrue(noThreshold);
        // Takes the first coupon, which the reopened page must later show as already taken.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        assertTrue(toast("领取成功"));

        // A new page for the same product must read the collection, reminder and coupon state back
        // from the server.
        CommodityDetailActivity again = open("P1005", "韩国可莱丝针剂水库面膜 10片");
        assertTrue(again.findViewById(R.id.cb_collection).isSelected());
        assertTrue(((CheckBox) again.findViewById(R.id.detail_cb_inform)).isChecked());
        Ui.click(again.findViewById(R.id.detail_tv_quan));
        assertTrue(Host.waitFor(10, () -> popup().getContentView().findViewById(R.id.pop_coupon_list) != null));
        ListView taken = popup().getContentView().findViewById(R.id.pop_coupon_list);
        Host.waitFor(2, () -> taken.getChildCount() > 0);
        assertEquals("已领取", ((TextView) taken.getChildAt(0).findViewById(R.id.tv_receive)).getText().toString());
        // Undoing collection and reminder leaves only the taken coupon behind for this account.
        again.findViewById(R.id.cb_collection).performClick();
        assertTrue(toast("取消收藏成功"));
        assertFalse(again.findViewById(R.id.cb_collection).isSelected());
        Ui.click(again.findViewById(R.id.detail_cb_inform));
        assertTrue(toast("已取消降价通知"));
    }

    @Test
    public void sharesOpensCartAndAfterSaleAndNamesUnknownProducts() throws Exception {
        // A page opened without a product number must still show rather than leave its entry
        // postponed.
        assertFalse(postponed(open(null, null)));
        CommodityDetailActivity unknown = open("P0000", null);
        assertTrue(toast("商品不存在"));
        assertFalse(postponed(unknown)); // the page shows, though it has no product
        CommodityDetailActivity a = open("P1001", "德国爱他美婴儿配方奶粉3段 800g");
        Ui.click(a.findViewById(R.id.img_right));
        popup().getContentView().findViewById(R.id.share_qq).performClick();
        assertTrue(toast("分享失败"));
        Ui.click(a.findViewById(R.id.ll_shopping_car));
        Intent cart = Host.nextStarted(2);
        assertEquals(FragmentActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(3, cart.getIntExtra("fragment_type", 0));
        Ui.click(a.findViewById(R.id.detail_tv_sh));
        assertEquals(AfterServiceActivity.class.getName(), Host.nextStarted(2).getComponent().getClassName());
    }
}
