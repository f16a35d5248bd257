// Stand-in for the ad SDK's app.ad.popup.GuardChecker, which shows an ad before an action. No ad
// is shown here and the action is reported allowed.
package app.ad.popup;

public class GuardChecker {

    public interface GuardCallback {
        void onResult(boolean allowed);
    }

    private static final GuardChecker instance = new GuardChecker();

    public static GuardChecker getInstance() {
        return instance;
    }

    public void check(String category, String action, GuardCallback callback) {
        callback.onResult(true);
    }
}
