/*
 * Takes orders through ShopCarPopupWindow, the order popup, in two ways. The first reaches it from
 * the cart tab: it adds an address, takes and chooses ID card photos, and pays with WeChat, which
 * fails. The second builds the popup by hand for a buy-now purchase: it edits the address and pays
 * with Alipay. Each test makes its own user through Shop. The @After method resets the Alipay
 * answer to unpaid. takePhoto plays the camera's part for the ID card dialog and must follow a
 * click that opened that dialog.
 */
package org.brataza.wx11507449.view;

import static org.brataza.wx11507449.view.Shop.click;
import static org.brataza.wx11507449.view.Shop.openCart;
import static org.brataza.wx11507449.view.Shop.started;
import static org.brataza.wx11507449.view.Shop.text;
import static org.brataza.wx11507449.view.Shop.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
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
import org.brataza.wx11507449.activity.Ui;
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

    /** The camera answers the PhotoDialog: a photo in the file that it named. */
    static void takePhoto(FragmentActivity a) throws Exception {
        // Fails with ClassCastException if the latest dialog shown is not the photo dialog.
        PhotoDialog d = (PhotoDialog) ShadowDialog.getLatestDialog();
        Ui.freshFileProvider();
        d.findViewById(R.id.btn_capture).performClick();
        // The capture names d.fileName, so a few bytes are written there to give the upload a file
        // to read.
        Files.write(Paths.get(d.fileName), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The capture intent is handed back with RESULT_OK, as the camera app would answer.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @After
    public void unpaid() {
        PayTask.answerPaidForTest(false);
    }

    @Test
    public void cartCheckoutAddsAndChoosesAnAddressTakesAnIdCardAndWeChatLeavesItUnpaid() throws Exception {
        // Camera and storage permissions are granted up front so the photo capture is not stopped
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shop shop = new Shop();
        shop.call("/Cart-addcart", "pid", "8", "count", "1"); // bonded goods: an ID card goes with the order
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View store = openCart(a, 1).getChildAt(0);
        click(store, R.id.item_car_check);
        // The result of this wait is not asserted, so the test goes on even if the dialog is still
        // shown.
        Host.waitFor(10, () -> !ShadowDialog.getLatestDialog().isShowing());
        click(store, R.id.item_tv_ok);
        // The popup is shown after the checkout click completes, so it is polled for.
        assertTrue(Host.waitFor(10, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(v, R.id.pop_btn_ok);
        // Ordering before any address is set is refused with a toast.
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());

        // a new address, its region as the wheels show it first
        click(v, R.id.pop_rl_addr);
        // The list footer opens the form for a new address.
        click(v, R.id.footer_tv);
        type(v, R.id.pop_edt_addr_name, "王五");
        type(v, R.id.pop_edt_addr_ip, "650203199001011234");
        type(v, R.id.pop_edt_addr_phone, "13700137000");
        type(v, R.id.pop_edt_addr_detail, "友谊路1号");
        click(v, R.id.pop_tv_addr_select);
        click(v, R.id.pop_addr_tv_ok);
        assertEquals("新疆维吾尔自治区    乌鲁木齐市    天山区", text(v, R.id.pop_tv_addr_select));
        click(v, R.id.pop_addr_ok);
        assertTrue(toast("保存成功"));
        ListView addrs = v.findViewById(R.id.pop_list_addr);
        assertTrue(Host.waitFor(10, () -> addrs.getAdapter().getCount() == 2)); // and the footer
        // choosing it prices the cart again for it: a remote region pays for shipping
        addrs.performItemClick(addrs.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(10, () -> "王五".equals(text(v, R.id.pop_tv_name))));
        // The remote region chosen above makes the freight 10.00.
        assertEquals("￥10.00", text(v, R.id.pop_tv_detial_freight));

        // the ID card: two photos from the camera, uploaded, then chosen
        click(v, R.id.pop_ll_id);
        click(v, R.id.footer_photo_id);
        click(v, R.id.img_add_id_1);
        takePhoto(a);
        click(v, R.id.img_add_id_2);
        takePhoto(a);
        type(v, R.id.edt_add_id, "王五身份证");
        // Confirming uploads both photos and saves the card under the typed name.
        click(v, R.id.btn_id_ok);
        assertTrue(toast("保存成功"));
        ListView cards = v.findViewById(R.id.pop_list_id);
        assertTrue(Host.waitFor(10, () -> cards.getChildCount() == 2));
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertEquals("王五身份证", text(v, R.id.pop_tv_id));

        click(v, R.id.pop_ll_zf);
        // WeChat is chosen; the client is missing, so the order that confirming creates stays
        // unpaid with status "0".
        click(v, R.id.ll_pay_wx);
        click(v, R.id.pop_btn_ok);
        assertTrue(toast("您还未安装微信客户端"));
        JSONObject order = shop.lastOrder();
        assertEquals("0", order.getString("orders_status"));
        shop.call("/Members-cancel", "id", order.getString("id")); // gives the stock back

        // A fresh row from getView carries the delete button for card 0, so the saved card is
        // removed after the order is cancelled.
        click(cards.getAdapter().getView(0, null, cards), R.id.img_delete);
        assertTrue(toast("删除成功"));
    }

    @Test
    public void buyNowEditsTheAddressAndAlipayAnsweringPaidLeadsToOrdersOrHome() throws Exception {
        Shop shop = new Shop();
        // One saved address gives the address list a row to edit.
        shop.address();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShopCarPopupWindow pop = new ShopCarPopupWindow(host, 0, new PhotoDialog(host, "请选择获取身份证方法"));
        Map<String, Object> buy = new HashMap<>(); // as the product's "立即购买" hands it on
        // As the product screen passes them, most fields are empty strings.
        String[] kv = {"pid", "9", "store_id", "3", "type_code", "0", "sales_type", "0", "allprice", "", "value", "", "stock_id", "", "model_attr", ""};
        for (int i = 0; i < kv.length; i += 2) buy.put(kv[i], kv[i + 1]);
        // count goes in as the integer 1, not a string.
        buy.put("count", 1);
        // The payment data comes from the server for this product and count, parsed into
        // PaymentInfo before the popup is shown.
        pop.setShopData(JsonUtils.fromJsonObjct(shop.call("/Cart-newchecked_payment", "pid", "9", "count", "1", "iscart", "0")
                .getJSONObject("data").toString(), PaymentInfo.class), buy);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = pop.getContentView();
        click(v, R.id.pop_rl_addr);
        ListView addrs = v.findViewById(R.id.pop_list_addr);
        // The wait is not asserted; the edit below needs the first row to be there.
        Host.waitFor(1, () -> addrs.getChildCount() == 2);
        // Only the phone is changed, so the saved address shows its new number once chosen again.
        click(addrs.getChildAt(0), R.id.pop_ll_addr_bj);
        type(v, R.id.pop_edt_addr_phone, "13500135000");
        click(v, R.id.pop_addr_ok);
        assertTrue(toast("保存成功"));
        addrs.performItemClick(addrs.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(10, () -> "13500135000".equals(text(v, R.id.pop_tv_phone))));

        click(v, R.id.pop_ll_zf);
        click(v, R.id.ll_pay_zfb);
        PayTask.answerPaidForTest(true);
        click(v, R.id.pop_btn_ok);
        assertTrue(toast("支付成功"));
        // The started PaySucceedActivity intent is taken now and launched later with Host.start.
        Intent paid = Host.nextStarted(1);
        Shop.post("/Pay-notify", "id", shop.lastOrder().getString("id")); // the gateway's notice
        assertEquals("1", shop.lastOrder().getString("orders_status"));

        View done = Host.start(paid).getWindow().getDecorView(); // PaySucceedActivity
        click(done, R.id.tv_home);
        // started appends the named extras: fragment_type 1 on the home screen, type 0 below on
        // the orders screen.
        assertEquals(".activity.FragmentActivity 1", started("fragment_type"));
        click(done, R.id.tv_indent);
        assertEquals(".activity.MyIndentActivity 0", started("type"));
    }
}
