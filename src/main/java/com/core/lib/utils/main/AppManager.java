/*
 * Singleton list of self-registering activities in registration order, plus static device-info
 * getters. BaseFragmentActivity adds itself in onCreate and removes itself in onDestroy.
 * currentActivity therefore returns the most recently created one not yet destroyed.
 */
package com.core.lib.utils.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理与设备信息
 */
public class AppManager {

	private static AppManager mInstance = null;

	private final List<Activity> mActivityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (mInstance == null) {
			mInstance = new AppManager();
		}
		return mInstance;
	}

	/**
	 * 添加Activity到栈顶
	 */
	public synchronized void addActivity(Activity activity) {
		// Removing first keeps each activity in the list at most once and moves one that is added
		// again to the end.
		mActivityStack.remove(activity);
		mActivityStack.add(activity);
	}

	/**
	 * 从栈中移除Activity
	 */
	public synchronized void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	/**
	 * 当前Activity(最后加入的), 栈为空时为null
	 */
	public synchronized Activity currentActivity() {
		if (mActivityStack.isEmpty()) {
			return null;
		}
		return mActivityStack.get(mActivityStack.size() - 1);
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * 系统SDK版本
	 */
	public static String getDeviceSdkVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 设备唯一标识
	 */
	public static String getDeviceUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Callers get an empty string, not null, when ANDROID_ID is unavailable.
		return id == null ? "" : id;
	}
}
