// Part of the backend stand-in: the signup area's actions.
package stubserver;

import java.util.Map;

final class SignupActions {
    private SignupActions() {
    }

    static void register(Map<String, Api.Action> actions) {
    }
}
