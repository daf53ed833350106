package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.UserInfo;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.LoginPoppupWindow;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign-up, forgotten password and phone binding against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistFlowTest {
    static final Random random = new Random();

    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "i8-" + System.nanoTime());
    }

    public static String newPhone() {
        return "15" + String.format("%09d", random.nextInt(1000000000));
    }

    /** The last SMS code that the server printed to its log for {@code phone}. */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        Pattern p = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})");
        for (String line : Files.readAllLines(Paths.get("stubs/server/build/server.log"), StandardCharsets.ISO_8859_1)) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    public static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs {@code phone} up through the server's API (test setup). */
    public static void signUp(String phone, String password) throws Exception {
        String c = post("Public-getckcode", "").getString("data");
        String ck = Base64.getEncoder().encodeToString((c.substring(0, 3) + "g" + c.substring(3)).getBytes(StandardCharsets.UTF_8));
        post("Public-ckMobileToSendMsg", "session_id=i8&mtype=1&phone=" + phone + "&ckcode=" + URLEncoder.encode(ck, "UTF-8"));
        assertEquals(1, post("Public-doReg", "phone=" + phone + "&password=" + password + "&ckcode=" + smsCode(phone)).getInt("code"));
    }

    /** Logs in through the login popup on {@code host}; the toast it ends with. */
    static String login(BaseActivity host, String user, String password) {
        View v = new LoginPoppupWindow(host, Tencent.createInstance("YOUR_QQ_APP_ID", host), host.dialog).getContentView();
        type(v, R.id.edt_user, user);
        type(v, R.id.edt_pwd, password);
        ShadowToast.reset();
        v.findViewById(R.id.btn_login).performClick();
        Host.waitFor(10, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static String toast(int seconds, String text) {
        Host.waitFor(seconds, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    static Activity next(Class<?> screen) {
        Intent intent = Host.nextStarted(10);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Host.start(intent);
    }

    @Test
    public void signUpThenTheNewAccountLogsIn() throws Exception {
        String four = String.format("%04d", random.nextInt(10000));
        String phone = "13" + (3 + random.nextInt(7)) + four + four;
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.edt_phone, "1" + four);
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.edt_phone, phone);
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals("您是否同意优选保税用户注册协议?", ShadowToast.getTextOfLatestToast());
        ((CheckBox) regist.findViewById(R.id.cb_isok)).setChecked(true);
        regist.findViewById(R.id.btn_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(phone, ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_left).performClick();

        RegistVerifyActivity verify = (RegistVerifyActivity) next(RegistVerifyActivity.class);
        assertEquals("请输入" + phone.substring(0, 3) + "****" + four + "的验证码", ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
        Button resend = verify.findViewById(R.id.btn_getverify);
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());

        String code = smsCode(phone);
        type(verify, R.id.edt_verify, code.equals("000000") ? "111111" : "000000");
        type(verify, R.id.edt_pwd, "abc123");
        type(verify, R.id.edt_pwd_too, "abc123");
        verify.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误", toast(10, "验证码错误"));
        type(verify, R.id.edt_verify, code);
        verify.findViewById(R.id.btn_next).performClick();
        RegistSucceedActivity done = (RegistSucceedActivity) next(RegistSucceedActivity.class);
        assertEquals("登录成功", login(done, phone, "abc123"));
        assertEquals(phone, SPUtils.get("username", ""));
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "old123");
        ForgetPWDActivity forget = Robolectric.buildActivity(ForgetPWDActivity.class).setup().get();
        type(forget, R.id.edt_phone, newPhone());
        forget.findViewById(R.id.btn_next).performClick();
        assertEquals("该手机号未注册", toast(10, "该手机号未注册"));
        type(forget, R.id.edt_phone, phone);
        forget.findViewById(R.id.btn_next).performClick();

        FindPWDActivity find = (FindPWDActivity) next(FindPWDActivity.class);
        find.findViewById(R.id.btn_getv).performClick();
        Intent intent = Host.nextStarted(10);
        assertEquals(1, intent.getIntExtra("from", 0));
        RegistVerifyActivity verify = (RegistVerifyActivity) Host.start(intent);
        type(verify, R.id.edt_verify, smsCode(phone));
        type(verify, R.id.edt_pwd, "new123");
        type(verify, R.id.edt_pwd_too, "new123");
        verify.findViewById(R.id.btn_next).performClick();
        assertEquals(FragmentActivity.class.getName(), Host.nextStarted(10).getComponent().getClassName());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("密码错误", login(verify, phone, "old123"));
        assertEquals("登录成功", login(verify, phone, "new123"));
    }

    @Test
    public void phoneIsBoundFromTheProfile() throws Exception {
        JSONObject qq = post("Public-qqlogin", "openid=i8" + System.nanoTime() + "&token=t&nickname=q&sessionID=").getJSONObject("data");
        SPUtils.put("uid", qq.getString("uid"));
        SPUtils.put("userkey", qq.getString("userkey"));
        SPUtils.put("type", 1);
        MyApplication.info = new UserInfo();
        MyApplication.info.nickname = MyApplication.info.pic = "";
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.ll_phone).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        PhoneBindingActivity bind = (PhoneBindingActivity) Host.start(intent);
        Button send = bind.findViewById(R.id.btn_getverify);
        type(bind, R.id.edt_phone, "12345");
        send.performClick();
        assertEquals("手机号码格式不正确", toast(10, "手机号码格式不正确"));
        assertTrue(send.isEnabled());
        String phone = newPhone();
        type(bind, R.id.edt_phone, phone);
        send.performClick();
        assertTrue(Host.waitFor(10, () -> send.getText().toString().endsWith("秒后重新获取")));
        type(bind, R.id.edt_verify, smsCode(phone));
        bind.findViewById(R.id.btn_next).performClick();
        assertTrue(Host.waitFor(10, bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_phone).getVisibility());
        JSONObject info = post("Members-index", "uid=" + SPUtils.get("uid", "") + "&userkey=" + SPUtils.get("userkey", ""));
        assertEquals(1, info.getJSONObject("data").getInt("isband"));
    }
}
