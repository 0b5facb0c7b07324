package channel;

/**
 * Stand-in for the app-store channel's game SDK (billing, logout, role report). No channel service
 * stands behind it: billing always answers unpaid unless a test sets another answer, logout and the
 * role report are only kept here.
 */
public class ChannelSdk {

    public enum PayResult { UNPAID, PAID, CLOSED }

    public interface PayListener {
        void onPayResult(PayResult result);
    }

    private static PayResult payAnswer = PayResult.UNPAID;

    /** How many times the app logged out at the channel. */
    public static int logoutCount;
    /** The last role handed over: "roleName/level/serverName". */
    public static String reportedRole;

    /** For tests only: the app never calls it, so its billing stays unpaid. */
    public static void setPayAnswer(PayResult answer) {
        payAnswer = answer;
    }

    public static void pay(String orderId, String productId, String totalPrice, PayListener listener) {
        listener.onPayResult(payAnswer);
    }

    public static void logout() {
        logoutCount++;
    }

    public static void report(String roleName, String level, String serverName) {
        reportedRole = roleName + "/" + level + "/" + serverName;
    }
}
