/*
 * Shows one full-screen image inside a view built once in onCreate and reused each time
 * onCreateView runs. The fragment arguments pick the source. With "is_net" set, the "url" string
 * is turned into a loadable address and handed to UniversalImageLoadTool. Otherwise the "filePath"
 * image is decoded at a bounded size and passed through BitmapUtil before display. Touch on the
 * image goes through an AnimationImageView callback: a single tap closes the hosting activity, and
 * a double tap toggles between the fitted size and a 1.6 times zoom.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragment;
import com.core.lib.utils.OnZoomImageClickCallBack;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.BitmapUtil;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.AnimationImageView;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;

public class AppImageFragment extends BaseFragment{

	private View mMainView = null;


	private boolean mInitDataSuccess = false;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating with no parent lets the root view exist before any container is known, so init
		// can fill it from the arguments during onCreate; the arguments must therefore already be
		// set when the fragment is created.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.app_image_fragment, null, false);
		init();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		final ViewGroup parent = (ViewGroup)mMainView.getParent();
		if(parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only records the first time the page becomes visible; onDestroy clears it again.
		if(isVisibleToUser && !mInitDataSuccess) {
			mInitDataSuccess = true;
		}
	}

	private void init(){
		final Bundle data = getArguments();
		// Without arguments no image view is created and the content layout stays empty.
		if (data == null || data.size() <= 0) {
			return;
		}
		final AnimationImageView imageView = createImageView();
		final boolean isNet = data.getBoolean("is_net");
		if (isNet) {
			final String url = data.getString("url");
			String imageUrl;
			// Addresses starting with "http" go through Setting_Plugin.getImageUrl; anything else
			// is treated as a file path and converted by ImageUtilBase.getFileImageUrl.
			if(url.startsWith("http")){
				imageUrl = Setting_Plugin.getImageUrl(url);
			} else{
				imageUrl = ImageUtilBase.getFileImageUrl(url);
			}
			UniversalImageLoadTool.disPlayOrign(imageUrl, imageView, R.drawable.default_icon_kinder);
		} else {
			final String filePath = data.getString("filePath");
			// The decode is bounded by 480 by 800 before BitmapUtil.reviewPicRotate is applied
			// with the same file path.
			final Bitmap tempBitmap = ImageUtilBase.getBitmap(filePath, 480, 800);
			imageView.setImageBitmap(BitmapUtil.reviewPicRotate(tempBitmap, filePath));
		}
		final LinearLayout contentLayout = (LinearLayout) mMainView.findViewById(R.id.contentLayout);
		contentLayout.addView(imageView);
	}

	private AnimationImageView createImageView() {
		final AnimationImageView imageView = new AnimationImageView(getActivity());
		// Fills its parent and keeps the aspect ratio with FIT_CENTER, which is the fitted state
		// the double-tap handler measures against.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setClickCallBack(new OnZoomImageClickCallBack() {

			@Override
			public void OnSingleTapConfirmed(final PointF point) {
				// A single tap closes the whole hosting activity, not just this page.
				getActivity().finish();
			}

			@Override
			public void OnDoubleClickResponse(final PointF point) {
				// Zooming in multiplies the current matrix by this factor around the tap point, so
				// a fitted scale of 2 becomes 3.2; the next double tap then finds the scale above
				// fit and animates back over 200 ms.
				final float magfactor = 1.6f;
				final float float_epsilon = 0.001f;
				float origtransx, origtransy;
				float curScale;
				final float viewwidth = imageView.getWidth();
				final float viewheight = imageView.getHeight();
				// Drawable bounds give the image size before any matrix scaling, which the fit
				// ratios below need.
				final float imagewidth = imageView.getDrawable().getBounds().width();
				final float imageheight = imageView.getDrawable().getBounds().height();
				final Matrix matrix = new Matrix();
				// Works on a copy so the view's current matrix can still serve as the animation
				// start.
				matrix.set(imageView.getImageMatrix());
				final float[] values = new float[9];
				matrix.getValues(values);
				// calculate the scale that fits the image into the view
				final float ratiox = viewwidth / imagewidth;
				final float ratioy = viewheight / imageheight;
				if (ratiox < ratioy) {
					curScale = ratiox;
				} else {
					curScale = ratioy;
				}
				// values[0] is the current horizontal scale, and the epsilon keeps float noise
				// from counting a fitted image as zoomed. Example: a 1080 by 1920 view and a 540
				// by 540 image give ratiox 2 and ratioy about 3.56, so curScale is 2. A current
				// scale of 3.2 takes this branch, while 2.0 takes the zoom-in branch.
				if (values[0] > curScale + float_epsilon) {
					// image is larger than its fitted size
					if (ratiox < ratioy) {
						// The limiting axis gets no offset and the other axis is centered; for the
						// example above, origtransy is (1920 - 2 * 540) / 2 = 420.
						origtransx = 0;
						origtransy = (viewheight - ratiox * imageheight) / 2;
					} else {
						origtransx = (viewwidth - ratioy * imagewidth) / 2;
						origtransy = 0;
					}
					// show the image at its fitted size, centered
					values[0] = values[4] = curScale;
					// Indices 2 and 5 hold the x and y translation of the 3 by 3 matrix, and
					// indices 0 and 4 hold the x and y scale set just above.
					values[2] = origtransx;
					values[5] = origtransy;
					matrix.setValues(values);
					// zoom out the image with an animation
					imageView.EnableAnimation(imageView.getImageMatrix(), matrix, 200);
				} else {
					// image is at its fitted size, and we should zoom in the image
					matrix.postScale(magfactor, magfactor, point.x, point.y);
					// zoom in around the tapped point with an animation
					imageView.EnableAnimation(imageView.getImageMatrix(), matrix, 200);
				}
			}

			@Override
			public void OnLongClickResponse(final PointF point) {}
		});

		return imageView;
	}
}
