/*
 * Shows a pull-to-refresh list of goods evaluations. The layout is inflated once in onCreate.
 * onCreateView reattaches it, adds an empty-state view to the host activity, and wires up the
 * adapter and the refresh handler; onDestroyView removes that empty view again. The first visible
 * hint loads the first page through the cache, and each pull loads the next page number from the
 * network and places its items ahead of the ones already shown.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.core.lib.application.BaseFragment;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.EvaluationAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.Evaluation;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.EvaluationItem;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.NewsContent;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.callback.JsonCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class FragmentThree extends BaseFragment {
    RecyclerView recyclerView;
    ListView listView;
    private View mMainView = null;
    private boolean mInitDataSuccess = false;
    private List<NewsContent> newsContentList;
    private String channelId;
    /**
     * The next page number to request. Only network answers raise it, so a cached answer followed
     * by the network answer for the same page counts once.
     */
    private int page= 1;
    PtrClassicFrameLayout ptr;
    private EvaluationAdapter mAdapter;
    /**
     * The items handed to the adapter; null until the first answer arrives.
     */
    private ArrayList<EvaluationItem> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragement_three_entrance, null, false);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            vp.removeView(mMainView);
        }

        View emptyView = View.inflate(getActivity(),R.layout.item_empty,null);
        // The empty view is placed in the activity's content rather than in the fragment layout,
        // which is why onDestroyView has to remove it.
        getActivity().addContentView(emptyView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        listView = (ListView) mMainView.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        // 添加适配器
        mAdapter = new EvaluationAdapter(getActivity(), new ArrayList<EvaluationItem>());
        listView.setAdapter(mAdapter);

        ptr = (PtrClassicFrameLayout) mMainView.findViewById(R.id.ptr);
        ptr.setLastUpdateTimeRelateObject(this);
        // 设置刷新的监听
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull passes true, which skips the cache and prepends the answer's items.
                initData(true);
            }
        });

        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the empty view was added to the activity; the next view adds its own
        View emptyView = listView.getEmptyView();
        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!mInitDataSuccess) {
                // The flag is set before the request, so a later visible hint does not reload even
                // if the request fails.
                mInitDataSuccess = true;
                initData(false);
            }
        }
    }

    private void init(){

    }
    private void initData(final boolean isMore) {
        HttpParams params = new HttpParams();
        params.put("goodsId", "98573");
        params.put("pageNo", page + "");

        OkHttpUtils
                .post(System.getProperty("paipai.mall.url", "http://203.0.113.10:8081/mall/app/goods/evaluation/list.json"))
                .tag(this)
                .params(params)
                .cacheKey("Evaluation")
                .cacheMode(isMore ? CacheMode.NO_CACHE : CacheMode.FIRST_CACHE_THEN_REQUEST) // the key holds the first page
                .execute(new JsonCallback<Evaluation>(Evaluation.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Evaluation evaluation, Request request, @Nullable Response response) {
                        // Example: on first load, page 1 replaces data from the cache and then
                        // from the network, and page becomes 2; the first pull requests page 2,
                        // puts its items in front, and page becomes 3. A pull before any answer
                        // has arrived replaces the list instead, because data is still null.
                        if (isMore && data != null) {
                            data.addAll(0, evaluation.getEvaluataions());
                        } else {
                            data = evaluation.getEvaluataions();
                        }

                        Log.d("TAG666", "onResponse: "+data.toString());
                        mAdapter.setData(data);
                        if (!isFromCache) { // the network answer of the same page follows
                            page++;
                        }

                        // Ends the refresh animation on every answer, including the cached one.
                        ptr.refreshComplete();
                    }
                });

    }
}
