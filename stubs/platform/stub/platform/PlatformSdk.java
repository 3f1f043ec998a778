/*
 * STAND-IN for the channel platform's own SDK (its sign-in, billing and real-name services are outside
 * services that are not rebuilt here). It signs in this install's platform user, answers billing as
 * unpaid unless a test sets it paid, and answers every call asynchronously on the main looper, as the
 * platform's SDK does.
 */
package stub.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlatformSdk {

    public static final String VERSION = "1.0.0-standin";

    /** Result of a platform call; data holds the call's values, message the reason of a failure. */
    public interface Callback {
        void onResult(boolean success, Map<String, String> data, String message);
    }

    private static boolean paid;
    private static String signedInUser;

    private PlatformSdk() {
    }

    /** Billing answers unpaid until a test's own call sets this. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void init(Activity activity, Callback callback) {
        answer(callback, true, new HashMap<String, String>(), null);
    }

    /** Signs in the platform user of this install (created at its first sign-in) with a fresh token. */
    public static void login(Activity activity, Callback callback) {
        SharedPreferences sp = activity.getSharedPreferences("stub_platform", Activity.MODE_PRIVATE);
        String puid = sp.getString("puid", null);
        if (puid == null) {
            puid = "pu" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("puid", puid).commit();
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        signedInUser = puid;
        Map<String, String> data = new HashMap<String, String>();
        data.put("puid", puid);
        data.put("token", token.toString());
        answer(callback, true, data, null);
    }

    public static void logout(Activity activity, Callback callback) {
        boolean wasSignedIn = signedInUser != null;
        signedInUser = null;
        answer(callback, wasSignedIn, new HashMap<String, String>(), wasSignedIn ? null : "not signed in");
    }

    /** Bills an order: unpaid unless setPaid(true) was called. */
    public static void pay(Activity activity, String orderId, String amount, Callback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("orderId", orderId);
        data.put("amount", amount);
        if (signedInUser == null) {
            answer(callback, false, data, "not signed in");
        } else {
            answer(callback, paid, data, paid ? null : "unpaid");
        }
    }

    /** Real-name status the platform holds for the signed-in user: 0, none on record here. */
    public static void queryRealName(Activity activity, Callback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("status", "0");
        answer(callback, signedInUser != null, data, signedInUser != null ? null : "not signed in");
    }

    private static void answer(final Callback callback, final boolean success, final Map<String, String> data,
            final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(success, data, message);
            }
        });
    }
}
