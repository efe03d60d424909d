/*
 * Reads boolean flags from the app's default preferences; the enum names the known keys.
 */
package io.awesome.gagtube.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefsHelper {
    public enum Key {
        DISPLAY_DOWNLOAD
    }

    public static boolean getBooleanPrefs(Context context, String key) {
        // A key that was never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
