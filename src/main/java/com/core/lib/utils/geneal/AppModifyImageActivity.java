/*
 * Square image cropper. onCreate loads the image named by the intent extra, sampled to about
 * screen size and turned upright by its EXIF angle, then hosts a ClipView. ClipView keeps one
 * Matrix from bitmap pixels to view coordinates. Drags and pinches post changes onto it, and
 * fixMatrix then keeps the frame covered. On use, clip maps the frame back through the inverse,
 * and saveAndReturn optionally rescales the result and writes it as a JPEG, returning the path.
 */
package com.core.lib.utils.geneal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.lib.custom.CustomTopBarNew;
import com.sg.ralrotra.projectpai.R;

/**
 * 裁剪图片: 读取extra "image_uri"的图片, 拖动/双指缩放后按中间的正方形框裁剪,
 * 裁剪结果保存为临时图片, 路径作为extra "data"返回(RESULT_OK)
 */
public class AppModifyImageActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	private ClipView mClipView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Turned off so that horizontal drags of the image are not read as swipe-back by the base
		// dispatchTouchEvent.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_modify_image_activity);
		CustomTopBarNew topBar = (CustomTopBarNew) findViewById(R.id.core_modify_topbar);
		topBar.setTopbarTitle(getString(R.string.core_modify_image_title));
		topBar.setonTopbarNewLeftLayoutListener(this);

		Bitmap bitmap = loadImage(getIntent().getStringExtra("image_uri"));
		// A missing extra, an unresolved Uri or a failed decode all end here with a toast. The
		// screen closes with the default canceled result.
		if (bitmap == null) {
			UIHelper.showToast(this, R.string.core_modify_image_fail);
			finish(true);
			return;
		}
		mClipView = new ClipView(this, bitmap);
		FrameLayout container = (FrameLayout) findViewById(R.id.core_modify_clip_container);
		container.addView(mClipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		findViewById(R.id.core_modify_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.core_modify_use_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndReturn();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The cancel button, the top bar and the back key all end here.
		setResult(RESULT_CANCELED);
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		onBackPressed();
	}

	/**
	 * 输出图片的边长(像素), 0表示按原图分辨率输出
	 */
	protected int getOutputSize() {
		return 0;
	}

	private Bitmap loadImage(String imageUri) {
		if (imageUri == null) {
			return null;
		}
		Uri uri = Uri.parse(imageUri);
		String path = ImageUtilBase.getImageAbsolutePath(this, uri);
		if (path == null) {
			return null;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Decoding is bounded by the screen size, so the crop resolution is at most that of the
		// sampled bitmap.
		Bitmap bitmap = ImageUtilBase.getBitmap(path, metrics.widthPixels, metrics.heightPixels);
		return ImageUtilBase.rotaingImageView(ImageUtilBase.readPictureDegree(path), bitmap);
	}

	private void saveAndReturn() {
		Bitmap bitmap = mClipView.clip();
		int size = getOutputSize();
		if (size > 0) {
			// Example: a 600-pixel crop with output size 200 becomes 200x200, with filtering.
			bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
		}
		String path = SdUtilBase.getTempImagePath(this, "crop_" + System.currentTimeMillis());
		// If the write fails, the screen stays open so the user can try again.
		if (!ImageUtilBase.saveImageToSd(bitmap, path)) {
			UIHelper.showToast(this, R.string.core_modify_image_fail);
			return;
		}
		Intent data = new Intent();
		data.putExtra("data", path);
		setResult(RESULT_OK, data);
		finish(true);
	}

	/**
	 * 裁剪视图: 图片可拖动、双指缩放, 且始终盖满中间的正方形裁剪框
	 */
	@SuppressLint("ViewConstructor")
	private static class ClipView extends View {

		private final Bitmap mBitmap;
		/**
		 * Maps bitmap pixels to view coordinates. Gestures and fixMatrix post onto it, and clip
		 * uses its inverse.
		 */
		private final Matrix mMatrix = new Matrix();
		private final RectF mFrame = new RectF();
		private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint mMaskPaint = new Paint();
		private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ScaleGestureDetector mScaleDetector;
		private final float mFrameMargin;
		private float mLastX;
		private float mLastY;

		ClipView(Context context, Bitmap bitmap) {
			super(context);
			mBitmap = bitmap;
			mFrameMargin = context.getResources().getDimension(R.dimen.core_modify_image_frame_margin);
			mMaskPaint.setColor(0x99000000);
			mFramePaint.setColor(Color.WHITE);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Scaling around the pinch focus keeps the point between the fingers fixed.
					// fixMatrix then undoes any shrink below the frame.
					mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
							detector.getFocusY());
					fixMatrix();
					invalidate();
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Example: a 1080x1600 view with a 40-pixel margin gives side 1000 and frame (40, 300,
			// 1040, 1300).
			float side = Math.max(1, Math.min(w, h) - 2 * mFrameMargin);
			mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			// 初始: 图片按比例缩放盖满裁剪框并居中
			float scale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
					mFrame.centerY() - mBitmap.getHeight() * scale / 2);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mScaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The last position still updates during pinches, so a later pan does not jump.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					fixMatrix();
					invalidate();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后以剩下那根手指的位置继续拖动
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
			default:
				break;
			}
			return true;
		}

		/**
		 * 保证图片盖满裁剪框
		 */
		private void fixMatrix() {
			RectF rect = getBitmapRect();
			// The scale-up uses the ratio of the shorter side, e.g. an image 800 wide over a 1000
			// frame grows by 1.25 about the frame center.
			if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
				float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
				mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
				rect = getBitmapRect();
			}
			float dx = 0;
			float dy = 0;
			// After scaling, the image is at least frame-sized, so at most one edge per axis can
			// leave a gap. Example: a left edge 30 pixels inside the frame gives dx = -30.
			if (rect.left > mFrame.left) {
				dx = mFrame.left - rect.left;
			} else if (rect.right < mFrame.right) {
				dx = mFrame.right - rect.right;
			}
			if (rect.top > mFrame.top) {
				dy = mFrame.top - rect.top;
			} else if (rect.bottom < mFrame.bottom) {
				dy = mFrame.bottom - rect.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}

		private RectF getBitmapRect() {
			RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
			return rect;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The bitmap is drawn first, then four mask strips, then the outline, which leaves the
			// frame interior undimmed.
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
			int w = getWidth();
			int h = getHeight();
			canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
			canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
			canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
			canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
			canvas.drawRect(mFrame, mFramePaint);
		}

		/**
		 * 按裁剪框裁出原图中的对应区域
		 */
		Bitmap clip() {
			Matrix inverse = new Matrix();
			// Example: with scale 2 and no translation, a frame at (100, 200) with side 1000 maps
			// to a 500-pixel square at (50, 100) in the bitmap.
			mMatrix.invert(inverse);
			RectF rect = new RectF(mFrame);
			inverse.mapRect(rect);
			int left = Math.max(0, Math.round(rect.left));
			int top = Math.max(0, Math.round(rect.top));
			int side = Math.round(Math.min(rect.width(), rect.height()));
			// Side is also capped by what remains of the bitmap past left and top, so createBitmap
			// stays inside it; at least 1 pixel is requested.
			side = Math.min(side, Math.min(mBitmap.getWidth() - left, mBitmap.getHeight() - top));
			return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, side), Math.max(1, side));
		}
	}
}
