/*
 * Pays one waiting order through PayPopupWindow. The order is placed on the server for a user made
 * by Shop, with Alipay as its method. PayTask.answerPaidForTest decides whether the Alipay call
 * reports success. The @After method sets it back to unpaid so later tests start from a failed
 * payment.
 */
package org.brataza.wx11507449.view;

import static org.brataza.wx11507449.view.Shop.click;
import static org.brataza.wx11507449.view.Shop.started;
import static org.brataza.wx11507449.view.Shop.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.alipay.sdk.app.PayTask;

import org.brataza.wx11507449.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPopupWindowTest {

    @After
    public void unpaid() {
        PayTask.answerPaidForTest(false);
    }

    @Test
    public void waitingOrderIsPaidOnlyWhenAlipayAnswersPaidAndThenOnlyOnce() throws Exception {
        Shop shop = new Shop();
        // iscart "0" orders the product directly, not from the cart; the answer's orders_id is
        // what the popup pays for.
        String id = shop.call("/Cart-addorder", "pid", "9", "count", "1", "iscart", "0", "add_id", shop.address(), "payment_method", "支付宝支付")
                .getJSONObject("data").getString("orders_id");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayPopupWindow pop = new PayPopupWindow(host, id);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = pop.getContentView();

        click(v, R.id.pop_ll_zf_wx);
        assertTrue(toast("您还未安装微信客户端"));
        click(v, R.id.pop_ll_zf_zfb);
        // Unpaid, the Alipay answer is a cancellation and the order keeps status "0".
        assertTrue(toast("支付取消"));
        assertEquals("0", shop.lastOrder().getString("orders_status"));

        PayTask.answerPaidForTest(true);
        click(v, R.id.pop_ll_zf_zfb);
        assertTrue(toast("支付成功"));
        assertEquals(".activity.PaySucceedActivity", started());
        // Only the server's payment notice moves the order to status "1"; the client's success
        // toast does not.
        Shop.post("/Pay-notify", "id", id);
        assertEquals("1", shop.lastOrder().getString("orders_status"));
        click(v, R.id.pop_ll_zf_zfb);
        // Once the status is no longer waiting, a further Alipay click is refused without paying
        // again.
        assertTrue(toast("订单状态已改变，无需支付"));
    }
}
