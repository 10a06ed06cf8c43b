/*
 * Wraps one named preference file. putString calls collect in a single editor until apply writes
 * them, after which the next put starts a new batch. getString reads the file directly.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preference file to read and write strings in, e.g. the cached menu in "AppConfig". */
public class RwPref {
    private final SharedPreferences prefs;
    /**
     * The editor is created on the first put and set back to null after each apply.
     */
    private SharedPreferences.Editor editor;

    private RwPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static RwPref getPrefs(Context context, String name) {
        return new RwPref(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public RwPref putString(String key, String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
        return this;
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            // Clearing the editor makes the next putString open a fresh batch.
            editor = null;
        }
    }

    public String getString(String key, String defaultValue) {
        // Values that were put but not yet applied are not visible here.
        return prefs.getString(key, defaultValue);
    }
}
