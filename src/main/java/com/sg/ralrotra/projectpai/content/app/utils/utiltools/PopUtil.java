/*
 * Shows one popup at a time through a singleton. showPopWindow inflates a wrapper layout, puts the
 * caller's view into its contentLayout, and stores the new PopupWindow in mPopWindow.
 * dismissPopWindow closes that window and nulls the field, while isPopWindowShowing and
 * getPopWindow read the same field. Call dismissPopWindow before showing again, because a new show
 * replaces the stored reference.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.core.lib.utils.main.LogUtilBase;
import com.sg.ralrotra.projectpai.R;

/**
 * pop管理类
 * 
 */
public class PopUtil {

	/**
	 * 单例
	 */
	private static PopUtil mInstance = null;
	/**
	 * popwindow
	 */
	private PopupWindow mPopWindow = null;

	/**
	 * 构造
	 */
	private PopUtil() {

	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static PopUtil getInstance() {
		// The instance is created on the first call and reused by every later call.
		if (mInstance == null) {
			mInstance = new PopUtil();
		}
		return mInstance;
	}

	/**
	 * 显示popwindow
	 * 
	 * @param anchor
	 * @param view
	 * @param windowPosition
	 * @param listener
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public void showPopWindow(Activity activity, View anchor, View view,
							  int windowPosition, PopupWindow.OnDismissListener listener, boolean isOutDismiss) {
		LogUtilBase.LogD("TAG", "保存====>showPopWindow:" + activity);
		View popUtiLayout = activity.getLayoutInflater().inflate(
				R.layout.pop_util_layout, null, false);
		//点击空白区域关闭
		if(isOutDismiss) {
			// Any touch that reaches the wrapper dismisses the popup. Returning false leaves the
			// event unconsumed.
			popUtiLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismissPopWindow();
					return false;
				}
			});
		}
		LinearLayout contentLayout = (LinearLayout) popUtiLayout
				.findViewById(R.id.contentLayout);
		// The caller's view becomes a child here. Android's addView throws if that view already
		// has a parent, so pass a detached view.
		contentLayout.addView(view);
		mPopWindow = new PopupWindow(popUtiLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// A background drawable is needed for setOutsideTouchable to dismiss the window on older
		// Android versions.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		//窗口自适应软键盘高低
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopWindow.setOnDismissListener(listener);
		// For BOTTOM without an anchor, the popup is placed at the bottom of the window holding
		// view. With an anchor it drops down below the anchor. Every other position reads anchor's
		// location, so anchor must be non-null there.
		if (windowPosition == Gravity.BOTTOM) {
			if (anchor == null) {
				mPopWindow.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
				mPopWindow.showAtLocation(view, windowPosition, 0, 0);
			} else {
				mPopWindow.showAsDropDown(anchor);
			}

		} else {
			// After the next call, location[0] and location[1] are the anchor's top-left x and y
			// on screen.
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			mPopWindow.setAnimationStyle(com.lib.custom.R.style.Theme_Lib_Scale_Alpha_Dialog);
			// the window's own width and height are the MATCH_PARENT / WRAP_CONTENT constants
			popUtiLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			// Example: anchor x 300 and measured width 200 give x 100, so the popup's right edge
			// meets the anchor's left edge at the same top.
			if (windowPosition == Gravity.LEFT) {
				mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]
						- popUtiLayout.getMeasuredWidth(), location[1]);
			} else if (windowPosition == Gravity.RIGHT) {
				// Example: anchor x 300 and width 80 put the popup's left edge at 380, just past
				// the anchor.
				mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]
						+ anchor.getWidth(), location[1]);
			} else if (windowPosition == Gravity.TOP) {
				// Example: anchor y 500 and measured height 120 give y 380, so the popup's bottom
				// edge touches the anchor's top. Any other gravity shows nothing, yet the window
				// is still created and stored.
				mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
						location[1] - popUtiLayout.getMeasuredHeight());
			}
		}
	}
	
	/**
	 * 隐藏popwindow
	 */
	public void dismissPopWindow() {
		// Nulling the field makes isPopWindowShowing false and later calls no-ops. A stored window
		// that is not showing is left as it is.
		if (isPopWindowShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	}
	
	/**
	 * 是否显示popwindow
	 * 
	 * @return
	 */
	public boolean isPopWindowShowing() {
		boolean isShowing = false;
		if (mPopWindow != null && mPopWindow.isShowing()) {
			isShowing = true;
		}
		return isShowing;
	}

	/**
	 * 获取popwindow
	 * 
	 * @return
	 */
	public PopupWindow getPopWindow() {
		// The result is null before the first show and after a dismissal.
		return mPopWindow;
	}
}
