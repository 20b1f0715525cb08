// Part of the backend stand-in: the order area's actions (paying at an O2O shop, cart, orders, payment, logistics).
package stubserver;

import static stubserver.ShopActions.m;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

final class OrderActions {
    private OrderActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/Order/shopPay", OrderActions::shopPay);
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
