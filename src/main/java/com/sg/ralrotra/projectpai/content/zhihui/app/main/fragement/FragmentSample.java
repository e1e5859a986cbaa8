/*
 * Shows the same fixed layout as FragmentOne, inflated once in onCreate and reused by every
 * onCreateView. It fetches no data, and init does nothing. Becoming visible only sets a flag that
 * nothing else in this class reads.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.lib.application.BaseFragment;
import com.sg.ralrotra.projectpai.R;

public class FragmentSample extends BaseFragment{
    private View mMainView = null;

    private boolean mInitDataSuccess = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so onCreateView can return the same view instance each time.
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.a_sample_entrance, null, false);
        init();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            // The cached view can still be in its old parent, so every child of that parent is
            // removed before the view is returned again.
            vp.removeAllViewsInLayout();
        }
        return mMainView;
    }

    /**
     * 判断当前Fragment是否可见
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!mInitDataSuccess) {
                // The flag changes only once, from false to true, and no other state depends on it
                // here.
                mInitDataSuccess = true;
            }
        }
    }



    /**
     * the view
     */
    private void init() {
    }

}
