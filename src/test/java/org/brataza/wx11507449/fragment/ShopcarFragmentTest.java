/*
 * Tests the cart tab, ShopcarFragment, with carts filled on the server through Shop before the
 * activity is built. openCart opens the tab and returns the list of store rows, and item reaches a
 * product row inside one store. One test checks that an activity result without a type does not
 * crash. One follows a signed-in cart through choosing, promotion totals, a count change and
 * deletion. The last follows a guest cart, keyed by the device id, through store and activity
 * links and the checks made on settling.
 */
package org.brataza.wx11507449.fragment;

import static org.brataza.wx11507449.view.Shop.click;
import static org.brataza.wx11507449.view.Shop.openCart;
import static org.brataza.wx11507449.view.Shop.started;
import static org.brataza.wx11507449.view.Shop.text;
import static org.brataza.wx11507449.view.Shop.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.Ui;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.bean.ShopCarInfo;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.Shop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // every store of the cart on screen
public class ShopcarFragmentTest {

    /**
     * Rows exist only once laid out, so this returns null for a row that is not on screen.
     */
    static View item(View store, int i) {
        return ((ListView) store.findViewById(R.id.item_car_list)).getChildAt(i);
    }

    @Test
    public void aPickedFileWithoutATypeDoesNotStopTheScreen() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The result carries only a file URI and no type; the test passes as long as the call
        // returns without throwing.
        NewHomeFragmentTest.fragment(a, ShopcarFragment.class).onActivityResult(11, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/id.jpg")));
    }

    @Test
    public void cartChoosesChangesDeletesAndEmpties() throws Exception {
        Shop shop = new Shop();
        shop.call("/Cart-addcart", "pid", "1", "count", "1");
        shop.call("/Cart-addcart", "pid", "11", "count", "1");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View store = openCart(a, 1).getChildAt(0);
        assertEquals("1", a.home_tv_num.getText().toString());

        click(item(store, 0), R.id.car_check_item); // 228: 满199减20, and the new user's coupon 满50减5
        // Settling at once, while the totals request is still out, must be refused with the
        // still-calculating toast.
        click(store, R.id.item_tv_ok); // before the totals arrive
        assertEquals("正在计算金额，请稍后", ShadowToast.getTextOfLatestToast());
        // 228 − 20 − 5 = 203.
        assertTrue(Host.waitFor(10, () -> text(store, R.id.item_tv_money).equals("￥203")));
        click(store, R.id.item_car_check); // 228 + 159: 满299减40
        // 228 + 159 = 387, and 满299减40 plus the coupon give 387 − 40 − 5 = 342.
        assertTrue(Host.waitFor(10, () -> text(store, R.id.item_tv_money).equals("￥342")));
        click(item(store, 0), R.id.tv_add_item);
        // Two of the 228 item make 456 + 159 = 615, and 615 − 40 − 5 = 570.
        assertTrue(Host.waitFor(10, () -> text(store, R.id.item_tv_money).equals("￥570")));
        // The server's cart must now hold count 2 for the first product of the first store.
        assertEquals("2", shop.call("/cart-newdisp").getJSONArray("data").getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("count"));


        click(store, R.id.item_img_delete);
        // Deleting asks for confirmation; the OK button is found through the dialog's decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_ok);
        assertTrue(Host.waitFor(10, () -> ((ListView) a.findViewById(R.id.shop_car_list)).getChildCount() == 0));
        assertEquals("0", a.home_tv_num.getText().toString());
        // After the delete the server reports no stores at all.
        assertEquals(0, shop.call("/cart-newdisp").getJSONArray("data").length());
        FragmentActivity b = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A fresh activity must load the now empty cart and show the empty view.
        Ui.click(b.findViewById(R.id.rl_shopcar));
        assertTrue(Host.waitFor(10, () -> b.findViewById(R.id.shop_car_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void guestCartLeadsToStoresAndActivitiesAndSettlesOnlyValidChosenItemsAfterLogin() throws Exception {
        // A unique ANDROID_ID per run gives each run its own guest cart, since the guest items
        // below are added under that sessionID.
        String device = "i11-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // An empty uid makes the app act for a guest.
        SPUtils.put("uid", "");
        // pid 8 is added with count 2, and the others with count 1.
        for (String pid : new String[]{"8", "4", "5"}) Shop.post("/Cart-addcart", "sessionID", device, "pid", pid, "count", pid.equals("8") ? "2" : "1");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = openCart(a, 3);
        click(list.getChildAt(0), R.id.tv_my_cd);
        assertEquals(".activity.CommodityListActivity S002 日本馆", started("storecode", "title"));
        click(item(list.getChildAt(1), 0), R.id.item_ll_act); // 任选: choose any three
        assertEquals(".activity.ChooseActivity", started());
        click(item(list.getChildAt(2), 0), R.id.item_ll_act); // a coupon for the masks
        assertEquals(".activity.ImproviseActivity 1 2 3 面膜领券满100减10", started("id", "actid", "store_id", "act_name"));

        View store = list.getChildAt(0);
        click(item(store, 0), R.id.tv_add_item);
        // The first product already has 2 in the cart, so adding one more is refused with the
        // purchase-limit toast.
        assertTrue(toast("SK-II护肤精华露 神仙水 230ml每单限购2件"));
        click(store, R.id.item_tv_ok);
        assertEquals("请选择结算的商品", ShadowToast.getTextOfLatestToast());
        click(store, R.id.item_car_check);
        // Checking the store shows a dialog; the wait gives it time to close, and its result is
        // not asserted.
        Host.waitFor(10, () -> !ShadowDialog.getLatestDialog().isShowing());
        click(store, R.id.item_tv_ok);
        // A guest who has chosen items is sent to the login popup.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.poppupWindow.isShowing());
        ((ShopCarInfo) list.getAdapter().getItem(0)).data.get(0).status = "0"; // as the server tells of a sold-out item
        click(store, R.id.item_tv_ok);
        // The invalid-item toast now wins over the login prompt, so validity is checked before
        // login.
        assertEquals("您选择的商品中有无效商品", ShadowToast.getTextOfLatestToast());
    }
}
