package com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.http.TopicRequest_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.MyMoneyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.PullToRefreshAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的关注：user/advisor/list 中 subscribe 为 "1" 的咨询师。All pages are read (after last_id) so that
 * none is missed; shown again on every return, since the detail screen can change the flag.
 */
public class MySubscribeActivity extends BaseFragmentActivity implements AsyncRequest {

    private static final int REQUEST_ADVISOR_LIST = 90;
    private static MySubscribeActivity mInstance = null;
    private ArrayList<BeanBaseBody> mDataArrayList = new ArrayList<BeanBaseBody>();
    private PullToRefreshAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private String AESkey = "";
    private String mLast_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_subscribe_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));

        mRecyclerView = (RecyclerView) findViewById(R.id.screenRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // flag 2: a short balance in the talk screen comes back to this screen's top-up prompt
        mAdapter = new PullToRefreshAdapter(mDataArrayList, 2);
        mRecyclerView.setAdapter(mAdapter);
        mInstance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Asks again from the first page.
     */
    private void refresh() {
        mDataArrayList.clear();
        mLast_id = "";
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    public static MySubscribeActivity getmInstance() {
        return mInstance;
    }

    /**
     * 余额不足，去充值
     */
    public void NormalDialogCustomAttr() {
        MyMoneyActivity.showRechargeDialog(this);
    }

    private void request() {
        AESkey = TopicRequest_Pai.post(this, this, REQUEST_ADVISOR_LIST, "user/advisor/list", "last_id", mLast_id);
    }

    @Override
    public void RequestComplete(Object dataTag, Object result) {
        JSONObject jsonObject = TopicRequest_Pai.parse(result, AESkey);
        BeanAll_Event page = jsonObject != null && jsonObject.optString("code").equals("200")
                ? BeanAll_Event.parseBody(jsonObject.toString()) : null;
        if (page != null && page.data != null && page.data.size() > 0
                && !page.data.get(page.data.size() - 1)._id.equals(mLast_id)) {
            for (BeanBaseBody item : page.data) {
                if ("1".equals(item.subscribe)) {
                    mDataArrayList.add(item);
                }
            }
            mLast_id = page.data.get(page.data.size() - 1)._id;
            request();
        } else if (mDataArrayList.isEmpty()) {
            View empty = getLayoutInflater().inflate(R.layout.empty_view_event, (ViewGroup) mRecyclerView.getParent(), false);
            empty.setOnClickListener(v -> refresh());
            mAdapter.setEmptyView(empty);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void RequestError(Object dataTag, int stateCode, String response) {
        UIHelper.showToast(this, R.string.no_data_fail);
    }
}
