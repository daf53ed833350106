package org.brataza.wx11507449.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.Ui;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

/** The shop server stand-in and the app as the cart's tests reach them: a user of the test's own (signed up through the QQ login), logged in on the app. */
public final class Shop {
    /**
     * Copied into SPUtils by the constructor, so the app acts as this user.
     */
    public final String uid, userkey;

    public Shop() throws Exception {
        // A new openid on each call makes each Shop a new user.
        JSONObject d = post("/Public-qqlogin", "openid", "i11-" + System.nanoTime(), "token", "t", "nickname", "购物车测试").getJSONObject("data");
        SPUtils.put("uid", uid = d.getString("uid"));
        SPUtils.put("userkey", userkey = d.getString("userkey"));
    }

    /** Posts as this user; {@link #post} fails unless the server answers status 1. */
    public JSONObject call(String path, String... kv) throws Exception {
        // Appends uid and userkey after the caller's pairs: call(p, "pid", "9") sends
        // pid=9&uid=…&userkey=….
        String[] all = Arrays.copyOf(kv, kv.length + 4);
        System.arraycopy(new String[]{"uid", uid, "userkey", userkey}, 0, all, kv.length, 4);
        return post(path, all);
    }

    /** Saves an address in Shenzhen for this user; answers its add_id. */
    public String address() throws Exception {
        return call("/Members-saveaddress", "real_name", "赵六", "telphone", "13600136000", "provinceid", "440000", "city", "440300",
                "county", "440303", "address", "科技园路3号", "body_card_number", "440303199001011234").getJSONObject("data").getString("add_id");
    }

    /**
     * Takes entry 0 of the order list, which the tests treat as the newest order.
     */
    public JSONObject lastOrder() throws Exception {
        return call("/Members-myorders").getJSONArray("data").getJSONObject(0);
    }

    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        // kv alternates key and value and must have an even length; an odd one throws
        // ArrayIndexOutOfBoundsException. Only values are URL-encoded, so "a", "x y" gives a=x+y.
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        URLConnection c = new URL("http://app.shop.example" + path).openConnection();
        // Asking for output turns the HTTP request into a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes("UTF-8"));
        // "\\A" makes the whole body a single token; an empty body throws NoSuchElementException.
        JSONObject r = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // optInt gives 0 when status is missing, so such a reply fails too.
        if (r.optInt("status") != 1) throw new AssertionError(path + ": " + r);
        return r;
    }

    /** Opens the cart tab and waits for its stores. */
    public static ListView openCart(FragmentActivity a, int stores) throws InterruptedException {
        Ui.click(a.findViewById(R.id.rl_shopcar));
        ListView list = a.findViewById(R.id.shop_car_list);
        // Waits for exactly the given number of store rows, not at least that many.
        assertTrue(Host.waitFor(10, () -> list.getChildCount() == stores));
        return list;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** The next screen started: its short class name and the extras named. */
    public static String started(String... extras) {
        Intent i = Host.nextStarted(1);
        StringBuilder b = new StringBuilder(i.getComponent().getShortClassName());
        // getExtras is null for an intent with no extras, so naming one there throws. Example:
        // started("type") gives ".activity.MyIndentActivity 0".
        for (String e : extras) b.append(' ').append(i.getExtras().get(e));
        return b.toString();
    }

    public static boolean toast(String text) {
        return Host.waitFor(10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
