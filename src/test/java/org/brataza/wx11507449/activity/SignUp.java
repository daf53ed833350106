package org.brataza.wx11507449.activity;

import android.support.v4.content.FileProvider;

import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/** Puts the app in the state a test needs: a new user of the shop server stand-in, logged in as LoginPoppupWindow does. */
public final class SignUp {
    private SignUp() {
    }

    /** FileProvider keeps the folders of the first test that used it (a static cache): let it read this test's. */
    public static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** An account user: phone bound, password "abc123", login type 0. Returns the phone. */
    public static String phoneUser() throws Exception {
        String phone = String.format("15%09d", System.nanoTime() / 1000 % 1000000000L);
        JSONObject o = post("app-dooutconnect", "pgstatus=2&status=1&openid=o" + System.nanoTime() + "&uname=" + phone + "&password=abc123");
        login(o.getString("id"), o.getString("user_key"), phone, 0);
        return phone;
    }

    /** A QQ user with no phone bound, login type 1. */
    public static void qqUser() throws Exception {
        JSONObject o = post("Public-qqlogin", "openid=q" + System.nanoTime() + "&token=t&nickname=QQ").getJSONObject("data");
        login(o.getString("uid"), o.getString("userkey"), "", 1);
    }

    private static void login(String uid, String userkey, String name, int type) {
        SPUtils.put("uid", uid);
        SPUtils.put("userkey", userkey);
        SPUtils.put("username", name);
        SPUtils.put("type", type);
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
