package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.PayPopupWindow;
import org.brataza.wx11507449.view.SharePopupWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private WebActivity w;
    private WebView web;
    private ShadowWebView page;

    private void open(String link, int from) {
        w = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "页面").putExtra("link", link).putExtra("from", from)).setup().get();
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
        page.getWebViewClient().shouldOverrideUrlLoading(web, url);
        return Host.nextStarted(0);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void loadsPageAndRoutesCaughtLinks() {
        open("http://m.shop.example/Index-showgg-id-93?uid=&userkey=", 0);
        assertEquals("http://m.shop.example/Index-showgg-id-93?uid=&userkey=&apptype=2", page.getLastLoadedUrl());
        assertEquals("P1002", tap("http://m.shop.example/p/P1002.html").getStringExtra("product_number"));
        assertEquals(Intent.ACTION_DIAL, tap("tel:4000000000").getAction());
        assertEquals(ChooseActivity.class.getName(), tap("http://m.shop.example/zhuanti-renxuan.html").getComponent().getClassName());
        tap("http://m.shop.example/cart-payment-id-42.html");
        assertTrue(popup() instanceof PayPopupWindow && popup().isShowing());
        tap("http://m.shop.example/all-product");
        assertEquals("http://m.shop.example/all-product?apptype=2", page.getLastLoadedUrl());
        Intent tab = tap("http://m.shop.example/pro-catelist.html");
        assertEquals(2, tab.getIntExtra("fragment_type", 0));
        assertTrue(w.isFinishing());
        open("http://m.shop.example/all-product", 0);
        assertEquals(MyTicketActivity.class.getName(), tap("http://m.shop.example/Members-mycoupon.html").getComponent().getClassName());
    }

    @Test
    public void loginInPageReloadsItWithUserAndShareOpens() throws Exception {
        String phone = SignUp.phoneUser();
        SPUtils.put("uid", "");
        SPUtils.put("userkey", "");
        open("http://m.shop.example/groups/P1002.html", 0);
        tap("http://m.shop.example/Public-login.html");
        View login = popup().getContentView();
        ((EditText) login.findViewById(R.id.edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.waitFor(10, () -> page.getLastLoadedUrl().equals("http://m.shop.example/groups/P1002.html?apptype=2&uid="
                + SPUtils.get("uid", "") + "&userkey=" + SPUtils.get("userkey", ""))));
        tap("http://m.shop.example/group-getShareCont-id-P1002.html");
        assertTrue(Host.waitFor(10, () -> popup() instanceof SharePopupWindow && popup().isShowing()));
    }

    @Test
    public void backGoesBackInPageThenToMainAndPhotoIsPicked() {
        open("http://m.shop.example/all-product", 1);
        tap("http://m.shop.example/zhuanti-actlist.html");
        loaded();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(w.isFinishing());

        Uri[][] got = new Uri[1][];
        page.getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        popup().getContentView().findViewById(R.id.btn_photo).performClick();
        Intent pick = Host.nextStarted(0);
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = Host.nextStarted(0);
        assertEquals("content://media/external/images/1", crop.getDataString());
        shadowOf(w).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
        assertEquals("file", got[0][0].getScheme());

        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(FragmentActivity.class.getName(), Host.nextStarted(0).getComponent().getClassName());
        assertTrue(w.isFinishing());
    }
}
