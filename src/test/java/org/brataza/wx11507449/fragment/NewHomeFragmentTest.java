/*
 * Exercises the home screen, NewHomeFragment and its RecyclerView of sections, under Robolectric
 * with asynchronous replies. Static helpers find fragments, scroll until a lazily bound section
 * exists, search nested views for the topic strip, and turn each started intent into "short class
 * name + extra" for compact assertions. The main test walks the sections in turn: loading and
 * refreshing, the update dialog, ticker, categories, coupon, flash sale, topics, load-more paging,
 * search and messages. The other tests cover a promotion dialog from the server, recreation by the
 * system, and the scan flow that asks for the camera permission first.
 */
package org.brataza.wx11507449.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashSet;
import java.util.List;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.adapter.HomeSpecialAdapter;
import org.brataza.wx11507449.activity.SignUp;
import org.brataza.wx11507449.bean.HomeNewpro;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.HomeActivityDialog;
import org.brataza.wx11507449.view.Shop;
import org.brataza.wx11507449.zxing.android.CaptureActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

    /**
     * Returns the first attached fragment that is an instance of c, or null if there is none;
     * ShopcarFragmentTest reuses it.
     */
    static <T extends Fragment> T fragment(Activity a, Class<T> c) {
        for (Fragment f : a.getFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    static FragmentActivity start() {
        // Both permissions are granted before the activity is built, so its start-up already sees
        // them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static View find(FragmentActivity a, int id) {
        // The recycler binds only rows near the viewport, so each poll scrolls 50 px down and
        // looks again; after 5 seconds without the view the assertion fails, otherwise the view is
        // returned.
        RecyclerView rv = a.findViewById(R.id.home_recycler);
        assertTrue(Host.waitFor(5, () -> {
            rv.scrollBy(0, 50);
            return a.findViewById(id) != null;
        }));
        return a.findViewById(id);
    }

    /** The topic strip that HomeSpecialAdapter fills. */
    static RecyclerView specials(View v) {
        // A match needs both the RecyclerView type and a HomeSpecialAdapter; any other recycler is
        // searched like an ordinary group.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof HomeSpecialAdapter) return (RecyclerView) v;
        // Searches depth first through the children; the loop condition also ends at leaves that
        // are not ViewGroups, and null comes back when nothing under v matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = specials(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    static CharSequence text(View v, int id) {
        // Throws if the id is absent or is not a TextView, which fails the test at that point.
        return ((TextView) v.findViewById(id)).getText();
    }

    static String started(String extra) {
        // Waits up to 5 seconds for the next started intent. A missing extra is joined as "null",
        // e.g. ".activity.SearchActivity null" for the extra "x".
        Intent i = Host.nextStarted(5);
        return i.getComponent().getShortClassName() + " " + i.getStringExtra(extra);
    }

    @Test
    public void homeFillsItsSectionsPagesNewProductsAndOpensWhatIsTapped() throws Exception {
        SignUp.qqUser();
        Application app = RuntimeEnvironment.getApplication();
        // With both the package versionCode and MyApplication.version set to 0, any version in the
        // home reply is newer, which brings up the update HintDialog that is clicked below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MyApplication.version = 0;
        FragmentActivity a = start();
        RecyclerView rv = a.findViewById(R.id.home_recycler);
        // 15 is the full number of home sections once every reply has arrived.
        assertTrue(Host.waitFor(10, () -> rv.getAdapter().getItemCount() == 15));
        fragment(a, NewHomeFragment.class).listener_refrash.onRefresh(); // every section binds again
        // The condition never holds, so this only waits 2 seconds for the refresh replies before
        // the count is checked again.
        Host.waitFor(2, () -> false);
        assertEquals(15, rv.getAdapter().getItemCount());

        // the reply's version is newer than this build: the update dialog downloads the package
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof HintDialog) d.findViewById(R.id.dialog_ok).performClick();
        // The OK click must start an intent typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", Host.nextStarted(10).getType());

        ViewFlipper ticker = a.findViewById(R.id.home_vf);
        assertEquals(2, ticker.getChildCount());
        ticker.getChildAt(0).performClick();
        assertEquals(".activity.InformActivity 母婴、保健品参加满减活动，满199减20，满299减40。", started("content"));
        ticker.getChildAt(1).performClick();
        assertEquals(".activity.WebActivity http://m.shop.example/Index-showgg-id-68", started("link"));
        GridView cates = a.findViewById(R.id.home_cg_grid);
        // Clicking position 1 of the category grid must pass cid 12 to the list screen.
        cates.performItemClick(cates.getChildAt(1), 1, 1);
        assertEquals(".activity.CommodityListActivity 12", started("cid"));
        a.findViewById(R.id.home_img_ticket).performClick();
        // The coupon claim goes through a request, so the success toast is polled for.
        assertTrue(Host.waitFor(10, () -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));

        // Three parents up from the hour text is the flash-sale section, which also holds the
        // product recycler.
        View flash = (View) find(a, R.id.home_time_h).getParent().getParent().getParent();
        // Waits until the six countdown digits are no longer "000000", i.e. the countdown has been
        // set from the reply.
        assertTrue(Host.waitFor(3, () -> !("" + text(flash, R.id.home_time_h) + text(flash, R.id.home_time_m) + text(flash, R.id.home_time_s)).equals("000000")));
        ((RecyclerView) flash.findViewById(R.id.recycler)).getChildAt(0).performClick();
        assertEquals(".activity.CommodityDetailActivity P1009", started("product_number"));
        View topic = (View) find(a, R.id.item_rv).getParent();
        topic.findViewById(R.id.item_home_img).performClick();
        assertEquals(".activity.ModuleActivity 1", started("id"));
        // A one-slot array lets the polling lambda hand the strip it finds back out.
        RecyclerView[] specials = new RecyclerView[1];
        // Scrolls back up 50 px per poll until the topic strip is bound with all three tiles.
        assertTrue(Host.waitFor(5, () -> {
            rv.scrollBy(0, -50);
            return (specials[0] = specials(rv)) != null && specials[0].getChildCount() == 3;
        }));
        View[] tiles = {specials[0].getChildAt(0), specials[0].getChildAt(1), specials[0].getChildAt(2)};
        // Tile 0 passes id and the others pass link; the second link carries the stored uid and
        // userkey, and the third screen gets no link, hence "null".
        String[] routes = {".activity.ModuleActivity 1", ".activity.WebActivity https://m.shop.example/Index-showgg-id-67?uid=" + SPUtils.get("uid", "") + "&userkey=" + SPUtils.get("userkey", ""), ".activity.ChooseActivity null"};
        for (int i = 0; i < 3; i++) {
            tiles[i].findViewById(R.id.item_img_activity).performClick();
            assertEquals(routes[i], started(i == 0 ? "id" : "link"));
        }

        // Jumping to the bottom and nudging up and down triggers load-more on each poll until the
        // last page brings the no-more-data toast; paging may take up to 30 seconds.
        assertTrue(Host.waitFor(30, () -> {
            rv.scrollBy(0, 4000); // the bottom, reached again while the page loads
            rv.scrollBy(0, -50);
            rv.scrollBy(0, 50);
            return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
        }));
        // list_new is private, so it is read by reflection; it holds every new product loaded so
        // far.
        List<HomeNewpro> pros = ReflectionHelpers.getField(fragment(a, NewHomeFragment.class), "list_new");
        HashSet<String> pns = new HashSet<>();
        for (HomeNewpro p : pros) pns.add(p.product_number);
        // More than 6 products shows several pages were appended, and an equal set size shows that
        // no product_number came twice.
        assertTrue(pros.size() > 6 && pns.size() == pros.size());
        fragment(a, NewHomeFragment.class).listener_refrash.onRefresh();
        // A refresh after paging must bring the adapter back to the same 15 sections.
        assertTrue(Host.waitFor(10, () -> rv.getAdapter().getItemCount() == 15));

        a.findViewById(R.id.home_ll_search).performClick();
        assertEquals(".activity.SearchActivity null", started("x"));
        a.findViewById(R.id.title_img_msg).performClick();
        assertEquals(".activity.MessegeTypeActivity null", started("x"));
        // With uid emptied the user counts as logged out, so the message icon opens the login
        // popup instead of a screen.
        SPUtils.put("uid", "");
        a.findViewById(R.id.title_img_msg).performClick();
        assertTrue(a.poppupWindow.isShowing());
    }

    @Test
    public void aPromotionTheServerHasShowsAndOpensItsPage() throws Exception {
        // Shop.post puts a promotion with image, link and title on the server; the finally block
        // posts the path again with no fields so later tests do not meet it.
        Shop.post("/Admin-promo", "img", "Uploads/promo.png", "link", "http://m.shop.example/zhuanti", "title", "年货节");
        try {
            start();
            // The promotion shows as a HomeActivityDialog, and its image opens the web screen
            // titled from the promotion.
            assertTrue(Host.waitFor(10, () -> ShadowDialog.getLatestDialog() instanceof HomeActivityDialog));
            ShadowDialog.getLatestDialog().findViewById(R.id.home_dialog).performClick();
            assertEquals(".activity.WebActivity 年货节", started("title"));
        } finally {
            Shop.post("/Admin-promo");
        }
    }

    @Test
    public void theMainScreenComesBackWhenTheSystemRecreatesIt() {
        start();
        // recreate() destroys the activity and rebuilds it as the system would, restoring its
        // fragments from saved state.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().recreate().get();
        assertEquals(1, a.getFragmentManager().getFragments().stream().filter(f -> f instanceof NewHomeFragment).count()); // no second set
        // The restored fragment must still load its 15 sections.
        RecyclerView rv = fragment(a, NewHomeFragment.class).getView().findViewById(R.id.home_recycler);
        assertTrue(Host.waitFor(10, () -> rv.getAdapter().getItemCount() == 15));
    }

    @Test
    public void scanAsksForTheCameraFirstAndToastsTheCode() {
        FragmentActivity a = start();
        a.findViewById(R.id.title_img_sys).performClick();
        // Without the camera permission, tapping scan starts the platform permission request
        // instead of the scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // The grant is delivered straight to the RxPermissions fragment, which is where that
        // library receives permission answers.
        a.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only after the grant is CaptureActivity started for a result.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The decoded text comes back in the codedContent extra and is shown in a toast after
        // 解码结果:.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6901234567892"));
        assertEquals("解码结果:6901234567892", ShadowToast.getTextOfLatestToast());
    }
}
