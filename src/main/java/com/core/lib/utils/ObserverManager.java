/*
 * Process-wide registry that maps a notification name to a list of observers. Adding and removing
 * are synchronized on the singleton. notify snapshots the list under the lock, then calls each
 * observer outside it, in registration order, on the caller's thread.
 */
package com.core.lib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 观察者管理类, 按名称登记观察者并同步通知
 */
public class ObserverManager {

	private static ObserverManager mInstance = null;

	private final Map<String, List<Observer>> mObserverMap = new HashMap<String, List<Observer>>();

	private ObserverManager() {
	}

	public static synchronized ObserverManager getInstance() {
		if (mInstance == null) {
			mInstance = new ObserverManager();
		}
		return mInstance;
	}

	/**
	 * 添加观察者, 同一名称下同一观察者只登记一次
	 */
	public synchronized void addObserver(String name, Observer observer) {
		List<Observer> observers = mObserverMap.get(name);
		if (observers == null) {
			observers = new ArrayList<Observer>();
			mObserverMap.put(name, observers);
		}
		// Duplicates are found with equals, so adding the same observer again has no effect.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * 移除观察者
	 */
	public synchronized void removeObserver(String name, Observer observer) {
		List<Observer> observers = mObserverMap.get(name);
		if (observers != null) {
			observers.remove(observer);
			// Empty lists are dropped, so a name with no observers leaves no map entry.
			if (observers.isEmpty()) {
				mObserverMap.remove(name);
			}
		}
	}

	/**
	 * 通知该名称下的所有观察者(在调用线程上同步执行)
	 */
	public void notify(String name, Object arg, Object data) {
		List<Observer> copy;
		synchronized (this) {
			List<Observer> observers = mObserverMap.get(name);
			if (observers == null) {
				return;
			}
			// 复制一份, 观察者在回调中可以增删登记
			copy = new ArrayList<Observer>(observers);
		}
		// Callbacks run after the lock is released, so slow observers do not block other threads
		// that use the manager.
		for (Observer observer : copy) {
			observer.notify(name, arg, data);
		}
	}
}
