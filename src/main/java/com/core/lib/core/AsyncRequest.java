package com.core.lib.core;

/**
 * 网络请求回调
 */
public interface AsyncRequest {

	/**
	 * 请求成功
	 *
	 * @param tag
	 *            请求标识
	 * @param data
	 *            返回数据
	 */
	void RequestComplete(Object tag, Object data);

	/**
	 * 请求失败
	 *
	 * @param tag
	 *            请求标识
	 * @param code
	 *            错误码
	 * @param message
	 *            错误信息
	 */
	void RequestError(Object tag, int code, String message);
}
