// Part of the backend stand-in: the mine area (profile edits, QR code, vouchers log, messages, favourites, footprints, regions, addresses, bank cards, feedback).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keys: "letters" {id, uid, title, content, c_time}, "credit_logs" {id, user_id, type (1 gain, 2 spend), credit, remark, time},
 * "collects" (favourites, written by App/User/collect), "tracks" {user_id, goods_id} (footprints, written by App/Goods/getGoods), "regions"
 * {region_id, parent_id, region_name} under root "1", "addresses", "banks", "suggests", and "invite" {url, button}.
 */
final class MineActions {

    static final int PAGE_SIZE = 5;

    private MineActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/User/userEdit", MineActions::userEdit);
        a.put("App/User/qrcode", MineActions::qrcode);
        a.put("App/Goods/creditLogs", MineActions::creditLogs);
        a.put("App/User/getLetter", MineActions::letters);
        a.put("App/User/letter", MineActions::letter);
        a.put("App/User/sellerCollect", MineActions::shopCollects);
        a.put("App/User/goodsCollect", MineActions::goodsCollects);
        a.put("App/User/track", MineActions::tracks);
        a.put("App/Index/getRegion", MineActions::regions);
        a.put("App/User/shAdd", r -> Api.ok("获取成功", Store.copy(Store.filter("addresses", "user_id", r.str("uid")))));
        a.put("App/User/addSh", r -> saveAddress(r, null));
        a.put("App/User/editSh", r -> saveAddress(r, Store.find("addresses", "id", r.str("id"))));
        a.put("App/User/delSh", r -> delete("addresses", r.str("id"), "地址不存在"));
        a.put("App/User/bankList", r -> Api.ok("获取成功", Store.copy(Store.filter("banks", "user_id", r.str("user_id")))));
        a.put("App/User/addBank", r -> saveBank(r, null));
        a.put("App/User/editBank", r -> saveBank(r, Store.find("banks", "id", r.str("id"))));
        a.put("App/User/delBank", r -> delete("banks", r.str("id"), "银行卡不存在"));
        a.put("App/User/suggest", MineActions::suggest);
    }

    static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    /** Rows of one page (from 1) of a list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> all, int page) {
        return ShopActions.page(all, page, PAGE_SIZE);
    }

    static int pages(List<?> all) {
        return ShopActions.pages(all.size(), PAGE_SIZE);
    }

    /** The region names of a province, a city in it and an area in that, or null when they do not nest so. */
    static String[] regionNames(Req r) {
        Map<String, Object> p = Store.find("regions", "region_id", r.str("province"));
        Map<String, Object> c = Store.find("regions", "region_id", r.str("city"));
        Map<String, Object> a = Store.find("regions", "region_id", r.str("area"));
        if (p == null || c == null || a == null || !Store.str(p, "parent_id").equals("1")
                || !Store.str(c, "parent_id").equals(Store.str(p, "region_id")) || !Store.str(a, "parent_id").equals(Store.str(c, "region_id"))) {
            return null;
        }
        return new String[]{Store.str(p, "region_name"), Store.str(c, "region_name"), Store.str(a, "region_name")};
    }

    private static Map<String, Object> userEdit(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("id"));
        Req.Upload avatar = r.files.get("avatar");
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (r.value.containsKey("nickname") && r.str("nickname").isEmpty()) {
            return Api.fail("昵称不能为空");
        } else if (r.value.containsKey("username") && r.str("username").isEmpty()) {
            return Api.fail("姓名不能为空");
        } else if (avatar == null && !r.value.containsKey("nickname") && !r.value.containsKey("username")) {
            return Api.fail("没有要修改的资料");
        }
        for (String k : new String[]{"nickname", "username"}) {
            if (r.value.containsKey(k)) {
                u.put(k, r.str(k));
            }
        }
        if (avatar != null) {
            u.put("avatar", Store.saveFile("avatar", avatar));
        }
        return Api.ok("修改成功", null);
    }

    private static Map<String, Object> qrcode(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        Map<String, Object> invite = Store.map("invite");
        return Api.ok("获取成功", ShopActions.m("nickname", Store.str(u, "nickname"), "phone", Store.str(u, "phone"), "avatar", Store.str(u, "avatar"),
                "url", Store.str(invite, "url") + Store.str(u, "share_id"), "button", Store.str(invite, "button")));
    }

    private static Map<String, Object> creditLogs(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("user_id"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        List<Map<String, Object>> all = Store.filter("credit_logs", "user_id", r.str("user_id"));
        return Api.ok("获取成功", ShopActions.m("credit", ShopActions.m("credit", Store.str(u, "credit"), "dj_credit", Store.str(u, "dj_credit")),
                "pageInfo", ShopActions.m("size", pages(all)), "content", Store.copy(page(all, r.num("p", 1)))));
    }

    private static Map<String, Object> letters(Req r) {
        if (AccountActions.user(r.str("user_id")) == null) {
            return Api.fail("用户不存在");
        }
        return Api.ok("获取成功", Store.copy(page(Store.filter("letters", "uid", r.str("user_id")), r.num("p", 1))));
    }

    private static Map<String, Object> letter(Req r) {
        Map<String, Object> l = Store.find("letters", "id", r.str("id"));
        if (l == null || !Store.str(l, "uid").equals(r.str("user_id"))) {
            return Api.fail("消息不存在");
        }
        return Api.ok("获取成功", Store.copy(l));
    }

    /** The user's favourites of one type ("2" shops, "1" goods), newest first, as the shops and goods they name. */
    private static List<Map<String, Object>> collected(Req r, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Store.filter("collects", "user_id", r.str("uid"))) {
            Map<String, Object> target = type.equals("2") ? ShopActions.shop(Store.str(c, "tid")) : ShopActions.goodsOf(Store.str(c, "tid"));
            if (Store.str(c, "type").equals(type) && target != null) {
                rows.add(0, target);
            }
        }
        return rows;
    }

    /** Favourite shops; none is answered as a failure, which the screen shows as its empty view. */
    private static Map<String, Object> shopCollects(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : collected(r, "2")) {
            String id = Store.str(s, "id");
            Map<String, Object> shop = ShopActions.m("id", id, "poster", s.get("poster"), "name", s.get("name"), "shop_num", s.get("shop_num"),
                    "star", s.get("star"), "introduction", s.get("cate"), "is_reputation", s.get("is_reputation"), "is_o2o", s.get("is_o2o"));
            rows.add(ShopActions.m("goods_num", String.valueOf(Store.filter("goods", "shop_id", id).size()),
                    "order_num", String.valueOf(Store.filter("orders", "shop_id", id).size()), "shop", shop));
        }
        return rows.isEmpty() ? Api.fail("暂无收藏的店铺") : Api.ok("获取成功", rows);
    }

    private static Map<String, Object> goodsCollects(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : collected(r, "1")) {
            rows.add(ShopActions.m("id", g.get("id"), "name", g.get("name"), "thumb", g.get("thumb"), "goods_attr", ShopActions.m("sellprice", g.get("sellprice"))));
        }
        return rows.isEmpty() ? Api.fail("暂无收藏的商品") : Api.ok("获取成功", rows);
    }

    /** One page of footprints, newest first, with the page count in "num". */
    private static Map<String, Object> tracks(Req r) {
        List<Map<String, Object>> all = Store.filter("tracks", "user_id", r.str("uid"));
        all.removeIf(t -> ShopActions.goodsOf(Store.str(t, "goods_id")) == null);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : page(all, r.num("page", 1))) {
            Map<String, Object> g = ShopActions.goodsOf(Store.str(t, "goods_id"));
            rows.add(ShopActions.m("goods_id", t.get("goods_id"), "goods", ShopActions.m("name", g.get("name"), "thumb", g.get("thumb")), "price", ShopActions.m("sellprice", g.get("sellprice"))));
        }
        Map<String, Object> reply = Api.ok("获取成功", rows);
        reply.put("num", pages(all));
        return reply;
    }

    /** A footprint of the goods a logged-in user opened, moved to the front when it was there. */
    static void track(String uid, String goodsId) {
        if (AccountActions.user(uid) != null) {
            Store.list("tracks").removeIf(t -> Store.str(t, "user_id").equals(uid) && Store.str(t, "goods_id").equals(goodsId));
            Store.list("tracks").add(0, ShopActions.m("user_id", uid, "goods_id", goodsId));
        }
    }

    private static Map<String, Object> regions(Req r) {
        List<Map<String, Object>> rows = Store.filter("regions", "parent_id", r.str("id"));
        return rows.isEmpty() ? Api.fail("地区不存在") : Api.ok("获取成功", Store.copy(rows));
    }

    /** Adds (old == null) or edits an address of the user uid; status "1" makes it the one default address. */
    private static Map<String, Object> saveAddress(Req r, Map<String, Object> old) {
        String uid = r.str("uid");
        String[] names = regionNames(r);
        if (AccountActions.user(uid) == null || (r.value.containsKey("id") && (old == null || !Store.str(old, "user_id").equals(uid)))) {
            return Api.fail("地址不存在");
        } else if (r.str("realname").isEmpty()) {
            return Api.fail("请输入收货人姓名");
        } else if (!isPhone(r.str("phone"))) {
            return Api.fail("手机号码格式不正确");
        } else if (names == null) {
            return Api.fail("请选择所在地区");
        } else if (r.str("addr").isEmpty()) {
            return Api.fail("请输入详细地址");
        }
        Map<String, Object> a = old != null ? old : ShopActions.m("id", Store.nextId("addresses", "id"), "user_id", uid);
        if (r.str("status").equals("1")) {
            for (Map<String, Object> other : Store.filter("addresses", "user_id", uid)) {
                other.put("status", "0");
            }
        }
        for (String k : new String[]{"realname", "phone", "province", "city", "area", "addr", "code"}) {
            a.put(k, r.str(k));
        }
        a.put("province_name", names[0]);
        a.put("city_name", names[1]);
        a.put("area_name", names[2]);
        a.put("status", r.str("status").equals("1") ? "1" : "0");
        if (old == null) {
            Store.list("addresses").add(a);
        }
        return Api.ok(old == null ? "添加成功" : "修改成功", null);
    }

    private static Map<String, Object> delete(String key, String id, String missing) {
        Map<String, Object> m = Store.find(key, "id", id);
        if (m == null) {
            return Api.fail(missing);
        }
        Store.list(key).remove(m);
        return Api.ok("删除成功", null);
    }

    /** Adds (old == null, for user_id) or edits a bank card; both need the owner's payment password. */
    private static Map<String, Object> saveBank(Req r, Map<String, Object> old) {
        Map<String, Object> u = AccountActions.user(old != null ? Store.str(old, "user_id") : r.str("user_id"));
        if (u == null) {
            return Api.fail(r.value.containsKey("user_id") ? "用户不存在" : "银行卡不存在");
        } else if (!r.str("card").matches("\\d{12,19}")) {
            return Api.fail(r.str("card").isEmpty() ? "请输入银行卡号" : "银行卡号格式不正确");
        } else if (r.str("bankname").isEmpty()) {
            return Api.fail("请输入开户银行");
        } else if (r.str("realname").isEmpty()) {
            return Api.fail("请输入持卡人姓名");
        } else if (!isPhone(r.str("phone"))) {
            return Api.fail("手机号码格式不正确");
        } else if (Store.str(u, "pay_password").isEmpty()) {
            return Api.fail("请先设置兑换密码");
        } else if (!Store.str(u, "pay_password").equals(r.str("password"))) {
            return Api.fail("兑换密码错误");
        }
        Map<String, Object> b = old != null ? old : ShopActions.m("id", Store.nextId("banks", "id"), "user_id", Store.str(u, "userid"));
        for (String k : new String[]{"card", "bankname", "realname", "phone"}) {
            b.put(k, r.str(k));
        }
        if (old == null) {
            Store.list("banks").add(b);
        }
        return Api.ok(old == null ? "添加成功" : "修改成功", null);
    }

    private static Map<String, Object> suggest(Req r) {
        if (AccountActions.user(r.str("uid")) == null) {
            return Api.fail("用户不存在");
        } else if (!isPhone(r.str("phone"))) {
            return Api.fail("手机号码格式不正确");
        } else if (r.str("content").isEmpty()) {
            return Api.fail("请输入反馈内容");
        }
        Store.list("suggests").add(ShopActions.m("id", Store.nextId("suggests", "id"), "uid", r.str("uid"), "phone", r.str("phone"),
                "email", r.str("email"), "content", r.str("content")));
        return Api.ok("提交成功", null);
    }
}
