package org.brataza.wx11507449.activity;

import org.brataza.wx11507449.view.Shop;
import org.json.JSONObject;

/** A user of the shop server stand-in, logged in on the app (view.Shop), with an address to place orders through the cart API. */
final class ShopUser {
    /**
     * The Shop instance logs this user in on the app. uid and userkey are copied from it.
     */
    final Shop shop = new Shop();
    final String uid = shop.uid, userkey = shop.userkey, addId;

    ShopUser() throws Exception {
        // One address is saved per user, so every order can name it by add_id.
        addId = call("/Members-saveaddress", "real_name", "李四", "telphone", "13900139000", "provinceid", "440000",
                "city", "440300", "county", "440303", "address", "科技园路2号").getJSONObject("data").getString("add_id");
    }

    /** Places an order for product 9 (one, unless more says otherwise); returns its id. */
    String order(String... more) throws Exception {
        // The defaults come first and the pairs in more follow them. For example, order("count",
        // "3") sends count twice and orders three.
        String[] kv = {"pid", "9", "count", "1", "add_id", addId, "payment_method", "alipay"};
        String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length); // the server keeps a name's last value
        System.arraycopy(more, 0, all, kv.length, more.length);
        return call("/Cart-addorder", all).getJSONObject("data").getString("orders_id");
    }

    /** The payment gateway marks the order paid, and the merchant ships it. */
    static void ship(String id) throws Exception {
        // Static calls that send only the order id. The order is marked paid before it is shipped.
        Shop.post("/Pay-notify", "id", id);
        Shop.post("/Admin-ship", "id", id);
    }

    JSONObject call(String path, String... kv) throws Exception {
        return shop.call(path, kv);
    }
}
