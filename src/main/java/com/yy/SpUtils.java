package com.yy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app, kept in one SharedPreferences file.
 */
public class SpUtils {
    private static final String FILE_NAME = "yy_sdk";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Strings, booleans, ints, longs and floats keep their type; any other value is stored as its
     * text.
     */
    public static void putSharedValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is stored as the text "null", not removed.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes the file later, so an immediate read
        // sees the value.
        editor.apply();
    }

    /**
     * Returns the stored value, or defValue when the key was never stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSharedValue(Context context, String key, T defValue) {
        Object value = getPrefs(context).getAll().get(key);
        // The cast is unchecked: a stored type that differs from T fails only where the caller
        // uses the result.
        return value != null ? (T) value : defValue;
    }
}
