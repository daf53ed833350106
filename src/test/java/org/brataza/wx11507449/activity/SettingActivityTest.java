package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.IGETConstants;
import org.brataza.wx11507449.view.SharePopupWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** xUtils drops an @Event click that comes within 300 ms of the one before. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(300);
        v.performClick();
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void updateCheckDownloadsNewerVersionAndCacheClears() throws Exception {
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) s.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, s.findViewById(R.id.setting_btn).getVisibility()); // logged out: no logout
        s.findViewById(R.id.setting_ll_version).performClick();
        assertEquals("当前已经是最新版本了", ShadowToast.getTextOfLatestToast());
        MyApplication.version = 2;
        // the download folder was fixed when IGETConstants first loaded, maybe in an earlier test
        ShadowEnvironment.setExternalStorageDirectory(new File(IGETConstants.BASE_PATH).getParentFile().toPath());
        SignUp.freshFileProvider();
        try {
            s.findViewById(R.id.setting_ll_version).performClick();
            ok();
            Intent install = Host.nextStarted(10);
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            MyApplication.version = 0;
        }
        s.findViewById(R.id.setting_ll_clear).performClick();
        ok();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShares() {
        Activity a = Robolectric.buildActivity(aboutActivity.class).setup().get();
        a.findViewById(R.id.about_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);
    }

    @Test
    public void serviceRowsOpenTheirPagesAndDial() throws Exception {
        Activity svc = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        click(svc.findViewById(R.id.ll_phone));
        assertEquals("tel:4000000000", Host.nextStarted(1).getDataString());
        click(svc.findViewById(R.id.ll_qq)); // no QQ app here
        assertNull(Host.nextStarted(0));
        int[][] rows = {{R.id.ll_pay_mode, R.id.ll_pay_zfb, 171}, {R.id.ll_ps_mode, R.id.ll_time, 94},
                {R.id.ll_sh, R.id.ll_returned_policy, 76}, {R.id.ll_help, R.id.ll_novice, 66}};
        for (int[] r : rows) {
            click(svc.findViewById(r[0]));
            Activity page = Host.start(Host.nextStarted(1));
            click(page.findViewById(r[1]));
            Intent web = Host.nextStarted(1);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("link").contains("Index-showgg-id-" + r[2] + "?uid="));
            assertTrue(web.getStringExtra("title").length() > 0);
        }
    }
}
