/*
 * Tests binding a third-party login. BindActivity links a new openid to an existing account, and
 * BindRegistActivity registers a new account for one. The order of HttpLoader's listener callbacks
 * is also checked on its own. open builds each screen's intent with System.nanoTime in the openid,
 * so each run sends a new one. Replies arrive through the main looper, so checks after a click
 * wait through Host.waitFor.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.LoginBean;
import org.brataza.wx11507449.constants.XLGConstants;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.util.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    private static Intent open(Class<?> screen, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type)
                .putExtra("openid", "open-" + System.nanoTime()).putExtra("nickname", "小爱").putExtra("lgstatus", 0);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void bindsWeChatLoginToExistingAccount() {
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, open(BindActivity.class, 2)).setup().get();
        type(bind, R.id.username, "13800138000");
        type(bind, R.id.password, "wrong1");
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(Host.waitFor(10, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused bind keeps the screen open for another try.
        assertFalse(bind.isFinishing());
        type(bind, R.id.password, "123456");
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(Host.waitFor(10, bind::isFinishing));
        // A successful bind stores the account's user id, and the existing account used here is
        // expected to have id 1.
        assertEquals("1", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
    }

    @Test
    public void bindsQQLoginToNewAccountAndBroadcastsSignUp() {
        BindRegistActivity regist = Robolectric.buildActivity(BindRegistActivity.class, open(BindRegistActivity.class, 1)).setup().get();
        // 139 followed by the first 8 digits of nanoTime gives an 11-digit number taken from the
        // clock, so registration uses a number not seen before.
        type(regist, R.id.username, "139" + String.valueOf(System.nanoTime()).substring(0, 8));
        type(regist, R.id.password, "abcdef");
        type(regist, R.id.password_2, "abcdeg");
        regist.findViewById(R.id.btn_bind).performClick();
        // The password mismatch is caught before any request, so the toast can be read at once
        // without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.password_2, "abcdef");
        regist.findViewById(R.id.btn_bind).performClick();
        assertTrue(Host.waitFor(10, regist::isFinishing));
        assertFalse(PreferenceUtils.getInstance().getSettingStr("user_key", "").isEmpty());
        // Index 0 means the sign-up broadcast must be the first one sent in this test.
        assertEquals("com.xlg.regist.success",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void loaderTellsItsStartBeforeTheAnswer() {
        List<String> said = new ArrayList<>();
        HttpLoader<LoginBean> loader = new HttpLoader<>(RuntimeEnvironment.getApplication(), XLGConstants.URL + XLGConstants.MethodName.LOGIN, LoginBean.class);
        loader.setManagerListener(new HttpLoader.OnWebLoadListener<LoginBean>() {
            public void OnStart() { said.add("start"); }
            public void onSuccess(LoginBean data) { said.add("answer"); }
            public void OnError(String strMsg) { said.add("error"); }
        });
        AjaxParams params = new AjaxParams();
        params.put("username", "13800138000");
        params.put("password", "123456");
        loader.loadData(params);
        // Waits until two callbacks have come, then checks that start came before the answer.
        assertTrue(Host.waitFor(10, () -> said.size() == 2));
        assertEquals("[start, answer]", said.toString());
    }
}
