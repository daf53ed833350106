// Stand-in for the shop's backend server: promotions (topic modules, direct-mail pages, pick-any, coupon
// make-up lists, group buys, the red-packet lottery), the old web shell's uploads, and the web pages the app opens.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.*;
import shopserver.Db.*;
import shopserver.ShopServer.Req;
import static shopserver.Db.*;
import static shopserver.ShopServer.*;

final class Promo {
    static void register() {
        route(Promo::module, "/Activity-newindex");
        route(Promo::directMail, "/Activity-DirectMailMuse");
        route(Promo::pickAny, "/Activity-renxuan");
        route(Promo::couponList, "/Pronew-showShopList");
        route(Promo::groupBuys, "/Activity-hping");
        route(Promo::lottery, "/activity-AjaxGetLottery");
        route(Promo::upload, "/Mobile");
        for (String pn : groupPns()) route(r -> share(r, pn), "/group-getShareCont-id-" + pn + ".html");
    }

    static List<String> groupPns() {
        List<String> out = new ArrayList<>();
        for (Object o : list(seed.get("groupbuys"))) out.add(strs(o).get(0));
        return out;
    }

    /** What the group page's share link shares: the group page (with the sharer's uid), the product's name, text and image. */
    static Object share(Req r, String pn) {
        Product p = byPn(pn);
        return ok(m("sharetitle", p.name, "sharecont", p.sub, "shareimage", "http://img.shop.example/" + img(p),
                "shareurl", "http://m.shop.example/groups/" + pn + ".html?uid=" + r.s("uid")));
    }

    static Object module(Req r) {
        Map<String, Object> mod = cast(sec("modules").get(r.s("id")));
        need(mod != null, "活动不存在");
        Map<String, Object> res = new LinkedHashMap<>(mod);
        List<Object> titles = new ArrayList<>(), floors = new ArrayList<>();
        for (Map<String, Object> f : maps(mod.get("lists"))) {
            Map<String, Object> c = new LinkedHashMap<>(f);
            c.put("lists", Catalog.products(f.get("lists"), user(r.s("uid"))));
            titles.add(f.get("title"));
            floors.add(c);
        }
        res.putAll(m("title", titles, "lists", floors));
        return ok(res);
    }

    static Object directMail(Req r) {
        Object rows = sec("directmail").get(r.s("type"));
        need(rows != null, "专题不存在");
        return ok(rows);
    }

    /** Pick-any ("任选"): the products of type-3 activities in floors by category, each addable in its first variant in stock. */
    static Object pickAny(Req r) {
        Map<String, Map<String, Object>> floors = new LinkedHashMap<>();
        for (Product p : products.values()) {
            if (actType(p) != 3 || p.down) continue;
            Sku s = p.skus.stream().filter(x -> x.stock > 0).findFirst().orElse(null);
            List<Object> value = new ArrayList<>();
            if (s != null) for (String kv : s.text.split(" ")) value.add(m("name", kv.split(":")[0], "value", kv.split(":")[1]));
            Map<String, Object> f = floors.computeIfAbsent(p.cid, k -> m("title", Catalog.cateName(k), "floorimg", "", "color", "#ff5a5f", "prolist", new ArrayList<>()));
            list(f.get("prolist")).add(m("id", p.id, "product_number", p.pn, "name", p.name, "bigimage", img(p), "pricespe", amount(unit(p, s)),
                    "stock", String.valueOf(stock(p, s)), "stock_id", s == null ? "" : s.id, "model_attr", s == null ? "" : s.key,
                    "value", s == null ? "" : Json.write(value), "show", stock(p, s) > 0 && (p.skus.isEmpty() || s != null) ? 1 : 0));
        }
        Map<String, Object> res = ok(new ArrayList<>(floors.values()));
        res.put("banner", sec("renxuan").get("banner"));
        return res;
    }

    /** The products a coupon can be used on (its type-2 activity's, or all for a general coupon), and whether it is held. */
    static Object couponList(Req r) {
        String id = r.s("id"), store = r.s("store_id");
        need(tpl(id) != null, "活动不存在");
        User u = user(r.s("uid"));
        List<Product> all = new ArrayList<>();
        for (Product p : products.values()) if (!p.down && applies(id, p) && (store.isEmpty() || store.equals(p.store))) all.add(p);
        Catalog.sort(all, r.s("orderby"));
        List<Object> out = new ArrayList<>();
        for (Product p : page(all, r.i("p", 1), 10)) out.add(item(p, u));
        Map<String, Object> res = ok(out);
        res.put("isrecive", holds(u, id) ? 1 : 0);
        return res;
    }

    /** Group buys: each runs in rounds of the seeded hours; offered_time is the seconds left in this round. */
    static Object groupBuys(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(seed.get("groupbuys"))) {
            List<String> v = strs(o);
            Product p = byPn(v.get(0));
            long round = 3600L * Integer.parseInt(v.get(4)), end = now() / round * round + round;
            out.add(m("product_number", p.pn, "name", p.name, "sub_title", p.sub, "groupbuy_img", img(p), "price", amount(p.price),
                    "pricespe", v.get(1), "offered_num", v.get(2), "open_num", v.get(3), "stock", String.valueOf(p.stock),
                    "start_time", String.valueOf(end - round), "end_time", String.valueOf(end), "offered_time", String.valueOf(end - now())));
        }
        return ok(out);
    }

    static Object lottery(Req r) {
        User u = user(r.s("uid"));
        need(u != null, "请先登录");
        need(!u.lottery.equals(today()), "今天已经抽过奖了");
        u.lottery = today();
        u.point += n(seed, "lottery");
        return ok("恭喜抽中" + s(seed, "lottery") + "积分", m("point", String.valueOf(u.point)));
    }

    static final List<String> SERVICES = List.of("Ok_babyphoto", "Ok_addscene", "Ok_addtopic", "Ok_comment", "Login_memberhead",
            "Login_evalu", "Login_yijian", "Login_aftersales", "Ok_comupload");

    /** The old web shell's uploads: token is the MD5 of the service name without "_"; id (+ user_key) name the user. */
    static Object upload(Req r) throws Exception {
        String service = r.s("service");
        if (!SERVICES.contains(service)) return m("code", "0", "message", "未知的服务");
        if (!r.s("token").equalsIgnoreCase(Cart.md5(service.replace("_", "")))) return m("code", "0", "message", "token错误");
        User u = user(r.s("id"));
        if (u == null || r.p.containsKey("user_key") && !r.s("user_key").equals(u.userkey)) return m("code", "0", "message", "请先登录");
        List<String> paths = new ArrayList<>();
        for (byte[] f : r.files.values()) paths.add(Cart.upload("shell", f));
        if (paths.isEmpty()) return m("code", "0", "message", "请选择图片");
        if (service.equals("Login_memberhead")) u.pic = paths.get(0);
        return m("code", "1", "message", "上传成功", "result", service.equals("Ok_addscene") ? String.join(",", paths) : m("imgs", paths));
    }

    // ---- web pages ----
    static final Map<String, String> PAGES = Map.of("/", "爱购保税", "/all-product", "全部商品", "/Member-index", "会员中心",
            "/zhuanti-actlist.html", "专题活动", "/Cart-disp.html", "购物车", "/public-forgot.html", "找回密码",
            "/group-orders-status-0.html", "拼团订单", "/home-findstore.html", "门店查询", "/Activity-showactive.html", "活动");

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "-爱购保税</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The page a GET names (an article, a product, or a page of the old web shell listing the products), or null. */
    static byte[] webPage(Req r) {
        String path = r.path, title = PAGES.get(path);
        if (path.startsWith("/Index-showgg-id-")) {
            title = s(sec("articles"), path.substring(17));
            return title.isEmpty() ? null : html(title, "<p>" + title + "：请参阅爱购保税服务说明，如有疑问请联系客服。</p>");
        }
        Product p = path.equals("/Empty-graphdetails") ? byPn(r.s("product_number")) : path.matches("/(p|groups)/.*\\.html") ? byPn(path.replaceAll(".*/(.*)\\.html", "$1")) : null;
        String share = p != null && path.startsWith("/groups/") && groupPns().contains(p.pn) ? "<p><a href=\"/group-getShareCont-id-" + p.pn + ".html\">分享给好友</a></p>" : "";
        if (p != null) return html(p.name, share + "<p>" + p.sub + "</p><img src=\"http://img.shop.example/" + img(p) + "\" width=\"100%\"><p>￥" + amount(unit(p, null)) + "</p>");
        if (title == null) return null;
        StringBuilder b = new StringBuilder();
        for (Product q : products.values()) if (!q.down) b.append("<p><a href=\"/p/").append(q.pn).append(".html\">").append(q.name).append("</a> ￥").append(amount(unit(q, null))).append("</p>");
        return html(title, b.toString());
    }
}
