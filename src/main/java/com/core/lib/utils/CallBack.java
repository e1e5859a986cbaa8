/*
 * Single-method callback that returns a success result as an untyped Object.
 */
package com.core.lib.utils;

/**
 * 通用回调
 */
public interface CallBack {

	void callBackSuccess(Object object);
}
