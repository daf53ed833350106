package org.brataza.wx11507449.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.bean.ShopCarInfo;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.Shop;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopcarFragmentTest {

    static ListView openCart(FragmentActivity a) {
        a.findViewById(R.id.rl_shopcar).performClick();
        ListView list = a.findViewById(R.id.shop_car_list);
        assertTrue(Host.waitFor(10, () -> list.getChildCount() == 1));
        return list;
    }

    static String text(ListView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    static View item(ListView list, int i) {
        return ((ListView) list.getChildAt(0).findViewById(R.id.item_car_list)).getChildAt(i);
    }

    @Test
    public void cartChoosesChangesSettlesDeletesAndEmpties() throws Exception {
        Shop shop = new Shop();
        shop.call("/Cart-addcart", "pid", "1", "count", "1");
        shop.call("/Cart-addcart", "pid", "11", "count", "1");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = openCart(a);
        assertEquals("1", a.home_tv_num.getText().toString());

        // the whole store: 228 + 159, 满299减40 and the new user's coupon 满50减5
        list.getChildAt(0).findViewById(R.id.item_car_check).performClick();
        assertTrue(Host.waitFor(10, () -> text(list, R.id.item_tv_money).equals("￥342")));
        assertEquals("￥40", text(list, R.id.item_tv_reduce));
        assertEquals("￥5", text(list, R.id.item_tv_favorable));
        item(list, 0).findViewById(R.id.tv_add_item).performClick();
        assertTrue(Host.waitFor(10, () -> text(list, R.id.item_tv_money).equals("￥570")));
        JSONArray lines = shop.call("/cart-newdisp").getJSONArray("data").getJSONObject(0).getJSONArray("data");
        assertEquals("2", lines.getJSONObject(0).getString("count"));

        list.getChildAt(0).findViewById(R.id.item_tv_ok).performClick();
        assertTrue(Host.waitFor(10, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String total = shop.call("/Cart-newchecked_payment", "iscart", "1", "cartid",
                lines.getJSONObject(0).getString("id") + "," + lines.getJSONObject(1).getString("id")).getJSONObject("data").getString("total");
        assertEquals("￥" + total, ((TextView) pop.getContentView().findViewById(R.id.pop_tv_money)).getText().toString());
        pop.dismiss();

        list.getChildAt(0).findViewById(R.id.item_img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(Host.waitFor(10, () -> list.getChildCount() == 0));
        assertEquals("0", a.home_tv_num.getText().toString());
        assertEquals(0, shop.call("/cart-newdisp").getJSONArray("data").length());
        FragmentActivity b = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        b.findViewById(R.id.rl_shopcar).performClick();
        assertTrue(Host.waitFor(10, () -> b.findViewById(R.id.shop_car_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void settlingAsksForAChoiceLoginAndValidItemsAndCountsStayInBounds() throws Exception {
        String device = "i11-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        SPUtils.put("uid", "");
        Shop.post("/Cart-addcart", "sessionID", device, "pid", "8", "count", "2");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = openCart(a);

        item(list, 0).findViewById(R.id.tv_add_item).performClick(); // SK-II: 2 a order at most
        assertTrue(Host.waitFor(10, () -> "SK-II护肤精华露 神仙水 230ml每单限购2件".equals(ShadowToast.getTextOfLatestToast())));
        list.getChildAt(0).findViewById(R.id.item_tv_ok).performClick();
        assertEquals("请选择结算的商品", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.item_car_check).performClick();
        Host.waitFor(10, () -> !ShadowDialog.getLatestDialog().isShowing());
        list.getChildAt(0).findViewById(R.id.item_tv_ok).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.poppupWindow.isShowing());
        ((ShopCarInfo) list.getAdapter().getItem(0)).data.get(0).status = "0"; // as the server tells of an item sold out
        list.getChildAt(0).findViewById(R.id.item_tv_ok).performClick();
        assertEquals("您选择的商品中有无效商品", ShadowToast.getTextOfLatestToast());
    }
}
