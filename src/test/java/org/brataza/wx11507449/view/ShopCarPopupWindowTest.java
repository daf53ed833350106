package org.brataza.wx11507449.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.brataza.wx11507449.view.Shop.click;
import static org.brataza.wx11507449.view.Shop.text;
import static org.brataza.wx11507449.view.Shop.toast;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.MyIndentActivity;
import org.brataza.wx11507449.activity.PaySucceedActivity;
import org.brataza.wx11507449.bean.PaymentInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopCarPopupWindowTest {

    static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /** The camera's answer to the PhotoDialog that the sheet opened: a photo in the file that it named. */
    static void takePhoto(FragmentActivity a) throws Exception {
        PhotoDialog d = (PhotoDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_capture).performClick();
        Files.write(Paths.get(d.fileName), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @After
    public void unpaid() {
        PayTask.answerPaidForTest(false);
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
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("未添加 ￥0.00", text(v, R.id.pop_tv_name) + " " + text(v, R.id.pop_tv_detial_freight));
        click(v, R.id.pop_btn_ok);
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());

        // a new address, its region from the wheels: Xinjiang (shown first), its second city
        click(v, R.id.pop_rl_addr);
        click(v, R.id.footer_tv);
        type(v, R.id.pop_edt_addr_name, "王五");
        type(v, R.id.pop_edt_addr_ip, "650203199001011234");
        type(v, R.id.pop_edt_addr_phone, "13700137000");
        type(v, R.id.pop_edt_addr_detail, "友谊路1号");
        click(v, R.id.pop_tv_addr_select);
        Host.waitFor(1, () -> false);
        View city = ((ViewGroup) v.findViewById(R.id.ll_picker)).getChildAt(1);
        long t = SystemClock.uptimeMillis(); // dragged up by one row, too slowly to fling
        float row = city.getHeight() / 5f;
        city.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100 - row, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100 - row, 0));
        click(v, R.id.pop_addr_tv_ok);
        assertEquals("新疆维吾尔自治区    克拉玛依市    独山子区", text(v, R.id.pop_tv_addr_select));
        click(v, R.id.pop_addr_ok);
        assertTrue(toast("保存成功"));
        ListView addrs = v.findViewById(R.id.pop_list_addr);
        assertTrue(Host.waitFor(10, () -> addrs.getAdapter().getCount() == 2)); // and the footer
        assertEquals("650200", shop.call("/Members-addresslist").getJSONArray("data").getJSONObject(0).getString("city"));
        // choosing it prices the cart again for it: a remote region pays for shipping
        addrs.performItemClick(addrs.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(10, () -> "王五".equals(text(v, R.id.pop_tv_name))));
        assertEquals("￥10.00", text(v, R.id.pop_tv_detial_freight));

        // the ID card: two photos from the camera, uploaded, then chosen
        click(v, R.id.pop_ll_id);
        click(v, R.id.footer_photo_id);
        click(v, R.id.img_add_id_1);
        takePhoto(a);
        click(v, R.id.img_add_id_2);
        takePhoto(a);
        type(v, R.id.edt_add_id, "王五身份证");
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
        shop.call("/Members-cancel", "id", order.getString("id")); // gives the stock back

        click(cards.getAdapter().getView(0, null, cards), R.id.img_delete);
        assertTrue(toast("删除成功"));
        assertEquals(0, shop.call("/Cart-newchecked_payment", "pid", "8", "count", "1").getJSONObject("data").getJSONArray("idcardlist").length());
    }

    @Test
    public void buyNowEditsTheAddressAndPaysWithAlipayOnlyWhenItAnswersPaid() throws Exception {
        Shop shop = new Shop();
        shop.call("/Members-saveaddress", "real_name", "赵六", "telphone", "13600136000", "provinceid", "440000",
                "city", "440300", "county", "440303", "address", "科技园路3号", "body_card_number", "440303199001011234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShopCarPopupWindow pop = new ShopCarPopupWindow(host, 0, new PhotoDialog(host, "请选择获取身份证方法"));
        Map<String, Object> buy = new HashMap<>(); // as the product's "立即购买" hands it on
        for (String k : "allprice value stock_id model_attr".split(" ")) buy.put(k, "");
        buy.put("pid", "9"); buy.put("count", 1); buy.put("store_id", "3"); buy.put("type_code", "0"); buy.put("sales_type", "0");
        pop.setShopData(JsonUtils.fromJsonObjct(shop.call("/Cart-newchecked_payment", "pid", "9", "count", "1", "iscart", "0")
                .getJSONObject("data").toString(), PaymentInfo.class), buy);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = pop.getContentView();
        assertEquals("赵六", text(v, R.id.pop_tv_name));

        click(v, R.id.pop_rl_addr);
        ListView addrs = v.findViewById(R.id.pop_list_addr);
        Host.waitFor(1, () -> addrs.getChildCount() == 2);
        click(addrs.getChildAt(0), R.id.pop_ll_addr_bj);
        type(v, R.id.pop_edt_addr_phone, "13500135000");
        click(v, R.id.pop_addr_ok);
        assertTrue(toast("保存成功"));
        JSONObject saved = shop.call("/Members-addresslist").getJSONArray("data").getJSONObject(0);
        assertEquals("13500135000 440303", saved.getString("telphone") + " " + saved.getString("county"));
        Host.waitFor(10, () -> addrs.getChildCount() == 2);
        addrs.performItemClick(addrs.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(10, () -> "13500135000".equals(text(v, R.id.pop_tv_phone))));

        click(v, R.id.pop_ll_zf);
        click(v, R.id.ll_pay_zfb);
        click(v, R.id.pop_btn_ok);
        assertTrue(toast("支付取消"));
        assertEquals("0", shop.lastOrder().getString("orders_status"));

        PayTask.answerPaidForTest(true);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        click(v, R.id.pop_btn_ok);
        assertTrue(toast("支付成功"));
        Intent paid = Host.nextStarted(10);
        assertEquals(PaySucceedActivity.class.getName(), paid.getComponent().getClassName());
        Shop.post("/Pay-notify", "id", shop.lastOrder().getString("id")); // the gateway's notice
        assertEquals("1", shop.lastOrder().getString("orders_status"));

        View done = Host.start(paid).getWindow().getDecorView();
        click(done, R.id.tv_home);
        Intent home = Host.nextStarted(1);
        assertEquals(FragmentActivity.class.getName() + " 1", home.getComponent().getClassName() + " " + home.getIntExtra("fragment_type", 0));
        click(done, R.id.tv_indent);
        Intent orders = Host.nextStarted(1);
        assertEquals(MyIndentActivity.class.getName() + " 0", orders.getComponent().getClassName() + " " + orders.getIntExtra("type", -1));
    }
}
