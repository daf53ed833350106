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
    }

    static Object module(Req r) {
        Map<String, Object> mod = cast(sec("modules").get(r.s("id")));
        need(mod != null, "活动不存在");
        User u = user(r.s("uid"));
        List<Object> titles = new ArrayList<>(), imgs = new ArrayList<>(), floors = new ArrayList<>();
        for (Object o : list(mod.get("imgs"))) { List<String> v = strs(o); imgs.add(m("img", v.get(0), "height", v.get(1), "link", v.get(2), "splink", v.get(3))); }
        for (Object o : list(mod.get("floors"))) {
            List<Object> v = list(o);
            titles.add(v.get(0));
            floors.add(m("title", v.get(0), "bgcolor", v.get(1), "bigimage", v.get(2), "img", v.get(2), "lists", Catalog.products(v.get(3), u)));
        }
        return ok(m("banner", mod.get("banner"), "title", titles, "imgs", imgs, "lists", floors));
    }

    static Object directMail(Req r) {
        List<Object> rows = list(sec("directmail").get(r.s("type")));
        need(!rows.isEmpty(), "专题不存在");
        List<Object> out = new ArrayList<>();
        for (Object o : rows) {
            List<Object> v = list(o), cont = new ArrayList<>();
            for (Object x : list(v.get(1))) cont.add(m("imgs", strs(x).get(0), "link", strs(x).get(1)));
            out.add(m("title", v.get(0), "cont", cont));
        }
        return ok(out);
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
            list(f.get("prolist")).add(m("id", p.id, "product_number", p.pn, "name", p.name, "bigimage", img(p), "pricespe", f(unit(p, s)),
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
        int page = Math.max(1, r.i("p", 1)), size = 10;
        List<Object> out = new ArrayList<>();
        for (Product p : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) out.add(item(p, u));
        Map<String, Object> res = ok(out);
        res.put("isrecive", Catalog.holds(u, id) ? 1 : 0);
        return res;
    }

    /** Group buys: each runs in rounds of the seeded hours; offered_time is the seconds left in this round. */
    static Object groupBuys(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(seed.get("groupbuys"))) {
            List<String> v = strs(o);
            Product p = byPn(v.get(0));
            long round = 3600L * Integer.parseInt(v.get(4)), end = now() / round * round + round;
            out.add(m("product_number", p.pn, "name", p.name, "sub_title", p.sub, "groupbuy_img", img(p), "price", f(p.price),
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

    static String link(Product p) { return "<p><a href=\"/p/" + p.pn + ".html\">" + p.name + "</a> ￥" + f(unit(p, null)) + "</p>"; }

    /** The page a GET names, or null when there is none. */
    static byte[] page(Req r) {
        String path = r.path;
        if (path.startsWith("/Index-showgg-id-")) {
            String title = s(sec("articles"), path.substring(17));
            return title.isEmpty() ? null : html(title, "<p>" + title + "：请参阅爱购保税服务说明，如有疑问请联系客服。</p>");
        }
        Product p = byPn(path.replaceAll("^/(p|groups)/(.*)\\.html$", "$2"));
        if (path.equals("/Empty-graphdetails")) p = byPn(r.s("product_number"));
        if (p != null && (path.startsWith("/p/") || path.startsWith("/groups/") || path.equals("/Empty-graphdetails")))
            return html(p.name, "<p>" + p.sub + "</p><img src=\"http://img.shop.example/" + img(p) + "\" width=\"100%\"><p>￥" + f(unit(p, null)) + "</p>");
        String title = PAGES.get(path);
        if (title == null) return null;
        StringBuilder b = new StringBuilder();
        User u = user(r.p.containsKey("userid") ? r.s("userid") : r.s("uid"));
        if (path.equals("/Cart-disp.html") || path.equals("/Member-index") || path.equals("/group-orders-status-0.html")) {
            if (u == null) b.append("<p><a href=\"/Public-login\">请先登录</a></p>");
            else if (path.equals("/Cart-disp.html")) for (Line l : cart(u.uid, "")) b.append(link(prod(l.pid)).replace("</p>", " ×" + l.count + "</p>"));
            else b.append(path.equals("/Member-index") ? "<p>" + u.nickname + " 积分：" + u.point + "</p>" : "<p>暂无拼团订单</p>");
        } else for (Product q : products.values()) if (!q.down) b.append(link(q));
        return html(title, b.toString());
    }
}
