/*
 * Serves a fixed list of ready-made Views as ViewPager pages. Each page object is the View itself:
 * instantiateItem adds it to the container and returns it, isViewFromObject compares by identity,
 * and destroyItem removes the same View.
 */
package com.core.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的PagerAdapter
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> mViewList;
	private List<String> mTitleList;
	private View.OnClickListener mOnClickListener;

	/**
	 * @param viewList
	 *            页面
	 * @param titleList
	 *            页面标题, 可为null
	 * @param listener
	 *            页面点击监听, 可为null
	 */
	public ViewPageAdapter(List<View> viewList, List<String> titleList, View.OnClickListener listener) {
		mViewList = viewList;
		mTitleList = titleList;
		mOnClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null page list gives zero pages, so the pager shows nothing instead of failing.
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		if (mOnClickListener != null) {
			view.setOnClickListener(mOnClickListener);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages past the end of the title list get null, e.g. 2 titles and 3 pages leave page 2
		// untitled.
		if (mTitleList != null && position < mTitleList.size()) {
			return mTitleList.get(position);
		}
		return null;
	}
}
