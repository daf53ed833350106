// Stand-in for the shop's backend server: login (account, QQ, WeChat and the WeChat API itself), sign-up with the
// encoded check code and SMS codes (printed to the server's log in place of an SMS gateway), password reset,
// phone binding, and the old web shell's login and account binding.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.*;
import shopserver.Db.User;
import shopserver.ShopServer.Req;
import static shopserver.ShopServer.*;

final class Users {
    static final Set<String> ckcodes = new HashSet<>();         // issued by Public-getckcode, each good once
    static final Set<String> checked = new HashSet<>();         // session_id|phone that passed the check code
    static final Map<String, Object[]> sms = new HashMap<>();   // phone|kind -> {code, sent at}
    static final Map<String, String> wxTokens = new HashMap<>(); // WeChat access_token -> openid

    static void register() {
        route(Users::login, "/Public-doLogin");
        route(r -> social(r, "qq"), "/Public-qqlogin");
        route(r -> social(r, "wx"), "/Public-wxlogin");
        route(r -> { String c = Db.token(8); ckcodes.add(c); return ok(c); }, "/Public-getckcode");
        route(Users::sendMsg, "/Public-ckMobileToSendMsg");
        route(Users::doReg, "/Public-doReg");
        route(r -> byPhone(r.s("uname")) == null ? fail("该手机号未注册") : ok("请获取验证码", null), "/Public-forgot");
        route(Users::repass, "/Public-repassdo");
        route(Users::bindMsg, "/members-SendToUserMsg");
        route(Users::bind, "/members-BandUser");
        route(Users::wxToken, "/sns/oauth2/access_token");
        route(Users::wxInfo, "/sns/userinfo");
        route(Users::shellLogin, "/app-wplogin2");
        route(Users::connect, "/app-dooutconnect");
    }

    static User byPhone(String phone) {
        for (User u : Db.users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    static Map<String, Object> session(User u, String sessionID, String msg) {
        if (u.userkey == null) u.userkey = Db.token(32);
        if (!sessionID.isEmpty()) { // the cart filled before logging in becomes the user's
            List<Db.Line> guest = Db.carts.remove("s" + sessionID);
            if (guest != null) Db.cart(u.uid, "").addAll(guest);
        }
        return ok(msg, m("uid", u.uid, "userkey", u.userkey, "username", u.phone.isEmpty() ? u.nickname : u.phone,
                "type", u.qq != null ? 1 : u.wx != null ? 2 : 0));
    }

    static Object login(Req r) {
        String name = r.s("uname");
        if (name.isEmpty() || r.s("password").isEmpty()) return fail("请输入用户名和密码");
        User u = byPhone(name);
        if (u == null) for (User x : Db.users.values()) if (name.equals(x.nickname)) u = x;
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(r.s("password"))) return fail("密码错误");
        return session(u, r.s("sessionID"), "登录成功");
    }

    static User newUser(String phone, String password, String nickname) {
        User u = new User();
        u.uid = Db.nextId(); u.phone = phone; u.password = password;
        u.nickname = nickname.isEmpty() ? "用户" + u.uid : nickname;
        Db.users.put(u.uid, u);
        Db.give(u, Db.s(Db.seed, "welcomeCoupon"), Db.now());
        return u;
    }

    static Object social(Req r, String kind) {
        String openid = r.s("openid");
        if (openid.isEmpty() || r.s("token").isEmpty()) return fail("授权失败，请重试");
        if (kind.equals("wx") && !openid.equals(wxTokens.get(r.s("token")))) return fail("微信授权已失效，请重新登录");
        User u = null;
        for (User x : Db.users.values()) if (openid.equals(kind.equals("qq") ? x.qq : x.wx)) u = x;
        if (u == null) {
            u = newUser("", "", r.s("nickname"));
            if (kind.equals("qq")) u.qq = openid; else u.wx = openid;
            u.pic = r.s("headimg");
            u.sex = r.s("gender").equals("女") ? "0" : "1";
        }
        return session(u, r.s("sessionID"), "登录成功");
    }

    static boolean mobile(String phone) { return phone.matches("1[3-9]\\d{9}"); }

    /** Sends a code: prints it to the log in place of an SMS gateway. kind: 1 sign-up, 2 reset, 3 binding. */
    static Object send(String phone, String kind) {
        Object[] last = sms.get(phone + "|" + kind);
        if (last != null && Db.now() - (Long) last[1] < 60) return fail("发送过于频繁，请稍后再试");
        String code = String.format("%06d", Db.random.nextInt(1000000));
        sms.put(phone + "|" + kind, new Object[]{code, Db.now()});
        log("SMS to " + phone + ": 您的验证码是" + code + "，10分钟内有效。");
        return ok("验证码已发送", 60);
    }

    /** Checks a code that came back; it is good once, for 10 minutes. Returns the failure message or null. */
    static String check(String phone, String kind, String code) {
        Object[] sent = sms.get(phone + "|" + kind);
        if (sent == null || code.isEmpty() || !sent[0].equals(code)) return "验证码错误";
        if (Db.now() - (Long) sent[1] > 600) return "验证码已过期，请重新获取";
        sms.remove(phone + "|" + kind);
        return null;
    }

    static Object sendMsg(Req r) {
        String phone = r.s("phone"), kind = r.s("mtype"), key = r.s("session_id") + "|" + phone;
        if (!mobile(phone)) return fail("手机号码格式不正确");
        if (!checked.contains(key)) { // the first send carries the encoded check code: Base64 of the code with "g" put in at index 3
            String raw;
            try { raw = new String(Base64.getMimeDecoder().decode(r.s("ckcode")), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { raw = ""; }
            if (raw.length() < 4 || raw.charAt(3) != 'g' || !ckcodes.remove(raw.substring(0, 3) + raw.substring(4))) return fail("校验码错误，请重新获取验证码");
            checked.add(key);
        }
        if (kind.equals("1") && byPhone(phone) != null) return fail("该手机号已注册");
        if (kind.equals("2") && byPhone(phone) == null) return fail("该手机号未注册");
        return send(phone, kind.equals("2") ? "2" : "1");
    }

    static Object doReg(Req r) {
        String phone = r.s("phone");
        if (!mobile(phone)) return fail("手机号码格式不正确");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (r.s("password").length() < 6) return fail("密码不能少于6位");
        String bad = check(phone, "1", r.s("ckcode"));
        if (bad != null) return fail(bad);
        return session(newUser(phone, r.s("password"), ""), "", "注册成功");
    }

    static Object repass(Req r) {
        User u = byPhone(r.s("phone"));
        if (u == null) return fail("该手机号未注册");
        if (r.s("password").length() < 6) return fail("密码不能少于6位");
        String bad = check(u.phone, "2", r.s("code"));
        if (bad != null) return fail(bad);
        u.password = r.s("password");
        return ok("密码重置成功", null);
    }

    static Object bindMsg(Req r) {
        User u = me(r);
        String phone = r.s("phone");
        if (!mobile(phone)) return fail("手机号码格式不正确");
        User other = byPhone(phone);
        if (other != null && other != u) return fail("该手机号已绑定其他账号");
        return send(phone, "3");
    }

    static Object bind(Req r) {
        User u = me(r);
        String phone = r.s("phone");
        User other = byPhone(phone);
        if (other != null && other != u) return fail("该手机号已绑定其他账号");
        String bad = check(phone, "3", r.s("ckcode"));
        if (bad != null) return fail(bad);
        u.phone = phone;
        return ok("绑定成功", m("uid", u.uid, "userkey", u.userkey));
    }

    /** The WeChat API: an authorisation code gives a token for the WeChat user that the code stands for. */
    static Object wxToken(Req r) {
        String code = r.s("code");
        if (code.isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
        // Only the code is read here, and the appid, secret and grant_type that WeChat requires
        // are ignored. The openid comes from the code's hash, so one code can be exchanged any
        // number of times and always gives the same openid, whereas WeChat accepts each code only
        // once and only within a few minutes.
        String token = Db.token(24), openid = "wx" + Integer.toHexString(code.hashCode());
        // The 7200 seconds reported below are never enforced: a token stays in wxTokens for the
        // life of the process, unlike WeChat, where the access_token lapses after that time.
        wxTokens.put(token, openid);
        return m("access_token", token, "expires_in", 7200, "refresh_token", Db.token(24), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "un" + openid);
    }

    static Object wxInfo(Req r) {
        String openid = wxTokens.get(r.s("access_token"));
        if (openid == null || !openid.equals(r.s("openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
        // The profile is made up from the openid with a fixed sex of 1 rather than the user's real
        // WeChat profile, and the province, city, country and privilege fields that WeChat returns
        // are left out.
        return m("openid", openid, "nickname", "微信用户" + openid.substring(2, 6), "sex", 1,
                "headimgurl", "http://img.shop.example/Uploads/head/" + openid + ".png", "unionid", "un" + openid);
    }

    /** The old web shell's login: {id, dis, message}, dis 1 = logged in. */
    static Object shellLogin(Req r) {
        User u = byPhone(r.p.containsKey("uname") ? r.s("uname") : r.s("username"));
        if (u == null || !u.password.equals(r.s("password"))) return m("id", "", "dis", 0, "message", "用户名或密码错误");
        session(u, "", "");
        return m("id", u.uid, "dis", 1, "message", "登录成功", "user_key", u.userkey);
    }

    /** The old shell binds a QQ (status 1) or WeChat (status 2) login to an account: pgstatus 1 an existing one, 2 a new one. */
    static Object connect(Req r) {
        String openid = r.s("openid"), name = r.p.containsKey("uname") ? r.s("uname") : r.s("username");
        if (openid.isEmpty()) return m("lgstatus", 0, "id", "", "message", "授权失败");
        User u = byPhone(name);
        if (r.s("pgstatus").equals("2")) {
            if (!mobile(name)) return m("lgstatus", 0, "id", "", "message", "手机号码格式不正确");
            if (u != null) return m("lgstatus", 0, "id", "", "message", "该手机号已注册");
            if (r.s("password").length() < 6) return m("lgstatus", 0, "id", "", "message", "密码不能少于6位");
            u = newUser(name, r.s("password"), r.s("nickname"));
        } else if (u == null || !u.password.equals(r.s("password"))) return m("lgstatus", 0, "id", "", "message", "用户名或密码错误");
        if (r.s("status").equals("2")) u.wx = openid; else u.qq = openid;
        session(u, "", "");
        return m("lgstatus", 1, "id", u.uid, "message", "绑定成功", "user_key", u.userkey);
    }
}
