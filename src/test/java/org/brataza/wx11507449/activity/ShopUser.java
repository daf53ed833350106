package org.brataza.wx11507449.activity;

import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** A user of its own on the shop server stand-in: signed up through its QQ login, with an address, logged in on the app. */
final class ShopUser {
    final String uid, userkey, addId;

    ShopUser() throws Exception {
        JSONObject d = post("/Public-qqlogin", "openid", "i13-" + System.nanoTime(), "token", "t", "nickname", "测试用户").getJSONObject("data");
        uid = d.getString("uid");
        userkey = d.getString("userkey");
        addId = call("/Members-saveaddress", "real_name", "李四", "telphone", "13900139000", "provinceid", "440000",
                "city", "440300", "county", "440303", "address", "科技园路2号").getJSONObject("data").getString("add_id");
        SPUtils.put("uid", uid);
        SPUtils.put("userkey", userkey);
        SPUtils.put("username", "测试用户");
    }

    /** Places an order for one of product 9 through the cart API; returns its id. */
    String order(String... more) throws Exception {
        String[] kv = {"pid", "9", "count", "1", "add_id", addId, "payment_method", "alipay"};
        String[] all = new String[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return call("/Cart-addorder", all).getJSONObject("data").getString("orders_id");
    }

    /** The payment gateway marks the order paid, and the merchant ships it. */
    static void ship(String id) throws Exception {
        post("/Pay-notify", "id", id);
        post("/Admin-ship", "id", id);
    }

    JSONObject call(String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(new String[]{"uid", uid, "userkey", userkey}, 0, all, kv.length, 4);
        return post(path, all);
    }

    static JSONObject post(String path, String... kv) throws Exception {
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
}
