/*
 * Drives the my tab of FragmentActivity under Robolectric and checks what a signed-in page shows,
 * what changes after logout, and what happens when an account without a phone is offered binding.
 * Each test signs a user up through SignUp, opens the tab with myTab, and then polls view text,
 * because the page fills from asynchronous replies. Child screens are brought up with Host.start.
 * Their results are handed back by hand with receiveResult, since Robolectric does not deliver
 * them on its own.
 */
package org.brataza.wx11507449.fragment;

import static org.brataza.wx11507449.activity.Ui.click;
import static org.brataza.wx11507449.activity.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.RegistFlowTest;
import org.brataza.wx11507449.activity.Ui;
import org.brataza.wx11507449.activity.SignUp;
import org.brataza.wx11507449.utils.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Builds and sets up a fresh FragmentActivity, then clicks ll_my so the my tab is on screen;
     * call it after SignUp so the page loads that user.
     */
    private static FragmentActivity myTab() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        click(a.findViewById(R.id.ll_my));
        return a;
    }

    @Test
    public void fillsPageOpensEntriesAndLogoutAsksForLogin() throws Exception {
        SignUp.phoneUser();
        FragmentActivity a = myTab();
        GridView grid = (GridView) a.findViewById(R.id.my_list);
        // Polls for up to 10 seconds until both the name and the entry grid have arrived, since
        // each fills from a reply.
        assertTrue(Host.waitFor(10, () -> text(a, R.id.my_tv_name).startsWith("用户") && grid.getAdapter().getCount() > 0));
        assertEquals("Lv1", text(a, R.id.my_tv_lv));
        assertEquals("积分：0", text(a, R.id.my_tv_integral));
        a.findViewById(R.id.ll_await_take).performClick();
        // The await-take entry must start its screen with type 3; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(3, Host.nextStarted(1).getIntExtra("type", -1));

        a.findViewById(R.id.img_setting).performClick();
        Intent setting = Host.nextStarted(1);
        // Host.start brings the captured setting intent up as a real activity, so its logout
        // button can be pressed.
        Activity s = Host.start(setting);
        s.findViewById(R.id.setting_btn).performClick();
        // Each default is "x", so the joined string is empty only if all three keys hold empty
        // strings; a single missing key would leave "x" in it.
        assertEquals("", "" + SPUtils.get("userkey", "x") + SPUtils.get("uid", "x") + SPUtils.get("username", "x"));
        // Passing the setting screen's result code back to the tab is what makes it switch to the
        // logged-out layout.
        shadowOf(a).receiveResult(setting, shadowOf(s).getResultCode(), null);
        assertTrue(a.findViewById(R.id.ll_login_no).isShown() && grid.getAdapter().getCount() == 0);
        a.findViewById(R.id.ll_myaddr).performClick();
        // Once logged out, the address entry only toasts 请登录.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_login).performClick();
        // The login button must open the activity's poppupWindow.
        assertTrue(a.poppupWindow.isShowing());
    }

    @Test
    public void unboundUserIsAskedToBindUnlessToldNotTo() throws Exception {
        SignUp.qqUser();
        FragmentActivity a = myTab();
        // The account from qqUser has no bound phone, so the integral line gets the bind suffix
        // and a dialog offers binding.
        assertTrue(Host.waitFor(10, () -> text(a, R.id.my_tv_integral).endsWith("（可绑定手机）")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The bind screen is started for a result, so it is read from the for-result queue.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity bind = Host.start(intent);
        String phone = RegistFlowTest.newPhone();
        Ui.type(bind, R.id.edt_phone, phone);
        click(bind.findViewById(R.id.btn_getverify));
        // The button turning into a countdown shows the verify request was accepted; the code is
        // fetched only after that.
        assertTrue(Host.waitFor(10, () -> text(bind, R.id.btn_getverify).endsWith("秒后重新获取")));
        Ui.type(bind, R.id.edt_verify, RegistFlowTest.smsCode(phone));
        click(bind.findViewById(R.id.btn_next));
        assertTrue(Host.waitFor(10, bind::isFinishing));
        // Handing back both the result code and the result intent lets the tab reload; the bind
        // suffix is then gone.
        shadowOf(a).receiveResult(intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("积分：0", text(a, R.id.my_tv_integral)); // bound now

        // A second unbound account on a new activity b checks the refusal path.
        SignUp.qqUser();
        FragmentActivity b = myTab();
        assertTrue(Host.waitFor(10, () -> text(b, R.id.my_tv_integral).endsWith("（可绑定手机）")));
        Dialog hint = ShadowDialog.getLatestDialog();
        ((CheckBox) hint.findViewById(R.id.dialog_cb)).setChecked(true);
        // Declining with the checkbox ticked must store isNOprompt as true.
        hint.findViewById(R.id.dialog_no).performClick();
        assertEquals(true, SPUtils.get("isNOprompt", false));
    }
}
