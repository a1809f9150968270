package app.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. A key that was never set reads as "NOT_SET_YET".
 */
public class PreferenceStore {
    private static final String NOT_SET_YET = "NOT_SET_YET";
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("OneKeySettings", Context.MODE_PRIVATE);
    }

    public boolean isUnset(String key) {
        return !preferences.contains(key);
    }

    public String getValue(String key) {
        return preferences.getString(key, NOT_SET_YET);
    }

    public boolean hasValue(String key, String value) {
        return value.equals(getValue(key));
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The master password kept for fingerprint login.
     */
    public String getPassword() {
        return getValue("MASTER_PASSWORD");
    }
}
