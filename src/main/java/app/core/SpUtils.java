/*
 * Reads and writes SharedPreferences by file name and key, in private mode, through the
 * application context. Reads return the given default when the key is absent. Reading a key stored
 * as another type throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.liquid.box.BaseApplication;

/**
 * SharedPreferences by file and key.
 */
public class SpUtils {

    /**
     * The platform caches SharedPreferences per file name, so looking one up on every call is
     * cheap.
     */
    private static SharedPreferences sp(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        // apply updates memory at once, so a following get sees the value. The disk write happens
        // asynchronously and reports no failure.
        sp(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static void putInt(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }
}
