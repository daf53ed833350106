// Stand-in for the shop's backend server: the member pages: profile, sign-in, addresses, orders through their
// statuses (0 to pay, 1 paid, 3 awaiting shipment, 4 shipped, 5 received, 6 after-sale, 7 closed) with logistics
// entries, comments, coupons by state, collections, footprints and price-drop reminders.
package shopserver;

import java.util.*;
import shopserver.Db.*;
import shopserver.ShopServer.Req;
import static shopserver.Db.*;
import static shopserver.ShopServer.*;

final class Members {
    static void register() {
        route(r -> ok(info(me(r))), "/Members-index");
        route(Members::recommend, "/Members-commendatory");
        route(Members::sign, "/Members-qiandao");
        route(Members::edit, "/Members-editinfo");
        route(r -> ok(me(r).addresses), "/Members-addresslist");
        route(r -> ok("保存成功", saveAddress(me(r), r.p, r.s("id"))), "/Members-saveaddress");
        route(Members::deleteAddress, "/Members-deladdress");
        route(Members::orders, "/Members-myorders");
        route(r -> ok(detail(Cart.own(r, me(r)))), "/members-ordersinfo");
        route(Members::receipt, "/Members-receipt");
        route(Members::deleteOrder, "/Members-delorders");
        route(Members::again, "/Members-repeat_cart");
        route(Members::cancel, "/Members-cancel");
        route(Members::logistics, "/Members-wuliu");
        route(Members::comment, "/Members-addcomment");
        route(Members::afterSale, "/members-record");
        route(Members::coupons, "/Members-mycoupon");
        route(r -> ok(commodities(me(r).collect, null)), "/Members-collection");
        route(r -> ok(commodities(me(r).browse, null)), "/Members-mybrowse");
        route(r -> { User u = me(r); return ok(commodities(new ArrayList<>(u.remind.keySet()), u.remind)); }, "/Members-remind");
        route(Members::clean, "/Members-cleandata");
    }

    static Map<String, Object> info(User u) {
        int[] n = new int[5];
        for (Order o : orders) {
            if (!o.uid.equals(u.uid) || o.deleted) continue;
            for (int g = 0; g < 5; g++) if (inGroup(o, new String[]{"0", "3", "4", "5", "6"}[g])) n[g]++;
        }
        List<String> count = new ArrayList<>();
        for (int x : n) count.add(String.valueOf(x));
        return m("nickname", u.nickname, "sex", u.sex, "pic", u.pic, "point", String.valueOf(u.point), "level", String.valueOf(1 + u.point / 1000),
                "sign", u.signed.equals(today()) ? 1 : 0, "isband", u.phone.isEmpty() ? 0 : 1, "jjcount", String.valueOf(u.remind.size()),
                "sccount", String.valueOf(u.collect.size()), "browse", String.valueOf(u.browse.size()), "count", count,
                "imgs", List.of("http://img.shop.example/Uploads/my/bg.png", "", "", "", "", ""));
    }

    static Object recommend(Req r) {
        User u = me(r);
        List<Product> all = new ArrayList<>();
        for (Product p : products.values()) if (!p.down && !u.collect.contains(p.id)) all.add(p);
        all.sort((a, b) -> b.sales - a.sales);
        List<Object> out = new ArrayList<>();
        for (Product p : all.subList(0, Math.min(6, all.size()))) out.add(item(p, u));
        return ok(out);
    }

    static Object sign(Req r) {
        User u = me(r);
        need(!u.signed.equals(today()), "今天已经签到过了");
        u.signed = today();
        u.point += n(seed, "signPoint");
        return ok("签到成功，获得" + s(seed, "signPoint") + "积分", m("point", String.valueOf(u.point)));
    }

    static Object edit(Req r) {
        User u = me(r);
        String v = r.s("value");
        switch (r.s("field")) {
            case "head_log":
                need(r.files.containsKey("value"), "请选择头像图片");
                u.pic = Cart.upload("head", r.files.get("value"));
                return ok("修改成功", u.pic);
            case "sex":
                need(v.equals("0") || v.equals("1"), "性别不正确");
                u.sex = v;
                break;
            case "nickname":
                need(!v.isEmpty() && v.length() <= 20, "昵称长度为1到20个字");
                u.nickname = v;
                break;
            case "password":
                need(u.password.equals(r.s("oldpwd")), "原密码错误");
                need(v.length() >= 6, "密码不能少于6位");
                u.password = v;
                break;
            default:
                throw new Refuse("不能修改该资料");
        }
        return ok("修改成功", v);
    }

    static String region(String... ids) {
        List<Map<String, Object>> level = regions;
        String name = "";
        for (String id : ids) {
            Map<String, Object> found = level.stream().filter(x -> x.get("id").equals(id)).findFirst().orElse(null);
            if (found == null) return "";
            name = s(found, "name");
            level = maps(found.get("data"));
        }
        return name;
    }

    /** Adds (id empty) or changes an address; the first one, or one saved with is_default=1, becomes the default. */
    static Map<String, Object> saveAddress(User u, Map<String, String> f, String id) {
        Map<String, Object> a = null;
        if (id != null && !id.isEmpty()) {
            a = Cart.address(u, id);
            need(a != null, "收货地址不存在");
        }
        String name = f.getOrDefault("real_name", "").trim(), tel = f.getOrDefault("telphone", "").trim(), card = f.getOrDefault("body_card_number", "").trim();
        String prov = f.getOrDefault("provinceid", ""), city = f.getOrDefault("city", ""), county = f.getOrDefault("county", "");
        need(!name.isEmpty(), "请填写收货人姓名");
        need(Users.mobile(tel), "手机号码格式不正确");
        need(!region(prov, city, county).isEmpty(), "请选择所在区域");
        need(!f.getOrDefault("address", "").trim().isEmpty(), "请填写详细地址");
        need(card.isEmpty() || card.matches("\\d{17}[\\dXx]"), "身份证号码格式不正确");
        if (a == null) { a = m("add_id", nextId()); u.addresses.add(a); }
        boolean def = "1".equals(f.get("is_default")) || u.addresses.size() == 1;
        if (def) for (Map<String, Object> x : u.addresses) x.put("is_default", "0");
        a.putAll(m("real_name", name, "telphone", tel, "provinceid", prov, "city", city, "county", county, "provinceid_name", region(prov),
                "city_name", region(prov, city), "county_name", region(prov, city, county), "address", f.get("address").trim(),
                "body_card_number", card, "is_default", def ? "1" : a.getOrDefault("is_default", "0")));
        return a;
    }

    static Object deleteAddress(Req r) {
        User u = me(r);
        Map<String, Object> a = Cart.address(u, r.s("add_id"));
        need(a != null, "收货地址不存在");
        u.addresses.remove(a);
        if (a.get("is_default").equals("1") && !u.addresses.isEmpty()) u.addresses.get(0).put("is_default", "1");
        return ok("删除成功", null);
    }

    /** The order-list tabs: 0 to pay, 3 awaiting shipment (paid too), 4 shipped, 5 to comment, 6 after-sale. */
    static boolean inGroup(Order o, String group) {
        switch (group) {
            case "": return true;
            case "3": return o.status.matches("[123]");
            case "4": return o.status.matches("[48]");
            case "5": return o.status.equals("5") && o.commented.size() < o.items.size();
            default: return o.status.equals(group);
        }
    }

    static String receive(Order o) { return o.status.matches("[123458]") ? "1" : "0"; }

    static Map<String, Object> summary(Order o) {
        List<Object> pro = new ArrayList<>();
        int num = 0;
        for (Item it : o.items) {
            num += it.count;
            pro.add(m("products_id", it.p.id, "product_number", it.p.pn, "p_no", it.p.pn, "products_name", it.p.name,
                    "products_price", amount(it.unit()), "products_quantity", String.valueOf(it.count), "bigimage", img(it.p),
                    "store_id", it.p.store, "model", it.s == null ? "" : it.s.text, "is_content", o.commented.contains(it.p.id) ? 1 : 0));
        }
        return m("id", o.id, "sn", o.sn, "orders_status", o.status, "orders_total", amount(o.total), "num", String.valueOf(num),
                "dateline", date(o.time), "order_receive_time", date(o.received), "orders_date_finished", date(o.finished),
                "receive", receive(o), "ispdd", o.pdd ? 1 : 0, "pro", pro);
    }

    static Map<String, Object> detail(Order o) {
        Map<String, Object> d = summary(o);
        d.putAll(m("trade_number", o.trade, "error", o.after, "real_name", o.address.get("real_name"), "delivery_telephone", o.address.get("telphone"),
                "delivery_city", o.address.get("city_name"), "delivery_county", o.address.get("county_name"), "delivery_address", o.address.get("address"),
                "order_type", o.type, "wuliu_link", "", "pro_total", amount(o.proTotal), "yhj", amount(o.yhj), "lijian", amount(o.sale),
                "paymoney", amount(o.proTotal - o.sale - o.yhj), "shippingmoney", amount(o.ship), "order_tax", amount(o.tax), "point", "0.00",
                "international_free", "0"));
        return d;
    }

    static Object orders(Req r) {
        User u = me(r);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) if (o.uid.equals(u.uid) && !o.deleted && inGroup(o, r.s("status"))) mine.add(0, o);
        List<Object> out = new ArrayList<>();
        for (Order o : page(mine, r.i("page", 1), 10)) out.add(summary(o));
        return ok(out);
    }

    static Object receipt(Req r) {
        User u = me(r);
        Order o = Cart.own(r, u);
        need(o.status.matches("[48]"), "订单尚未发货");
        o.status = "5";
        o.received = o.finished = now();
        u.point += (int) (o.total / 100);
        o.note("您已确认收货，感谢您的购买");
        return ok("确认收货成功", null);
    }

    static Object deleteOrder(Req r) {
        Order o = Cart.own(r, me(r));
        need(o.status.matches("[567]"), "该订单不能删除");
        o.deleted = true;
        return ok("删除成功", null);
    }

    static Object again(Req r) {
        User u = me(r);
        Order o = Cart.own(r, u);
        List<Line> cart = cart(u.uid, "");
        int added = 0;
        for (Item it : o.items) {
            if (it.p.down || stock(it.p, it.s) < it.count) continue;
            Line l = new Line();
            l.id = nextId(); l.pid = it.p.id; l.sku = it.s == null ? null : it.s.id; l.count = it.count;
            cart.add(l);
            added++;
        }
        need(added > 0, "商品已下架或库存不足");
        return ok(added == o.items.size() ? "已加入购物车" : "部分商品已下架或库存不足，其余已加入购物车", null);
    }

    static Object cancel(Req r) {
        User u = me(r);
        Order o = Cart.own(r, u);
        need(o.status.equals("0"), "只有待支付的订单可以取消");
        o.status = "7";
        o.finished = now();
        for (Item it : o.items) { if (it.s != null) it.s.stock += it.count; it.p.stock += it.count; it.p.sales -= it.count; }
        for (Coupon c : u.coupons) if (c.id.equals(o.coupon)) c.used = false;
        String why = r.s("close_reasons").isEmpty() ? "不想要" : r.s("close_reasons");
        o.after = "订单已取消：" + why;
        o.note(o.after);
        return ok("订单已取消", null);
    }

    static Object logistics(Req r) {
        Order o = Cart.own(r, me(r));
        List<Object> out = new ArrayList<>();
        for (String[] l : o.logs) out.add(0, m("time", l[0], "remark", l[1]));
        return ok(out);
    }

    static Object comment(Req r) {
        User u = me(r);
        Order o = Cart.own(r, u);
        need(o.status.equals("5"), "确认收货后才能评价");
        Item it = o.items.stream().filter(x -> x.p.id.equals(r.s("product_id"))).findFirst().orElse(null);
        need(it != null, "订单中没有该商品");
        need(!o.commented.contains(it.p.id), "该商品已经评价过了");
        for (String k : new String[]{"grade", "service", "speed", "logistics"}) need(r.s(k).matches("[1-5](\\.0)?"), "请为每一项评分");
        need(!r.s("content").isEmpty(), "请填写评价内容");
        List<String> imgs = new ArrayList<>();
        for (String k : new String[]{"img1", "img2", "img3"}) if (r.files.containsKey(k)) imgs.add(Cart.upload("comment", r.files.get(k)));
        it.p.comments.add(0, m("uid", u.uid, "userName", u.nickname, "head_log", u.pic, "createdate", date(now()),
                "comment_content", r.s("content"), "grade", r.s("grade"), "imgs", imgs));
        o.commented.add(it.p.id);
        return ok("评价成功", null);
    }

    static Object afterSale(Req r) {
        User u = me(r);
        Order o = Cart.own(r, u);
        need(o.status.matches("[123458]"), "该订单不能申请售后");
        long price = cents(r.s("price").isEmpty() ? "0" : r.s("price"));
        need(price > 0 && price <= o.total, "退款金额不能超过订单金额");
        for (String pid : r.s("pid").split(",")) need(o.items.stream().anyMatch(x -> x.p.id.equals(pid)), "订单中没有该商品");
        String[] types = {"退货退款", "仅退款", "换货"}, returns = {"原路退回", "退到余额"}; // after_type is the position, return_type the position plus 1
        int type = r.i("after_type", 0), way = r.i("return_type", 1);
        need(type >= 0 && type < types.length && way >= 1 && way <= returns.length, "售后类型或处理方式有误");
        int photos = 0;
        for (String k : new String[]{"img1", "img2", "img3"}) if (r.files.containsKey(k)) { Cart.upload("after", r.files.get(k)); photos++; }
        o.status = "6";
        o.after = "售后申请处理中：" + types[type] + "，" + returns[way - 1] + "，" + (r.s("remark").isEmpty() ? "不想要" : r.s("remark")) + "，退款" + amount(price) + "元";
        o.note(o.after + (photos > 0 ? "（" + photos + "张凭证）" : ""));
        message(u, 3, "您的订单" + o.sn + "已提交售后申请，退款" + amount(price) + "元，请等待审核");
        return ok("申请成功", null);
    }

    static Object coupons(Req r) {
        User u = me(r);
        String tid = r.s("tid");
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : u.coupons)
            if (tid.equals("1") ? usable(c) : tid.equals("2") ? c.used : !c.used && c.expires <= now()) mine.add(0, c);
        List<Object> out = new ArrayList<>();
        for (Coupon c : page(mine, r.i("p", 1), 10)) {
            Map<String, Object> t = tpl(c.tplid);
            out.add(m("id", c.id, "tplid", c.tplid, "name", t.get("name"), "amount", t.get("amount"), "money_limit", t.get("limit"),
                    "type", t.get("type"), "coupon", "C" + c.id, "start_time", date(c.taken, "yyyy-MM-dd"),
                    "expire_time", date(c.expires, "yyyy-MM-dd"), "url", t.get("type").equals("0") ? "" : "http://m.shop.example/all-product"));
        }
        return ok(out);
    }

    static List<Object> commodities(List<String> ids, Map<String, Long> old) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) out.add(commodity(prod(id), old == null ? null : old.get(id)));
        return out;
    }

    static Object clean(Req r) {
        User u = me(r);
        switch (r.s("model")) {
            case "membercollection": u.collect.clear(); break;
            case "remind": u.remind.clear(); break;
            case "browse": case "membrowse": u.browse.clear(); break;
            default: throw new Refuse("未知的数据类型");
        }
        return ok("清空成功", null);
    }
}
