/*
 * Robolectric tests of the web-based home screen. All tabs load into one WebView, whose last
 * loaded URL is the main thing checked. Tab links get refresh and qt parameters appended, plus
 * user ids once logged in. The cart asks for login first. Pages that need coordinates get zeros
 * after the location timeout. Broadcast receivers navigate to a page or reload it. The
 * WebViewClient hands tel: links to the dialer and rewrites map links. A dismissed JS prompt is
 * cancelled, and a failed photo folder stops the camera from starting.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivityTest;
import org.brataza.wx11507449.util.WebViewUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.LoadingListener;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void tabsLoadPagesAndCartAsksLoginFirst() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) home.findViewById(R.id.webview));
        home.findViewById(R.id.activity_ll).performClick();
        // The parameters are appended in this order, with refresh first and qt last.
        assertEquals("http://m.shop.example/zhuanti-actlist.html?refresh=1&qt=1", web.getLastLoadedUrl());
        // logged out: no second '?'
        assertEquals("http://m.shop.example/a?x=1&refresh=1&qt=1", HomeActivity.buildUserUrlFor(home, "http://m.shop.example/a?x=1"));

        // While logged out, the cart tab starts login instead of loading the cart page.
        home.findViewById(R.id.cart_ll).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(300, login.requestCode);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) loginActivity.findViewById(R.id.username)).setText("13800138000");
        ((EditText) loginActivity.findViewById(R.id.password)).setText("123456");
        loginActivity.findViewById(R.id.login).performClick();
        // Login finishes off the test thread, so the test polls for up to 10 seconds until the
        // login screen finishes.
        assertTrue(Host.waitFor(10, loginActivity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

        // The two activities were built separately, so the login result is passed to home by hand.
        // Request 300 with RESULT_OK then loads the cart page with the user's id=1.
        home.onActivityResult(300, Activity.RESULT_OK, null);
        assertEquals("http://m.shop.example/Cart-disp.html?refresh=1&id=1&qt=1", web.getLastLoadedUrl());
        home.findViewById(R.id.mine_ll).performClick();
        // Once logged in, the member page carries userid=1 before refresh and id=1 after it.
        assertEquals("http://m.shop.example/Member-index?userid=1&refresh=1&id=1&qt=1", web.getLastLoadedUrl());
    }

    @Test
    public void locationTimesOutReceiversActAndBackTwiceLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) home.findViewById(R.id.webview));
        String store = "http://buy.shop.example/home-findstore.html?needCoordinates=1";
        HomeActivity.getWebViewUtil(home).loadUrl(store);
        // Moves the main looper clock forward by exactly the location timeout, so the pending
        // timeout runs without waiting in real time. The URL already has a query, so the zero
        // coordinates are joined with '&'.
        ShadowLooper.idleMainLooper(LoadingListener.LOCATION_TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals(store + "&latitude=0.0&longitude=0.0", web.getLastLoadedUrl());
        assertEquals("定位失败，请检查网络和定位权限", ShadowToast.getTextOfLatestToast());

        // The pay-success receiver loads whatever URL this static field holds when the broadcast
        // arrives.
        WebViewUtil.wx_back_success_url = "http://m.shop.example/paid";
        home.sendBroadcast(new Intent("com.xlg.wx.pay.success"));
        ShadowLooper.idleMainLooper();
        assertEquals("http://m.shop.example/paid", web.getLastLoadedUrl());
        home.sendBroadcast(new Intent("com.xlg.regist.success"));
        ShadowLooper.idleMainLooper();
        // The register-success receiver opens the member page. No one is logged in here, so the
        // URL has no user ids.
        assertEquals("http://m.shop.example/Member-index?refresh=1&qt=1", web.getLastLoadedUrl());
        home.sendBroadcast(new Intent("com.xlg.repaly.success"));
        ShadowLooper.idleMainLooper();
        // The reply-success receiver reloads the current page rather than loading a new URL.
        assertEquals(1, web.getReloadInvocations());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast, and the second finishes the screen.
        assertEquals("再按一次返回键退出示例商城", ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void pickedImageWithoutAPathStillAnswersThePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Uri[] answer = {Uri.EMPTY};
        // mUploadMsg is the callback the page waits on for a chosen file. It starts as Uri.EMPTY,
        // so a null afterwards proves the callback ran rather than being skipped.
        HomeActivity.getWebViewUtil(home).mUploadMsg = uri -> answer[0] = uri;
        ChooseImageAvtivityTest.Media.first = null; // the image store has no path for the picked image
        // Registers the test provider under the media authority, so the picked content URI
        // resolves to it. With first set to null, its query gives no file path.
        Robolectric.buildContentProvider(ChooseImageAvtivityTest.Media.class).create("media");
        // Request code 1000 carries the picked image back to home.
        home.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNull(answer[0]); // answered (empty), so the page can pick again
    }

    @Test
    public void pageLinksDialAndFindStoresOnceAndPromptsAnswerWhenDismissed() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView view = home.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        WebViewClient client = web.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008001234")); // the dialer, not the page, takes it
        assertEquals("tel:4008001234", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, "http://buy.shop.example/index.html")); // no coordinates: loads as it is
        // A lng_lat link is rewritten into a store-finder URL with poiid=0, which the app loads
        // itself. The override therefore returns true.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://buy.shop.example/map.html?lng_lat=116.404|39.915"));
        assertTrue(web.getLastLoadedUrl().startsWith("http://buy.shop.example/home-findstore.html?poiid=0&lng_lat="));

        // Creates a prompt result without a real WebView behind it, so cancellation can be read
        // from its shadow.
        JsPromptResult result = ShadowJsPromptResult.newInstance();
        web.getWebChromeClient().onJsPrompt(view, "http://m.shop.example/", "数量", "1", result);
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // the back key
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog must cancel the prompt result as well. Otherwise the page's
        // JavaScript prompt call would never get an answer.
        assertTrue(shadowOf(result).wasCancelled());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "xlg").createNewFile()); // no folder for photos can be made
        // The folder cannot be created because a plain file already holds its name. takePhoto then
        // shows a toast and starts no camera activity.
        WebViewUtil.takePhoto(home);
        assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
