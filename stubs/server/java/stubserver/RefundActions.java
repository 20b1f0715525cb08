// Part of the backend stand-in: the refund area's actions.
package stubserver;

import java.util.Map;

final class RefundActions {
    private RefundActions() {
    }

    static void register(Map<String, Api.Action> actions) {
    }
}
