// Part of the backend stand-in: the shop area's actions (home activities, shops, nearby shops, categories, search, goods, reviews, collects, lottery).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopActions {

    static final int PAGE_SIZE = 4;

    private ShopActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/Index/getActive", ShopActions::active);
        a.put("App/Supplier/getSupplierlist", ShopActions::supplierList);
        a.put("App/Supplier/getSupplierinfo", r -> shopInfo(r.str("id"), r.str("uid")));
        a.put("App/Supplier/nearSupplierInfo", r -> shopInfo(r.str("shop_id"), r.str("uid")));
        a.put("App/Supplier/getSuppliergoods", ShopActions::shopGoods);
        a.put("App/Supplier/getNearSupplier", ShopActions::near);
        a.put("App/User/collect", ShopActions::collect);
        a.put("App/User/gy", ShopActions::gongyi);
        a.put("App/Goods/getCategory", r -> Api.ok("获取成功", categories("0", false)));
        a.put("App/Goods/getOthercategory", r -> Api.ok("获取成功", categories(r.str("id"), true)));
        a.put("App/Goods/getGoodsList", ShopActions::categoryGoods);
        a.put("App/Goods/getHotsearch", ShopActions::hotSearch);
        a.put("App/Goods/getDefaultsearch", r -> Api.ok("获取成功", Store.str(Store.map("search"), "default")));
        a.put("App/Goods/getSearchlist", ShopActions::search);
        a.put("App/Goods/getGoods", ShopActions::goods);
        a.put("App/Goods/getPrice", ShopActions::price);
        a.put("App/Goods/getKeep", ShopActions::reviews);
        a.put("App/One/oneInfo", ShopActions::lotteryInfo);
        a.put("App/One/oneComment", ShopActions::lotteryComment);
    }

    /** A map of the given keys and values. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    static Map<String, Object> shop(String id) {
        return Store.find("shops", "id", id);
    }

    static Map<String, Object> goodsOf(String id) {
        return Store.find("goods", "id", id);
    }

    /** A shop as the shop lists read it. */
    static Map<String, Object> shopRow(Map<String, Object> s) {
        Map<String, Object> row = m("id", s.get("id"), "name", s.get("name"), "logo", s.get("logo"), "cate", s.get("cate"),
                "shop_num", s.get("shop_num"), "star", s.get("star"), "is_o2o", s.get("is_o2o"), "is_reputation", s.get("is_reputation"));
        row.put("good_num", String.valueOf(Store.filter("goods", "shop_id", Store.str(s, "id")).size()));
        return row;
    }

    /** Goods as the goods grids read them (price under both names they use). */
    static Map<String, Object> goodsRow(Map<String, Object> g) {
        return m("id", g.get("id"), "name", g.get("name"), "thumb", g.get("thumb"), "price", g.get("sellprice"), "sellprice", g.get("sellprice"));
    }

    static String keep(String uid, String tid, String type) {
        for (Map<String, Object> c : Store.filter("collects", "user_id", uid)) {
            if (Store.str(c, "tid").equals(tid) && Store.str(c, "type").equals(type)) {
                return "yes";
            }
        }
        return "no";
    }

    private static Map<String, Object> active(Req r) {
        Map<String, Object> act = Store.find("actives", "id", r.str("id"));
        if (act == null) {
            return Api.fail("活动不存在");
        }
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (Object o : (List<?>) act.get("blocks")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> b = (Map<String, Object>) o;
            List<Map<String, Object>> info = new ArrayList<>();
            for (Object id : b.containsKey("goods") ? (List<?>) b.get("goods") : new ArrayList<>()) {
                Map<String, Object> g = goodsOf(String.valueOf(id));
                if (g != null) {
                    info.add(goodsRow(g));
                }
            }
            for (Object id : b.containsKey("shops") ? (List<?>) b.get("shops") : new ArrayList<>()) {
                Map<String, Object> s = shop(String.valueOf(id));
                if (s != null) {
                    info.add(shopRow(s));
                }
            }
            blocks.add(m("type", b.get("type"), "value", Store.str(b, "value"), "url", Store.str(b, "url"), "info", info));
        }
        return Api.ok("获取成功", blocks);
    }

    /** type "1" enterprises, "2" merchants; any other type all shops. */
    private static Map<String, Object> supplierList(Req r) {
        String type = r.str("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : type.equals("1") || type.equals("2") ? Store.filter("shops", "type", type) : Store.list("shops")) {
            rows.add(shopRow(s));
        }
        return Api.ok("获取成功", page(rows, r.num("page", 1), PAGE_SIZE));
    }

    private static Map<String, Object> shopInfo(String id, String uid) {
        Map<String, Object> s = shop(id);
        if (s == null) {
            return Api.fail("店铺不存在");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> d = (Map<String, Object>) Store.copy(s);
        d.put("goods_num", String.valueOf(Store.filter("goods", "shop_id", id).size()));
        d.put("yueyuebili", Store.str(s, "yuyuebili"));
        d.put("keep", keep(uid, id, "2"));
        return Api.ok("获取成功", d);
    }

    private static Map<String, Object> shopGoods(Req r) {
        List<Map<String, Object>> all = Store.filter("goods", "shop_id", r.str("supplier_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : page(all, r.num("page", 1), PAGE_SIZE)) {
            rows.add(goodsRow(g));
        }
        return Api.ok("获取成功", m("pageInfo", m("size", pages(all.size(), PAGE_SIZE)), "goodsInfo", rows));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** O2O shops by distance (km, great circle) from the point sent, or from the stand-in's default point when none is sent. */
    private static Map<String, Object> near(Req r) {
        double lat = num(r.str("latitude"));
        double lng = num(r.str("longitude"));
        if (lat == 0 && lng == 0) {
            lat = num(Store.str(Store.map("near_default"), "lat"));
            lng = num(Store.str(Store.map("near_default"), "lng"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : Store.filter("shops", "is_o2o", "2")) {
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(num(Store.str(s, "lat")));
            double dp = p2 - p1, dl = Math.toRadians(num(Store.str(s, "lng")) - lng);
            double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
            Map<String, Object> row = shopRow(s);
            row.put("range", String.format(java.util.Locale.ROOT, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(h))));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(x -> num(Store.str(x, "range"))));
        return Api.ok("获取成功", rows);
    }

    /** Collects a shop (type "2") or goods (type "1"); collecting it again takes it back out. */
    private static Map<String, Object> collect(Req r) {
        String uid = r.str("uid"), tid = r.str("tid"), type = r.str("type");
        if (AccountActions.user(uid) == null) {
            return Api.fail("请先登录");
        } else if (type.equals("1") ? goodsOf(tid) == null : type.equals("2") ? shop(tid) == null : true) {
            return Api.fail("收藏对象不存在");
        }
        if (keep(uid, tid, type).equals("yes")) {
            Store.list("collects").removeIf(c -> Store.str(c, "user_id").equals(uid) && Store.str(c, "tid").equals(tid) && Store.str(c, "type").equals(type));
            return Api.fail("已取消收藏");
        }
        Store.list("collects").add(m("user_id", uid, "tid", tid, "type", type, "time", String.valueOf(System.currentTimeMillis() / 1000)));
        return Api.ok("收藏成功", null);
    }

    private static Map<String, Object> gongyi(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : page(Store.filter("goods", "gongyi", "1"), r.num("page", 1), PAGE_SIZE)) {
            rows.add(goodsRow(g));
        }
        return Api.ok("获取成功", rows);
    }

    /** The categories under pid; with deep, each with its own children as "child". */
    private static List<Map<String, Object>> categories(String pid, boolean deep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.filter("categories", "pid", pid)) {
            Map<String, Object> row = m("id", c.get("id"), "name", c.get("name"), "picture", c.get("picture"));
            row.put("child", deep ? categories(Store.str(c, "id"), false) : new ArrayList<>());
            out.add(row);
        }
        return out;
    }

    private static boolean under(String cateId, String ancestor) {
        for (Map<String, Object> c = Store.find("categories", "id", cateId); c != null; c = Store.find("categories", "id", Store.str(c, "pid"))) {
            if (Store.str(c, "id").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** The goods of a category and its sub-categories; category.one holds the category's siblings, two its children, three their children. */
    private static Map<String, Object> categoryGoods(Req r) {
        Map<String, Object> cate = Store.find("categories", "id", r.str("id"));
        if (cate == null) {
            return Api.fail("分类不存在");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> g : Store.list("goods")) {
            if (under(Store.str(g, "cate_id"), r.str("id"))) {
                all.add(goodsRow(g));
            }
        }
        List<Map<String, Object>> one = categories(Store.str(cate, "pid"), false), two = categories(r.str("id"), false), three = new ArrayList<>();
        for (Map<String, Object> c : two) {
            three.addAll(categories(Store.str(c, "id"), false));
        }
        return Api.ok("获取成功", m("goods_list", page(all, r.num("page", 1), PAGE_SIZE), "category", m("one", one, "two", two, "three", three)));
    }

    /** The most searched terms, most first. */
    private static Map<String, Object> hotSearch(Req r) {
        Map<String, Object> counts = Store.map("search").containsKey("counts") ? castMap(Store.map("search").get("counts")) : new LinkedHashMap<>();
        List<String> terms = new ArrayList<>(counts.keySet());
        terms.sort(Comparator.comparingDouble(t -> -num(String.valueOf(counts.get(t)))));
        return Api.ok("获取成功", terms.subList(0, Math.min(8, terms.size())));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** type "1" goods whose name holds the term; "2" shops whose name or kind holds it. Each search counts towards the hot terms. */
    private static Map<String, Object> search(Req r) {
        String term = r.str("search");
        if (term.isEmpty()) {
            return Api.fail("请输入搜索内容");
        }
        if (!Store.map("search").containsKey("counts")) {
            Store.map("search").put("counts", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> counts = castMap(Store.map("search").get("counts"));
        counts.put(term, (int) num(String.valueOf(counts.get(term))) + (r.num("page", 1) == 1 ? 1 : 0));
        List<Map<String, Object>> all = new ArrayList<>();
        if (r.str("type").equals("2")) {
            for (Map<String, Object> s : Store.list("shops")) {
                if (Store.str(s, "name").contains(term) || Store.str(s, "cate").contains(term)) {
                    all.add(shopRow(s));
                }
            }
        } else {
            for (Map<String, Object> g : Store.list("goods")) {
                if (Store.str(g, "name").contains(term)) {
                    all.add(goodsRow(g));
                }
            }
        }
        return Api.ok("获取成功", m("goodsInfo", page(all, r.num("page", 1), PAGE_SIZE), "pageInfo", m("size", pages(all.size(), PAGE_SIZE))));
    }

    /** A spec of goods by its joined attribute value ids; for goods without specs, the goods itself. Null when unknown. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> spec(Map<String, Object> g, String attrIds) {
        Map<String, Object> specs = (Map<String, Object>) g.get("specs");
        if (specs == null || specs.isEmpty()) {
            return attrIds.isEmpty() ? g : null;
        }
        return (Map<String, Object>) specs.get(attrIds);
    }

    /** The first value of each attribute, joined as the spec popup sends them. */
    static String firstSpec(Map<String, Object> g) {
        StringBuilder sb = new StringBuilder();
        for (Object a : (List<?>) g.get("attr")) {
            sb.append(sb.length() > 0 ? "," : "").append(Store.str((Map<String, Object>) ((List<?>) castMap(a).get("values")).get(0), "id"));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static int totalStock(Map<String, Object> g) {
        Map<String, Object> specs = (Map<String, Object>) g.get("specs");
        if (specs == null || specs.isEmpty()) {
            return (int) num(Store.str(g, "stock"));
        }
        int n = 0;
        for (Object s : specs.values()) {
            n += (int) num(Store.str((Map<String, Object>) s, "stock"));
        }
        return n;
    }

    static Map<String, Object> reviewRow(Map<String, Object> v) {
        Map<String, Object> u = AccountActions.user(Store.str(v, "user_id"));
        return m("content", v.get("content"), "star", v.get("star"), "time", v.get("time"), "pic", Store.copy(v.get("pic")),
                "name", m("nickname", Store.str(u, "nickname"), "avatar", Store.str(u, "avatar")));
    }

    static List<Map<String, Object>> goodsReviews(String goodsId) {
        List<Map<String, Object>> all = Store.filter("reviews", "goods_id", goodsId);
        all.sort(Comparator.comparingDouble(v -> -num(Store.str(v, "time"))));
        return all;
    }

    /**
     * A goods item in both shapes its readers use: the goods page reads prices under data.price, the spec popup on data
     * itself (for the first spec).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> goods(Req r) {
        Map<String, Object> g = goodsOf(r.str("id"));
        if (g == null) {
            return Api.fail("商品不存在或已下架");
        }
        MineActions.track(r.str("uid"), Store.str(g, "id"));
        Map<String, Object> first = spec(g, firstSpec(g));
        Map<String, Object> d = m("stock", Store.str(first, "stock"), "sellprice", Store.str(first, "sellprice"), "yuyueprice", Store.str(first, "yuyueprice"));
        d.put("price", m("sellprice", g.get("sellprice"), "yuyueprice", g.get("yuyueprice"), "outprice", g.get("outprice"),
                "market_price", g.get("market_price"), "chengben_price", g.get("chengben_price"), "stock", String.valueOf(totalStock(g))));
        d.put("info", m("id", g.get("id"), "name", g.get("name"), "pay_type", g.get("pay_type"), "xiangou", g.get("xiangou"), "thumb", g.get("thumb"),
                "sell_num", g.get("sell_num"), "is_xuni", g.get("is_xuni"), "content", g.get("content")));
        List<Map<String, Object>> attr = new ArrayList<>();
        for (Object a : (List<?>) g.get("attr")) {
            attr.add(m("name", castMap(a).get("name"), "attrValues", Store.copy(castMap(a).get("values"))));
        }
        d.put("attr", attr);
        List<Map<String, Object>> pic = new ArrayList<>();
        for (Object p : (List<?>) g.get("pics")) {
            pic.add(m("url", p));
        }
        d.put("pic", pic);
        Map<String, Object> s = shop(Store.str(g, "shop_id"));
        if (s != null) {
            // The goods page marks an O2O shop (the shop lists' is_o2o "2") with "3".
            d.put("shop_info", m("id", s.get("id"), "logo", s.get("logo"), "name", s.get("name"),
                    "introduction", Store.str(s, "introduction").replaceAll("<[^>]+>", ""),
                    "account", s.get("account"), "qq", s.get("qq"), "star", s.get("star"),
                    "is_o2o", Store.str(s, "is_o2o").equals("2") ? "3" : s.get("is_o2o"), "is_reputation", s.get("is_reputation")));
            d.put("day", m("day", Store.str(s, "day"), "zh", Store.str(s, "day")));
        }
        List<Map<String, Object>> reviews = goodsReviews(Store.str(g, "id"));
        if (!reviews.isEmpty()) {
            Map<String, Object> v = reviewRow(reviews.get(0));
            Map<String, Object> name = (Map<String, Object>) v.remove("name");
            v.putAll(name);
            d.put("comment", v);
        }
        d.put("keep", keep(r.str("uid"), Store.str(g, "id"), "1"));
        return Api.ok("获取成功", d);
    }

    /** Price and stock of one spec; a spec out of stock or short of num is refused. */
    private static Map<String, Object> price(Req r) {
        Map<String, Object> g = goodsOf(r.str("goods_id"));
        Map<String, Object> s = g == null ? null : spec(g, r.str("attr_ids"));
        if (s == null) {
            return Api.fail("该规格不存在");
        } else if (num(Store.str(s, "stock")) < Math.max(1, r.num("num", 1))) {
            return Api.fail("库存不足");
        }
        return Api.ok("获取成功", m("stock", Store.str(s, "stock"), "sellprice", Store.str(s, "sellprice"), "yuyueprice", Store.str(s, "yuyueprice")));
    }

    private static Map<String, Object> reviews(Req r) {
        if (goodsOf(r.str("goods_id")) == null) {
            return Api.fail("商品不存在或已下架");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> v : goodsReviews(r.str("goods_id"))) {
            rows.add(reviewRow(v));
        }
        return Api.ok("获取成功", rows);
    }

    private static Map<String, Object> lotteryInfo(Req r) {
        Map<String, Object> l = Store.find("lottery", "id", r.str("order_id"));
        if (l == null) {
            return Api.fail("夺宝记录不存在");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> d = (Map<String, Object>) Store.copy(l);
        Map<String, Object> u = AccountActions.user(Store.str(l, "user_id"));
        d.put("nickname", Store.str(u, "nickname"));
        d.put("avatar", Store.str(u, "avatar"));
        return Api.ok("获取成功", d);
    }

    /** The winner's review of a lottery, once, with up to three photos (images[1..3]). */
    private static Map<String, Object> lotteryComment(Req r) {
        Map<String, Object> l = Store.find("lottery", "id", r.str("order_id"));
        if (l == null) {
            return Api.fail("夺宝记录不存在");
        } else if (!Store.str(l, "user_id").equals(r.str("uid"))) {
            return Api.fail("只有中奖者可以晒单");
        } else if (l.get("comment") != null) {
            return Api.fail("您已经晒过单！");
        } else if (r.str("content").isEmpty()) {
            return Api.fail("请输入您要晒单分享的内容");
        }
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Req.Upload up = r.files.get("images[" + i + "]");
            if (up != null) {
                pics.add(Store.saveFile("lottery", up));
            }
        }
        l.put("comment", m("content", r.str("content"), "pics", pics, "time", String.valueOf(System.currentTimeMillis() / 1000)));
        return Api.ok("晒单成功", null);
    }

    /** The lottery's web pages (rules, winners); a winner's review link calls the app's bridge as the page's script would. */
    static String page(String path) {
        synchronized (Store.db()) {
            return pageHtml(path);
        }
    }

    private static String pageHtml(String path) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.endsWith("/One/Index/guize")) {
            sb.append("<h3>夺宝规则</h3>").append(Store.str(Store.db(), "lottery_rules"));
        } else if (path.endsWith("/One/Index/myOpenlogs")) {
            sb.append("<h3>获奖记录</h3>");
            for (Map<String, Object> l : Store.list("lottery")) {
                sb.append("<p>").append(Store.str(l, "goods_title")).append(" 期号：").append(Store.str(l, "qishu")).append(" 获奖者：")
                        .append(Store.str(AccountActions.user(Store.str(l, "user_id")), "nickname"))
                        .append(" <a href=\"javascript:app.payInfoUserIDWithUserName('").append(Store.str(l, "id")).append("','")
                        .append(l.get("comment") == null ? "0" : "1").append("')\">晒单</a></p>");
            }
        } else {
            return null;
        }
        return sb.append("</body></html>").toString();
    }
}
