/*
 * Tilts ViewPager pages around their bottom centre by up to 20 degrees while they are swiped.
 */
package com.core.lib.utils.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换动画: 以底部中点为轴旋转
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {

	private static final float ROT_MAX = 20.0f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			// 不可见的页面复位
			view.setRotation(0);
		} else {
			view.setPivotX(view.getMeasuredWidth() * 0.5f);
			view.setPivotY(view.getMeasuredHeight());
			// The angle grows linearly with position: 0.5 gives 10 degrees and -1 gives -20.
			view.setRotation(ROT_MAX * position);
		}
	}
}
