// Part of the backend stand-in: the order area's actions (paying at an O2O shop, cart, orders, payment, logistics).
package stubserver;

import static stubserver.ShopActions.m;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the shop's order requests from in-memory data: register maps each request path to a
 * handler that takes a Req and answers with Api.ok or Api.fail, reading and changing the named
 * lists in Store (carts, checkouts, orders, frozen, o2o_orders, addresses) and the user maps. Cart
 * rows or a single buy-now item become a checkout whose id, returned as "str", must be passed to
 * confirm, addresses and create. create splits a checkout per shop into unpaid orders, takes their
 * stock and removes the checkout, after which pay charges vouchers or frozen vouchers and change
 * cancels, deletes or marks receipt.
 */
final class OrderActions {
    static final int PAGE_SIZE = 4;

    private OrderActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/Order/shopPay", OrderActions::shopPay);
        a.put("App/Goods/addShopping", OrderActions::addCart);
        a.put("App/Goods/getShoppingGoods", OrderActions::cart);
        a.put("App/Goods/delCar", OrderActions::delCart);
        a.put("App/Goods/shoppingCart", OrderActions::cartCheckout);
        a.put("App/Goods/buyGoods", OrderActions::buyNow);
        a.put("App/Goods/getUserDefaultAddr", OrderActions::defaultAddr);
        a.put("App/Goods/getUserAddr", OrderActions::addresses);
        a.put("App/Goods/order", OrderActions::confirm);
        a.put("App/Goods/createOrder", OrderActions::create);
        a.put("App/Goods/pay", OrderActions::pay);
        a.put("App/User/order", OrderActions::orders);
        a.put("App/User/orderXp", OrderActions::detail);
        a.put("App/User/cancel", r -> change(r.str("id"), "0", "该订单不能取消", "取消订单成功"));
        a.put("App/User/delete", r -> change(r.str("id"), "456", "该订单不能删除", "删除订单成功"));
        a.put("App/User/confirmSh", r -> change(r.str("id"), "2", "该订单不能确认收货", "确认收货成功"));
        a.put("App/Order/getWaitlist", r -> frozen(r, r.str("type").equals("2") ? "1" : "0"));
        a.put("App/Goods/getYuWaitlist", r -> frozen(r, "3"));
        a.put("App/O2o/getO2oWaitOrder", OrderActions::o2oFrozen);
        a.put("App/Order/getKdinfo", OrderActions::logistics);
    }

    static String rule(String key) {
        return Store.str(Store.map("order_rules"), key);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("goods");
    }

    /** The refusal of buying num of a goods spec with this pay type, or null when it may be bought. */
    static String refusal(Map<String, Object> g, String attrIds, int num, String payType) {
        Map<String, Object> spec = g == null ? null : ShopActions.spec(g, attrIds);
        int limit = g == null ? 0 : (int) money("0" + Store.str(g, "xiangou")).doubleValue();
        if (g == null) {
            return "商品不存在或已下架";
        } else if (spec == null) {
            return "请选择商品规格";
        } else if (num < 1) {
            return "商品数量不能小于1";
        } else if (!payType.equals("1") && !(payType.equals("2") && !Store.str(g, "pay_type").equals("2"))) {
            return "请选择兑换方式";
        } else if (limit > 0 && num > limit) {
            return "该商品限购" + limit + "件";
        } else if (money(Store.str(spec, "stock")).intValue() < num) {
            return "库存不足";
        }
        return null;
    }

    static BigDecimal unitPrice(Map<String, Object> g, String attrIds, String payType) {
        return money(Store.str(ShopActions.spec(g, attrIds), payType.equals("2") ? "yuyueprice" : "sellprice"));
    }

    /** The chosen values of a spec, as the order lines show them. */
    @SuppressWarnings("unchecked")
    static String attrText(Map<String, Object> g, String attrIds) {
        StringBuilder sb = new StringBuilder();
        for (Object a : (List<?>) g.get("attr")) {
            for (Object v : (List<?>) ((Map<String, Object>) a).get("values")) {
                if (("," + attrIds + ",").contains("," + Store.str((Map<String, Object>) v, "id") + ",")) {
                    sb.append(sb.length() > 0 ? " " : "").append(Store.str((Map<String, Object>) v, "value"));
                }
            }
        }
        return sb.toString();
    }

    /** Adds num (negative to give back) to a spec's stock. */
    static void stock(Map<String, Object> g, String attrIds, int num) {
        Map<String, Object> spec = ShopActions.spec(g, attrIds);
        spec.put("stock", String.valueOf(money(Store.str(spec, "stock")).intValue() + num));
    }

    private static Map<String, Object> addCart(Req r) {
        String uid = r.str("user_id"), goodsId = r.str("goods_id"), attrIds = r.str("attr_ids"), payType = r.str("pay_type");
        Map<String, Object> g = ShopActions.goodsOf(goodsId);
        if (AccountActions.user(uid) == null) {
            return Api.fail("请先登录");
        } else if (g != null && Store.str(g, "is_xuni").equals("1")) {
            return Api.fail("虚拟商品不能加入购物车");
        }
        Map<String, Object> row = null;
        for (Map<String, Object> c : Store.filter("carts", "user_id", uid)) {
            if (Store.str(c, "goods_id").equals(goodsId) && Store.str(c, "attr_ids").equals(attrIds) && Store.str(c, "pay_type").equals(payType)) {
                row = c;
            }
        }
        int num = r.num("num", 0) + (row == null ? 0 : money(Store.str(row, "num")).intValue());
        String refused = r.num("num", 0) < 1 ? "商品数量不能小于1" : refusal(g, attrIds, num, payType);
        if (refused != null) {
            return Api.fail(refused);
        } else if (row == null) {
            Store.list("carts").add(m("id", Store.nextId("carts", "id"), "user_id", uid, "goods_id", goodsId, "attr_ids", attrIds,
                    "num", String.valueOf(num), "pay_type", payType));
        } else {
            row.put("num", String.valueOf(num));
        }
        return Api.ok("加入购物车成功", null);
    }

    /** The user's cart by shop: [{name, shopping_cart: [{id, name, thumb, num, type, sellprice, yuyueprice}]}]. */
    private static Map<String, Object> cart(Req r) {
        Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
        for (Map<String, Object> c : Store.filter("carts", "user_id", r.str("user_id"))) {
            Map<String, Object> g = ShopActions.goodsOf(Store.str(c, "goods_id"));
            Map<String, Object> spec = g == null ? null : ShopActions.spec(g, Store.str(c, "attr_ids"));
            if (spec == null) {
                continue;
            }
            String shopId = Store.str(g, "shop_id");
            Map<String, Object> shop = shops.computeIfAbsent(shopId,
                    k -> m("name", Store.str(ShopActions.shop(k), "name"), "shopping_cart", new ArrayList<Map<String, Object>>()));
            String attr = attrText(g, Store.str(c, "attr_ids"));
            castList(shop.get("shopping_cart")).add(m("id", c.get("id"), "name", Store.str(g, "name") + (attr.isEmpty() ? "" : " " + attr),
                    "thumb", g.get("thumb"), "num", c.get("num"), "type", c.get("pay_type"),
                    "sellprice", Store.str(spec, "sellprice"), "yuyueprice", Store.str(spec, "yuyueprice")));
        }
        if (shops.isEmpty()) {
            return Api.fail("购物车还是空的");
        }
        return Api.ok("获取成功", new ArrayList<>(shops.values()));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> castList(Object o) {
        return (List<Map<String, Object>>) o;
    }

    private static Map<String, Object> delCart(Req r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.str("ids").split(",")) {
            Map<String, Object> c = Store.find("carts", "id", id.trim());
            if (c == null || !Store.str(c, "user_id").equals(r.str("uid"))) {
                return Api.fail("商品不在购物车中");
            }
            ids.add(id.trim());
        }
        Store.list("carts").removeIf(c -> ids.contains(Store.str(c, "id")));
        return Api.ok("删除成功", null);
    }

    /** A checkout of items {goods_id, attr_ids, num, pay_type[, cart_id]}, for the order confirmation; its id is the "str". */
    private static Map<String, Object> checkout(String uid, List<Map<String, Object>> items) {
        for (Map<String, Object> it : items) {
            String refused = refusal(ShopActions.goodsOf(Store.str(it, "goods_id")), Store.str(it, "attr_ids"),
                    money(Store.str(it, "num")).intValue(), Store.str(it, "pay_type"));
            if (refused != null) {
                return Api.fail(refused);
            }
        }
        String id = Store.nextId("checkouts", "id");
        Store.list("checkouts").add(m("id", id, "user_id", uid, "items", items));
        return Api.ok("获取成功", m("str", id));
    }

    /** Checks out cart rows "cartId_num,cartId_num" of the user. */
    private static Map<String, Object> cartCheckout(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String part : r.str("shop_ids_num").split(",")) {
            String[] idNum = part.trim().split("_");
            Map<String, Object> c = Store.find("carts", "id", idNum[0]);
            if (part.trim().isEmpty() || idNum.length != 2 || c == null || !Store.str(c, "user_id").equals(r.str("user_id"))) {
                return Api.fail("请选择商品");
            }
            items.add(m("goods_id", c.get("goods_id"), "attr_ids", c.get("attr_ids"), "num", idNum[1], "pay_type", c.get("pay_type"), "cart_id", c.get("id")));
        }
        return checkout(r.str("user_id"), items);
    }

    private static Map<String, Object> buyNow(Req r) {
        if (AccountActions.user(r.str("user_id")) == null) {
            return Api.fail("请先登录");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(m("goods_id", r.str("goods_id"), "attr_ids", r.str("attr_ids"), "num", String.valueOf(r.num("num", 0)), "pay_type", r.str("pay_type")));
        return checkout(r.str("user_id"), items);
    }

    private static Map<String, Object> defaultAddr(Req r) {
        for (Map<String, Object> a : Store.filter("addresses", "user_id", r.str("user_id"))) {
            if (Store.str(a, "status").equals("1")) {
                return Api.ok("获取成功", Store.copy(a));
            }
        }
        return Api.fail("请添加收货地址");
    }

    private static Map<String, Object> userCheckout(Req r) {
        Map<String, Object> c = Store.find("checkouts", "id", r.str("str"));
        return c != null && Store.str(c, "user_id").equals(r.str("user_id")) ? c : null;
    }

    /** Goods total and postage of a checkout's items (postage per shop, free from the rules' amount). */
    private static BigDecimal[] totals(List<Map<String, Object>> items) {
        Map<String, BigDecimal> byShop = new LinkedHashMap<>();
        for (Map<String, Object> it : items) {
            Map<String, Object> g = ShopActions.goodsOf(Store.str(it, "goods_id"));
            BigDecimal sum = unitPrice(g, Store.str(it, "attr_ids"), Store.str(it, "pay_type")).multiply(money(Store.str(it, "num")));
            byShop.merge(Store.str(g, "shop_id"), sum, BigDecimal::add);
        }
        BigDecimal price = BigDecimal.ZERO.setScale(2), postage = BigDecimal.ZERO.setScale(2);
        for (BigDecimal sum : byShop.values()) {
            price = price.add(sum);
            postage = postage.add(sum.compareTo(money(rule("free_from"))) >= 0 ? BigDecimal.ZERO : money(rule("postage")));
        }
        return new BigDecimal[]{price.setScale(2, RoundingMode.HALF_UP), postage};
    }

    /** The user's addresses, each with the postage of the checkout "str". */
    private static Map<String, Object> addresses(Req r) {
        Map<String, Object> c = userCheckout(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : Store.filter("addresses", "user_id", r.str("user_id"))) {
            Map<String, Object> row = castMap(Store.copy(a));
            row.put("postage", c == null ? "0.00" : totals(castList(c.get("items")))[1].toPlainString());
            rows.add(row);
        }
        return Api.ok("获取成功", rows);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The order confirmation of a checkout; frozen vouchers may pay when they cover the goods and no item is prepaid. */
    private static Map<String, Object> confirm(Req r) {
        Map<String, Object> c = userCheckout(r);
        Map<String, Object> u = AccountActions.user(r.str("user_id"));
        if (c == null || u == null) {
            return Api.fail("订单信息已失效，请重新下单");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        boolean prepaid = false;
        for (Map<String, Object> it : castList(c.get("items"))) {
            Map<String, Object> g = ShopActions.goodsOf(Store.str(it, "goods_id"));
            Map<String, Object> spec = ShopActions.spec(g, Store.str(it, "attr_ids"));
            prepaid |= Store.str(it, "pay_type").equals("2");
            list.add(m("name", g.get("name"), "thumb", g.get("thumb"), "pay_type", it.get("pay_type"), "sellprice", Store.str(spec, "sellprice"),
                    "yuyueprice", Store.str(spec, "yuyueprice"), "num", it.get("num")));
        }
        BigDecimal[] t = totals(castList(c.get("items")));
        BigDecimal frozen = money(Store.str(u, "dj_credit"));
        return Api.ok("获取成功", m("str", c.get("id"), "goods_list", list, "price", t[0], "postage", t[1],
                "is_dongjie", frozen.signum() > 0 ? "1" : "0", "dongjie_pay", !prepaid && frozen.compareTo(t[0].add(t[1])) >= 0 ? "1" : "0",
                "shouxu", fee(t[0].add(t[1])).toPlainString(), "shengyu_credit", Store.str(u, "credit")));
    }

    static BigDecimal fee(BigDecimal amount) {
        return amount.multiply(money(rule("fee_rate"))).setScale(2, RoundingMode.HALF_UP);
    }

    static String nextLineId() {
        long max = 0;
        for (Map<String, Object> o : Store.list("orders")) {
            for (Map<String, Object> l : lines(o)) {
                max = Math.max(max, Long.parseLong(Store.str(l, "id")));
            }
        }
        return String.valueOf(max + 1);
    }

    /** One unpaid order per shop from a checkout, to the chosen address; stock is set aside and the cart rows leave the cart. */
    private static Map<String, Object> create(Req r) {
        Map<String, Object> c = userCheckout(r);
        Map<String, Object> addr = Store.find("addresses", "id", r.str("addr_id"));
        if (c == null) {
            return Api.fail("订单信息已失效，请重新下单");
        } else if (addr == null || !Store.str(addr, "user_id").equals(r.str("user_id"))) {
            return Api.fail("请选择收货地址");
        }
        Map<String, List<Map<String, Object>>> byShop = new LinkedHashMap<>();
        for (Map<String, Object> it : castList(c.get("items"))) {
            Map<String, Object> g = ShopActions.goodsOf(Store.str(it, "goods_id"));
            String refused = refusal(g, Store.str(it, "attr_ids"), money(Store.str(it, "num")).intValue(), Store.str(it, "pay_type"));
            if (refused != null) {
                return Api.fail(refused);
            }
            byShop.computeIfAbsent(Store.str(g, "shop_id"), k -> new ArrayList<>()).add(it);
        }
        List<String> ids = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, List<Map<String, Object>>> e : byShop.entrySet()) {
            String id = Store.nextId("orders", "id");
            BigDecimal[] t = totals(e.getValue());
            List<Map<String, Object>> ls = new ArrayList<>();
            Map<String, Object> o = m("id", id, "order_num", now() + id, "user_id", r.str("user_id"), "shop_id", e.getKey(), "status", "0",
                    "commit", "0", "is_commit", "0", "is_yue", "0", "is_dong", "0", "is_xuni", "0", "price", t[0].toPlainString(),
                    "postage", t[1].toPlainString(), "pay_price", t[0].add(t[1]).toPlainString(), "remark", r.str("remark"), "add_time", now(),
                    "addr", m("realname", addr.get("realname"), "phone", addr.get("phone"), "province_name", addr.get("province_name"),
                            "city_name", addr.get("city_name"), "area_name", addr.get("area_name"), "addr", addr.get("addr")), "goods", ls);
            Store.list("orders").add(o);
            for (Map<String, Object> it : e.getValue()) {
                Map<String, Object> g = ShopActions.goodsOf(Store.str(it, "goods_id"));
                String attrIds = Store.str(it, "attr_ids"), payType = Store.str(it, "pay_type");
                int num = money(Store.str(it, "num")).intValue();
                ls.add(m("id", nextLineId(), "goods_id", g.get("id"), "goods_title", g.get("name"), "goods_thumb", g.get("thumb"),
                        "price", unitPrice(g, attrIds, payType).toPlainString(), "num", String.valueOf(num), "goods_attr_values", attrText(g, attrIds),
                        "attr_ids", attrIds, "pay_type", payType, "status", "0"));
                o.put("is_yue", payType.equals("2") ? "1" : o.get("is_yue"));
                o.put("is_xuni", Store.str(g, "is_xuni").equals("1") ? "1" : o.get("is_xuni"));
                stock(g, attrIds, -num);
                Store.list("carts").removeIf(x -> Store.str(x, "id").equals(Store.str(it, "cart_id")));
            }
            ids.add(id);
            total = total.add(t[0]).add(t[1]);
        }
        Store.list("checkouts").remove(c);
        return Api.ok("下单成功", m("str", c.get("id"), "order_ids", String.join(",", ids), "zong_price", total.toPlainString()));
    }

    /**
     * Pays unpaid orders with the payment password: from the vouchers, or (dongjie "1") from the frozen vouchers plus a
     * fee from the vouchers. Prepaid lines (pay type 2) set their gift aside as frozen vouchers until receipt.
     */
    private static Map<String, Object> pay(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("user_id"));
        List<Map<String, Object>> os = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        boolean prepaid = false;
        for (String id : r.str("ids").split(",")) {
            Map<String, Object> o = Store.find("orders", "id", id.trim());
            if (o == null || !Store.str(o, "user_id").equals(r.str("user_id"))) {
                return Api.fail("订单不存在");
            } else if (!Store.str(o, "status").equals("0")) {
                return Api.fail("该订单已支付或已关闭");
            }
            os.add(o);
            total = total.add(money(Store.str(o, "pay_price")));
            prepaid |= Store.str(o, "is_yue").equals("1");
        }
        Map<String, Object> refused = checkPay(u, r.str("pay_password"));
        BigDecimal sent = money(r.str("zong_price"));
        if (refused != null) {
            return refused;
        } else if (sent == null || sent.compareTo(total) != 0) {
            return Api.fail("订单金额有误");
        }
        if (r.str("dongjie").equals("1")) {
            BigDecimal frozen = money(Store.str(u, "dj_credit"));
            if (prepaid) {
                return Api.fail("该订单不支持使用冻结积分");
            } else if (frozen.compareTo(total) < 0 || money(Store.str(u, "credit")).compareTo(fee(total)) < 0) {
                return Api.fail("冻结兑换券不足");
            }
            charge(u, fee(total));
            u.put("dj_credit", frozen.subtract(total).toPlainString());
        } else if (!charge(u, total)) {
            return Api.fail("兑换券余额不足");
        }
        for (Map<String, Object> o : os) {
            o.put("status", "1");
            o.put("pay_time", now());
            for (Map<String, Object> l : lines(o)) {
                l.put("status", "1");
                Map<String, Object> g = ShopActions.goodsOf(Store.str(l, "goods_id"));
                if (Store.str(l, "pay_type").equals("2")) {
                    Store.list("frozen").add(m("id", Store.nextId("frozen", "id"), "user_id", o.get("user_id"), "order_id", o.get("id"),
                            "goods_id", l.get("goods_id"), "goods_title", l.get("goods_title"), "goods_thumb", l.get("goods_thumb"),
                            "goods_attr_values", l.get("goods_attr_values"), "goods_num", l.get("num"), "price", l.get("price"),
                            "out_credit", money(Store.str(g, "outprice")).multiply(money(Store.str(l, "num"))).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                            "shop_name", Store.str(ShopActions.shop(Store.str(o, "shop_id")), "name"), "status", "3"));
                }
            }
        }
        return Api.ok("支付成功", null);
    }

    static int count(Map<String, Object> o) {
        int n = 0;
        for (Map<String, Object> l : lines(o)) {
            n += money(Store.str(l, "num")).intValue();
        }
        return n;
    }

    /** One page of the user's orders, newest first, of a state ("0" to pay, "1" to ship, "2" to receive, "3" to review) or all. */
    private static Map<String, Object> orders(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> o : Store.filter("orders", "user_id", r.str("user_id"))) {
            if (r.str("status").equals("all") || Store.str(o, "status").equals(r.str("status"))) {
                all.add(o);
            }
        }
        all.sort(Comparator.comparingLong(o -> -Long.parseLong(Store.str(o, "id"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : ShopActions.page(all, r.num("page", 1), PAGE_SIZE)) {
            List<Map<String, Object>> ls = new ArrayList<>();
            for (Map<String, Object> l : lines(o)) {
                ls.add(m("goods_title", l.get("goods_title"), "goods_thumb", l.get("goods_thumb"), "price", l.get("price"), "num", l.get("num"),
                        "goods_attr_values", l.get("goods_attr_values")));
            }
            rows.add(m("id", o.get("id"), "pay_price", o.get("pay_price"), "postage", o.get("postage"), "count", String.valueOf(count(o)),
                    "status", o.get("status"), "is_xuni", o.get("is_xuni"), "is_commit", o.get("is_commit"), "commit", o.get("commit"),
                    "is_yue", o.get("is_yue"), "is_dong", o.get("is_dong"), "shop", m("name", Store.str(ShopActions.shop(Store.str(o, "shop_id")), "name")),
                    "goods_order_info", ls));
        }
        Map<String, Object> reply = Api.ok("获取成功", rows);
        reply.put("th", m("day", rule("return_days"), "num", rule("return_days")));
        return reply;
    }

    private static Map<String, Object> detail(Req r) {
        Map<String, Object> o = Store.find("orders", "id", r.str("id"));
        if (o == null) {
            return Api.fail("订单不存在");
        }
        Map<String, Object> d = castMap(Store.copy(o));
        d.putAll(castMap(d.remove("addr")));
        d.put("name", d.remove("realname"));
        d.put("count", String.valueOf(count(o)));
        d.put("day", Store.str(ShopActions.shop(Store.str(o, "shop_id")), "day"));
        d.put("goods_order_info", d.remove("goods"));
        d.remove("express");
        return Api.ok("获取成功", d);
    }

    /** Moves an order on: from "0" cancelled (stock given back), from "4"/"5"/"6" deleted, from "2" received (frozen gifts start). */
    private static Map<String, Object> change(String id, String from, String refusal, String done) {
        Map<String, Object> o = Store.find("orders", "id", id);
        if (o == null || !from.contains(Store.str(o, "status"))) {
            return Api.fail(o == null ? "订单不存在" : refusal);
        }
        if (from.equals("456")) {
            Store.list("orders").remove(o);
        } else if (from.equals("0")) {
            o.put("status", "5");
            for (Map<String, Object> l : lines(o)) {
                stock(ShopActions.goodsOf(Store.str(l, "goods_id")), Store.str(l, "attr_ids"), money(Store.str(l, "num")).intValue());
            }
        } else {
            o.put("status", "3");
            o.put("commit", "1");
            o.put("shou_time", now());
            for (Map<String, Object> l : lines(o)) {
                l.put("status", Store.str(l, "status").equals("2") ? "3" : l.get("status"));
            }
            for (Map<String, Object> f : Store.filter("frozen", "order_id", id)) {
                f.put("status", Store.str(f, "status").equals("3") ? "0" : f.get("status"));
            }
        }
        return Api.ok(done, null);
    }

    /** One page of the user's frozen gift vouchers in a state ("3" set aside, "0" frozen, "1" released). */
    private static Map<String, Object> frozen(Req r, String status) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> f : Store.filter("frozen", "user_id", r.str("uid"))) {
            if (Store.str(f, "status").equals(status)) {
                all.add(castMap(Store.copy(f)));
            }
        }
        return Api.ok("获取成功", m("orderInfo", ShopActions.page(all, r.num("page", 1), PAGE_SIZE)));
    }

    private static Map<String, Object> o2oFrozen(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : ShopActions.page(Store.filter("o2o_orders", "user_id", r.str("uid")), r.num("page", 1), PAGE_SIZE)) {
            Map<String, Object> s = ShopActions.shop(Store.str(f, "shop_id"));
            rows.add(m("status", f.get("status"), "out_credit", f.get("out_credit"), "pay_money", f.get("pay_money"), "name", Store.str(s, "name"),
                    "shop_num", Store.str(s, "shop_num"), "cateids", Store.str(s, "cate"), "logo", Store.str(s, "logo")));
        }
        return Api.ok("获取成功", rows);
    }

    private static Map<String, Object> logistics(Req r) {
        Map<String, Object> o = Store.find("orders", "id", r.str("order_id"));
        if (o == null || !(o.get("express") instanceof Map)) {
            return Api.fail("暂无物流信息");
        }
        Map<String, Object> d = castMap(Store.copy(o.get("express")));
        d.put("goods_num", String.valueOf(count(o)));
        d.put("goods_thumb", Store.str(lines(o).get(0), "goods_thumb"));
        return Api.ok("获取成功", d);
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Null when the user may pay with this payment password, else the refusal. */
    static Map<String, Object> checkPay(Map<String, Object> u, String password) {
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (Store.str(u, "pay_password").isEmpty()) {
            return Api.fail("请先设置兑换密码");
        } else if (!Store.str(u, "pay_password").equals(password)) {
            return Api.fail("兑换密码错误");
        }
        return null;
    }

    /** Takes amount off the user's vouchers; false when the balance is too low. */
    static boolean charge(Map<String, Object> u, BigDecimal amount) {
        BigDecimal credit = money(Store.str(u, "credit"));
        if (credit == null || credit.compareTo(amount) < 0) {
            return false;
        }
        u.put("credit", credit.subtract(amount).toPlainString());
        return true;
    }

    /**
     * Pays an O2O shop: pay_type "1" the amount itself, "2" (prepaid) the amount times the shop's rate, which is kept
     * frozen as an O2O order until it is released.
     */
    private static Map<String, Object> shopPay(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("uid"));
        Map<String, Object> s = ShopActions.shop(r.str("shop_id"));
        BigDecimal amount = money(r.str("money"));
        String type = r.str("pay_type");
        if (s == null || !Store.str(s, "is_o2o").equals("2")) {
            return Api.fail("店铺不存在");
        } else if (amount == null || amount.signum() <= 0) {
            return Api.fail("请输入支付兑换券");
        } else if (!type.equals("1") && !type.equals("2")) {
            return Api.fail("请选择支付方式");
        }
        Map<String, Object> refused = checkPay(u, r.str("password"));
        if (refused != null) {
            return refused;
        }
        BigDecimal cost = type.equals("1") ? amount : amount.multiply(money(Store.str(s, "yuyuebili"))).setScale(2, RoundingMode.HALF_UP);
        if (!charge(u, cost)) {
            return Api.fail("兑换券余额不足");
        }
        if (type.equals("2")) {
            Store.list("o2o_orders").add(m("id", Store.nextId("o2o_orders", "id"), "user_id", r.str("uid"), "shop_id", r.str("shop_id"),
                    "pay_money", cost.toPlainString(), "out_credit", cost.toPlainString(), "status", "0", "time", now()));
        }
        return Api.ok("支付成功，共" + cost.toPlainString() + "兑换券", null);
    }
}
