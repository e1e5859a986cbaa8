/*
 * Fragment base that adds an Activity-style findViewById, searching the fragment's own root view
 * from getView.
 */
package com.core.lib.application;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

	/**
	 * 在本Fragment的视图中查找控件, 视图尚未创建时返回null
	 */
	public View findViewById(int id) {
		View view = getView();
		return view == null ? null : view.findViewById(id);
	}
}
