// Stand-in for the shop's backend server: the start-up ad, home page sections, categories, search, messages,
// the product list and filters, and the product detail with its actions (collect, price-drop reminder, coupons).
package shopserver;

import java.util.*;
import shopserver.Db.*;
import shopserver.ShopServer.Req;
import static shopserver.Db.*;
import static shopserver.ShopServer.*;

final class Catalog {
    static void register() {
        route(r -> ok(sec("startApp")), "/Index-startApp");
        route(r -> ok(homeInfo(user(r.s("userid")), false)), "/Indexnew-index");
        route(r -> ok(homeInfo(user(r.s("userid")), true)), "/Index-index");
        route(r -> newpro(r, false), "/Indexnew-newpro");
        route(r -> newpro(r, true), "/Index-newpro");
        route(Catalog::actshow, "/indexnew-actshow");
        route(r -> ok(categories()), "/Pro-catelist");
        route(r -> ok(m("keyword", seed.get("keywords"))), "/Pro-get_hot_keyword");
        route(Catalog::messageCount, "/Index-message");
        route(Catalog::messages, "/Index-messDetail");
        route(Catalog::productList, "/Pronew-index");
        route(Catalog::filters, "/Pro-getCatelist");
        route(Catalog::detail, "/Empty-good");
        route(Catalog::collect, "/Empty-addatten");
        route(Catalog::remind, "/Empty-remind");
        route(Catalog::showCoupon, "/Empty-showCoupon");
        route(Catalog::getCoupon, "/Empty-getCoupon");
        route(Catalog::promo, "/Admin-promo");
    }

    /** The merchant sets the home page's promotion (an image path, its link and title), or clears it with no image. */
    static Object promo(Req r) {
        String img = r.s("img");
        home().put("xcimg", m("img", img.isEmpty() ? "" : "http://img.shop.example/" + img, "link", r.s("link"), "title", r.s("title")));
        return ok(img.isEmpty() ? "已取消" : "已设置", null);
    }

    static List<Object> products(Object pns, User u) {
        List<Object> r = new ArrayList<>();
        for (String pn : strs(pns)) r.add(item(byPn(pn), u));
        return r;
    }

    /** The seeded home sections as they are, with the product rows, hot picks and flash sale computed. */
    static Map<String, Object> homeInfo(User u, boolean old) {
        Map<String, Object> r = new LinkedHashMap<>(home());
        List<Object> zt = new ArrayList<>(), hot = new ArrayList<>(), flash = new ArrayList<>();
        for (Map<String, Object> z : maps(r.get("zhuanti"))) {
            Map<String, Object> c = new LinkedHashMap<>(z);
            c.put("products", products(z.get("products"), u));
            zt.add(c);
        }
        for (Product p : products.values()) if (p.hot && !p.down) hot.add(item(p, u));
        long[] t = flashTimes();
        for (Object o : list(cast(r.remove("flash")).get("items"))) {
            Product p = byPn(strs(o).get(0));
            flash.add(m("id", p.id, "product_number", p.pn, "name", p.name, "img_url", img(p), "price", amount(p.price),
                    "pricespe", amount(unit(p, null)), "starttime", String.valueOf(t[0]), "endtime", String.valueOf(t[1]), "sytime", String.valueOf(t[1] - now())));
        }
        r.putAll(m("version", seed.get("version"), "ismust", seed.get("ismust"), "msgcount", String.valueOf(unread(u)), "zhuanti", zt, "hotmai", hot, "tcfeature", flash));
        Map<String, Object> act = cast(r.get("actimgs"));
        if (old) r.put("actimg", List.of(m("img", "http://img.shop.example/" + act.get("img"), "title", act.get("title"), "link", act.get("link"))));
        return r;
    }

    static Object newpro(Req r, boolean old) {
        List<Product> all = new ArrayList<>();
        for (Product p : products.values()) if (!p.down) all.add(0, p);
        User u = user(r.s("uid"));
        List<Object> out = new ArrayList<>();
        for (Product p : page(all, r.i("page", 1), 6)) {
            Map<String, Object> it = item(p, u);
            if (old) {
                List<Object> child = new ArrayList<>();
                for (Product q : products.values()) if (q != p && q.cid.equals(p.cid) && !q.down) child.add(item(q, u));
                it.put("child", child);
            }
            out.add(it);
        }
        return ok(out);
    }

    /** The floating badge: the next on-the-hour sale, shown the seeded window of seconds before it starts. */
    static Object actshow(Req r) {
        Map<String, Object> a = sec("actshow");
        long next = now() / 3600 * 3600 + 3600;
        return ok(m("img", a.get("img"), "title", a.get("title"), "link", a.get("link"), "showpage", "1",
                "djstime", String.valueOf(next - now()), "start_time", s(a, "window"), "end_time", s(a, "notice")));
    }

    static String cateName(String cid) {
        for (Object o : list(seed.get("categories"))) {
            List<Object> v = list(o);
            if (v.get(0).equals(cid)) return (String) v.get(1);
            for (Object c : list(v.get(2))) if (strs(c).get(0).equals(cid)) return strs(c).get(1);
        }
        return "";
    }

    static boolean inCate(Product p, String cid) {
        if (p.cid.equals(cid)) return true;
        for (Object o : list(seed.get("categories")))
            if (list(o).get(0).equals(cid)) for (Object c : list(list(o).get(2))) if (strs(c).get(0).equals(p.cid)) return true;
        return false;
    }

    static List<Object> categories() {
        List<Object> r = new ArrayList<>();
        for (Object o : list(seed.get("categories"))) {
            List<Object> v = list(o), kids = new ArrayList<>();
            for (Object c : list(v.get(2))) kids.add(m("id", strs(c).get(0), "name", strs(c).get(1)));
            r.add(m("id", v.get(0), "name", v.get(1), "wap_img", "Uploads/cate/" + v.get(0) + ".png", "childlist", kids));
        }
        return r;
    }

    static List<Object[]> allMessages(User u) {
        List<Object[]> r = new ArrayList<>();
        for (Object o : list(seed.get("messages"))) { List<String> v = strs(o); r.add(new Object[]{Integer.parseInt(v.get(0)), v.get(1), now() - 86400L * Integer.parseInt(v.get(2))}); }
        if (u != null) r.addAll(u.messages);
        return r;
    }

    static int[] messageTotals(User u) {
        int[] n = new int[5];
        for (Object[] x : allMessages(u)) n[(Integer) x[0]]++;
        return n;
    }

    static int unread(User u) {
        int[] n = messageTotals(u);
        int sum = 0;
        for (int t = 0; t < 5; t++) sum += n[t] - (u == null ? 0 : u.read.getOrDefault(t, 0));
        return sum;
    }

    static Object messageCount(Req r) {
        User u = user(r.s("userid"));
        int[] n = messageTotals(u);
        List<String> count = new ArrayList<>();
        for (int t = 0; t < 5; t++) count.add(String.valueOf(n[t] - (u == null ? 0 : u.read.getOrDefault(t, 0))));
        return ok(m("count", count));
    }

    static Object messages(Req r) {
        User u = user(r.s("userid"));
        int type = r.i("type", 0);
        List<Object[]> mine = new ArrayList<>();
        for (Object[] x : allMessages(u)) if ((Integer) x[0] == type) mine.add(x);
        mine.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        if (u != null) u.read.put(type, mine.size());
        List<Object> out = new ArrayList<>();
        for (Object[] x : page(mine, r.i("page", 1), 10))
            out.add(m("content", x[1], "time", date((Long) x[2])));
        return ok(out);
    }

    /** The products that name, cid, storecode, protype (0 or none: all types), sattr and the price range select, on sale only. */
    static List<Product> select(Req r) {
        String name = r.s("name").toLowerCase(), cid = r.s("cid"), code = r.s("storecode"), type = r.s("protype");
        long lo = r.s("price1").isEmpty() ? 0 : cents(r.s("price1")), hi = r.s("price2").isEmpty() ? Long.MAX_VALUE : cents(r.s("price2"));
        List<Product> out = new ArrayList<>();
        next:
        for (Product p : products.values()) {
            if (p.down || !cid.isEmpty() && !inCate(p, cid) || !type.matches("0?") && !type.equals(p.type)) continue;
            if (!code.isEmpty() && !store(p.store)[2].equals(code)) continue;
            if (!name.isEmpty() && !(p.name + p.sub + p.brand + cateName(p.cid)).toLowerCase().contains(name)) continue;
            if (unit(p, null) < lo || unit(p, null) > hi) continue;
            for (String group : r.s("sattr").split(",")) {
                if (group.isEmpty()) continue;
                boolean any = false;
                for (String v : group.split("\\|")) any |= v.equals(p.brand) || v.equals(p.region) || p.attrs.stream().anyMatch(a -> a.subList(1, a.size()).contains(v));
                if (!any) continue next;
            }
            out.add(p);
        }
        return out;
    }

    /** orderby: xl_ by sales, sjtime_ newest first, price_ dearest first, "price+" (or "price " once decoded) cheapest first. */
    static void sort(List<Product> all, String by) {
        if (by.startsWith("xl")) all.sort((a, b) -> b.sales - a.sales);
        else if (by.startsWith("sjtime")) Collections.reverse(all);
        else if (by.startsWith("price")) all.sort(Comparator.comparingLong(p -> (by.endsWith("_") ? -1 : 1) * unit(p, null)));
    }

    static Object productList(Req r) {
        List<Product> all = select(r);
        sort(all, r.s("orderby"));
        User u = user(r.s("uid"));
        List<Object> out = new ArrayList<>(), recom = new ArrayList<>();
        for (Product p : page(all, r.i("p", 1), 10)) out.add(item(p, u));
        if (all.isEmpty()) for (Product p : products.values()) if (p.hot) recom.add(item(p, u));
        Map<String, Object> res = ok(out);
        res.put("recomdata", recom);
        return res;
    }

    static Object filters(Req r) {
        Map<String, Map<String, Integer>> groups = new LinkedHashMap<>();
        for (Product p : select(r)) {
            groups.computeIfAbsent("品牌", k -> new LinkedHashMap<>()).merge(p.brand, 1, Integer::sum);
            groups.computeIfAbsent("产地", k -> new LinkedHashMap<>()).merge(p.region, 1, Integer::sum);
            for (List<String> a : p.attrs) for (String v : a.subList(1, a.size())) groups.computeIfAbsent(a.get(0), k -> new LinkedHashMap<>()).merge(v, 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        int id = 0;
        for (Map.Entry<String, Map<String, Integer>> g : groups.entrySet()) {
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, Integer> v : g.getValue().entrySet()) items.add(m("id", String.valueOf(++id), "name", v.getKey(), "count", String.valueOf(v.getValue())));
            out.add(m("name", g.getKey(), "items", items));
        }
        return ok(out);
    }

    static Map<String, Object> hot(Product p) { return m("name", p.name, "img", img(p), "id", p.id, "pricespe", amount(unit(p, null)), "product_number", p.pn); }

    static Object detail(Req r) {
        Product p = byPn(r.s("product_number"));
        if (p == null) return fail("商品不存在");
        User u = user(r.s("uid"));
        if (u != null) { u.browse.remove(p.id); u.browse.add(0, p.id); }
        String[] st = store(p.store);
        List<Object> gallery = new ArrayList<>(), attrs = new ArrayList<>(), skus = new ArrayList<>(), hot = new ArrayList<>(), together = new ArrayList<>(), acts = new ArrayList<>();
        for (int i = 1; i <= 3; i++) gallery.add(m("img_url", "Uploads/pro/" + p.pn + (i == 1 ? "" : "_" + i) + ".png"));
        for (int i = 0; i < p.attrs.size(); i++) {
            List<String> a = p.attrs.get(i);
            List<Object> vals = new ArrayList<>();
            for (int j = 1; j < a.size(); j++) vals.add(m("attr_value", a.get(j), "attr_value_id", (i + 1) + "" + j, "img_url", "", "ischeck", false, "values_all", (i + 1) + ":" + j));
            attrs.add(m("name", a.get(0), "valuev_id", String.valueOf(i + 1), "value", vals));
        }
        for (Sku s : p.skus) skus.add(m("stock_id", s.id, "product_barcode", "69" + s.id.replace("-", "0"), "product_attr", s.key,
                "product_attr_property", s.text, "price", amount(s.price), "img_url", "", "product_number", String.valueOf(s.stock)));
        for (Product q : products.values()) {
            if (q == p || q.down) continue;
            if (q.hot) hot.add(hot(q));
            if (q.cid.equals(p.cid) || q.store.equals(p.store)) together.add(hot(q));
        }
        Map<String, Object> a = act(p);
        if (a != null) acts.add(m("name", a.get("name"), "info", a.get("info")));
        String fp = flashPrice(p);
        long[] t = flashTimes();
        if (fp != null) acts.add(m("name", "秒杀", "info", "限时秒杀价" + fp + "元，" + date(t[1], "HH:mm") + "结束"));
        List<String> tpls = new ArrayList<>();
        boolean holdsAll = u != null;
        for (Map<String, Object> tp : maps(seed.get("coupons")))
            if (applies(s(tp, "tplid"), p) && s(tp, "type").equals("0")) {
                tpls.add("满" + yuan(cents(s(tp, "limit"))) + "元减" + yuan(cents(s(tp, "amount"))) + "元");
                holdsAll &= holds(u, s(tp, "tplid"));
            }
        Map<String, Object> basic = m("id", p.id, "name", p.name, "sub_title", p.sub, "region_name", p.region, "brandid", p.brand,
                "price", amount(p.price), "pricespe", amount(unit(p, null)), "show_pricespe", amount(unit(p, null)), "pieprice", p.pie,
                "bigimage", img(p), "flag_img", "Uploads/flag/" + p.flag + ".png", "gallery", gallery, "coll", coll(u, p),
                "remind", u != null && u.remind.containsKey(p.id) ? "1" : "0", "stock", String.valueOf(p.stock), "sales", String.valueOf(p.sales),
                "cart_count", String.valueOf(cart(r.s("uid"), r.s("sessionID")).size()), "pro_type_id", p.type, "tariff", p.tariff,
                "store_id", p.store, "merchantNametl", m("merchant_alias_name", st[1], "is_same_city_distribution", "0", "store_id", p.store, "id", p.store, "store_name", st[1]),
                "sales_type", fp != null ? "1" : "0", "isgroup", "0", "ispdd", "0", "intstore", "0", "isdown", p.down ? "0" : "1",
                "max_limit", String.valueOf(p.max), "advent", String.valueOf(p.advent), "returns", p.type.equals("0") ? "1" : "0",
                "weight", "0.5", "service_guarantee", "正品保障", "invoice", "0", "ismark", "0", "warranty", "");
        return ok(m("basceinfo", basic, "attr", attrs, "attr_price_stock", skus, "comment", p.comments, "salehot_list", hot,
                "saletogether_list", together, "activitynew", acts,
                "zkinfo", fp == null ? null : m("title", "限时秒杀", "price", fp, "date", date(t[0], "MM月dd日"), "sj", date(t[0], "HH:mm"), "stime", String.valueOf(t[0])),
                "couponinfo", tpls.isEmpty() ? null : m("msg", "领券", "couponinfo", String.join("，", tpls), "isreceive", holdsAll ? "1" : "0")));
    }

    static Object collect(Req r) {
        User u = user(r.s("uid"));
        need(u != null, "请先登录");
        Product p = prod(r.s("pid"));
        if (p == null) return fail("商品不存在");
        if (u.collect.remove(p.id)) return ok("取消收藏成功", null);
        u.collect.add(0, p.id);
        return ok("收藏成功", null);
    }

    static Object remind(Req r) {
        User u = me(r);
        Product p = prod(r.s("pid"));
        if (p == null) return fail("商品不存在");
        if (u.remind.remove(p.id) != null) return ok("已取消降价通知", null);
        u.remind.put(p.id, unit(p, null));
        return ok("设置成功，降价时将通知您", null);
    }

    static Object showCoupon(Req r) {
        Product p = byPn(r.s("product_number"));
        User u = user(r.s("uid"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : maps(seed.get("coupons")))
            if (p == null || applies(s(t, "tplid"), p))
                out.add(m("id", t.get("tplid"), "amount", t.get("amount"), "money_limit", t.get("limit"), "start_time", today(),
                        "end_time", date(now() + 86400L * n(t, "days"), "yyyy-MM-dd"), "isrecive", holds(u, s(t, "tplid")) ? 1 : 0));
        return ok(out);
    }

    static Object getCoupon(Req r) {
        User u = user(r.s("uid"));
        need(u != null, "请先登录");
        String want = r.s("tplid");
        int got = 0;
        for (Map<String, Object> t : maps(seed.get("coupons"))) {
            String id = s(t, "tplid");
            if ((want.equals("all") || want.equals(id)) && !holds(u, id)) { give(u, id, now()); got++; }
        }
        if (got > 0) return ok("领取成功", null);
        return fail(want.equals("all") || tpl(want) != null ? "您已领取过该优惠券" : "优惠券不存在");
    }
}
