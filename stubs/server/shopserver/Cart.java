// Stand-in for the shop's backend server: the cart (kept per user, or per device before login), its money with
// activity discounts and coupons, the checkout sheet, ID cards, placing an order and asking to pay for it.
// Two paths stand in for parties outside the app: /Pay-notify (the payment gateway's callback: the order is paid)
// and /Admin-ship (the merchant ships the order).
package shopserver;

import java.security.MessageDigest;
import java.util.*;
import shopserver.Db.*;
import shopserver.ShopServer.Req;
import static shopserver.Db.*;
import static shopserver.ShopServer.*;

final class Cart {
    static void register() {
        route(Cart::add, "/Cart-addcart");
        route(r -> ok(show(r)), "/cart-newdisp");
        route(Cart::money, "/cart-getCartOrderMoney");
        route(Cart::change, "/Cart-actioncart");
        route(Cart::delete, "/Cart-delcart");
        route(Cart::payment, "/Cart-newchecked_payment");
        route(Cart::chooseAddress, "/cart-getaddress");
        route(Cart::uploadId, "/Cart-upload_IDcard");
        route(Cart::deleteId, "/Cart-del_IDcard");
        route(Cart::order, "/Cart-addorder");
        route(Cart::pay, "/Cart-apppay", "/cart-apppay");
        route(Cart::paid, "/Pay-notify");
        route(Cart::ship, "/Admin-ship");
    }

    /** The cart of the logged-in uid, else of the device's sessionID. */
    static List<Line> lines(Req r) {
        User u = user(r.s("uid"));
        need(u != null || !r.s("sessionID").isEmpty(), "请先登录");
        return cart(u == null ? "" : u.uid, r.s("sessionID"));
    }

    static Item item(Line l) {
        Item it = new Item();
        it.p = prod(l.pid); it.s = sku(it.p, l.sku); it.count = l.count; it.cartId = l.id;
        return it;
    }

    /** Checks that an item can be bought now: on sale, in stock, within the limit. */
    static Item check(Item it) {
        need(!it.p.down, it.p.name + "已下架");
        need(it.count > 0, "购买数量不能为0");
        need(it.count <= stock(it.p, it.s), it.p.name + "库存不足");
        need(it.count <= it.p.max, it.p.name + "每单限购" + it.p.max + "件");
        return it;
    }

    static Object add(Req r) {
        List<Line> cart = lines(r);
        Product p = prod(r.s("pid"));
        need(p != null, "商品不存在");
        need(flashPrice(p) == null, "秒杀商品请立即购买");
        Sku s = sku(p, r.s("stock_id"));
        need(p.skus.isEmpty() || s != null, "请选择商品规格");
        Line line = null;
        for (Line l : cart) if (l.pid.equals(p.id) && Objects.equals(l.sku, s == null ? null : s.id)) line = l;
        Item it = new Item();
        it.p = p; it.s = s; it.count = r.i("count", 0);
        need(it.count > 0, "购买数量不能为0");
        it.count += line == null ? 0 : line.count;
        check(it);
        if (line == null) {
            line = new Line();
            line.id = nextId(); line.pid = p.id; line.sku = s == null ? null : s.id;
            cart.add(line);
        }
        line.count = it.count;
        return ok("加入购物车成功", m("cart_count", cart.size()));
    }

    static List<Object> show(Req r) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Line l : lines(r)) {
            Item it = item(l);
            Product p = it.p;
            Map<String, Object> a = act(p);
            String[] st = store(p.store);
            Map<String, Object> g = groups.computeIfAbsent(p.store + "-" + p.type, k -> m("store_id", p.store, "store_name", st[1], "store_code", st[2], "data", new ArrayList<>()));
            list(g.get("data")).add(m("id", l.id, "pid", p.id, "product_number", p.pn, "product_name", p.name, "bigimage", img(p),
                    "price", amount(it.unit()), "sale", amount(p.price), "count", String.valueOf(l.count), "stock", String.valueOf(stock(p, it.s)),
                    "status", p.down || stock(p, it.s) < 1 ? "0" : "1", "model", it.s == null ? "" : it.s.text, "type_code", p.type,
                    "type_name", typeName(p.type), "icurtax", p.tariff, "sales_type", flashPrice(p) != null ? "1" : "0",
                    "act_id", actType(p), "acttypeid", p.act, "act_name", a == null ? "" : a.get("name"), "actinfo", a == null ? "" : a.get("info")));
        }
        return new ArrayList<>(groups.values());
    }

    static Object money(Req r) {
        List<Line> cart = lines(r), left = new ArrayList<>(cart);
        List<Item> items = new ArrayList<>();
        for (Map<String, Object> rec : maps(cast(Json.parse(r.s("plist"))).get("records"))) {
            Line pick = null;
            for (Line l : left) if (l.pid.equals(s(rec, "pid")) && (pick == null || String.valueOf(l.count).equals(s(rec, "count")))) pick = l;
            need(pick != null, "购物车中没有该商品");
            left.remove(pick);
            Item it = item(pick);
            it.count = n(rec, "count");
            items.add(it);
        }
        Quote q = quote(user(r.s("uid")), items, "");
        return ok(m("total_price", amount(q.total), "jieti_less", amount(q.jieti), "rx_less", amount(q.rx), "coupon_less", amount(q.coupon),
                "less_money", amount(q.jieti + q.rx + q.coupon), "actArr", q.acts));
    }

    static Object change(Req r) {
        Line line = null;
        for (Line l : lines(r)) if (l.id.equals(r.s("id"))) line = l;
        need(line != null, "购物车中没有该商品");
        Item it = item(line);
        it.count = r.i("count", 0);
        need(it.count >= 1, "数量不能小于1");
        check(it);
        line.count = it.count;
        return ok("修改成功", m("count", String.valueOf(line.count)));
    }

    static Object delete(Req r) {
        List<Line> cart = lines(r);
        List<String> ids = strs(Json.parse(r.s("id").isEmpty() ? "[]" : r.s("id")));
        need(!ids.isEmpty(), "请选择要删除的商品");
        cart.removeIf(l -> ids.contains(l.id));
        return ok("删除成功", null);
    }

    /** What is being bought: the cart lines that cartid names (iscart=1), or pid/count/stock_id bought at once. */
    static List<Item> buying(Req r, User u) {
        List<Item> items = new ArrayList<>();
        if (r.s("iscart").equals("1")) {
            List<String> ids = Arrays.asList(r.s("cartid").split(","));
            for (Line l : cart(u.uid, "")) if (ids.contains(l.id)) items.add(check(item(l)));
            need(!items.isEmpty(), "请选择结算的商品");
        } else {
            Item it = new Item();
            it.p = prod(r.s("pid"));
            need(it.p != null, "商品不存在");
            it.s = sku(it.p, r.s("stock_id"));
            need(it.p.skus.isEmpty() || it.s != null, "请选择商品规格");
            it.count = r.i("count", 0);
            items.add(check(it));
        }
        return items;
    }

    static Map<String, Object> address(User u, String addId) {
        for (Map<String, Object> a : u.addresses) if (a.get("add_id").equals(addId)) return a;
        return null;
    }

    /** The address the checkout uses: the one chosen with cart-getaddress, else the default one. */
    static Map<String, Object> checkoutAddress(User u) {
        Map<String, Object> a = address(u, u.checkoutAdd);
        if (a != null) return a;
        for (Map<String, Object> x : u.addresses) if (x.get("is_default").equals("1")) return x;
        return null;
    }

    static String productType(List<Item> items) {
        for (Item it : items) if (it.p.type.equals("3")) return "3";
        return items.get(0).p.type;
    }

    static Object payment(Req r) {
        User u = me(r);
        List<Item> items = buying(r, u);
        Map<String, Object> addr = checkoutAddress(u);
        Quote q = quote(u, items, addr == null ? "" : s(addr, "provinceid"));
        List<Object> ships = new ArrayList<>();
        for (Map<String, Object> a : u.addresses) { Map<String, Object> c = new LinkedHashMap<>(a); c.put("is_default", a == addr ? "1" : "0"); ships.add(c); }
        String type = productType(items);
        String msg = type.equals("3") ? "直邮行邮商品需上传收货人身份证照片" : q.remote ? "偏远地区加收运费" + yuan(cents(s(seed, "shipFee"))) + "元"
                : q.ship > 0 ? "商品满" + yuan(cents(s(seed, "freeShip"))) + "元包邮" : "";
        return ok(m("product_total", amount(q.total), "sale_price", amount(q.jieti + q.rx), "coupon_price", amount(q.coupon), "coupon", q.couponName,
                "shippingmoney", amount(q.ship), "tax", amount(q.tax), "total", amount(q.pay), "producttype", type, "msg", msg,
                "shiplist", ships, "idcardlist", u.idcards));
    }

    static Object chooseAddress(Req r) {
        User u = me(r);
        Map<String, Object> a = address(u, r.s("add_id"));
        need(a != null, "收货地址不存在");
        u.checkoutAdd = r.s("add_id");
        return ok("已选择收货地址", a);
    }

    static String upload(String folder, byte[] data) {
        String path = "Uploads/" + folder + "/" + nextId() + ".png";
        uploads.put(path, data);
        return path;
    }

    static Object uploadId(Req r) {
        User u = me(r);
        need(r.files.containsKey("img1") && r.files.containsKey("img2"), "请上传身份证正反面照片");
        Map<String, Object> card = m("id", nextId(), "uid", u.uid, "title", r.s("title"), "img1", upload("idcard", r.files.get("img1")),
                "img2", upload("idcard", r.files.get("img2")), "addtime", date(now()));
        u.idcards.add(card);
        return ok("上传成功", card);
    }

    static Object deleteId(Req r) {
        User u = me(r);
        need(u.idcards.removeIf(c -> c.get("id").equals(r.s("id"))), "身份证信息不存在");
        return ok("删除成功", null);
    }

    static Object order(Req r) {
        User u = me(r);
        List<Item> items = buying(r, u);
        Map<String, Object> addr = address(u, r.s("add_id"));
        need(addr != null, "请选择收货地址");
        String type = productType(items);
        need(!type.equals("3") || !r.s("img1").isEmpty() && !r.s("img2").isEmpty(), "请选择身份证照片");
        Quote q = quote(u, items, s(addr, "provinceid"));
        Order o = new Order();
        o.id = nextId(); o.uid = u.uid; o.time = now(); o.type = type; o.store = items.get(0).p.store;
        o.sn = date(o.time, "yyyyMMddHHmmss") + o.id;
        o.pdd = r.s("ispdd").equals("1"); // the group-buy web page places its orders with ispdd=1
        o.address = new LinkedHashMap<>(addr);
        o.proTotal = q.total; o.sale = q.jieti + q.rx; o.yhj = q.coupon; o.ship = q.ship; o.tax = q.tax; o.total = q.pay;
        for (Item it : items) {
            if (it.s != null) it.s.stock -= it.count;
            it.p.stock -= it.count;
            it.p.sales += it.count;
            o.items.add(it);
        }
        if (q.used != null) { q.used.used = true; o.coupon = q.used.id; }
        cart(u.uid, "").removeIf(l -> items.stream().anyMatch(it -> l.id.equals(it.cartId)));
        o.note("订单已提交，等待付款（" + r.s("payment_method") + "）");
        orders.add(o);
        return ok("下单成功", m("orders_id", o.id, "sn", o.sn, "total", amount(o.total)));
    }

    static Order own(Req r, User u) {
        for (Order o : orders) if (o.id.equals(r.s("id")) && o.uid.equals(u.uid) && !o.deleted) return o;
        throw new Refuse("订单不存在");
    }

    static String md5(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) b.append(String.format("%02X", x));
        return b.toString();
    }

    /** Asks to pay: answers what the WeChat or Alipay SDK needs. Nothing is paid until the gateway calls /Pay-notify. */
    static Object pay(Req r) throws Exception {
        User u = r.path.equals("/cart-apppay") ? user(r.s("userid")) : auth(r); // the old web shell names the user by userid
        need(u != null, "请先登录");
        Order o = own(r, u);
        need(o.status.equals("0"), "订单状态已改变，无需支付");
        if (r.s("paycode").equals("weixin")) {
            Map<String, Object> w = m("appid", "YOUR_WX_APP_ID", "noncestr", token(16), "package", "Sign=WXPay", "partnerid", "1900000109",
                    "prepayid", "wx" + o.sn, "timestamp", String.valueOf(now()));
            StringBuilder b = new StringBuilder();
            new TreeMap<>(w).forEach((k, v) -> b.append(k).append('=').append(v).append('&'));
            w.put("sign", md5(b + "key=shop-stand-in"));
            Map<String, Object> res = ok("请在微信中完成支付", w);
            if (r.path.equals("/cart-apppay")) res.putAll(w); // the old web shell reads them at the top
            return res;
        }
        need(r.s("paycode").equals("alipay"), "不支持的支付方式");
        String info = "partner=\"2088000000000000\"&out_trade_no=\"" + o.sn + "\"&subject=\"订单" + o.sn + "\"&total_fee=\"" + amount(o.total)
                + "\"&notify_url=\"http://app.shop.example/Pay-notify\"&service=\"mobile.securitypay.pay\"";
        Map<String, Object> res = ok("请在支付宝中完成支付", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
        res.put("code", "1");
        return res;
    }

    static Order byIdOrSn(Req r) {
        for (Order o : orders) if (o.id.equals(r.s("id")) || o.sn.equals(r.s("out_trade_no"))) return o;
        throw new Refuse("订单不存在");
    }

    static Object paid(Req r) {
        Order o = byIdOrSn(r);
        need(o.status.equals("0"), "订单状态已改变");
        o.status = "1";
        o.note("支付成功，等待商家发货");
        return ok("success", null);
    }

    static Object ship(Req r) {
        Order o = byIdOrSn(r);
        need(o.status.matches("[123]"), "订单不是待发货状态");
        o.status = "4";
        o.trade = "SF" + (1000000000L + Long.parseLong(o.id) * 7919);
        o.note("商家已发货，顺丰速运 运单号：" + o.trade);
        o.note("快件已揽收，正在发往" + s(o.address, "city_name"));
        message(users.get(o.uid), 0, "您的订单" + o.sn + "已发货，运单号：" + o.trade);
        return ok("已发货", m("trade_number", o.trade));
    }
}
