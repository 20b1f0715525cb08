// Part of the backend stand-in: the order area's actions.
package stubserver;

import java.util.Map;

final class OrderActions {
    private OrderActions() {
    }

    static void register(Map<String, Api.Action> actions) {
    }
}
