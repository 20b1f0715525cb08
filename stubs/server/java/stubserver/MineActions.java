// Part of the backend stand-in: the mine area's actions.
package stubserver;

import java.util.Map;

final class MineActions {
    private MineActions() {
    }

    static void register(Map<String, Api.Action> actions) {
    }
}
