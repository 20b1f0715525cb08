// Part of the backend stand-in: accounts (login, status, register, SMS codes, login/payment passwords, bound phone, Alipay, profile).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountActions {

    private AccountActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("Base/User/verify_login", AccountActions::login);
        a.put("App/User/status", AccountActions::status);
        a.put("Base/User/verify", r -> sendCode(r, false));
        a.put("Base/User/verify_register", AccountActions::signUp);
        a.put("Base/User/code", r -> sendCode(r, true));
        a.put("Base/User/codeCompare", r -> compare(r, "code"));
        a.put("Base/User/news", AccountActions::newPassword);
        a.put("App/User/verifyPay", r -> sendCode(r, true));
        a.put("App/User/codePay", r -> compare(r, "pay"));
        a.put("App/User/payPassword", AccountActions::payPassword);
        a.put("App/User/verifyPhone", r -> sendCode(r, false));
        a.put("App/User/phone", AccountActions::bindPhone);
        a.put("App/User/zfb", AccountActions::bindZfb);
        a.put("App/User/user", AccountActions::profile);
    }

    static Map<String, Object> user(String userid) {
        return Store.find("users", "userid", userid);
    }

    /** What the app may see of a user: no password, and pay_password only as "1" (set) or "" (unset). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Map<String, Object> u) {
        Map<String, Object> v = (Map<String, Object>) Store.copy(u);
        v.remove("password");
        v.put("pay_password", Store.str(u, "pay_password").isEmpty() ? "" : "1");
        v.put("zfb", Store.str(u, "zfb"));
        v.put("z_nickname", Store.str(u, "z_nickname"));
        return v;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private static Map<String, Object> login(Req r) {
        Map<String, Object> u = Store.find("users", "phone", r.str("phone"));
        if (r.str("phone").isEmpty()) {
            return Api.fail("请输入手机号");
        } else if (u == null) {
            return Api.fail("该手机号未注册");
        } else if (!Store.str(u, "password").equals(r.str("password"))) {
            return Api.fail("密码错误");
        }
        return Api.ok("登录成功", view(u));
    }

    private static Map<String, Object> status(Req r) {
        Map<String, Object> u = user(r.str("user_id"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", Store.str(u, "status"));
        return Api.ok("获取成功", data);
    }

    /** Sends an SMS code to a phone that must (registered) or must not yet belong to a user. */
    private static Map<String, Object> sendCode(Req r, boolean registered) {
        String phone = r.str("phone");
        if (!isPhone(phone)) {
            return Api.fail("手机号码格式不正确");
        } else if (registered != (Store.find("users", "phone", phone) != null)) {
            return Api.fail(registered ? "该手机号未注册" : "该手机号已注册");
        }
        Store.newCode(phone);
        return Api.ok("验证码已发送", null);
    }

    /** Checks the SMS code of a user's phone and remembers the phone as verified for the next step (purpose). */
    private static Map<String, Object> compare(Req r, String purpose) {
        String phone = r.str("phone");
        if (Store.find("users", "phone", phone) == null) {
            return Api.fail("该手机号未注册");
        } else if (!Store.useCode(phone, r.str("code"))) {
            return Api.fail("验证码错误");
        }
        Store.map("verified").put(phone, purpose);
        return Api.ok("验证成功", null);
    }

    private static boolean verified(String phone, String purpose) {
        return purpose.equals(Store.map("verified").get(phone));
    }

    private static Map<String, Object> signUp(Req r) {
        String phone = r.str("phone");
        String shareId = r.str("share_id");
        Map<String, Object> referrer = shareId.isEmpty() ? null : Store.find("users", "share_id", shareId);
        if (!isPhone(phone)) {
            return Api.fail("手机号码格式不正确");
        } else if (Store.find("users", "phone", phone) != null) {
            return Api.fail("该手机号已注册");
        } else if (r.str("password").isEmpty()) {
            return Api.fail("请输入密码");
        } else if (!r.str("password").equals(r.str("newspassword"))) {
            return Api.fail("两次输入的密码不一致");
        } else if (!shareId.isEmpty() && referrer == null) {
            return Api.fail("推荐人不存在");
        } else if (!Store.useCode(phone, r.str("verify"))) {
            return Api.fail("验证码错误");
        }
        String id = Store.nextId("users", "userid");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userid", id);
        u.put("phone", phone);
        u.put("password", r.str("password"));
        u.put("pay_password", "");
        u.put("zfb", "");
        u.put("z_nickname", "");
        u.put("nickname", phone);
        u.put("username", "");
        u.put("avatar", "");
        u.put("credit", "0.00");
        u.put("dj_credit", "0.00");
        u.put("status", "1");
        u.put("share_id", String.valueOf(100000 + Long.parseLong(id)));
        u.put("pid", referrer == null ? "0" : Store.str(referrer, "userid"));
        u.put("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
        Store.list("users").add(u);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", id);
        return Api.ok("注册成功", data);
    }

    /** A new login password for a phone verified by Base/User/codeCompare. */
    private static Map<String, Object> newPassword(Req r) {
        String phone = r.str("phone");
        Map<String, Object> u = Store.find("users", "phone", phone);
        if (u == null) {
            return Api.fail("该手机号未注册");
        } else if (!verified(phone, "code")) {
            return Api.fail("请先验证手机号");
        } else if (r.str("password").isEmpty()) {
            return Api.fail("请输入新密码");
        } else if (!r.str("password").equals(r.str("newspassword"))) {
            return Api.fail("两次输入的密码不一致");
        }
        u.put("password", r.str("password"));
        Store.map("verified").remove(phone);
        return Api.ok("密码修改成功", null);
    }

    /** A new payment password for a user whose phone was verified by App/User/codePay. */
    private static Map<String, Object> payPassword(Req r) {
        Map<String, Object> u = user(r.str("id"));
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (!verified(Store.str(u, "phone"), "pay")) {
            return Api.fail("请先验证手机号");
        } else if (r.str("pay_password").isEmpty()) {
            return Api.fail("请输入兑换密码");
        } else if (!r.str("pay_password").matches("\\d{6}")) {
            return Api.fail("兑换密码须为6位数字");
        } else if (!r.str("pay_password").equals(r.str("newspassword"))) {
            return Api.fail("两次输入的密码不一致");
        }
        u.put("pay_password", r.str("pay_password"));
        Store.map("verified").remove(Store.str(u, "phone"));
        return Api.ok("设置成功", null);
    }

    /** Binds a new phone (code from App/User/verifyPhone) once the current one was verified by Base/User/codeCompare. */
    private static Map<String, Object> bindPhone(Req r) {
        Map<String, Object> u = user(r.str("id"));
        String phone = r.str("phone");
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (!verified(Store.str(u, "phone"), "code")) {
            return Api.fail("请先验证原手机号");
        } else if (!isPhone(phone)) {
            return Api.fail("手机号码格式不正确");
        } else if (Store.find("users", "phone", phone) != null) {
            return Api.fail("该手机号已注册");
        } else if (!Store.useCode(phone, r.str("code"))) {
            return Api.fail("验证码错误");
        }
        Store.map("verified").remove(Store.str(u, "phone"));
        u.put("phone", phone);
        return Api.ok("绑定成功", null);
    }

    private static Map<String, Object> bindZfb(Req r) {
        Map<String, Object> u = user(r.str("user_id"));
        if (u == null) {
            return Api.fail("用户不存在");
        } else if (r.str("zfb").isEmpty()) {
            return Api.fail("请输入支付宝账号");
        } else if (r.str("z_nickname").isEmpty()) {
            return Api.fail("请输入支付宝姓名");
        } else if (Store.str(u, "pay_password").isEmpty()) {
            return Api.fail("请先设置兑换密码");
        } else if (!Store.str(u, "pay_password").equals(r.str("password"))) {
            return Api.fail("兑换密码错误");
        }
        u.put("zfb", r.str("zfb"));
        u.put("z_nickname", r.str("z_nickname"));
        return Api.ok("绑定成功", null);
    }

    /** The mine tab's profile, with the order badges counted from "orders" (status "0" to pay .. "3" to review) and "refunds". */
    private static Map<String, Object> profile(Req r) {
        String id = r.str("id");
        Map<String, Object> u = user(id);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        Map<String, Object> v = view(u);
        String[] badges = {"dfk_num", "dfh_num", "dsh_num", "dpj_num"};
        for (int i = 0; i < badges.length; i++) {
            int n = 0;
            for (Map<String, Object> o : Store.filter("orders", "user_id", id)) {
                n += Store.str(o, "status").equals(String.valueOf(i)) ? 1 : 0;
            }
            v.put(badges[i], String.valueOf(n));
        }
        v.put("tui_num", String.valueOf(Store.filter("refunds", "user_id", id).size()));
        return Api.ok("获取成功", v);
    }
}
