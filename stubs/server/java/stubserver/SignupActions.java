// Part of the backend stand-in: merchant and service-centre sign-up (accounts, details with ID photos, categories).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys: "applications" {id, kind (service, online, personal, o2o), user_id, phone, password, step, …} where step 1 is the
 * account, 2 the details sent (a service centre then waits for review), 3 the categories chosen (merchants) or the
 * approval (service centres); "signup_categories" {id, name, kind: pu for online and personal shops, o2o}.
 */
final class SignupActions {

    private SignupActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/Supplier/checkService", SignupActions::checkService);
        a.put("App/Supplier/serviceVerify", r -> sendCode(r, true));
        a.put("App/Supplier/verifyPhone", r -> sendCode(r, false));
        a.put("App/Supplier/ServiceReg", r -> account(r, "service", "repass"));
        a.put("App/Supplier/phone", r -> account(r, "online", "repass"));
        a.put("App/Supplier/personalReg", r -> account(r, "personal", "repass"));
        a.put("App/O2o/register", r -> account(r, "o2o", "rePassword"));
        a.put("App/Supplier/addService", r -> details(r, false));
        a.put("App/O2o/o2oApp", r -> details(r, true));
        a.put("App/Supplier/checkCategory", r -> categories(r, false));
        a.put("App/O2o/category", r -> categories(r, true));
    }

    private static boolean isService(Map<String, Object> app) {
        return Store.str(app, "kind").equals("service");
    }

    /** Whether a phone already has an account of a service centre (service) or of a shop. */
    private static boolean taken(String phone, boolean service) {
        for (Map<String, Object> app : Store.filter("applications", "phone", phone)) {
            if (isService(app) == service) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> categoryList(boolean o2o) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : Store.filter("signup_categories", "kind", o2o ? "o2o" : "pu")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Store.str(c, "id"));
            row.put("name", Store.str(c, "name"));
            rows.add(row);
        }
        return rows;
    }

    /** Where the user's service-centre application stands: status 0 none, 1 details to send, -1 in review, 2 approved. */
    private static Map<String, Object> checkService(Req r) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, Object> app = serviceOf(r.str("id"));
        int step = app == null ? 0 : Integer.parseInt(Store.str(app, "step"));
        int[] status = {0, 1, -1, 2};
        String[] msg = {"请先注册服务中心账号", "请完善服务中心资料", "服务中心申请审核中", "您已是服务中心"};
        boolean known = AccountActions.user(r.str("id")) != null;
        reply.put("status", known ? status[step] : -1);
        reply.put("msg", known ? msg[step] : "用户不存在");
        reply.put("id", app == null ? "" : Store.str(app, "id"));
        reply.put("step", step);
        reply.put("category", categoryList(false));
        return reply;
    }

    private static Map<String, Object> sendCode(Req r, boolean service) {
        String phone = r.str("phone");
        if (!MineActions.isPhone(phone)) {
            return Api.fail("手机号码格式不正确");
        } else if (taken(phone, service)) {
            return Api.fail("该手机号已注册");
        }
        Store.newCode(phone);
        return Api.ok("验证码已发送", null);
    }

    /** A new account (step 1) of the given kind; a service centre belongs to the logged-in user, one each. */
    private static Map<String, Object> account(Req r, String kind, String repass) {
        String phone = r.str("phone");
        boolean service = kind.equals("service");
        Map<String, Object> referee = Store.find("users", "share_id", r.str("referee"));
        if (service && AccountActions.user(r.str("user_id")) == null) {
            return Api.fail("请先登录");
        } else if (service && serviceOf(r.str("user_id")) != null) {
            return Api.fail("您已申请过服务中心");
        } else if (!MineActions.isPhone(phone)) {
            return Api.fail("手机号码格式不正确");
        } else if (taken(phone, service)) {
            return Api.fail("该手机号已注册");
        } else if (r.str("password").isEmpty()) {
            return Api.fail("请输入密码");
        } else if (!r.str("password").equals(r.str(repass))) {
            return Api.fail("两次输入的密码不一致");
        } else if (kind.equals("o2o") && (r.str("referee").isEmpty() || referee == null)) {
            return Api.fail(r.str("referee").isEmpty() ? "请输入推荐ID" : "推荐人不存在");
        } else if (!Store.useCode(phone, r.str("code"))) {
            return Api.fail("验证码错误");
        }
        Map<String, Object> app = new LinkedHashMap<>();
        String id = Store.nextId("applications", "id");
        app.put("id", id);
        app.put("kind", kind);
        app.put("user_id", r.str("user_id"));
        app.put("phone", phone);
        app.put("password", r.str("password"));
        app.put("salesman", r.str("salesman"));
        app.put("referee", r.str("referee"));
        app.put("step", "1");
        Store.list("applications").add(app);
        Map<String, Object> reply = Api.ok("注册成功", null);
        reply.put("id", id);
        return reply;
    }

    /** The user's service-centre application, or null. */
    private static Map<String, Object> serviceOf(String userid) {
        for (Map<String, Object> m : Store.filter("applications", "user_id", userid)) {
            if (isService(m)) {
                return m;
            }
        }
        return null;
    }

    /** The details of an account at step 1, with three ID photos; the reply names the categories to choose from. */
    private static Map<String, Object> details(Req r, boolean o2o) {
        Map<String, Object> app = Store.find("applications", "id", r.str("id"));
        String[] files = {"idPositive", "idBack", "businesslicense"};
        if (app == null || Store.str(app, "kind").equals("o2o") != o2o) {
            return Api.fail("申请不存在");
        } else if (!Store.str(app, "step").equals("1")) {
            return Api.fail("资料已提交");
        } else if (r.str(o2o ? "username" : "name").isEmpty() || r.str("service_name").isEmpty()) {
            return Api.fail("内容不能为空");
        } else if (!r.str("idCard").matches("\\d{17}[\\dXx]")) {
            return Api.fail("身份证号码格式不正确");
        } else if (MineActions.regionNames(r) == null) {
            return Api.fail("请选择地址");
        } else if (!r.files.keySet().containsAll(Arrays.asList(files))) {
            return Api.fail("请上传相关证件照");
        }
        for (String k : new String[]{"idCard", "service_name", "province", "city", "area"}) {
            app.put(k, r.str(k));
        }
        app.put("name", r.str(o2o ? "username" : "name"));
        for (String f : files) {
            app.put(f, Store.saveFile("apply", r.files.get(f)));
        }
        app.put("step", "2");
        Map<String, Object> reply = Api.ok(isService(app) ? "提交成功，请等待审核" : "资料提交成功，请选择经营类目", null);
        reply.put("id", Store.str(app, "id"));
        reply.put("category", categoryList(o2o));
        return reply;
    }

    /** The categories of a shop whose details were sent: cateIds, a comma list of its kind's category ids. */
    private static Map<String, Object> categories(Req r, boolean o2o) {
        Map<String, Object> app = Store.find("applications", "id", r.str("id"));
        if (app == null || isService(app) || Store.str(app, "kind").equals("o2o") != o2o) {
            return Api.fail("申请不存在");
        } else if (!Store.str(app, "step").equals("2")) {
            return Api.fail(Store.str(app, "step").equals("1") ? "请先提交资料" : "经营类目已提交");
        }
        for (String id : r.str("cateIds").split(",")) {
            Map<String, Object> c = Store.find("signup_categories", "id", id);
            if (c == null || !Store.str(c, "kind").equals(o2o ? "o2o" : "pu")) {
                return Api.fail("请选择经营类目");
            }
        }
        app.put("cateIds", r.str("cateIds"));
        app.put("step", "3");
        return Api.ok("提交成功，请等待审核", null);
    }
}
