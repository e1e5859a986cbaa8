/*
 * An ImageView that turns taps, double taps and long presses into OnZoomImageClickCallBack calls
 * carrying the touch point, and that can animate its image matrix between two matrices. Touches go
 * to a GestureDetector first and reach ImageView's own handling only when the detector reports
 * them unhandled. EnableAnimation cancels any running animation and moves each of the nine matrix
 * values on every frame.
 */
package com.core.lib.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.core.lib.utils.OnZoomImageClickCallBack;

/**
 * 可点击缩放的ImageView: 单击/双击/长按回调, EnableAnimation以动画从一个矩阵过渡到另一个矩阵
 */
@SuppressLint("AppCompatCustomView")
public class AnimationImageView extends ImageView {

	private OnZoomImageClickCallBack mClickCallBack = null;
	private GestureDetector mGestureDetector;
	/**
	 * The one running matrix animation, kept so that a new call can cancel it.
	 */
	private ValueAnimator mAnimator = null;

	public AnimationImageView(Context context) {
		this(context, null);
	}

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector keep receiving the gesture; without it,
				// taps and long presses would not be reported.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap wait runs out, so a double tap never also
				// reports a single tap.
				if (mClickCallBack != null) {
					mClickCallBack.OnSingleTapConfirmed(new PointF(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mClickCallBack != null) {
					mClickCallBack.OnDoubleClickResponse(new PointF(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mClickCallBack != null) {
					mClickCallBack.OnLongClickResponse(new PointF(e.getX(), e.getY()));
				}
			}
		});
	}

	public void setClickCallBack(OnZoomImageClickCallBack callBack) {
		mClickCallBack = callBack;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * 以动画把图片矩阵从from过渡到to
	 *
	 * @param from
	 *            起始矩阵
	 * @param to
	 *            目标矩阵
	 * @param duration
	 *            时长(毫秒)
	 */
	public void EnableAnimation(Matrix from, Matrix to, long duration) {
		// 先取值, from可能就是本控件当前的矩阵对象
		final float[] fromValues = new float[9];
		final float[] toValues = new float[9];
		from.getValues(fromValues);
		to.getValues(toValues);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// The MATRIX scale type is needed for setImageMatrix to take effect when drawing.
		setScaleType(ScaleType.MATRIX);
		// One values array and one Matrix are reused on every frame instead of being allocated per
		// update.
		final float[] values = new float[9];
		final Matrix matrix = new Matrix();
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				for (int i = 0; i < 9; i++) {
					// Each entry moves straight from start to end: a scale of 1 going to 3 gives 2
					// at fraction 0.5. The fraction follows the animator's default interpolator.
					values[i] = fromValues[i] + (toValues[i] - fromValues[i]) * fraction;
				}
				matrix.setValues(values);
				setImageMatrix(matrix);
			}
		});
		// Applying the start matrix now shows the from state before the first frame arrives.
		matrix.setValues(fromValues);
		setImageMatrix(matrix);
		mAnimator.start();
	}
}
