package com.sg.ralrotra.projectpai.content.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings: as UserConfig_Plugin, but every key is stored as given, for all users alike.
 */
public class AppConfig_Plugin {

    /**
     * For a package "p" the file is "p.app_config".
     */
    private static String getNameSetting(Context context) {
        return context.getPackageName() + ".app_config";
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(getNameSetting(context), Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Float, Long or Boolean; other values are ignored.
     */
    public static void setConfig(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    public static String getConfigString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getConfigBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static long getConfigLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }
}
