package app.zendetro.core;

import android.content.Context;
import android.content.SharedPreferences;

import ir.elrira.zendetro.Zendetro;

/**
 * Static helpers over the zendetro_settings preferences file. Every call reads Zendetro.context, so it
 * must be set before use.
 */
public class ZendetroPrefs {

    private static final String PREF_NAME = "zendetro_settings";
    private static final String KEY_INITIALIZED = "zendetro_sdk_initialized";
    private static final String KEY_APP_ID = "zendetro_appid";

    /**
     * The write is applied asynchronously; a load right after it in the same process still sees
     * the new value.
     */
    public static void saveLong(String key, long data) {
        SharedPreferences.Editor editor = Zendetro.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, data);
        editor.apply();
    }

    public static void saveString(String key, String data) {
        SharedPreferences.Editor editor = Zendetro.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.apply();
    }

    /**
     * Any exception, including a null Zendetro.context or a stored value of another type, returns
     * def_value.
     */
    public static long loadLong(String key, long def_value) {
        try {
            SharedPreferences prefs = Zendetro.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(key, def_value);
        } catch (Exception e) {
            return def_value;
        }
    }

    public static boolean loadBoolean(String key, boolean def_value) {
        try {
            SharedPreferences prefs = Zendetro.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean(key, def_value);
        } catch (Exception e) {
            return def_value;
        }
    }

    /**
     * Indicates whether the SDK has already been initialized.
     */
    public static boolean isSdkInitialized() {
        return loadBoolean(KEY_INITIALIZED, false);
    }

    /**
     * Indicates whether an App ID has been saved.
     */
    public static boolean hasAppId() {
        // An App ID that was never saved comes back as an empty string, so this reports false.
        return !Utils.isNullOrEmpty(getAppId());
    }

    /**
     * Returns the saved App ID. When no App ID has been saved, the returned value is empty.
     */
    public static String getAppId() {
        SharedPreferences prefs = Zendetro.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_APP_ID, "");
    }
}
