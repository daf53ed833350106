package org.brataza.wx11507449.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopCarPopupWindowTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    static boolean toast(String text) {
        return Host.waitFor(10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drags a wheel by dy pixels, slowly enough not to fling. */
    static void drag(View wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    /** The camera's answer to the PhotoDialog that the popup opened: a photo in the file it named. */
    static void takePhoto(FragmentActivity a) throws Exception {
        PhotoDialog d = (PhotoDialog) ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.btn_capture).getRootView(), R.id.btn_capture);
        Files.write(Paths.get(d.fileName), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void cartCheckoutAddsAndChoosesAnAddressTakesAnIdCardAndWeChatLeavesItUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shop shop = new Shop();
        shop.call("/Cart-addcart", "pid", "8", "count", "1"); // bonded goods: an ID card goes with the order
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.findViewById(R.id.rl_shopcar).performClick();
        ListView cart = a.findViewById(R.id.shop_car_list);
        assertTrue(Host.waitFor(10, () -> cart.getChildCount() == 1));
        click(cart.getChildAt(0), R.id.item_car_check);
        Host.waitFor(10, () -> !ShadowDialog.getLatestDialog().isShowing());
        click(cart.getChildAt(0), R.id.item_tv_ok);
        assertTrue(Host.waitFor(10, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = pop.getContentView();
        assertEquals("未添加", text(v, R.id.pop_tv_name));
        assertEquals(View.VISIBLE, v.findViewById(R.id.pop_ll_id).getVisibility());
        assertEquals("￥0.00", text(v, R.id.pop_tv_detial_freight));
        click(v, R.id.pop_btn_ok);
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());

        // a new address, its region from the wheels: Xinjiang (the first shown), its second city
        click(v, R.id.pop_rl_addr);
        click(v, R.id.footer_tv);
        ((EditText) v.findViewById(R.id.pop_edt_addr_name)).setText("王五");
        ((EditText) v.findViewById(R.id.pop_edt_addr_ip)).setText("650203199001011234");
        ((EditText) v.findViewById(R.id.pop_edt_addr_phone)).setText("13700137000");
        ((EditText) v.findViewById(R.id.pop_edt_addr_detail)).setText("友谊路1号");
        click(v, R.id.pop_tv_addr_select);
        Host.waitFor(1, () -> false);
        View city = ((ViewGroup) v.findViewById(R.id.ll_picker)).getChildAt(1);
        drag(city, -city.getHeight() / 5f);
        click(v, R.id.pop_addr_tv_ok);
        assertEquals("新疆维吾尔自治区    克拉玛依市    独山子区", text(v, R.id.pop_tv_addr_select));
        click(v, R.id.pop_addr_ok);
        assertTrue(toast("保存成功"));
        ListView addrs = v.findViewById(R.id.pop_list_addr);
        assertTrue(Host.waitFor(10, () -> addrs.getAdapter().getCount() == 2)); // with the footer
        JSONObject saved = shop.call("/Members-addresslist").getJSONArray("data").getJSONObject(0);
        assertEquals("650200", saved.getString("city"));

        // choosing it prices the cart again for it: a remote region pays for shipping
        addrs.performItemClick(addrs.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(10, () -> "王五".equals(text(v, R.id.pop_tv_name))));
        assertEquals("￥10.00", text(v, R.id.pop_tv_detial_freight));

        // the ID card: two photos from the camera, uploaded, then chosen
        click(v, R.id.pop_ll_id);
        click(v, R.id.footer_photo_id);
        Host.waitFor(1, () -> v.findViewById(R.id.in_id_add).isShown());
        click(v, R.id.img_add_id_1);
        takePhoto(a);
        click(v, R.id.img_add_id_2);
        takePhoto(a);
        ((EditText) v.findViewById(R.id.edt_add_id)).setText("王五身份证");
        click(v, R.id.btn_id_ok);
        assertTrue(toast("保存成功"));
        ListView cards = v.findViewById(R.id.pop_list_id);
        assertTrue(Host.waitFor(10, () -> cards.getChildCount() == 2));
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertEquals("王五身份证", text(v, R.id.pop_tv_id));

        click(v, R.id.pop_ll_zf);
        click(v, R.id.ll_pay_wx);
        click(v, R.id.pop_btn_ok);
        assertTrue(toast("您还未安装微信客户端"));
        JSONObject order = shop.lastOrder();
        assertEquals("0", order.getString("orders_status"));
        assertEquals(0, shop.call("/cart-newdisp").getJSONArray("data").length());
        shop.call("/Members-cancel", "id", order.getString("id")); // gives the stock back

        cards.getAdapter().getView(0, null, cards).findViewById(R.id.img_delete).performClick();
        assertTrue(toast("删除成功"));
        assertEquals(0, shop.call("/Cart-newchecked_payment", "pid", "8", "count", "1").getJSONObject("data").getJSONArray("idcardlist").length());
    }
}
