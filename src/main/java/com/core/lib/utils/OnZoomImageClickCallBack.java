/*
 * Each callback receives the touch point as a PointF for a tap, double tap or long press.
 */
package com.core.lib.utils;

import android.graphics.PointF;

/**
 * 图片点击回调: 单击、双击、长按
 */
public interface OnZoomImageClickCallBack {

	void OnSingleTapConfirmed(PointF point);

	void OnDoubleClickResponse(PointF point);

	void OnLongClickResponse(PointF point);
}
