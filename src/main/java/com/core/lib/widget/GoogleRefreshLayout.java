/*
 * Adds load-more paging to SwipeRefreshLayout for the first ListView found inside it. After layout
 * it becomes that list's scroll listener. When the last item comes into view and no load, refresh
 * or finished state blocks it, it marks itself loading and, on a posted task, adds a footer and
 * calls onLoad. The caller ends a load with setLoading(false), and setLoadMoreFinish(true) stops
 * further loads until a pull-to-refresh resets it.
 */
package com.core.lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sg.ralrotra.projectpai.R;

/**
 * 下拉刷新 + 上拉加载更多: 内部的ListView滚动到最后一项时回调OnLoadListener.onLoad,
 * 加载中在列表底部显示加载视图
 */
public class GoogleRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	/**
	 * 加载更多监听
	 */
	public interface OnLoadListener {
		void onLoad();
	}

	private ListView mListView = null;
	private View mFooterView = null;
	private OnLoadListener mOnLoadListener = null;
	private boolean mLoading = false;
	private boolean mLoadMoreFinish = false;
	private boolean mFooterAdded = false;

	public GoogleRefreshLayout(Context context) {
		this(context, null);
	}

	public GoogleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.core_google_listview_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mListView == null) {
			// Searched once, after the first layout has placed the children; the list's own scroll
			// listener is replaced by this layout.
			mListView = findListView(this);
			if (mListView != null) {
				mListView.setOnScrollListener(this);
			}
		}
	}

	/**
	 * Searches depth-first in child order and returns the first ListView met, searching a child
	 * group fully before its later siblings.
	 */
	private ListView findListView(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			} else if (child instanceof ViewGroup) {
				ListView listView = findListView((ViewGroup) child);
				if (listView != null) {
					return listView;
				}
			}
		}
		return null;
	}

	/**
	 * 用户下拉刷新时重新允许加载更多
	 */
	@Override
	public void setOnRefreshListener(final OnRefreshListener listener) {
		// The wrapper clears mLoadMoreFinish before the caller's refresh runs, so a refreshed list
		// can page again.
		super.setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
			@Override
			public void onRefresh() {
				mLoadMoreFinish = false;
				listener.onRefresh();
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * 设置加载状态, 加载中时在列表底部显示加载视图
	 */
	public void setLoading(boolean loading) {
		mLoading = loading;
		// Before the list is found, only the flag is stored and no footer is shown for this call.
		if (mListView == null) {
			return;
		}
		if (loading) {
			if (!mFooterAdded) {
				// Added as not selectable; mFooterAdded keeps the footer from being added twice.
				mListView.addFooterView(mFooterView, null, false);
				mFooterAdded = true;
			}
		} else if (mFooterAdded) {
			mListView.removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * 设置没有更多数据, 为true时不再回调加载更多
	 */
	public void setLoadMoreFinish(boolean finish) {
		mLoadMoreFinish = finish;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible item 10, 5 visible, 15 in total gives 15 >= 15, so the end is
		// reached. An empty list never counts.
		boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && mOnLoadListener != null && !mLoading && !mLoadMoreFinish && !isRefreshing()) {
			// Set at once so that the many onScroll calls before the posted task runs do not post
			// it again.
			mLoading = true;
			// onScroll也会在列表布局过程中回调, 加底部视图和回调放到布局之后
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because setLoading(false) may have run in between, which
					// cancels this load.
					if (mLoading) {
						setLoading(true);
						mOnLoadListener.onLoad();
					}
				}
			});
		}
	}
}
