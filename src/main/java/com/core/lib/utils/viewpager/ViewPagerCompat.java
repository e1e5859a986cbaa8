/*
 * A plain ViewPager subclass; its two-argument constructor lets layout XML inflate it with
 * attributes.
 */
package com.core.lib.utils.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可在布局中使用的ViewPager(配合页面切换动画)
 */
public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
