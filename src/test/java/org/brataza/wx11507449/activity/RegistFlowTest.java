/*
 * Tests for sign-up, password reset and phone binding against the shop server, which are driven
 * both through the app's screens and directly over HTTP through post. Verification codes are not
 * read from the app: smsCode takes them from the server's log file. Each test starts with a fresh
 * ANDROID_ID and uses random phone numbers, so accounts and code requests from different tests and
 * runs do not overlap. signUp and the direct login call create accounts without the UI for the
 * flows that need an existing user.
 */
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
    /**
     * Unseeded and shared, so each run draws different phone numbers.
     */
    static final Random random = new Random();

    @Before
    public void device() {
        // The nanosecond clock gives each test its own device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "i8-" + System.nanoTime());
    }

    public static String newPhone() {
        // Eleven digits in all: "15" plus nine zero-padded digits, so nextInt giving 42 yields
        // "15000000042".
        return "15" + String.format("%09d", random.nextInt(1000000000));
    }

    public static String smsCode(String phone) throws Exception {
        // The greedy leading (?s).* makes lookingAt match the last line for this phone in the log;
        // group 1 is the first six-digit run after any non-digits. The result is null if the phone
        // has no such line.
        Matcher m = Pattern.compile("(?s).*SMS to " + phone + ": \\D*(\\d{6})").matcher(
                new String(Files.readAllBytes(Paths.get("stubs/server/build/server.log")), StandardCharsets.ISO_8859_1));
        return m.lookingAt() ? m.group(1) : null;
    }

    public static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example/" + path).openConnection();
        // setDoOutput makes the request a POST with the form-encoded body; the whole reply is
        // parsed as one JSON object, and a reply that is not JSON throws.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static void signUp(String phone, String password) throws Exception {
        String c = post("Public-getckcode", "").getString("data");
        // The check code gets a "g" inserted after its third character before Base64 encoding:
        // "abcdef" becomes "abcgdef", then its Base64 form.
        String ck = Base64.getEncoder().encodeToString((c.substring(0, 3) + "g" + c.substring(3)).getBytes(StandardCharsets.UTF_8));
        post("Public-ckMobileToSendMsg", "session_id=i8&mtype=1&phone=" + phone + "&ckcode=" + URLEncoder.encode(ck, "UTF-8"));
        // The code sent by SMS is read from the log; registration must answer code 1.
        assertEquals(1, post("Public-doReg", "phone=" + phone + "&password=" + password + "&ckcode=" + smsCode(phone)).getInt("code"));
    }

    static View popup(BaseActivity host) {
        // The login popup is built on the given activity, and only its content view is kept for
        // typing and clicks.
        return new LoginPoppupWindow(host, Tencent.createInstance("YOUR_QQ_APP_ID", host), host.dialog).getContentView();
    }

    /** Logs in on the login popup's view {@code v}; the toast it ends with. */
    public static String login(View v, String user, String password) {
        type(v, R.id.edt_user, user);
        type(v, R.id.edt_pwd, password);
        // Resetting first means the wait below sees only a toast raised by this login.
        ShadowToast.reset();
        v.findViewById(R.id.btn_login).performClick();
        // The wait's result is ignored; a login that shows no toast returns null.
        Host.waitFor(10, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(View v, int id, String text) { ((EditText) v.findViewById(id)).setText(text); }

    static void type(Activity a, int id, String text) { type(a.getWindow().getDecorView(), id, text); }

    static void tap(Activity a, int id) throws InterruptedException {
        Ui.click(a.findViewById(id));
    }

    static void toast(String text) {
        Host.waitFor(10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Repeating the check after the wait makes a failure report the toast actually shown.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static Activity next(Class<?> screen) {
        Intent intent = Host.nextStarted(10);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is launched only after checking it is the expected class.
        return Host.start(intent);
    }

    @Test
    public void signUpThenTheNewAccountLogsIn() throws Exception {
        String four = String.format("%04d", random.nextInt(10000));
        // "13", one digit from 3 to 9, then the four digits twice: four "0427" with digit 5 gives
        // "13504270427". The first attempt, "1" plus four, has only five digits and is refused.
        String phone = "13" + (3 + random.nextInt(7)) + four + four;
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.edt_phone, "1" + four);
        tap(regist, R.id.btn_next);
        toast("请输入正确手机号码");
        type(regist, R.id.edt_phone, phone);
        tap(regist, R.id.btn_next);
        toast("您是否同意优选保税用户注册协议?");
        ((CheckBox) regist.findViewById(R.id.cb_isok)).setChecked(true);
        tap(regist, R.id.btn_next);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(phone, ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_left).performClick();

        RegistVerifyActivity verify = (RegistVerifyActivity) next(RegistVerifyActivity.class);
        // The masked number is the first three digits, four stars and the last four, which equal
        // four because the phone ends with it twice.
        assertEquals("请输入" + phone.substring(0, 3) + "****" + four + "的验证码", ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
        Button resend = verify.findViewById(R.id.btn_getverify);
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒后重新获取"));
        // After 61 seconds the resend countdown has ended and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        tap(verify, R.id.btn_getverify); // the server's clock has not moved on a minute
        toast("发送过于频繁，请稍后再试");

        String code = smsCode(phone);
        // A code that is sure to differ from the real one, so the wrong-code toast must follow.
        type(verify, R.id.edt_verify, code.equals("000000") ? "111111" : "000000");
        type(verify, R.id.edt_pwd, "abc123");
        type(verify, R.id.edt_pwd_too, "abc123");
        tap(verify, R.id.btn_next);
        toast("验证码错误");
        type(verify, R.id.edt_verify, code);
        tap(verify, R.id.btn_next);
        RegistSucceedActivity done = (RegistSucceedActivity) next(RegistSucceedActivity.class);
        assertEquals("登录成功", login(popup(done), phone, "abc123"));
        assertEquals(phone, SPUtils.get("username", ""));
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "old123");
        ForgetPWDActivity forget = Robolectric.buildActivity(ForgetPWDActivity.class).setup().get();
        // A new random number is not registered, so the screen refuses it.
        type(forget, R.id.edt_phone, newPhone());
        tap(forget, R.id.btn_next);
        toast("该手机号未注册");
        type(forget, R.id.edt_phone, phone);
        tap(forget, R.id.btn_next);

        FindPWDActivity find = (FindPWDActivity) next(FindPWDActivity.class);
        tap(find, R.id.btn_getv);
        Intent intent = Host.nextStarted(10);
        // from=1 is how the reset path opens the shared verify screen, which then resets the
        // password instead of registering.
        assertEquals(1, intent.getIntExtra("from", 0));
        RegistVerifyActivity verify = (RegistVerifyActivity) Host.start(intent);
        type(verify, R.id.edt_verify, smsCode(phone));
        type(verify, R.id.edt_pwd, "new123");
        type(verify, R.id.edt_pwd_too, "new123");
        tap(verify, R.id.btn_next);
        // A finished reset starts FragmentActivity and shows the success toast.
        assertEquals(FragmentActivity.class.getName(), Host.nextStarted(10).getComponent().getClassName());
        toast("密码重置成功");
        // Only the new password logs in after the reset.
        assertEquals("密码错误", login(popup(verify), phone, "old123"));
        assertEquals("登录成功", login(popup(verify), phone, "new123"));
    }

    @Test
    public void phoneIsBoundFromTheProfile() throws Exception {
        // A direct login call with a unique openid creates a new account that has no phone; its
        // uid and userkey become the app's session.
        JSONObject qq = post("Public-qqlogin", "openid=i8" + System.nanoTime() + "&token=t&nickname=q&sessionID=").getJSONObject("data");
        SPUtils.put("uid", qq.getString("uid"));
        SPUtils.put("userkey", qq.getString("userkey"));
        // The profile screen reads MyApplication.info, so it is set with an empty nickname and
        // picture.
        MyApplication.info = new UserInfo();
        MyApplication.info.nickname = MyApplication.info.pic = "";
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        tap(profile, R.id.ll_phone);
        // The binding screen is started for a result, so its intent is taken from the for-result
        // record.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        PhoneBindingActivity bind = (PhoneBindingActivity) Host.start(intent);
        Button send = bind.findViewById(R.id.btn_getverify);
        type(bind, R.id.edt_phone, "12345");
        tap(bind, R.id.btn_getverify);
        toast("手机号码格式不正确");
        // A badly formed number is refused before any countdown starts, so the send button stays
        // enabled.
        assertTrue(send.isEnabled());
        String phone = newPhone();
        type(bind, R.id.edt_phone, phone);
        tap(bind, R.id.btn_getverify);
        assertTrue(Host.waitFor(10, () -> send.getText().toString().endsWith("秒后重新获取")));
        type(bind, R.id.edt_verify, smsCode(phone));
        tap(bind, R.id.btn_next);
        assertTrue(Host.waitFor(10, bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen's result is handed back to the profile, which then hides the phone row.
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_phone).getVisibility());
    }
}
