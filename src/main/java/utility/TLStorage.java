package utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in its default SharedPreferences, kept as strings.
 */
public class TLStorage {
    SharedPreferences prefs;

    public TLStorage(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public String getValueString(String key) {
        return prefs.getString(key, "");
    }

    public void setValueString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
