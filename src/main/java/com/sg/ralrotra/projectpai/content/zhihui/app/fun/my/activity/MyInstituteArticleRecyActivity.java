/*
 * Lists the user's articles from user/article/list. Pages are added to mDataArrayList, which is
 * the same list given to the adapter. The load-more listener asks for the next page by the _id of
 * the last item held. A tap opens ArticleDetailActivity with that article's title, _id and
 * paragraphs. Every request and reply shares AESkey.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.http.TopicRequest_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.ArticleDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.PullToRefreshInstituteAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的文章：user/article/list 的文章，翻页按 last_id；点击进入文章详情
 */
public class MyInstituteArticleRecyActivity extends BaseFragmentActivity implements AsyncRequest,
        BaseQuickAdapter.RequestLoadMoreListener {

    private static final int REQUEST_ARTICLE_LIST = 104;
    private static final int REQUEST_ARTICLE_LIST_MORE = 105;
    private ArrayList<BeanBaseBody> mDataArrayList = new ArrayList<BeanBaseBody>();
    private PullToRefreshInstituteAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Replaced by each post, so a reply is decrypted with the key of the most recent request.
     */
    private String AESkey = "";
    /**
     * Empty at first, so the first request carries no last_id (post drops empty values); after a
     * page ending with _id "x9", the next request sends last_id "x9".
     */
    private String mLast_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_article_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));

        mRecyclerView = (RecyclerView) findViewById(R.id.screenRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PullToRefreshInstituteAdapter(mDataArrayList);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mDataArrayList because the adapter was built on this list.
                BeanBaseBody item = mDataArrayList.get(position);
                Intent intent = new Intent(MyInstituteArticleRecyActivity.this, ArticleDetailActivity.class);
                intent.putExtra("title", item.title);
                intent.putExtra("_id", item._id);
                // The paragraph list travels as a Serializable extra and is read back as an
                // ArrayList in ArticleDetailActivity.
                intent.putExtra("BeanBaseBodyAtricle", item.paragraph);
                startActivity(intent, true);
            }
        });

        AESkey = TopicRequest_Pai.post(this, this, REQUEST_ARTICLE_LIST, "user/article/list");
    }

    @Override
    public void onLoadMoreRequested() {
        AESkey = TopicRequest_Pai.post(this, this, REQUEST_ARTICLE_LIST_MORE, "user/article/list", "last_id", mLast_id);
    }

    @Override
    public void RequestComplete(Object dataTag, Object result) {
        JSONObject jsonObject = TopicRequest_Pai.parse(result, AESkey);
        // A null reply or a code other than "200" is handled like an empty page.
        BeanAll_Event page = jsonObject != null && jsonObject.optString("code").equals("200")
                ? BeanAll_Event.parseBody(jsonObject.toString()) : null;
        if (page != null && page.data != null && page.data.size() > 0) {
            mDataArrayList.addAll(page.data);
            // Taken from the last item of the new page, which is the end of the whole list.
            mLast_id = page.data.get(page.data.size() - 1)._id;
            mAdapter.loadMoreComplete();
        } else {
            // Paging stops here; an empty first page also comes here.
            mAdapter.loadMoreEnd(false);
        }
        // Only when nothing has loaded at all: the empty view, when tapped, requests the first
        // page again.
        if (mDataArrayList.isEmpty()) {
            View empty = getLayoutInflater().inflate(R.layout.empty_view_event, (ViewGroup) mRecyclerView.getParent(), false);
            empty.setOnClickListener(v -> AESkey = TopicRequest_Pai.post(this, this, REQUEST_ARTICLE_LIST, "user/article/list"));
            mAdapter.setEmptyView(empty);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void RequestError(Object dataTag, int stateCode, String response) {
        // dataTag is the request id passed through as an Integer, so this matches only load-more
        // failures; a failed first load just shows the toast.
        if (dataTag.equals(REQUEST_ARTICLE_LIST_MORE)) {
            mAdapter.loadMoreFail();
        }
        UIHelper.showToast(this, R.string.no_data_fail);
    }
}
