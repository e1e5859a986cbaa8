package com.core.lib.utils;

/**
 * 观察者
 */
public interface Observer {

	/**
	 * 收到通知
	 *
	 * @param name
	 *            通知名称
	 * @param arg
	 *            参数
	 * @param data
	 *            数据
	 */
	void notify(String name, Object arg, Object data);
}
