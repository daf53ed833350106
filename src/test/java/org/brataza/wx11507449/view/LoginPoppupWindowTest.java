/*
 * Checks the login popup that the title bar's message icon opens on FragmentActivity. Before each
 * test, a new ANDROID_ID and a cleared static WeChat receiver keep one test's state out of the
 * next. The popup is then taken from main.poppupWindow with its content view. One test walks
 * account login through its empty and wrong inputs to success, and reads what SPUtils then stores.
 * The other shows QQ and WeChat failing in this environment, and a WeChat login broadcast still
 * producing a stored user.
 */
package org.brataza.wx11507449.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.RegistFlowTest;
import org.brataza.wx11507449.utils.SPUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPoppupWindowTest {
    FragmentActivity main;
    LoginPoppupWindow pop;
    View v;

    @Before
    public void openFromTheMessageIcon() {
        // System.nanoTime makes the device id unique per run, so earlier tests' data under another
        // id does not interfere.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "i8-" + System.nanoTime());
        LoginPoppupWindow.wxSuccess = null; // a receiver left by an earlier test's application
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.findViewById(R.id.title_img_msg).performClick();
        pop = main.poppupWindow;
        assertTrue(pop.isShowing());
        v = pop.getContentView();
    }

    private void login(String user, String password, String toast) {
        // RegistFlowTest.login fills and submits the form and returns the latest toast text, which
        // must match the expected one.
        assertEquals(toast, RegistFlowTest.login(v, user, password));
    }

    @Test
    public void accountLoginStoresTheUserAndTellsTheListener() throws Exception {
        String phone = RegistFlowTest.newPhone();
        RegistFlowTest.signUp(phone, "pass123");
        // An array so the listener lambda can record what it was told.
        boolean[] told = {false};
        pop.setOnLoginListener(ok -> told[0] = ok);
        login("", "pass123", "请输入账号");
        login(phone, "", "请输入密码");
        login(phone, "pass12", "密码错误");
        // A failed login must leave no uid stored and must not notify the listener with true.
        assertEquals("", SPUtils.get("uid", ""));
        assertFalse(told[0]);
        login(phone, "pass123", "登录成功");
        assertTrue(told[0]);
        assertFalse(SPUtils.get("uid", "").toString().isEmpty());
        assertFalse(SPUtils.get("userkey", "").toString().isEmpty());
        assertEquals(phone, SPUtils.get("username", ""));
        // Account login stores type 0; the WeChat code path at the end stores type 2.
        assertEquals(0, SPUtils.get("type", -1));
    }

    @Test
    public void qqAndWeChatEndWithoutAUserUntilAWeChatCodeArrives() {
        v.findViewById(R.id.btn_qq).performClick();
        assertTrue(Host.waitFor(5, () -> "QQ登陆失败".equals(ShadowToast.getTextOfLatestToast())));
        v.findViewById(R.id.btn_wx).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get("uid", ""));

        // The broadcast carries a code unique to this run and errCode "0"; the popup's receiver
        // turns it into a login, which completes asynchronously.
        main.sendBroadcast(new Intent("com.xlg.wx.login.success").putExtra("code", "i8" + System.nanoTime()).putExtra("errCode", "0"));
        assertTrue(Host.waitFor(10, () -> !SPUtils.get("uid", "").toString().isEmpty()));
        assertEquals(2, SPUtils.get("type", -1));
    }
}
