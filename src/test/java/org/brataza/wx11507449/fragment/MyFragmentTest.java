package org.brataza.wx11507449.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.MyIndentActivity;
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

    /** xUtils drops an @Event click that comes within 300 ms of the one before. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(300);
        v.performClick();
    }

    private static FragmentActivity myTab() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        click(a.findViewById(R.id.ll_my));
        return a;
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutOffersLoginAndAsksForItBeforeUserPages() throws Exception {
        FragmentActivity a = myTab();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login_no).getVisibility());
        a.findViewById(R.id.ll_myaddr).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(a.poppupWindow.isShowing());
    }

    @Test
    public void loggedInFillsPageOpensOrdersAndSettingsLogoutRedraws() throws Exception {
        SignUp.phoneUser();
        FragmentActivity a = myTab();
        GridView grid = (GridView) a.findViewById(R.id.my_list);
        assertTrue(Host.waitFor(10, () -> text(a, R.id.my_tv_name).startsWith("用户") && grid.getAdapter().getCount() > 0));
        assertEquals("Lv1", text(a, R.id.my_tv_lv));
        assertEquals("积分：0", text(a, R.id.my_tv_integral));
        assertEquals(View.GONE, a.findViewById(R.id.tv_take_num).getVisibility());
        assertEquals("0", text(a, R.id.tv_sc_num));

        a.findViewById(R.id.ll_await_take).performClick();
        Intent orders = Host.nextStarted(1);
        assertEquals(MyIndentActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(3, orders.getIntExtra("type", -1));

        a.findViewById(R.id.img_setting).performClick();
        Intent setting = Host.nextStarted(1);
        android.app.Activity s = Host.start(setting);
        s.findViewById(R.id.setting_btn).performClick();
        assertEquals("", SPUtils.get("userkey", "x"));
        assertEquals("", SPUtils.get("uid", "x"));
        shadowOf(a).receiveResult(setting, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login_no).getVisibility());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void unboundUserIsAskedToBindUntilToldNotTo() throws Exception {
        SignUp.qqUser();
        FragmentActivity a = myTab();
        assertTrue(Host.waitFor(10, () -> text(a, R.id.my_tv_integral).endsWith("（可绑定手机）")));
        android.app.Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        ((CheckBox) hint.findViewById(R.id.dialog_cb)).setChecked(true);
        hint.findViewById(R.id.dialog_no).performClick();
        assertEquals(true, SPUtils.get("isNOprompt", false));

        click(a.findViewById(R.id.ll_classify));
        assertTrue(Host.waitFor(5, () -> !a.findViewById(R.id.ll_userinfo).isShown()));
        click(a.findViewById(R.id.ll_my));
        // the page reloads (its loading dialog comes and goes) and asks no more
        assertTrue(Host.waitFor(10, () -> ShadowDialog.getLatestDialog() != hint && !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(hint.isShowing());

        a.findViewById(R.id.ll_userinfo).performClick();
        android.app.Activity info = Host.start(Host.nextStarted(1));
        assertEquals(View.GONE, info.findViewById(R.id.ll_alter_pwd).getVisibility()); // password: account users only
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_phone).getVisibility());
    }
}
