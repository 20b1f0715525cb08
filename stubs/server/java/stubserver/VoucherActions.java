// Part of the backend stand-in: the voucher area's actions (giving, help-transfer, service centre and proofs, team and team income).
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balances are the users' "credit" (free) and "dj_credit" (frozen). Own keys: "credit_logs" (the vouchers log:
 * newest first: id, user_id, type "1" in / "2" out, credit, remark, time; a service request's entry names it by request_id),
 * "transfers", "withdrawals", "services" (service centres: user_id, nikname, phone, bank, zfb), "service_requests"
 * (with their proofs) and "team_income". Bank cards are read from "banks" (user_id, realname, card, bankname).
 * The team is the referral tree of the users' "pid".
 */
final class VoucherActions {
    private static final int PAGE_SIZE = 10;

    private VoucherActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/User/charge", VoucherActions::charge);
        a.put("App/User/recharge2", VoucherActions::give);
        a.put("App/User/cash", VoucherActions::cash);
        a.put("App/User/cashMethod", VoucherActions::cashMethod);
        a.put("App/User/service", VoucherActions::service);
        a.put("App/User/serviceCharge", VoucherActions::serviceCharge);
        a.put("App/User/agree", VoucherActions::agree);
        a.put("App/User/userAllCredit", VoucherActions::allIncome);
        a.put("App/User/userCredit", VoucherActions::income);
        a.put("App/User/member", VoucherActions::member);
        a.put("App/User/searchMember", VoucherActions::searchMember);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static BigDecimal money(Map<String, Object> m, String field) {
        try {
            return new BigDecimal(Store.str(m, field));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s);
            return v.signum() > 0 && v.scale() <= 2 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Null when the payment password is right, else the refusal. */
    private static String payRefusal(Map<String, Object> u, String pass) {
        if (Store.str(u, "pay_password").isEmpty()) {
            return "请先设置兑换密码";
        }
        return Store.str(u, "pay_password").equals(pass) ? null : "兑换密码错误";
    }

    private static void addCredit(Map<String, Object> u, String field, BigDecimal delta) {
        u.put(field, text(money(u, field).add(delta)));
    }

    private static Map<String, Object> log(Map<String, Object> u, String type, BigDecimal credit, String remark) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", Store.nextId("credit_logs", "id"));
        l.put("user_id", Store.str(u, "userid"));
        l.put("type", type);
        l.put("credit", text(credit));
        l.put("remark", remark);
        l.put("time", now());
        Store.list("credit_logs").add(0, l);
        return l;
    }

    /** The service centre that serves a user: the user's own, else the nearest one up the referral tree. */
    private static Map<String, Object> centreOf(Map<String, Object> u) {
        for (int depth = 0; u != null && depth < 50; depth++) {
            Map<String, Object> s = Store.find("services", "user_id", Store.str(u, "userid"));
            if (s != null) {
                return s;
            }
            u = AccountActions.user(Store.str(u, "pid"));
        }
        return null;
    }

    private static Map<String, Object> charge(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("credit", Store.str(u, "credit"));
        d.put("free_credit", Store.str(u, "dj_credit"));
        return Api.ok("获取成功", d);
    }

    /** Gives vouchers to the user with the given phone. */
    private static Map<String, Object> give(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("uid"));
        Map<String, Object> to = Store.find("users", "phone", r.str("phone"));
        BigDecimal credit = amount(r.str("credit"));
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (r.str("phone").isEmpty()) {
            return Api.fail("请输入对方手机号");
        } else if (credit == null) {
            return Api.fail("请输入正确的转赠数量");
        } else if (payRefusal(u, r.str("pay_password")) != null) {
            return Api.fail(payRefusal(u, r.str("pay_password")));
        } else if (to == null || "-1".equals(Store.str(to, "status"))) {
            return Api.fail("对方账号不存在");
        } else if (to == u) {
            return Api.fail("不能转赠给自己");
        } else if (money(u, "credit").compareTo(credit) < 0) {
            return Api.fail("兑换券余额不足");
        }
        addCredit(u, "credit", credit.negate());
        addCredit(to, "credit", credit);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", Store.nextId("transfers", "id"));
        t.put("user_id", Store.str(u, "userid"));
        t.put("to_id", Store.str(to, "userid"));
        t.put("credit", text(credit));
        t.put("time", now());
        Store.list("transfers").add(t);
        log(u, "2", credit, "转赠给" + Store.str(to, "phone"));
        log(to, "1", credit, "收到" + Store.str(u, "phone") + "的转赠");
        return Api.ok("转赠成功", null);
    }

    /** The help-transfer screen: balances, the user's Alipay and bank cards, and the serving centre. */
    private static Map<String, Object> cash(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("user_id"));
        Map<String, Object> centre = centreOf(u);
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (centre == null) {
            return Api.fail("暂无服务中心");
        }
        List<Map<String, Object>> banks = new ArrayList<>();
        for (Map<String, Object> b : Store.filter("banks", "user_id", Store.str(u, "userid"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("realname", Store.str(b, "realname"));
            m.put("card", Store.str(b, "card"));
            m.put("bankname", Store.str(b, "bankname"));
            banks.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("credit", Store.str(u, "credit"));
        d.put("dj_credit", Store.str(u, "dj_credit"));
        d.put("zfb", Store.str(u, "zfb"));
        d.put("z_nickname", Store.str(u, "z_nickname"));
        d.put("bank", banks);
        d.put("service", centreView(centre));
        return Api.ok("获取成功", d);
    }

    private static Map<String, Object> centreView(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"nikname", "bank", "zfb", "phone"}) {
            m.put(f, Store.str(c, f));
        }
        return m;
    }

    /** Help-transfer: the vouchers are frozen until the serving centre pays the user's Alipay or bank card. */
    private static Map<String, Object> cashMethod(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("user_id"));
        Map<String, Object> centre = centreOf(u);
        BigDecimal credit = amount(r.str("credit"));
        String type = r.str("type");
        String card = r.str("card");
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (type.isEmpty() || card.isEmpty()) {
            return Api.fail("请选择帮助转赠方式");
        } else if (credit == null) {
            return Api.fail("请输入正确的转赠数量");
        } else if (payRefusal(u, r.str("pay_password")) != null) {
            return Api.fail(payRefusal(u, r.str("pay_password")));
        } else if (!ownsMethod(u, type, card)) {
            return Api.fail("转赠账号不存在");
        } else if (centre == null) {
            return Api.fail("暂无服务中心");
        } else if (money(u, "credit").compareTo(credit) < 0) {
            return Api.fail("兑换券余额不足");
        }
        addCredit(u, "credit", credit.negate());
        addCredit(u, "dj_credit", credit);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", Store.nextId("withdrawals", "id"));
        w.put("user_id", Store.str(u, "userid"));
        w.put("service_id", Store.str(centre, "user_id"));
        w.put("type", type);
        w.put("card", card);
        w.put("username", r.str("username"));
        w.put("credit", text(credit));
        w.put("status", "0");
        w.put("time", now());
        Store.list("withdrawals").add(w);
        log(u, "2", credit, "帮助转赠到" + type + "（处理中）");
        return Api.ok("提交成功，等待服务中心处理", null);
    }

    private static boolean ownsMethod(Map<String, Object> u, String type, String card) {
        if ("支付宝".equals(type)) {
            return card.equals(Store.str(u, "zfb"));
        }
        for (Map<String, Object> b : Store.filter("banks", "user_id", Store.str(u, "userid"))) {
            if (type.equals(Store.str(b, "bankname")) && card.equals(Store.str(b, "card"))) {
                return true;
            }
        }
        return false;
    }

    /** The service-centre screen: the serving centre's details and the user's balances. */
    private static Map<String, Object> service(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("uid"));
        Map<String, Object> centre = centreOf(u);
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (centre == null) {
            return Api.fail("暂无服务中心");
        }
        Map<String, Object> d = centreView(centre);
        d.put("credit", Store.str(u, "credit"));
        d.put("dj_credit", Store.str(u, "dj_credit"));
        return Api.ok("获取成功", d);
    }

    /** A request for vouchers from the serving centre; it waits for a proof of payment (App/User/agree). */
    private static Map<String, Object> serviceCharge(Req r) {
        Map<String, Object> u = AccountActions.user(r.str("uid"));
        Map<String, Object> centre = centreOf(u);
        BigDecimal credit = amount(r.str("credit"));
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (centre == null) {
            return Api.fail("暂无服务中心");
        } else if (credit == null) {
            return Api.fail("请输入正确的转赠数量");
        }
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("id", Store.nextId("service_requests", "id"));
        q.put("user_id", Store.str(u, "userid"));
        q.put("service_id", Store.str(centre, "user_id"));
        q.put("credit", text(credit));
        q.put("status", "0");
        q.put("images", new ArrayList<Object>());
        q.put("time", now());
        Store.list("service_requests").add(q);
        log(u, "1", credit, "向" + Store.str(centre, "nikname") + "请求转赠（待上传凭证）").put("request_id", q.get("id"));
        return Api.ok("请求已提交，请上传付款凭证", null);
    }

    /** The proof photos (images[1..3]) for the service request of a record of the vouchers log. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> agree(Req r) {
        Map<String, Object> l = Store.find("credit_logs", "id", r.str("id"));
        Map<String, Object> q = l == null ? null : Store.find("service_requests", "id", Store.str(l, "request_id"));
        List<Req.Upload> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Req.Upload up = r.files.get("images[" + i + "]");
            if (up != null) {
                images.add(up);
            }
        }
        if (l == null) {
            return Api.fail("记录不存在");
        } else if (q == null) {
            return Api.fail("该记录无需上传凭证");
        } else if (!"0".equals(Store.str(q, "status"))) {
            return Api.fail("凭证已上传，请等待审核");
        } else if (images.isEmpty()) {
            return Api.fail("请上传凭证");
        }
        for (Req.Upload up : images) {
            ((List<Object>) q.get("images")).add(Store.saveFile("proof", up));
        }
        q.put("status", "1");
        l.put("remark", Store.str(l, "remark").replace("（待上传凭证）", "（凭证已上传，待审核）"));
        return Api.ok("凭证已提交", null);
    }

    private static <T> List<T> page(List<T> all, int p, boolean newestFirst) {
        List<T> out = new ArrayList<>();
        for (int i = (Math.max(p, 1) - 1) * PAGE_SIZE; i < all.size() && out.size() < PAGE_SIZE; i++) {
            out.add(all.get(newestFirst ? all.size() - 1 - i : i));
        }
        return out;
    }

    /** The team income orders of a user whose pay state fits the tab: 1 all, 2 "0" to redeem, 3 "1" redeemed, 4 "2" got. */
    private static List<Map<String, Object>> incomes(String userId, String tab) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : Store.filter("team_income", "user_id", userId)) {
            String pay = Store.str(i, "pay");
            if ("1".equals(tab) || tab.isEmpty() || String.valueOf(Integer.parseInt(pay) + 2).equals(tab)) {
                out.add(i);
            }
        }
        return out;
    }

    private static BigDecimal sum(List<Map<String, Object>> incomes) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> i : incomes) {
            s = s.add(money(i, "yongjin"));
        }
        return s;
    }

    private static Map<String, Object> allIncome(Req r) {
        if (AccountActions.user(r.str("user_id")) == null) {
            return Api.fail("用户不存在");
        }
        List<Map<String, Object>> all = incomes(r.str("user_id"), "1");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("all_credit", text(sum(all)));
        d.put("order_num", String.valueOf(all.size()));
        return Api.ok("获取成功", d);
    }

    private static Map<String, Object> income(Req r) {
        if (AccountActions.user(r.str("user_id")) == null) {
            return Api.fail("用户不存在");
        } else if (!r.str("type").matches("[1-4]?")) {
            return Api.fail("参数错误");
        }
        List<Map<String, Object>> tab = incomes(r.str("user_id"), r.str("type"));
        List<Object> list = new ArrayList<>();
        // Min_Tuandui_list asks page 1 alone and has no paging, so every row is sent, newest first.
        for (int k = tab.size() - 1; k >= 0; k--) {
            Map<String, Object> i = tab.get(k);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : new String[]{"goods_order_number", "time", "grade", "yongjin", "pay"}) {
                m.put(f, Store.str(i, f));
            }
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("num", String.valueOf(tab.size()));
        d.put("yu_price", text(sum(incomes(r.str("user_id"), "2"))));
        d.put("list", list);
        return Api.ok("获取成功", d);
    }

    /** The members of a user's team by level (1 = referred by the user, 2 and 3 below them), in referral order. */
    private static List<List<Map<String, Object>>> team(String userId) {
        List<List<Map<String, Object>>> levels = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        for (int level = 1; level <= 3; level++) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (String pid : ids) {
                members.addAll(Store.filter("users", "pid", pid));
            }
            levels.add(members);
            ids = new ArrayList<>();
            for (Map<String, Object> m : members) {
                ids.add(Store.str(m, "userid"));
            }
        }
        return levels;
    }

    private static Map<String, Object> memberView(Map<String, Object> m, int level) {
        Map<String, Object> v = new LinkedHashMap<>();
        Map<String, Object> tjr = new LinkedHashMap<>();
        tjr.put("nickname", Store.str(AccountActions.user(Store.str(m, "pid")), "nickname"));
        v.put("gid", level);
        v.put("username", Store.str(m, "nickname"));
        v.put("avatar", Store.str(m, "avatar"));
        v.put("register_time", Store.str(m, "reg_time"));
        v.put("tjr", tjr);
        return v;
    }

    private static Map<String, Object> member(Req r) {
        int level = r.num("level", 1);
        if (AccountActions.user(r.str("id")) == null) {
            return Api.fail("用户不存在");
        } else if (level < 1 || level > 3) {
            return Api.fail("参数错误");
        }
        List<List<Map<String, Object>>> team = team(r.str("id"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> m : page(team.get(level - 1), r.num("page", 1), false)) {
            data.add(memberView(m, level));
        }
        Map<String, Object> reply = Api.ok("获取成功", data);
        reply.put("num", String.valueOf(team.get(0).size()));
        reply.put("two", String.valueOf(team.get(1).size()));
        reply.put("sum", String.valueOf(team.get(0).size() + team.get(1).size() + team.get(2).size()));
        return reply;
    }

    /** Team members of any level whose name or phone holds the text. */
    private static Map<String, Object> searchMember(Req r) {
        String name = r.str("name");
        if (AccountActions.user(r.str("id")) == null) {
            return Api.fail("用户不存在");
        } else if (name.isEmpty()) {
            return Api.fail("请输入推荐人");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<List<Map<String, Object>>> team = team(r.str("id"));
        for (int level = 1; level <= 3; level++) {
            for (Map<String, Object> m : team.get(level - 1)) {
                if (Store.str(m, "nickname").contains(name) || Store.str(m, "phone").contains(name)) {
                    found.add(memberView(m, level));
                }
            }
        }
        return Api.ok("获取成功", page(found, r.num("page", 1), false));
    }
}
