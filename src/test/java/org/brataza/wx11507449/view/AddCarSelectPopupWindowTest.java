/*
 * Drives the variant popup that a product's "add to cart" and "buy now" buttons open, first with
 * the grid adapter alone and then through a whole product screen backed by the shop server. The
 * helper show clicks a button, takes the content view of the popup window shown last, and waits
 * until a checkbox whose text is the given value can be found in it. The full-flow test gives the
 * device a fresh ANDROID_ID. The cart is then read back with that same value as sessionID. Cart
 * additions and the later buy-now purchase land on one known cart and order.
 */
package org.brataza.wx11507449.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.activity.CommodityDetailActivityTest;
import org.brataza.wx11507449.activity.SignUp;
import org.brataza.wx11507449.activity.Ui;
import org.brataza.wx11507449.activity.CommodityListActivityTest;
import org.brataza.wx11507449.adapter.AddCarSelectGridAdapter;
import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCarSelectPopupWindowTest {

    /**
     * Casts whatever view has the id to TextView, so an id of another kind of view fails with
     * ClassCastException rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View show(CommodityDetailActivity a, int button, String value) throws Exception {
        Ui.click(a.findViewById(button));
        // The popup opened by the click is the latest one Robolectric recorded, so this must run
        // right after the click and before any other popup is shown.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The variant checkboxes may appear only after the click returns, so this polls with
        // Host.waitFor until the named value is found instead of searching once.
        assertTrue(Host.waitFor(2, () -> CommodityListActivityTest.find(root, value) != null));
        return root;
    }

    private static boolean checked(View root, String value) {
        // Works only for values that exist in the popup: a value not found gives null, and the
        // cast then fails with NullPointerException on isChecked.
        return ((CheckBox) CommodityListActivityTest.find(root, value)).isChecked();
    }

    @Test
    public void aSizeChosenWhileNoColourIsTickedIsTheWholeChoice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Two attributes: one colour with values_all 1, and two sizes, M with 8 and L with 9.
        java.util.List<CommodityDetailInfo.Attr> attrs = JsonUtils.fromJsonArray("[{\"name\":\"颜色\",\"value\":[{\"attr_value\":\"红\",\"values_all\":\"1\"}]},"
                + "{\"name\":\"尺码\",\"value\":[{\"attr_value\":\"M\",\"values_all\":\"8\"},{\"attr_value\":\"L\",\"values_all\":\"9\"}]}]", CommodityDetailInfo.Attr.class);
        // A one-element array lets the lambda below store the callback's argument, since a lambda
        // can only capture effectively final locals.
        String[] chosen = new String[1];
        // The adapter gets index 1 of attrs and the preselection string "1,8".
        AddCarSelectGridAdapter sizes = new AddCarSelectGridAdapter(a, 1, attrs, (attr, value) -> chosen[0] = attr, "1,8");
        // getView with a null convertView builds a fresh row; position 1 is the L size, and
        // clicking its checkbox fires the listener.
        sizes.getView(1, null, new FrameLayout(a)).findViewById(R.id.item_cb).performClick();
        // The listener must receive L's values_all, "9", alone, with no colour value joined to it.
        assertEquals("9", chosen[0]);
    }

    @Test
    public void addsTheChosenVariantToTheCartAndBuysItNowAtItsPrice() throws Exception {
        String session = "i10-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, session);
        // P1003 is opened through CommodityDetailActivityTest, which hands back the running
        // product screen.
        CommodityDetailActivity a = CommodityDetailActivityTest.open("P1003", "日本花王纸尿裤 婴儿尿不湿");
        View pop = show(a, R.id.detail_add_shopping, "M");
        CommodityListActivityTest.find(pop, "M").performClick();
        // M has a stock of 0, so confirming it is refused with an insufficient-stock toast.
        assertEquals("0", text(pop, R.id.pop_tv_havenum));
        pop.findViewById(R.id.tv_yes).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        pop = show(a, R.id.detail_add_shopping, "L");
        CommodityListActivityTest.find(pop, "L").performClick();
        assertEquals("￥149.00", text(pop, R.id.pop_tv_price));
        pop.findViewById(R.id.pop_tv_add).performClick();
        // One add takes the count from 1 to 2, so the popup starts a fresh choice at 1.
        assertEquals("2", text(pop, R.id.pop_tv_num));
        pop.findViewById(R.id.tv_yes).performClick();
        // The cart badge counts lines, not pieces, so two pieces of L show as 1.
        assertTrue(Host.waitFor(10, () -> "1".equals(text(a.getWindow().getDecorView(), R.id.tv_car_num))));
        JSONObject line = CommodityDetailActivityTest.post("cart-newdisp", "sessionID=" + session)
                .getJSONArray("data").getJSONObject(0).getJSONArray("data").getJSONObject(0);
        // The chosen variant is stored as attribute name and value joined by a colon.
        assertEquals("尺码:L", line.getString("model"));
        assertEquals("2", line.getString("count"));

        SignUp.qqUser();
        pop = show(a, R.id.detail_shopping, "L"); // shown again with the variant chosen before
        assertTrue(checked(pop, "L") && !checked(pop, "S"));
        // Opened from the buy-now button, the confirm button reads as an immediate purchase
        // instead of an add-to-cart.
        assertEquals("立即购买", text(pop, R.id.tv_yes));
        pop.findViewById(R.id.pop_tv_subtract).performClick();
        // The count kept from before is 2, so two subtracts bring it to 0.
        pop.findViewById(R.id.pop_tv_subtract).performClick();
        pop.findViewById(R.id.tv_yes).performClick();
        assertEquals("购买数量不能为0", ShadowToast.getTextOfLatestToast()); // at once: no payment request for none
        pop = show(a, R.id.detail_shopping, "L");
        pop.findViewById(R.id.pop_tv_add).performClick();
        pop.findViewById(R.id.pop_tv_add).performClick();
        pop.findViewById(R.id.tv_yes).performClick();
        // Buy-now confirmation ends in the order popup, ShopCarPopupWindow, shown over the same
        // screen.
        assertTrue(Host.waitFor(10, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShopCarPopupWindow));
        // 298.00 is 2 × 149.00, so the count came back at 0 and the two adds made it 2.
        assertEquals("￥298.00", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.pop_tv_detial_price));
        assertFalse(a.isFinishing());
    }
}
