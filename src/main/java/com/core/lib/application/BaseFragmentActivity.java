/*
 * Activity base that registers itself with AppManager from onCreate until onDestroy and tints the
 * status bar. It offers start and finish helpers that apply push animations, owns one lazily built
 * progress dialog, and turns a rightward swipe that starts at the left edge into onBackPressed.
 * Subclasses set the two flags before super.onCreate, because onCreate and dispatchTouchEvent read
 * them.
 */
package com.core.lib.application;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.Window;

import com.core.lib.utils.main.AppManager;
import com.sg.ralrotra.projectpai.R;

/**
 * Activity基类: 登记到AppManager, 带动画的跳转与关闭, 加载框, 状态栏颜色, 左边缘右滑返回
 */
public class BaseFragmentActivity extends AppCompatActivity {

	/**
	 * 是否支持从左边缘右滑返回, 在super.onCreate之前设置
	 */
	protected boolean mNeedSwipeBack = true;
	/**
	 * 是否设置状态栏颜色, 在super.onCreate之前设置
	 */
	protected boolean mNeedStatusBar = true;

	/**
	 * Built on the first showProgressDialog call and reused after that; dismissed in onDestroy.
	 */
	private Dialog mProgressDialog = null;

	/**
	 * Width in pixels of the left strip where a swipe-back may start, read in onCreate.
	 */
	private float mSwipeEdge;
	private float mSwipeStartX;
	private float mSwipeStartY;
	/**
	 * True only from an ACTION_DOWN inside the edge strip until the next UP or CANCEL.
	 */
	private boolean mSwipeTracking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// setStatusBarColor exists only from API 21, hence the version check.
		if (mNeedStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.core_color_status_bar));
		}
		mSwipeEdge = getResources().getDimension(R.dimen.core_swipe_back_edge);
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedSwipeBack) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Every DOWN resets tracking, and the start point is kept for measuring the swipe
				// on UP.
				mSwipeTracking = ev.getX() <= mSwipeEdge;
				mSwipeStartX = ev.getX();
				mSwipeStartY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (mSwipeTracking) {
					mSwipeTracking = false;
					float dx = ev.getX() - mSwipeStartX;
					float dy = Math.abs(ev.getY() - mSwipeStartY);
					// 水平右滑超过屏幕宽度三分之一视为返回
					if (dx > getWindow().getDecorView().getWidth() / 3f && dx > dy) {
						onBackPressed();
						// Returning true consumes the UP, so views underneath never receive it.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mSwipeTracking = false;
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 跳转
	 *
	 * @param anim
	 *            是否使用左右推入动画
	 */
	public void startActivity(Intent intent, boolean anim) {
		startActivity(intent);
		if (anim) {
			// overridePendingTransition applies to the transition just started, so it must come
			// after startActivity.
			overridePendingTransition(R.anim.core_push_left_right_in, R.anim.core_push_left_right_out);
		}
	}

	/**
	 * 跳转并等待结果
	 *
	 * @param anim
	 *            是否使用左右推入动画
	 */
	public void startActivityForResult(Intent intent, int requestCode, boolean anim) {
		startActivityForResult(intent, requestCode);
		if (anim) {
			overridePendingTransition(R.anim.core_push_left_right_in, R.anim.core_push_left_right_out);
		}
	}

	/**
	 * 以指定动画跳转(0表示无动画)
	 */
	public void startActivityAnim(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 关闭
	 *
	 * @param anim
	 *            是否使用左右推出动画
	 */
	public void finish(boolean anim) {
		finish();
		if (anim) {
			overridePendingTransition(R.anim.core_push_left_right_in_back, R.anim.core_push_left_right_out_back);
		}
	}

	/**
	 * 以指定动画关闭(0表示无动画)
	 */
	public void finishAnim(int enterAnim, int exitAnim) {
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 显示加载框
	 */
	public void showProgressDialog() {
		// A finishing activity gets no dialog, because its window may already be going away.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, R.style.core_progress_dialog);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setContentView(R.layout.core_progress_dialog);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 隐藏加载框
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
