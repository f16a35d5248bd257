package netkit.util;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "netkit";

    /**
     * code tells the call sites apart; it is logged with the message.
     */
    public static void e(String msg, int code) {
        Log.e(TAG, code + ": " + msg);
    }

    public static void d(String msg) {
        // valueOf turns a null msg into the text null before logging.
        Log.d(TAG, String.valueOf(msg));
    }
}
