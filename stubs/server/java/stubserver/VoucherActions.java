// Part of the backend stand-in: the voucher area's actions.
package stubserver;

import java.util.Map;

final class VoucherActions {
    private VoucherActions() {
    }

    static void register(Map<String, Api.Action> actions) {
    }
}
