/*
 * Exercises the settings screen and the about and service screens reached from it. The tests cover
 * the version row's update check, the clear-cache confirm dialog, the share popup, the dial
 * intent, and the policy page that each service row opens. Setting the static
 * MyApplication.version to 2 switches the update check from the up-to-date toast to a download
 * dialog. The finally block puts it back to 0 so later tests see the up-to-date case again.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void updateCheckDownloadsNewerVersion() throws Exception {
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With the value shown, the update check is expected to answer that the app is up to date.
        assertEquals("1.0", Ui.text(s, R.id.tv_version));
        assertFalse(s.findViewById(R.id.setting_btn).isShown()); // logged out: no logout
        s.findViewById(R.id.setting_ll_version).performClick();
        assertEquals("当前已经是最新版本了", ShadowToast.getTextOfLatestToast());
        // the download folder was fixed when IGETConstants first loaded, maybe in an earlier test
        ShadowEnvironment.setExternalStorageDirectory(new File(IGETConstants.BASE_PATH).getParentFile().toPath());
        // External storage was just pointed at the parent of IGETConstants.BASE_PATH. The
        // FileProvider cache is cleared so the provider resolves the download file against that
        // root, not one cached by an earlier test.
        Ui.freshFileProvider();
        MyApplication.version = 2;
        try {
            s.findViewById(R.id.setting_ll_version).performClick();
            // Confirming the dialog starts the download, and the test expects an install intent
            // with the APK MIME type.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            assertEquals("application/vnd.android.package-archive", Host.nextStarted(10).getType());
        } finally {
            // The value is restored even when an assertion fails, since it is static and shared
            // with the other tests in the process.
            MyApplication.version = 0;
        }
    }

    @Test
    public void clearCacheAsksFirst() {
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.setting_ll_clear).performClick();
        // The cache is cleared only after the dialog's OK, which is why the success toast is
        // checked after that click.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutSharesAndServiceRowsOpenPagesAndDial() throws Exception {
        Activity about = Robolectric.buildActivity(aboutActivity.class).setup().get();
        about.findViewById(R.id.about_share).performClick();
        // The popup is read from the application shadow, which records the latest PopupWindow
        // shown.
        assertTrue(shadowOf(about.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);

        Activity svc = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        Ui.click(svc.findViewById(R.id.ll_phone));
        // The phone row is expected to start an intent whose data is the tel: URI with that
        // number.
        assertEquals("tel:4000000000", Host.nextStarted(1).getDataString());
        // Each row holds a service row to tap, the row to tap on the page it opens, and the page
        // id the final link must contain. For example, ll_pay_mode opens a page whose ll_pay_zfb
        // row must link to Index-showgg-id-171?uid=.
        int[][] rows = {{R.id.ll_pay_mode, R.id.ll_pay_zfb, 171}, {R.id.ll_ps_mode, R.id.ll_time, 94},
                {R.id.ll_sh, R.id.ll_returned_policy, 76}, {R.id.ll_help, R.id.ll_novice, 66}};
        for (int[] r : rows) {
            Ui.click(svc.findViewById(r[0]));
            // Host.start turns the started intent into a live activity so that its rows can be
            // tapped.
            Activity page = Host.start(Host.nextStarted(1));
            Ui.click(page.findViewById(r[1]));
            // Only the page id and the uid key are matched, so the test does not depend on the
            // user values that follow uid=.
            assertTrue(Host.nextStarted(1).getStringExtra("link").contains("Index-showgg-id-" + r[2] + "?uid="));
        }
    }
}
