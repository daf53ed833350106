package org.brataza.wx11507449.view;

import android.view.View;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/** The shop server stand-in as the cart's tests reach it: a user of the test's own (signed up through the QQ login), logged in on the app. */
public final class Shop {
    public final String uid, userkey;

    public Shop() throws Exception {
        JSONObject d = post("/Public-qqlogin", "openid", "i11-" + System.nanoTime(), "token", "t", "nickname", "购物车测试").getJSONObject("data");
        uid = d.getString("uid");
        userkey = d.getString("userkey");
        SPUtils.put("uid", uid);
        SPUtils.put("userkey", userkey);
    }

    /** Posts as this user; fails unless the server answers status 1. */
    public JSONObject call(String path, String... kv) throws Exception {
        String[] all = Arrays.copyOf(kv, kv.length + 4);
        System.arraycopy(new String[]{"uid", uid, "userkey", userkey}, 0, all, kv.length, 4);
        return post(path, all);
    }

    /** The user's newest order (id, orders_status …). */
    public JSONObject lastOrder() throws Exception {
        return call("/Members-myorders").getJSONArray("data").getJSONObject(0);
    }

    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes("UTF-8")); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) { for (int n; (n = in.read()) >= 0; ) out.write(n); }
        JSONObject r = new JSONObject(out.toString("UTF-8"));
        if (r.optInt("status") != 1) throw new AssertionError(path + ": " + r);
        return r;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** Waits for the app to tell this. */
    public static boolean toast(String text) {
        return Host.waitFor(10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
