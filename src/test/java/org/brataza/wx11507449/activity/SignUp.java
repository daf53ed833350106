package org.brataza.wx11507449.activity;

import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Signs a new user up with the shop server stand-in and logs it in the app as LoginPoppupWindow does. */
public final class SignUp {
    /** Phone bound, password "abc123", login type 0. */
    public static String phoneUser() throws Exception {
        // "15" plus nine digits from the clock in microseconds gives an 11-digit phone number. For
        // example, nanoTime 123456789012345 becomes 123456789012, then 456789012, giving
        // "15456789012".
        String phone = String.format("15%09d", System.nanoTime() / 1000 % 1000000000L);
        // The openid changes on every call, so each run signs up a new account.
        JSONObject o = get("app-dooutconnect?pgstatus=2&status=1&openid=o" + System.nanoTime() + "&uname=" + phone + "&password=abc123");
        login(o.getString("id"), o.getString("user_key"), phone, 0);
        return phone;
    }

    /** No phone bound, login type 1. */
    public static void qqUser() throws Exception {
        // The QQ reply nests the user in "data" and names its fields uid and userkey, unlike the
        // phone reply.
        JSONObject o = get("Public-qqlogin?openid=q" + System.nanoTime() + "&token=t&nickname=QQ").getJSONObject("data");
        login(o.getString("uid"), o.getString("userkey"), "", 1);
    }

    /**
     * Writes the keys the app reads for the logged-in user. A QQ user is stored with an empty
     * username.
     */
    private static void login(String uid, String userkey, String name, int type) {
        SPUtils.put("uid", uid);
        SPUtils.put("userkey", userkey);
        SPUtils.put("username", name);
        SPUtils.put("type", type);
    }

    private static JSONObject get(String pathAndQuery) throws Exception {
        try {
            // getSync throws Throwable, so it is wrapped here so callers only need to declare
            // Exception.
            return new JSONObject(x.http().getSync(new RequestParams("http://app.shop.example/" + pathAndQuery), String.class));
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }
}
