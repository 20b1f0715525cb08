// Part of the backend stand-in: the refund area's actions (reviewing an order's goods, refunds and returns, the after-sales list).
package stubserver;

import static stubserver.ShopActions.m;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A refund's status: "0" waiting for the shop, "1" refused, "2" agreed (a return then waits for the courier and
 * tracking number, is_set "1" once they are sent), "3" done. Its goods line shows "9"/"6" while a refund/return is
 * asked, "7" while returning, "8"/"10" when done.
 */
final class RefundActions {
    private RefundActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/User/commit", RefundActions::toReview);
        a.put("App/User/commitMethod", RefundActions::review);
        a.put("App/User/th", r -> Api.ok("获取成功", Store.copy(Store.list("refund_reasons"))));
        a.put("App/User/mrb", RefundActions::ask);
        a.put("App/User/refund", RefundActions::list);
        a.put("App/User/refundXq", RefundActions::detail);
        a.put("App/User/express", r -> Api.ok("获取成功", Store.copy(Store.list("couriers"))));
        a.put("App/User/company", RefundActions::sendBack);
    }

    private static boolean reviewable(Map<String, Object> o) {
        return o != null && "34".contains(Store.str(o, "status")) && Store.str(o, "commit").equals("1") && !Store.str(o, "is_commit").equals("1");
    }

    /** An order's goods to review: {id, shop_id, user_id, goods_order_info: [{id, goods_id, goods_title, goods_thumb, price}]}. */
    private static Map<String, Object> toReview(Req r) {
        Map<String, Object> o = Store.find("orders", "id", r.str("id"));
        if (!reviewable(o)) {
            return Api.fail("该订单暂不能评价");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> l : OrderActions.lines(o)) {
            lines.add(m("id", l.get("id"), "goods_id", l.get("goods_id"), "goods_title", l.get("goods_title"), "goods_thumb", l.get("goods_thumb"),
                    "price", l.get("price")));
        }
        return Api.ok("获取成功", m("id", o.get("id"), "shop_id", o.get("shop_id"), "user_id", o.get("user_id"), "goods_order_info", lines));
    }

    /**
     * Reviews an order's goods: keys "content-LINE", "star-LINE", "info_id-LINE" (goods), "order_id-LINE", "user_id-LINE"
     * and photos "image-LINE[1..3]"; the order then counts as reviewed.
     */
    private static Map<String, Object> review(Req r) {
        Set<String> lineIds = new LinkedHashSet<>();
        for (String key : r.value.keySet()) {
            if (key.startsWith("content-")) {
                lineIds.add(key.substring("content-".length()));
            }
        }
        List<Map<String, Object>> reviews = new ArrayList<>();
        Map<String, Object> order = null;
        for (String line : lineIds) {
            Map<String, Object> o = Store.find("orders", "id", r.str("order_id-" + line));
            int star = r.num("star-" + line, 0);
            if (!reviewable(o) || (order != null && o != order) || !Store.str(o, "user_id").equals(r.str("user_id-" + line))) {
                return Api.fail("该订单暂不能评价");
            } else if (r.str("content-" + line).isEmpty()) {
                return Api.fail("评价内容不能为空");
            } else if (star < 1 || star > 5) {
                return Api.fail("请选择评分");
            }
            order = o;
            List<String> pics = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                Req.Upload up = r.files.get("image-" + line + "[" + i + "]");
                if (up != null) {
                    pics.add(Store.saveFile("review", up));
                }
            }
            reviews.add(m("id", "", "goods_id", r.str("info_id-" + line), "user_id", r.str("user_id-" + line), "order_id", o.get("id"),
                    "content", r.str("content-" + line), "star", String.valueOf(star), "time", OrderActions.now(), "pic", pics));
        }
        if (order == null) {
            return Api.fail("评价内容不能为空");
        }
        for (Map<String, Object> v : reviews) {
            v.put("id", Store.nextId("reviews", "id"));
            Store.list("reviews").add(v);
        }
        order.put("status", "4");
        order.put("is_commit", "1");
        for (Map<String, Object> l : OrderActions.lines(order)) {
            l.put("status", Store.str(l, "status").equals("3") ? "4" : l.get("status"));
        }
        return Api.ok("评价成功", null);
    }

    /** The order and line of a goods line id. */
    private static Map<String, Object>[] line(String lineId) {
        for (Map<String, Object> o : Store.list("orders")) {
            for (Map<String, Object> l : OrderActions.lines(o)) {
                if (Store.str(l, "id").equals(lineId)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object>[] found = new Map[]{o, l};
                    return found;
                }
            }
        }
        return null;
    }

    /** Asks a refund (type "1", goods not yet shipped) or a return (type "2", shipped or received, with photos image[1..3]) for a goods line. */
    private static Map<String, Object> ask(Req r) {
        Map<String, Object>[] ol = line(r.str("order_id"));
        String type = r.str("type");
        if (ol == null || !Store.str(ol[0], "user_id").equals(r.str("uid"))) {
            return Api.fail("订单不存在");
        } else if (type.equals("1") ? !Store.str(ol[1], "status").equals("1") : !type.equals("2") || !"23".contains(Store.str(ol[1], "status"))) {
            return Api.fail(type.equals("1") ? "该商品不能申请退款" : "该商品不能申请退货");
        } else if (Store.find("refund_reasons", "id", r.str("reason_id")) == null) {
            return Api.fail("请选择退款/退货原因");
        }
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= 3 && type.equals("2"); i++) {
            Req.Upload up = r.files.get("image[" + i + "]");
            if (up != null) {
                pics.add(Store.saveFile("refund", up));
            }
        }
        String id = Store.nextId("refunds", "id");
        Store.list("refunds").add(m("id", id, "user_id", r.str("uid"), "order_id", ol[0].get("id"), "line_id", ol[1].get("id"), "type", type,
                "status", "0", "is_set", "0", "reason_id", r.str("reason_id"), "content", r.str("content"), "pics", pics, "company", "", "number", "",
                "time", OrderActions.now()));
        ol[1].put("status", type.equals("1") ? "9" : "6");
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(m("id", id));
        return Api.ok(type.equals("1") ? "退款申请已提交" : "退货申请已提交", data);
    }

    /** The user's refunds, newest first; a row's id is its goods line's (the detail is asked by goods line). */
    private static Map<String, Object> list(Req r) {
        List<Map<String, Object>> all = Store.filter("refunds", "user_id", r.str("uid"));
        all.sort(Comparator.comparingLong(x -> -Long.parseLong(Store.str(x, "id"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : ShopActions.page(all, r.num("page", 1), OrderActions.PAGE_SIZE)) {
            Map<String, Object>[] ol = line(Store.str(f, "line_id"));
            rows.add(m("id", f.get("line_id"), "status", f.get("status"), "type", f.get("type"), "order", m("price", ol[1].get("price"),
                    "num", ol[1].get("num"), "goods_title", ol[1].get("goods_title"), "goods_attr_values", ol[1].get("goods_attr_values"),
                    "goods_thumb", ol[1].get("goods_thumb"), "goods_order_number", ol[0].get("order_num"))));
        }
        return Api.ok("获取成功", rows);
    }

    /** The latest refund of a goods line. */
    private static Map<String, Object> latest(String lineId) {
        Map<String, Object> found = null;
        for (Map<String, Object> f : Store.filter("refunds", "line_id", lineId)) {
            found = found == null || Long.parseLong(Store.str(f, "id")) > Long.parseLong(Store.str(found, "id")) ? f : found;
        }
        return found;
    }

    private static Map<String, Object> detail(Req r) {
        Map<String, Object> f = latest(r.str("goods_info_id"));
        if (f == null) {
            return Api.fail("退款记录不存在");
        }
        Map<String, Object> l = line(Store.str(f, "line_id"))[1];
        return Api.ok("获取成功", m("id", f.get("id"), "type", f.get("type"), "status", f.get("status"), "is_set", f.get("is_set"),
                "number", f.get("number"), "content", f.get("content"), "time", f.get("time"),
                "goods_order_info", m("goods_title", l.get("goods_title"), "price", l.get("price"), "num", Integer.parseInt(Store.str(l, "num"))),
                "refund", m("reason", m("title", Store.str(Store.find("refund_reasons", "id", Store.str(f, "reason_id")), "title")))));
    }

    /** The courier and tracking number of an agreed return. */
    private static Map<String, Object> sendBack(Req r) {
        Map<String, Object> f = Store.find("refunds", "id", r.str("refund_id"));
        if (f == null || !Store.str(f, "type").equals("2") || !Store.str(f, "status").equals("2") || Store.str(f, "is_set").equals("1")) {
            return Api.fail("该退货不需要填写物流");
        } else if (Store.find("couriers", "id", r.str("company")) == null) {
            return Api.fail("请选择物流公司");
        } else if (r.str("number").isEmpty()) {
            return Api.fail("请填写物流单号");
        }
        f.put("company", r.str("company"));
        f.put("number", r.str("number"));
        f.put("is_set", "1");
        return Api.ok("提交成功", null);
    }
}
