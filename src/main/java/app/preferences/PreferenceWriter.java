/*
 * Uses commit rather than apply, so the write finishes on the calling thread before this method
 * returns.
 */
package app.preferences;

import android.content.SharedPreferences;

/**
 * Writes one string preference and commits it at once, so a screen started right after sees it.
 */
public final class PreferenceWriter {
    public static void writeString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
