/*
 * Drives WebActivity's WebViewClient and WebChromeClient by hand. open builds the screen for a
 * link, loaded simulates the page arriving, and tap feeds a URL to shouldOverrideUrlLoading and
 * returns the next started intent. The single test runs in order, and the state of the screen
 * carries from step to step. The steps cover caught-link routes, then login adding uid and
 * userkey, sharing, back navigation, the file chooser, and finally leaving for the main screen.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.LoginPoppupWindow;
import org.brataza.wx11507449.view.PayPopupWindow;
import org.brataza.wx11507449.view.SharePopupWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Every page URL is built on this https base; tap prefixes it to every link except tel: ones.
     */
    private static final String M = "https://m.shop.example/";
    private WebActivity w;
    private WebView web;
    /**
     * The shadow records the loaded URLs, the history and the goBack calls that the assertions
     * read.
     */
    private ShadowWebView page;

    private void open(String link, int from) {
        // link and from travel as intent extras, and setup runs the full lifecycle so the first
        // URL is already loaded when the builder returns.
        w = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("link", M + link).putExtra("from", from))
                .setup().get();
        web = (WebView) w.findViewById(R.id.detail_web);
        page = shadowOf(web);
        loaded();
    }

    /** The browser loads the page asked for (Robolectric's WebView loads nothing): history and onPageStarted. */
    private void loaded() {
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
    }

    private Intent tap(String url) {
        // tel: links are passed unchanged; all others are made absolute on M.
        page.getWebViewClient().shouldOverrideUrlLoading(web, url.startsWith("tel:") ? url : M + url);
        return Host.nextStarted(0);
    }

    @Test
    public void routesCaughtLinksLogsInSharesGoesBackAndPicksPhoto() throws Exception {
        open("Index-showgg-id-93?uid=&userkey=", 1);
        // The screen is expected to append apptype=2 to the requested link.
        assertEquals(M + "Index-showgg-id-93?uid=&userkey=&apptype=2", page.getLastLoadedUrl());
        assertEquals("P1002", tap("p/P1002.html").getStringExtra("product_number"));
        assertEquals(Intent.ACTION_DIAL, tap("tel:4000000000").getAction());
        assertTrue(tap("zhuanti-renxuan.html").getComponent().getClassName().endsWith("ChooseActivity"));
        assertTrue(tap("Members-mycoupon.html").getComponent().getClassName().endsWith("MyTicketActivity"));
        // A payment link opens PayPopupWindow instead of starting an activity.
        tap("cart-payment-id-42.html");
        assertTrue(Ui.popup() instanceof PayPopupWindow);
        tap("all-product");
        // all-product is not caught, so it loads in the WebView with apptype=2 added, and loaded
        // then records it as the current page.
        assertEquals(M + "all-product?apptype=2", page.getLastLoadedUrl());
        loaded();

        tap("Public-login.html");
        assertTrue(Ui.popup() instanceof LoginPoppupWindow);
        SignUp.phoneUser(); // logs in there
        // After login, the current https page is expected to reload with the new uid and userkey
        // appended.
        w.onLoginListener.login(true);
        assertEquals(M + "all-product?apptype=2&uid=" + SPUtils.get("uid", "") + "&userkey=" + SPUtils.get("userkey", ""),
                page.getLastLoadedUrl());
        String keyed = page.getLastLoadedUrl();
        // This marks the current page as plain http, so the next login has a non-https page to act
        // on.
        page.getWebViewClient().onPageStarted(web, "http://m.shop.example/all-product", null);
        w.onLoginListener.login(true);
        assertEquals(keyed, page.getLastLoadedUrl()); // not https: the key is not sent
        tap("group-getShareCont-id-P1002.html");
        // The share popup appears only after an asynchronous reply, so the test polls for it.
        assertTrue(Host.waitFor(10, () -> Ui.popup() instanceof SharePopupWindow));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With history present, back steps back in the WebView instead of leaving the screen.
        assertEquals(1, page.getGoBackInvocations());
        // got starts as an empty array, so a null answer from the page callback can be told apart
        // from no answer.
        Uri[][] got = {new Uri[0]};
        page.getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        Ui.popup().getContentView().findViewById(R.id.btn_photo).performClick();
        shadowOf(w).receiveResult(Host.nextStarted(0), Activity.RESULT_CANCELED, null);
        assertNull(got[0]); // a cancelled pick answers the page, which can ask again
        page.getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        Ui.popup().getContentView().findViewById(R.id.btn_photo).performClick();
        // The test expects this gallery result to lead to a further started intent, whose bitmap
        // result then reaches the page as a file: URI.
        shadowOf(w).receiveResult(Host.nextStarted(0), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://m/1")));
        Bitmap img = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        shadowOf(w).receiveResult(Host.nextStarted(0), Activity.RESULT_OK, new Intent().putExtra("data", img));
        assertEquals("file", got[0][0].getScheme());

        // This second back is expected to open FragmentActivity rather than step back in the page.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(Host.nextStarted(0).getComponent().getClassName().endsWith("FragmentActivity"));
        // A category link is expected to open the main screen with fragment_type 2.
        assertEquals(2, tap("pro-catelist.html").getIntExtra("fragment_type", 0));
    }
}
