package org.brataza.wx11507449.activity;

import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Signs a new user up with the shop server stand-in and logs it in the app as LoginPoppupWindow does (SPUtils). */
public final class SignUp {
    private SignUp() {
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
