/*
 * Holds a fixed chat layout that is inflated once in onCreate and returned again by every
 * onCreateView after being detached from any earlier parent, so the same view tree survives view
 * recreation. No data is loaded: init is empty, and becoming visible only sets the one-time flag.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.lib.application.BaseFragment;
import com.sg.ralrotra.projectpai.R;

public class FragmentChat extends BaseFragment{

	private View mMainView = null;

	private boolean mInitDataSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_chat_fragment, null, false);
		init();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup)mMainView.getParent();
		if(parent != null) {
			parent.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && !mInitDataSuccess) {
			mInitDataSuccess = true;
		}
	}

	private void init() {

	}
}
