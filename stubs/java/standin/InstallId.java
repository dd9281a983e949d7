package standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.SecureRandom;

/**
 * Stands in for the account that the sign-in services (WeChat, QQ, Weibo) know on this device.
 * Each install gets a random hex id, made once and kept in the app's default preferences under
 * {@link #KEY}; the WeChat, QQ and Weibo stand-ins derive the identities they hand out from it.
 */
public final class InstallId {

    public static final String KEY = "install_id";

    private InstallId() {
    }

    public static String get(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
