// Stand-in for the shop's backend server: its state. The catalogue, stores, categories, coupons and messages come
// from the seed file; users, carts, addresses, orders, collections, footprints and reminders are kept in memory.
package shopserver;

import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import static shopserver.ShopServer.m;

final class Db {
    static Map<String, Object> seed;
    static final Map<String, Product> products = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, List<Line>> carts = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Random random = new Random();
    static int seq = 100;

    static final class Sku { String id, key, text; long price; int stock; }

    static final class Product {
        String id, pn, name, sub, cid, store, type, brand, region, flag, tariff, act, pie;
        long price, spe, advent;
        int stock, sales, max;
        boolean hot, down;
        final List<List<String>> attrs = new ArrayList<>();
        final List<Sku> skus = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static final class Coupon { String id, tplid; long taken, expires; boolean used; }

    static final class User {
        String uid, phone = "", password = "", nickname = "", sex = "1", pic = "", userkey, qq, wx, signed = "", lottery = "", checkoutAdd = "";
        int point;
        final List<String> collect = new ArrayList<>(), browse = new ArrayList<>();
        final Map<String, Long> remind = new LinkedHashMap<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>(), idcards = new ArrayList<>();
        final List<Object[]> messages = new ArrayList<>(); // {type, content, time}
        final Map<Integer, Integer> read = new HashMap<>();
    }

    static final class Line { String id, pid, sku; int count; }

    static final class Item {
        Product p; Sku s; int count; String cartId;
        long unit() { return Db.unit(p, s); }
    }

    static final class Order {
        String id, sn, uid, status = "0", type, store, coupon = "", trade = "", after = "";
        long time, finished, received, proTotal, sale, yhj, ship, tax, total;
        boolean deleted, pdd; // pdd: a group-buy order
        Map<String, Object> address;
        final List<Item> items = new ArrayList<>();
        final Set<String> commented = new HashSet<>();
        final List<String[]> logs = new ArrayList<>(); // {time, remark}

        void note(String remark) { logs.add(new String[]{date(now()), remark}); }
    }

    static List<Map<String, Object>> regions;

    /** Reads the seed file, and the region list (province, city, district ids and names) that the app ships too. */
    static void load(Path file, Path regionFile) throws Exception {
        seed = cast(Json.parse(new String(Files.readAllBytes(file), "UTF-8")));
        regions = maps(cast(Json.parse(new String(Files.readAllBytes(regionFile), "UTF-8"))).get("data"));
        for (Map<String, Object> o : maps(seed.get("products"))) {
            Product p = new Product();
            p.id = s(o, "id"); p.pn = s(o, "pn"); p.name = s(o, "name"); p.sub = s(o, "sub"); p.cid = s(o, "cid");
            p.store = s(o, "store"); p.type = s(o, "type"); p.brand = s(o, "brand"); p.region = s(o, "region");
            p.flag = s(o, "flag"); p.tariff = s(o, "tariff"); p.act = s(o, "act"); p.pie = s(o, "pie");
            p.price = cents(s(o, "price")); p.spe = cents(s(o, "spe")); p.stock = n(o, "stock"); p.sales = n(o, "sales");
            p.max = o.containsKey("max") ? n(o, "max") : 99; p.hot = o.containsKey("hot"); p.down = o.containsKey("down");
            p.advent = o.containsKey("advent") ? now() + 86400L * n(o, "advent") : 0;
            for (Object a : list(o.get("attrs"))) p.attrs.add(strs(a));
            int k = 0;
            for (Object x : list(o.get("skus"))) {
                List<String> v = strs(x);
                Sku s = new Sku();
                s.id = p.id + "-" + (++k);
                String[] names = v.get(0).split(",");
                StringBuilder key = new StringBuilder(), text = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    key.append(i > 0 ? "," : "").append(i + 1).append(':').append(p.attrs.get(i).indexOf(names[i]));
                    text.append(i > 0 ? " " : "").append(p.attrs.get(i).get(0)).append(':').append(names[i]);
                }
                s.key = key.toString(); s.text = text.toString(); s.price = cents(v.get(1)); s.stock = Integer.parseInt(v.get(2));
                p.skus.add(s);
            }
            if (!p.skus.isEmpty()) p.stock = p.skus.stream().mapToInt(s -> s.stock).sum();
            products.put(p.id, p);
        }
        for (Map<String, Object> o : maps(seed.get("users"))) {
            User u = new User();
            u.uid = s(o, "uid"); u.phone = s(o, "phone"); u.password = s(o, "password"); u.nickname = s(o, "nickname");
            u.sex = s(o, "sex"); u.point = n(o, "point");
            for (Object x : list(o.get("coupons"))) {
                List<String> v = strs(x);
                give(u, v.get(0), now() - 86400L * Integer.parseInt(v.get(1)));
            }
            for (Map<String, Object> a : maps(o.get("addresses"))) Members.saveAddress(u, new HashMap<>(strMap(a)), null);
            users.put(u.uid, u);
            seq = Math.max(seq, Integer.parseInt(u.uid) + 1);
        }
    }

    // ---- seed access ----
    @SuppressWarnings("unchecked") static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }
    @SuppressWarnings("unchecked") static List<Map<String, Object>> maps(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o; }
    static List<String> strs(Object o) { List<String> r = new ArrayList<>(); for (Object x : list(o)) r.add(String.valueOf(x)); return r; }
    static Map<String, String> strMap(Map<String, Object> o) { Map<String, String> r = new LinkedHashMap<>(); o.forEach((k, v) -> r.put(k, String.valueOf(v))); return r; }
    static String s(Map<String, ?> o, String k) { Object v = o.get(k); return v == null ? "" : String.valueOf(v); }
    static int n(Map<String, ?> o, String k) { return Integer.parseInt(s(o, k)); }
    static Map<String, Object> sec(String k) { return cast(seed.get(k)); }
    static Map<String, Object> home() { return sec("home"); }

    // ---- money in cents, time in seconds ----
    static long cents(String v) { return v.isEmpty() ? 0 : Math.round(Double.parseDouble(v) * 100); }
    static String amount(long cents) { return String.format("%d.%02d", cents / 100, Math.abs(cents % 100)); }
    static String yuan(long cents) { return amount(cents).replaceAll("\\.00$", ""); }
    static long now() { return System.currentTimeMillis() / 1000; }
    static String date(long t, String pattern) { return t == 0 ? "" : new SimpleDateFormat(pattern).format(new Date(t * 1000)); }
    static String date(long t) { return date(t, "yyyy-MM-dd HH:mm:ss"); }
    static String today() { return date(now(), "yyyy-MM-dd"); }
    static String nextId() { return String.valueOf(++seq); }

    static String token(int len) {
        String a = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(a.charAt(random.nextInt(a.length())));
        return b.toString();
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        page = Math.max(1, page);
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    // ---- catalogue ----
    static Product prod(String id) { return products.get(id); }

    static Product byPn(String pn) {
        for (Product p : products.values()) if (p.pn.equals(pn)) return p;
        return null;
    }

    static Sku sku(Product p, String stockId) {
        for (Sku s : p.skus) if (s.id.equals(stockId)) return s;
        return null;
    }

    static String[] store(String id) {
        for (Object o : list(seed.get("stores"))) { List<String> v = strs(o); if (v.get(0).equals(id)) return v.toArray(new String[0]); }
        return new String[]{id, "", ""};
    }

    static String typeName(String type) { return strs(seed.get("types")).get(Integer.parseInt(type)); }

    static Map<String, Object> act(Product p) { return p.act.isEmpty() ? null : cast(sec("acts").get(p.act)); }

    static int actType(Product p) { Map<String, Object> a = act(p); return a == null ? 0 : n(a, "type"); }

    /** The current flash-sale session: it starts on the hour and lasts the seeded number of hours. */
    static long[] flashTimes() {
        long start = now() / 3600 * 3600;
        return new long[]{start, start + 3600L * n(cast(home().get("flash")), "hours")};
    }

    static String flashPrice(Product p) {
        for (Object o : list(cast(home().get("flash")).get("items"))) { List<String> v = strs(o); if (v.get(0).equals(p.pn)) return v.get(1); }
        return null;
    }

    static long unit(Product p, Sku s) {
        String fp = flashPrice(p);
        return fp != null ? cents(fp) : s != null ? s.price : p.spe;
    }

    static int stock(Product p, Sku s) { return s != null ? s.stock : p.stock; }

    static String img(Product p) { return "Uploads/pro/" + p.pn + ".png"; }

    static String coll(User u, Product p) { return u != null && u.collect.contains(p.id) ? "1" : "0"; }

    /** A product as the list screens read it (ShopListInfo, HomeNewpro, HomeHotmaiInfo, ModuleItem…). */
    static Map<String, Object> item(Product p, User u) {
        Map<String, Object> a = act(p);
        return m("id", p.id, "product_number", p.pn, "name", p.name, "sub_title", p.sub, "price", amount(p.price),
                "pricespe", amount(unit(p, null)), "bigimage", img(p), "region_name", p.region,
                "brand_name", p.brand, "flag_img", "Uploads/flag/" + p.flag + ".png", "ico", List.of("Uploads/flag/" + p.flag + ".png"),
                "pieprice", p.pie, "pro_type_id", p.type, "pro_type_name", typeName(p.type), "typeName", typeName(p.type),
                "coll", coll(u, p), "is_no_stock", p.stock < 1, "stock", String.valueOf(p.stock), "sales", String.valueOf(p.sales),
                "show", p.down || p.stock < 1 ? "0" : "1", "isdown", p.down ? "0" : "1", "sales_type", flashPrice(p) != null ? "1" : "0",
                "active", a == null ? List.of() : List.of(m("name", a.get("name"), "info", a.get("info"))));
    }

    /** A product as the member lists read it (CommodityInfo). */
    static Map<String, Object> commodity(Product p, Long oldPrice) {
        long drop = oldPrice == null ? 0 : Math.max(0, oldPrice - unit(p, null));
        return m("pro_id", p.id, "pro_number", p.pn, "pro_name", p.name, "pro_image", img(p), "pro_price", amount(p.price),
                "pro_pricespe", amount(unit(p, null)), "pro_oldprice", amount(drop), "count", String.valueOf(p.sales));
    }

    // ---- users ----
    static User user(String uid) { return uid == null || uid.isEmpty() ? null : users.get(uid); }

    /** The user that uid + userkey (as issued at login) name, or null. */
    static User auth(ShopServer.Req r) {
        User u = user(r.s("uid"));
        String key = r.p.containsKey("userkey") ? r.s("userkey") : r.s("user_key");
        return u != null && u.userkey != null && u.userkey.equals(key) ? u : null;
    }

    static Coupon give(User u, String tplid, long when) {
        Map<String, Object> t = tpl(tplid);
        Coupon c = new Coupon();
        c.id = nextId(); c.tplid = tplid; c.taken = when; c.expires = when + 86400L * n(t, "days");
        u.coupons.add(c);
        return c;
    }

    static Map<String, Object> tpl(String tplid) {
        for (Map<String, Object> t : maps(seed.get("coupons"))) if (s(t, "tplid").equals(tplid)) return t;
        return null;
    }

    static boolean usable(Coupon c) { return !c.used && c.expires > now(); }

    static boolean holds(User u, String tplid) { return u != null && u.coupons.stream().anyMatch(c -> c.tplid.equals(tplid) && usable(c)); }

    /** A coupon template named by a type-2 activity applies to that activity's products only; the others to all. */
    static boolean scoped(String tplid) {
        Map<String, Object> a = cast(sec("acts").get(tplid));
        return a != null && n(a, "type") == 2;
    }

    static boolean applies(String tplid, Product p) { return !scoped(tplid) || tplid.equals(p.act); }

    static List<Line> cart(String uid, String session) {
        return carts.computeIfAbsent(uid != null && !uid.isEmpty() ? "u" + uid : "s" + session, k -> new ArrayList<>());
    }

    static void message(User u, int type, String text) { u.messages.add(new Object[]{type, text, now()}); }

    // ---- prices: one computation for the cart, the checkout sheet and the order ----
    static final class Quote {
        long total, jieti, rx, coupon, ship, tax, pay;
        Coupon used;
        boolean remote;
        String couponName = "";
        final List<Object> acts = new ArrayList<>();
    }

    static Quote quote(User u, List<Item> items, String provinceId) {
        Quote q = new Quote();
        Map<String, List<Item>> byAct = new LinkedHashMap<>();
        for (Item it : items) {
            q.total += it.unit() * it.count;
            if (!it.p.type.equals("0")) q.tax += Math.round(it.unit() * it.count * Double.parseDouble(it.p.tariff) / 100);
            if (!it.p.act.isEmpty()) byAct.computeIfAbsent(it.p.act, k -> new ArrayList<>()).add(it);
        }
        for (Map.Entry<String, List<Item>> e : byAct.entrySet()) {
            Map<String, Object> a = cast(sec("acts").get(e.getKey()));
            long sub = 0;
            List<Long> units = new ArrayList<>();
            for (Item it : e.getValue()) { sub += it.unit() * it.count; for (int i = 0; i < it.count; i++) units.add(it.unit()); }
            String rule;
            boolean met = false;
            int type = n(a, "type");
            if (type == 1) {
                long less = 0, next = -1, nextLess = 0;
                for (Object o : list(a.get("rules"))) {
                    List<String> v = strs(o);
                    long limit = cents(v.get(0)), off = cents(v.get(1));
                    if (sub >= limit) less = off; else if (next < 0) { next = limit; nextLess = off; }
                }
                met = less > 0;
                q.jieti += less;
                rule = (met ? "已减" + yuan(less) + "元" : "") + (next > 0 ? (met ? "，" : "") + "再买" + yuan(next - sub) + "元可减" + yuan(nextLess) + "元" : "");
            } else if (type == 3) {
                int n = n(a, "n");
                units.sort(Collections.reverseOrder());
                int groups = units.size() / n;
                long full = 0;
                for (int i = 0; i < groups * n; i++) full += units.get(i);
                long less = Math.max(0, full - groups * cents(s(a, "price")));
                met = groups > 0;
                q.rx += less;
                rule = met ? "已享" + s(a, "info") + "，优惠" + yuan(less) + "元" : "再选" + (n - units.size() % n) + "件可享" + s(a, "info");
            } else {
                Map<String, Object> t = tpl(e.getKey());
                met = holds(u, e.getKey());
                long limit = cents(s(t, "limit"));
                long off = cents(s(t, "amount"));
                rule = !met ? "领券满" + yuan(limit) + "元减" + yuan(off) + "元" : sub >= limit ? "已领券，可减" + yuan(off) + "元" : "已领券，再买" + yuan(limit - sub) + "元可用";
                met = met && sub >= limit;
            }
            q.acts.add(m("act_type", String.valueOf(type), "act_id", e.getKey(), "act_info", m("nextRule", rule, "issatisfy", met ? "1" : "0")));
        }
        long goods = q.total - q.jieti - q.rx;
        if (q.total > 0) q.tax = q.tax * goods / q.total; // tax on what is paid for the goods
        long fee = goods >= cents(s(seed, "freeShip")) ? 0 : cents(s(seed, "shipFee"));
        q.remote = strs(seed.get("remoteProvinces")).contains(provinceId);
        if (q.remote) fee += cents(s(seed, "shipFee"));
        q.ship = fee;
        long best = 0;
        if (u != null) for (Coupon cp : u.coupons) {
            if (!usable(cp)) continue;
            Map<String, Object> t = tpl(cp.tplid);
            long sub = 0; // a general coupon counts the goods after activity discounts, a scoped one its own products
            for (Item it : items) if (applies(cp.tplid, it.p)) sub += it.unit() * it.count;
            if (!scoped(cp.tplid)) sub = goods;
            if (sub == 0 || sub < cents(s(t, "limit"))) continue;
            long saving = s(t, "type").equals("0") ? Math.min(cents(s(t, "amount")), goods) : fee;
            if (saving > best) { best = saving; q.used = cp; q.couponName = s(t, "name"); }
        }
        if (q.used != null) { if (s(tpl(q.used.tplid), "type").equals("0")) q.coupon = best; else q.ship = 0; }
        q.pay = q.total - q.jieti - q.rx - q.coupon + q.ship + q.tax;
        return q;
    }
}
