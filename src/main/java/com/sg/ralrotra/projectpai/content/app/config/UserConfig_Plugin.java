/*
 * Stores and reads app settings in one shared-preferences file named after the package plus
 * ".user_config". Every key first passes through getKey, which prefixes it with the logged-in
 * user's id, so one key holds separate values per user while the login-info key stays global.
 * Writes use the given context directly. Reads and clearConfig first create a context for the
 * app's own package; if that package is not found, they return the default or do nothing.
 */
package com.sg.ralrotra.projectpai.content.app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Const_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;

/**
 * 配置类
 *
 */
@SuppressLint({ "WorldReadableFiles", "InlinedApi" })
public class UserConfig_Plugin {

    /**
     * 配置文件名称
     *
     * @return String 配置文件名称
     */
    private static final String getNameSetting(Context context) {
        // Package "a.b" gives the file "a.b.user_config"; writers and readers agree because both
        // take the package from the context they are given.
        return context.getPackageName() + ".user_config";
    }

    /**
     * 设置配置文件参数
     *
     * @param context 环境变量
     * @param key  配置参数的key
     * @param value 配置参数的值
     */
    public static void setConfig(Context context, String key, Object value) {
        // The prefix is applied before storing, so a value set while logged in is not found under
        // the same key after logout.
        key = getKey(key);
        // 1.获取文件
        android.content.SharedPreferences sharedPreferences = // 操作本地配置数据的一个工具类，修改的时候，根据名称修改文件
                context.getSharedPreferences(getNameSetting(context), Context.MODE_MULTI_PROCESS);

        // 2.编辑，往对象添加参数
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only String, Integer, Float, Long and Boolean are stored; null or any other type puts
        // nothing, yet the commit below still runs.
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
        // 3.提交数据
        editor.commit();
    }

    /**
     * 查询配置文件参数
     *
     * @param context 环境变量
     * @param key  配置文件的key
     * @param defaultValue    默认配置参数的值
     * @return String 配置参数的值
     */
    public static String getConfigString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = null;
        Context packageContext = null;
        try {
            // On NameNotFoundException the default is returned without opening the file.
            packageContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
        sharedPreferences = packageContext.getSharedPreferences(getNameSetting(context), Context.MODE_MULTI_PROCESS);
        // getString throws ClassCastException if the value stored under this key is not a String.
        return sharedPreferences.getString(getKey(key), defaultValue);
    }

    /**
     * 查询配置文件参数
     *
     * @param context 环境变量
     * @param key  配置文件的key
     * @param defaultValue    默认配置参数的值
     * @return int 配置参数的值
     */
    public static int getConfigInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = null;
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
        sharedPreferences = packageContext.getSharedPreferences(getNameSetting(context), Context.MODE_MULTI_PROCESS);
        // A value saved as Long, or as any type other than Integer, makes getInt throw
        // ClassCastException rather than return the default.
        return sharedPreferences.getInt(getKey(key), defaultValue);
    }

    /**
     * 查询配置文件参数
     *
     * @param context 环境变量
     * @param key  配置文件的key
     * @param defaultValue    默认配置参数的值
     * @return boolean 配置参数的值
     */
    public static boolean getConfigBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = null;
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
        sharedPreferences = packageContext.getSharedPreferences(getNameSetting(context), Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean(getKey(key), defaultValue);
    }

    /**
     * 查询配置文件参数
     *
     * @param context 环境变量
     * @param key  配置文件的key
     * @param defaultValue    默认配置参数的值
     * @return Long 配置参数的值
     */
    public static long getConfigLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = null;
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
        sharedPreferences = packageContext.getSharedPreferences(getNameSetting(context), Context.MODE_MULTI_PROCESS);
        // Values saved through setConfig as Integer are not read back here, because getLong throws
        // ClassCastException for them.
        return sharedPreferences.getLong(getKey(key), defaultValue);
    }

    /**
     * 清空登录个人配置信息
     *
     * @param context 环境变量
     */
    public static void clearLoginConfig(Context context) {
        // Stores an empty string rather than removing the entry; getKey leaves this key
        // unprefixed, so there is one login entry for the whole app.
        setConfig(context, Const_Plugin.CONFIG_APP_LOGIN_INFO, "");
    }

    /**
     * 清空配置
     *
     * @param context 环境变量
     */
    public static void clearConfig(Context context) {
        SharedPreferences sharedPreferences = null;
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        sharedPreferences = packageContext.getSharedPreferences(getNameSetting(context), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the file, including those prefixed for other user ids, not just the
        // current user's.
        editor.clear();
        editor.commit();
    }

    /**
     * 登录后为key加上当前用户id前缀
     *
     * @param key 配置参数的key
     * @return 实际存储使用的key
     */
    public static String getKey(String key) {
        // key must not be null, because equals is called on it below.
        String appkey = key;

        // 除登录信息外，登录状态下的配置按用户id区分保存
        if (!key.equals(Const_Plugin.CONFIG_APP_LOGIN_INFO) && LoginUtil_Pai.checkIsLogin()) {
            MyApplication_Pai application = MyApplication_Pai.getInstance();
            // User id 42 and key "theme" give "42_theme".
            appkey = application.getLoginInfo()._id + "_" + appkey;
        }

        return appkey;
    }
}
