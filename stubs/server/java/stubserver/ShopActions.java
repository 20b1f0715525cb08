// Part of the backend stand-in: the shop area's actions.
package stubserver;

import java.util.Map;

final class ShopActions {
    private ShopActions() {
    }

    static void register(Map<String, Api.Action> actions) {
    }
}
