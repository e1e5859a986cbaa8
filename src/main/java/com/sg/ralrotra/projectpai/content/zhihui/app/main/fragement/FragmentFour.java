/*
 * Placeholder tab fragment that inflates a sample layout once in onCreate and returns that same
 * view from each onCreateView, detaching it first from any earlier parent. Becoming visible only
 * sets mInitDataSuccess; no data is requested.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.lib.application.BaseFragment;
import com.sg.ralrotra.projectpai.R;

public class FragmentFour extends BaseFragment {

	private View mMainView = null;
	private boolean mInitDataSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent so the single view can be reattached on later onCreateView
		// calls.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.a_sample_entrance,null, false);
		init();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vp = (ViewGroup)mMainView.getParent();
		if(vp != null) {
			vp.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !mInitDataSuccess) {
			mInitDataSuccess = true;
		}
	}

	private void init(){

	}

}
