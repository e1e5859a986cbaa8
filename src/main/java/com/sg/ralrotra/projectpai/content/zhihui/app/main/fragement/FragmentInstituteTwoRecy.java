/*
 * Shows a paged list of articles fetched from a server with encrypted requests, with
 * pull-to-refresh and load-more. The first time the fragment becomes visible, and on every
 * refresh, request(false) asks for the first page; reaching the list end calls request(true),
 * which continues from mlast_id. request builds a JSON body carrying the login _id and token,
 * encrypts it with a key made from the timestamp and nonce, and posts it. RequestComplete decrypts
 * the reply with that same AESkey and hands it to mHandler, which updates mDataArrayList, the
 * adapter and the refresh views. The message codes, the paging cursor and the key field tie these
 * steps together.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.core.lib.application.BaseFragment;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.ArticleDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.PullToRefreshInstituteAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInstituteTwoRecy extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, AsyncRequest {
    /**
     * These four codes are the what values that RequestComplete and RequestError post to mHandler;
     * 10 and 11 answer a refresh (request id 104), and 12 and 13 answer a load-more (request id
     * 105).
     */
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;
    private static final int MSG_DATA_MORE_SUCCESS = 12;
    private static final int MSG_DATA_MORE_FAIL = 13;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    private PullToRefreshInstituteAdapter pullToRefreshAdapter;
    /**
     * Inflated once in onCreate and returned by every onCreateView, so the list, adapter and
     * loaded articles persist while the fragment's view is detached and attached again.
     */
    private View mMainView = null;

    private View notDataView;

    private int TOTAL_COUNTER = 0;
    private int delayMillis = 1000;

    private int mCurrentCounter = 0;
    private boolean mLoadMoreEndGone = false;
    /**
     * Handed to the adapter in initAdapter and again after each refresh; item clicks read articles
     * from this list by adapter position.
     */
    private ArrayList<BeanBaseBody> mDataArrayList = null;


    private int mCurrentPage = 1;
    /**
     * Set once a first-page reply has been handled, whether it succeeded or failed, so
     * setUserVisibleHint stops requesting; onDestroy clears it.
     */
    private boolean mInitDataSuccess = false;

    /**
     * Key of the latest request, derived in request from its timestamp and nonce; RequestComplete
     * decrypts the reply with it, and each new request overwrites it.
     */
    String AESkey = "";


    /**
     * Paging cursor: the _id of the last article received. When it is empty the payload has no
     * last_id; a refresh clears it, and each page that has articles sets it.
     */
    private String mlast_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so onCreateView can attach it later; init looks up views inside
        // it, so it must run after this line.
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_event_fragement, null, false);
        init();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cached view may still be attached from an earlier onCreateView, and a view that has
        // a parent cannot be returned again, so it leaves that parent first.
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            vp.removeView(mMainView);
        }
        return mMainView;
    }

    /**
     * 判断当前Fragment是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // fragment可见时,加载数据
            if (!mInitDataSuccess) {
                // The first page is requested each time the fragment becomes visible until a
                // refresh reply has been handled.
                request(false);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that the first-page request runs again the next time this instance becomes
        // visible.
        mInitDataSuccess = false;
    }


    /**
     * the view
     */
    private void init() {

        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.rv_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mDataArrayList = new ArrayList<>();

        // Empty-state view, shown when a refresh returns no articles or fails. It is inflated
        // against the list's parent only for layout parameters, because attachToRoot is false.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view_event, (ViewGroup) mRecyclerView.getParent(), false);

        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onClick(View v) {
                // Tapping the empty view shows a loading view first, which stays until mHandler
                // applies the refresh result.
                pullToRefreshAdapter.setEmptyView(R.layout.loading_view_event, (ViewGroup) mRecyclerView.getParent());
                onRefresh();
            }
        });

        initAdapter();
    }

    /**
     * Adds a header that, when tapped, replaces the load-more footer with a SimpleLoadMoreView and
     * sets the adapter again so the list is rebuilt with that footer.
     */
    private void addHeadView() {
        View headView = getActivity().getLayoutInflater().inflate(R.layout.head_view, (ViewGroup) mRecyclerView.getParent(), false);
        headView.findViewById(R.id.iv).setVisibility(View.GONE);
        ((TextView) headView.findViewById(R.id.tv)).setText("change load view");
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //change LoadMore
                mLoadMoreEndGone = true;
                pullToRefreshAdapter.setLoadMoreView(new SimpleLoadMoreView());
                mRecyclerView.setAdapter(pullToRefreshAdapter);
                Toast.makeText(getActivity(), "change complete", Toast.LENGTH_LONG).show();

            }
        });
        pullToRefreshAdapter.addHeaderView(headView);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshInstituteAdapter(mDataArrayList);
        // This fragment is the load-more listener, so scrolling to the end of the list calls
        // onLoadMoreRequested.
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();


        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter.getData().get(position);

                // The article is taken from mDataArrayList at the adapter position, and its title,
                // _id and paragraph are passed as extras to the detail screen.
                BeanBaseBody article = mDataArrayList.get(position);

                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("title", article.title);
                intent.putExtra("_id", article._id);
                intent.putExtra("BeanBaseBodyAtricle", article.paragraph);
                ((BaseFragmentActivity) getActivity()).startActivity(intent, true);
            }
        });
    }


    /**
     * 加解密请求
     *
     * @param isMore
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void request(boolean isMore) {
        // The flag is 104 for a refresh and 105 for a load-more. It is passed as the OkHttp
        // request id and comes back as requestId, which is how RequestComplete and RequestError
        // choose a branch.
        int requestFlag = 0;
        if (isMore) {
            requestFlag = 105;
            int nextPage = mCurrentPage + 1;
        } else {
            // A refresh drops the cursor, so the payload leaves out last_id.
            mlast_id = "";
            requestFlag = 104;
            mCurrentPage = 1;
        }

        // timeStr is in milliseconds and goes into the query and the key; timeQuest is seconds for
        // the body. For example, 12345678 ms gives "12345". They come from two separate calls, so
        // they can differ slightly.
        String timeStr = "" + Utils_Pai.getCurTimeLong();
        String timeQuest = Utils_Pai.getCurTimeLong() / 1000 + "";
        //Api URL
        String url = Setting_Plugin.getAppLoginUrl();
        // The random nonce appears in the URL and in key derivation, so every request gets its own
        // key.
        String nonce = String.valueOf(UUID.randomUUID());
        LogUtilBase.LogD("TAG", "生成的随机数：" + nonce);
        try {
            // The query is appended and the whole URL is passed through URLDecoder; UTF-8 is
            // always supported, so the catch does not run.
            url = URLDecoder.decode(url + "api/v1?ts=" + timeStr + "&nonce=" + nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject payload = new JSONObject();
        try {
            // Both fields come from the stored login info; last_id is added only when a previous
            // page has set the cursor.
            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);
            if (!TextUtils.isEmpty(mlast_id)) {
                payload.put("last_id", mlast_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The whole body, with topic, payload and time in seconds, is serialized and then
        // encrypted as one string.
        JSONObject body = new JSONObject();
        try {
            body.put("topic", "user/article/list");
            body.put("payload", payload);
            body.put("time", timeQuest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key is stored in the field before the post because RequestComplete needs it to
        // decrypt the reply.
        AESkey = Android_aes_encrpytor1.getInitkey(timeStr, nonce);

        String resultAes = Android_aes_encrpytor1.encrypt(AESkey, body.toString());

        // The encrypted string is sent as the request body with requestFlag as the id; the
        // callback receives this fragment, whose RequestComplete and RequestError read that id.
        OkHttpUtils.postString().url(url).
                content(resultAes).
                id(requestFlag).mediaType(MediaType.parse("text/encrypted")).
                build().
                execute(new BaseStringCallback_Plugin(null, FragmentInstituteTwoRecy.this));

    }


    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_SUCCESS:
                    mCurrentCounter = 10;
                    pullToRefreshAdapter.setEnableLoadMore(false);
                    // A refresh replaces the list: it is emptied before the new page is added.
                    mDataArrayList.clear();
                    boolean hasData = false;
                    BeanAll_Event data = BeanAll_Event.parseBody((String) msg.obj);
                    LogUtilBase.LogD("TAG", (data != null && data.data != null ? data.data.size() : 0) + ">>>拿到的" + " MSG_DATA_SUCCESS:" + data);
                    if (data != null) {
                        if (data.data != null && data.data.size() > 0) {
                            mDataArrayList.addAll(data.data);
                            // The cursor moves to the last article of the page; for a page of 10
                            // items it becomes the _id of data.get(9).
                            mlast_id = data.data.get(data.data.size() - 1)._id;
                            hasData = true;
                        }
                    }

                    // hasData is true when this page had articles. The toast and empty view appear
                    // only for an empty or unparsable reply.
                    if (!hasData && (mDataArrayList == null || mDataArrayList.size() <= 0)) {
                        UIHelper.showToast(getActivity(), R.string.no_data);
                        pullToRefreshAdapter.setEmptyView(notDataView);
                        //clear consumed data
                        if (mDataArrayList != null && mDataArrayList.size() > 0) {
                            mDataArrayList.clear();
                        }
                    }

                    pullToRefreshAdapter.setNewData(mDataArrayList);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // If the result is empty, load-more stays off, so reaching the end of the
                    // empty list sends no next-page request.
                    if (mDataArrayList == null || mDataArrayList.size() <= 0) {
                        pullToRefreshAdapter.setEnableLoadMore(false);
                    }
                    // Set whether or not articles arrived, so becoming visible again does not
                    // reload.
                    mInitDataSuccess = true;
                    break;
                case MSG_DATA_FAIL:
                    // On a failed refresh the current list is left as it is, the empty view is
                    // set, and load-more is switched on again.
                    pullToRefreshAdapter.setEmptyView(notDataView);
                    pullToRefreshAdapter.setEnableLoadMore(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mInitDataSuccess = true;
                    break;
                case MSG_DATA_MORE_SUCCESS:
                    // Pull-to-refresh is disabled while the extra page is merged, and enabled
                    // again at the end of this case.
                    mSwipeRefreshLayout.setEnabled(false);
                    ArrayList<BeanBaseBody> dataMoreList = new ArrayList<>();
                    BeanAll_Event dataMore = BeanAll_Event.parseBody((String) msg.obj);
                    if (dataMore != null) {
                        // The reply's total is stored here whenever the reply parses.
                        TOTAL_COUNTER = dataMore.total;//总数
                    }
                    if (dataMore != null) {
                        if (dataMore.data != null && dataMore.data.size() > 0) {
                            dataMoreList.addAll(dataMore.data);
                            mlast_id = dataMore.data.get(dataMore.data.size() - 1)._id;
                            // The page is appended, and loadMoreComplete lets the next scroll to
                            // the end ask for another page.
                            pullToRefreshAdapter.addData(dataMoreList);
                            pullToRefreshAdapter.loadMoreComplete();

                        } else {
                            UIHelper.showToast(getActivity(), R.string.no_data_more);
                            // An empty page ends loading with the end footer kept visible (false);
                            // the unparsable case below passes true, which hides it.
                            pullToRefreshAdapter.loadMoreEnd(false);
                        }
                    } else {
                        UIHelper.showToast(getActivity(), R.string.no_data_more);
                        pullToRefreshAdapter.loadMoreEnd(true);
                    }

                    mCurrentCounter = pullToRefreshAdapter.getData().size();
                    mSwipeRefreshLayout.setEnabled(true);
                    break;
                case MSG_DATA_MORE_FAIL:
                    // The footer switches to its failed state, and a toast reports the failure.
                    pullToRefreshAdapter.loadMoreFail();
                    UIHelper.showToast(getActivity(), R.string.no_data_fail);
                    break;
            }
        }
    };


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRefresh() {
        // Both a pull-to-refresh and a tap on the empty view arrive here and reload from the first
        // page.
        request(false);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onLoadMoreRequested() {
        // Called by the adapter at the end of the list; the request continues after mlast_id.
        request(true);
    }

    @Override
    public void RequestComplete(Object requestId, Object data) {
        LogUtilBase.LogD("TAG", "拿到的data:" + data);
        String result = (String) data;

        // requestId is the boxed request id, so equals(104) matches the Integer passed to id(). A
        // message is posted only when code is "200"; other codes just show the server message.
        if (requestId.equals(104)) {
            try {
                // The reply is decrypted with the key of the most recent request. Only a
                // JSONException leads to MSG_DATA_FAIL.
                String resultAes = Android_aes_encrpytor1.desEncrypt(result, AESkey);//解密
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                LogUtilBase.LogD("TAG", "文章列表解密后数据:" + jsonObject);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                // The server message is shown as a toast whatever the code is.
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(getActivity(), message);
                }
                // When code is not "200", nothing is posted, so mInitDataSuccess stays false and
                // the next time the fragment becomes visible it requests again.
                if (!TextUtils.isEmpty(code) && code.equals("200")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_SUCCESS;
                    // The decrypted JSON is passed as a string, and the handler parses it with
                    // BeanAll_Event.parseBody.
                    msg.obj = jsonObject.toString();
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_DATA_FAIL);
            }
        } else if (requestId.equals(105)) {

            try {
                // Load-more replies use the same decryption; a JSONException here posts
                // MSG_DATA_MORE_FAIL.
                String resultAes = Android_aes_encrpytor1.desEncrypt(result, AESkey);//解密
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                LogUtilBase.LogD("TAG", "文章列表更多解密后数据:" + jsonObject);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(getActivity(), message);
                }
                if (!TextUtils.isEmpty(code) && code.equals("200")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_MORE_SUCCESS;
                    msg.obj = jsonObject.toString();
                    mHandler.sendMessage(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
            }
        }
    }

    @Override
    public void RequestError(Object requestId, int errorCode, String errorMessage) {
        // Transport errors are mapped to the fail messages by request id; any other id is ignored.
        if (requestId.equals(104)) {
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        } else if (requestId.equals(105)) {
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
        }
    }
}
