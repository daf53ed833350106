/*
 * Robolectric tests of the tabbed main screen. Tapping a tab swaps which fragment is visible and
 * recolours that tab's label and icon. A fragment_type extra sent to the running instance picks a
 * tab. A permission denial shows a toast, and two back presses finish the screen and exit the
 * process. The helpers assertTab and tap check a tab's selected look and click a view, then run
 * the main looper, so later checks see the committed fragment changes.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.service.MyLocationService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTest {

    /**
     * Checks a tab's selected look: its label uses the red colour resource, and its icon was
     * inflated from the given mipmap id. Both are compared through resources rather than fixed
     * colour values.
     */
    private static void assertTab(FragmentActivity a, int tv, int img, int icon) {
        assertEquals(a.getResources().getColor(R.color.red), ((TextView) a.findViewById(tv)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(img)).getDrawable()).getCreatedFromResId());
    }

    private static void tap(FragmentActivity a, int id) throws InterruptedException {
        Ui.click(a.findViewById(id));
        // Runs everything the click queued on the main looper, such as a fragment transaction,
        // before the caller asserts. Without this step the visibility checks could still see the
        // previous tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchAndFragmentTypeShowsItsTab() throws Exception {
        // Both permissions are granted before setup, so startup takes its granted path. The test
        // then expects the location service to be the next started service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity a = c.get();
        // Home is the tab shown after setup, and the my fragment starts hidden.
        assertTrue(a.homeFragment.isVisible() && a.myFragment.isHidden());
        assertTab(a, R.id.tv_home, R.id.img_home, R.mipmap.ic_a2);
        assertEquals(MyLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        tap(a, R.id.ll_classify);
        assertTrue(a.classifyFragment.isVisible() && a.homeFragment.isHidden());
        assertTab(a, R.id.tv_classify, R.id.img_classify, R.mipmap.ic_b2);
        // The tab that was selected before returns to black, so only the chosen tab is red.
        assertEquals(a.getResources().getColor(R.color.black), ((TextView) a.findViewById(R.id.tv_home)).getCurrentTextColor());
        tap(a, R.id.ll_my);
        assertTrue(a.myFragment.isVisible());

        // A screen that starts the running main screen with fragment_type reaches onNewIntent (singleTask).
        ActivityInfo info = a.getPackageManager().getActivityInfo(new ComponentName(a, FragmentActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Per the assertions below, fragment_type 3 selects the shopping cart tab and hides the my
        // tab that was showing.
        c.newIntent(new Intent(a, FragmentActivity.class).putExtra("fragment_type", 3));
        // The tab switch requested from onNewIntent is committed only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.shopcarFragment.isVisible() && a.myFragment.isHidden());
        assertTab(a, R.id.tv_shopcar, R.id.img_shopcar, R.mipmap.ic_c2);
    }

    @Test
    public void deniedPermissionsAreToldAndBackTwiceLeaves() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Calls the result callback of the fragment tagged RxPermissions directly, with -1
        // (PackageManager.PERMISSION_DENIED) for both permissions. This is the same path a user's
        // denial would take.
        a.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1, -1});
        assertEquals("您已关闭权限申请,爱购保税将有部分功能不可用", ShadowToast.getTextOfLatestToast());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true) and only shows the press-again toast, so
        // the activity keeps running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        final int[] exit = {-1};
        // The second back press is expected to call System.exit. This manager records the exit
        // status and throws, so the test JVM keeps running. Its empty checkPermission allows every
        // other check, including the later reset to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing here aborts System.exit. The exception leaves onKeyDown and is caught
                // and ignored below.
                throw new SecurityException("exit");
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so the exit interception cannot leak into later tests, even if
            // onKeyDown fails in another way.
            System.setSecurityManager(null);
        }
        // finish() ran before the exit call, so the activity is finishing and the recorded exit
        // status is 0.
        assertTrue(a.isFinishing());
        assertEquals(0, exit[0]);
    }
}
