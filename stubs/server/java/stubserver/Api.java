// Part of the backend stand-in: the action dispatcher; each area registers its actions here.
package stubserver;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Api {

    /** One backend action: computes the reply {status, msg, data…} from the request and the store. */
    public interface Action {
        Map<String, Object> handle(Req r);
    }

    private static final Map<String, Action> ACTIONS = new HashMap<>();

    static {
        // The areas, one class each.
        AccountActions.register(ACTIONS);
        ArticleActions.register(ACTIONS);
        ShopActions.register(ACTIONS);
        OrderActions.register(ACTIONS);
        RefundActions.register(ACTIONS);
        MineActions.register(ACTIONS);
        VoucherActions.register(ACTIONS);
        SignupActions.register(ACTIONS);
    }

    private Api() {
    }

    static String answer(Req r) {
        Map<String, Object> reply;
        Action action = ACTIONS.get(r.action());
        if (action == null) {
            System.out.println("Stub server: unknown action " + r.action());
            reply = fail("unknown action " + r.action());
        } else if (r.value == null) {
            reply = fail("参数错误");
        } else {
            synchronized (Store.db()) {
                reply = action.handle(r);
            }
        }
        return JSON.toJSONString(reply);
    }

    /** A success reply; data is left out when null. */
    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", msg);
        return m;
    }
}
