/*
 * Tests startup. The application registers itself as the XLGApplication instance and installs
 * CrashHandler as the default handler. MainActivity sends a first launch to the welcome pager and
 * later launches to the server's ad, based on the isfirst preference. Replies without usable data
 * fall back to the main tabs. The ad screen's countdown, skip, back and image taps each start at
 * most one screen. The next helper turns the started intent, waited for up to the given seconds,
 * into a short class name.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * Returns null when nothing was started within the given seconds. Otherwise it returns the
     * name relative to the package, for example ".activity.FragmentActivity".
     */
    private static String next(int seconds) {
        Intent i = Host.nextStarted(seconds);
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void applicationSetsUpItsParts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), XLGApplication.getInstance());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // a crash without a message goes on to the handler that was there before the app's
        List<Throwable> before = new ArrayList<>();
        // A recording handler is installed before onCreate runs again, so the app's crash handler
        // is layered on top of it and becomes the handler that comes before.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.add(e));
        RuntimeEnvironment.getApplication().onCreate();
        RuntimeException crash = new RuntimeException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The same exception instance reaches the earlier handler exactly once.
        assertEquals(Collections.singletonList(crash), before);
    }

    @Test
    public void firstLaunchOpensWelcomeThenMainFromLastPage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 15 seconds for MainActivity to start its next screen.
        Intent welcome = Host.nextStarted(15);
        assertEquals(".activity.WelComActivity", welcome.getComponent().getShortClassName());
        // The isfirst flag is stored as 1, so the next launch takes the ad path.
        assertEquals(1, SPUtils.get("isfirst", 0));

        WelComActivity w = (WelComActivity) Host.start(welcome);
        ViewPager pager = (ViewPager) w.findViewById(R.id.welcom_vp);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager jumps straight to the last page without smooth scrolling. The click on
        // views.get(3) then acts on the page that is showing.
        pager.setCurrentItem(3, false);
        w.views.get(3).performClick();
        assertEquals(".activity.FragmentActivity", next(1));
    }

    @Test
    public void laterLaunchShowsTheServersAd() {
        // Presetting isfirst to 1 selects the later-launch path.
        SPUtils.put("isfirst", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent ad = Host.nextStarted(15);
        assertEquals(".activity.AdvertisementActivity", ad.getComponent().getShortClassName());
        // The image and link extras are taken from the server's reply, so only their presence is
        // checked.
        assertFalse(ad.getStringExtra("img").isEmpty());
        assertNotNull(ad.getStringExtra("link"));
    }

    @Test
    public void replyWithoutDataOrNoAnswerGoesToMain() {
        SPUtils.put("isfirst", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the start caused by main's own request out of the queue, so the loop below sees
        // only starts caused by the replies it injects.
        assertNotNull(next(15)); // its own request's answer
        // A code 0 reply with no data, and the HttpUtil.FAILED marker, each send main to the
        // tabbed screen and finish it.
        for (String reply : new String[]{"{\"code\":0}", HttpUtil.FAILED}) {
            main.listener_http.HttpResult(0, reply);
            assertEquals(".activity.FragmentActivity", next(0));
            assertTrue(main.isFinishing());
        }
    }

    private AdvertisementActivity ad() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class)
                .putExtra("img", "http://img.shop.example/a.png").putExtra("link", "http://m.shop.example/x").putExtra("title", "t");
        AdvertisementActivity a = Robolectric.buildActivity(AdvertisementActivity.class, i).setup().get();
        a.time = 5; // the count starts now, however long the host took to set the screen up
        // Drops any start recorded during setup, so next() sees only starts from the countdown or
        // from taps.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return a;
    }

    @Test
    public void adCountsDownToMainOnce() {
        ad();
        assertEquals(".activity.FragmentActivity", next(8));
        // Nothing else starts within two more seconds, so the countdown opens main exactly once.
        assertNull(next(2));
    }

    @Test
    public void adSkipWithATickQueuedOpensMainOnce() throws Exception {
        AdvertisementActivity a = ad();
        // Sleeping 1.5 s lets a countdown tick fall due on the main looper. The skip then competes
        // with that queued tick, and only one start is allowed.
        Thread.sleep(1500);
        a.btn_ad.performClick();
        assertEquals(".activity.FragmentActivity", next(1));
        assertNull(next(2));
    }

    @Test
    public void adLeftByBackOpensNothing() {
        ActivityController<AdvertisementActivity> c = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent().putExtra("img", "http://img.shop.example/a.png")).setup();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // After back and destroy, no start arrives in 4 seconds, which is longer than the 2-second
        // count. Leaving the ad therefore also stops the countdown.
        c.get().time = 2;
        c.get().onBackPressed();
        c.pause().stop().destroy();
        assertNull(next(4));
    }

    @Test
    public void adImageOpensItsPage() {
        // The image opens WebActivity with the ad's link and title and from=1. The later null
        // shows that the countdown did not also open main.
        ad().img_ad.performClick();
        Intent web = Host.nextStarted(1);
        assertEquals(".activity.WebActivity", web.getComponent().getShortClassName());
        assertEquals("http://m.shop.example/x", web.getStringExtra("link"));
        assertEquals("t", web.getStringExtra("title"));
        assertEquals(1, web.getIntExtra("from", 0));
        assertNull(next(2));
    }
}
