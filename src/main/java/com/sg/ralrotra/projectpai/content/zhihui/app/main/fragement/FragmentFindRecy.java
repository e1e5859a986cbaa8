/*
 * Shows a paged list from the "user/advisor/list" topic in a RecyclerView with pull-to-refresh and
 * scroll-to-end loading, and can also start an outgoing voice call through the Rong call kit.
 * request builds a JSON body from the login id and token, encrypts it with a key derived from the
 * timestamp and nonce, and posts it with request id 90 for a fresh load or 91 for the next page.
 * RequestComplete and RequestError decrypt the reply with the same AESkey field and post a message
 * to mHandler, which rebuilds or extends mDataArrayList, the adapter and the swipe state. mLast_id
 * carries the last item's _id from one reply into the next load-more request.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.PullToRefreshAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's load-more listener, the swipe layout's refresh listener and the network
 * callback target, so every data path starts and ends in this class.
 */
public class FragmentFindRecy extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, AsyncRequest {
    private View mMainView = null;
    private RecyclerView mRecyclerView;
    private PullToRefreshAdapter pullToRefreshAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View notDataView;
    /**
     * Backing list handed to the adapter; a fresh load clears and refills it, while load-more
     * appends through the adapter instead.
     */
    private ArrayList<BeanBaseBody> mDataArrayList = null;
    /**
     * Reset to 1 on every fresh load.
     */
    private int mCurrentPage = 1;
    /**
     * Codes posted to mHandler: 10/11 end a fresh load, 12/13 end a load-more.
     */
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;
    private static final int MSG_DATA_MORE_SUCCESS = 12;
    private static final int MSG_DATA_MORE_FAIL = 13;
    /**
     * Set once the first fresh load has finished, whether it succeeded or failed, so
     * setUserVisibleHint stops requesting; cleared again in onDestroy.
     */
    private boolean mInitDataSuccess = false;
    /**
     * Key of the most recent request; RequestComplete decrypts every reply with whatever value
     * this holds when the reply arrives.
     */
    private String AESkey = "";
    /**
     * _id of the last item received; sent as last_id only on load-more and cleared on each fresh
     * load.
     */
    private String mLast_id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once with no parent, so init can wire the views here and onCreateView can hand
        // back the same instance each time.
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_event_fragement, null, false);
        init();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The reused view may still be attached to an earlier container; detaching it first avoids
        // the "child already has a parent" error when it is added again.
        ViewGroup vp = (ViewGroup) mMainView.getParent();

        if (vp != null) {
            vp.removeView(mMainView);
        }

        return mMainView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy first load: the request only fires when the page becomes visible and no fresh load
        // has completed yet.
        if (isVisibleToUser) {
            if (!mInitDataSuccess) {
                request(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInitDataSuccess = false;
    }

    private void init() {
        mRecyclerView = mMainView.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = mMainView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mDataArrayList = new ArrayList<BeanBaseBody>();

        // Shown as the empty view when a fresh load fails or returns nothing; tapping it shows the
        // loading view and runs a fresh load again.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view_event, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onClick(View v) {
                // The loading view stays until the handler either binds data or puts notDataView
                // back.
                pullToRefreshAdapter.setEmptyView(R.layout.loading_view_event, (ViewGroup) mRecyclerView.getParent());
                onRefresh();
            }
        });
        initAdapter();
    }

    /**
     * Adds a header whose tap switches the footer to SimpleLoadMoreView and re-sets the adapter so
     * the change takes effect.
     */
    private void addHeadView() {
        View headView = getActivity().getLayoutInflater().inflate(R.layout.head_view, (ViewGroup) mRecyclerView.getParent(), false);
        headView.findViewById(R.id.iv).setVisibility(View.GONE);
        ((TextView) headView.findViewById(R.id.tv)).setText("change load view");
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshAdapter.setLoadMoreView(new SimpleLoadMoreView());
                mRecyclerView.setAdapter(pullToRefreshAdapter);
                Toast.makeText(getActivity(), "change complete", Toast.LENGTH_LONG).show();
            }
        });
        pullToRefreshAdapter.addHeaderView(headView);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter(mDataArrayList, 0);
        // Scrolling to the end now calls onLoadMoreRequested, which issues request(true).
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
    }

    /**
     * 开启音频会话
     */
    public void startVoice(String targetUserId) {
        // A call that already has a positive active time blocks a new one, and the toast names the
        // audio or video case by the session's media type.
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        if (profile != null && profile.getActiveTime() > 0) {
            Toast.makeText(getActivity(), profile.getMediaType()
                    == RongCallCommon.CallMediaType.AUDIO ? getString(io.rong.callkit.R.string.rc_voip_call_audio_start_fail)
                    : getString(io.rong.callkit.R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT)
                    .show();
        } else {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected or available, ends the method with a
            // toast and no call.
            if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
                Toast.makeText(getActivity(), getString(io.rong.callkit.R.string.rc_voip_call_network_error),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Launches the call kit's single audio screen as an outgoing private call to
            // targetUserId.
            Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
            intent.putExtra("targetId", targetUserId);
            intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
            // The activity is started from the application context, not an activity, so Android
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the action string to activities inside this app's own package.
            intent.setPackage(getActivity().getPackageName());
            MyApplication_Pai.getContext().getApplicationContext().startActivity(intent);
        }
    }


    // 初始化数据
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void request(boolean more) {
        // The token is only logged as masked, never in clear.
        String paramUserToken = MyApplication_Pai.getInstance().getLoginInfo().token;
        LogUtilBase.LogD("TAG", "拿到的token:" + (TextUtils.isEmpty(paramUserToken) ? "" : "***"));
        int flag = 0;
        // flag becomes the OkHttp request id and comes back as requestCode, which is how the
        // callbacks tell a load-more (91) from a fresh load (90).
        if (more) {
            flag = 91;
            int nextPage = mCurrentPage + 1;
        } else {
            flag = 90;
            // A fresh load drops the paging cursor so the payload carries no last_id.
            mCurrentPage = 1;
            mLast_id = "";
        }
        // ts is in milliseconds and time in seconds, from two separate clock reads; for example a
        // read of 123456 ms gives "123" for time.
        String ts = "" + Utils_Pai.getCurTimeLong();
        String time = "" + (Utils_Pai.getCurTimeLong() / 1000);
        String url = Setting_Plugin.getAppLoginUrl();
        // A new random UUID per request; the same ts and nonce go into both the URL query and the
        // key derivation below.
        String paramUserNonce = String.valueOf(UUID.randomUUID());
        LogUtilBase.LogD("TAG", "生成的随机数：" + paramUserNonce);
        try {
            // If decoding throws, url keeps only the base address without the ts and nonce query.
            url = URLDecoder.decode(url + "api/v1?ts=" + ts + "&nonce=" + paramUserNonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        JSONObject payload = new JSONObject();
        try {
            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);
            // last_id is sent only on load-more and only once a previous page has set it, so the
            // first page request omits it.
            if (!TextUtils.isEmpty(mLast_id) && more) {
                payload.put("last_id", mLast_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Envelope that is encrypted as a whole: the topic picks the list, payload holds identity
        // and cursor, time is in seconds.
        JSONObject body = new JSONObject();
        try {
            body.put("topic", "user/advisor/list");
            body.put("payload", payload);
            body.put("time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in a field because the reply in RequestComplete must be decrypted with this same
        // key; a later request replaces it.
        AESkey = Android_aes_encrpytor1.getInitkey(ts, paramUserNonce);

        String resultAes = Android_aes_encrpytor1.encrypt(AESkey, body.toString());
        LogUtilBase.LogD("TAG", "<<<AESkey 获取头像地址：,22222加密信息>>>" + resultAes);

        // The cipher text is posted as the raw body, and the callback is given this fragment as
        // its AsyncRequest so the reply lands in RequestComplete or RequestError.
        OkHttpUtils.postString().url(url).content(resultAes).id(flag).mediaType(MediaType.parse("text/encrypted")).build().execute(new BaseStringCallback_Plugin(null, this));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRefresh() {
        LogUtilBase.LogD("TAG", "onRefresh=========登陆后进行初始化。。。。>>>");
        request(false);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onLoadMoreRequested() {
        request(true);
    }

    @Override
    public void RequestComplete(Object requestCode, Object data) {
        String result = (String) data;
        // Comparing with the int literal boxes it to Integer, so a requestCode of any other type
        // matches neither branch and is ignored.
        if (requestCode.equals(90)) {
// ------------第一次进入初始化数据--------------------
            try {
                // Decrypted with the current AESkey, then parsed; a JSONException here is reported
                // as a failed fresh load.
                String resultAes = Android_aes_encrpytor1.desEncrypt(result, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);

                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "解密后数据:" + jsonObject);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");

                // Any server message is toasted whatever the code is.
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(getActivity(), message);
                }
                // Only the string code "200" counts as success; the JSON is passed on as a string
                // and parsed again in the handler.
                if (!TextUtils.isEmpty(code) && code.equals("200")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_SUCCESS;
                    msg.obj = jsonObject.toString();
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_DATA_FAIL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_DATA_FAIL);
            }
        } else if (requestCode.equals(91)) {
            // ------------页面滑动到底部,获取更多数据--------------------
            try {
                // Same decrypt-and-check as the fresh load, but ending in the load-more message
                // codes.
                String resultAes = Android_aes_encrpytor1.desEncrypt(result, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);

                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "获取更多解密后数据:" + jsonObject);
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
                } else {
                    mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
            }

        }
    }

    @Override
    public void RequestError(Object requestCode, int state, String error) {
        // Transport errors map to the same failure messages as a bad reply; state and error are
        // not used.
        if (requestCode.equals(90)) {
            // ------------第一次进入初始化数据--------------------
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        } else if (requestCode.equals(91)) {
            // ------------页面滑动到底部,获取更多数据--------------------
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_SUCCESS:/** 成功获取到当前模块的数据，初始化并绑定数据到UI中 **/
                    // Load-more is switched off while the list is rebuilt so reaching the end
                    // during the reset cannot start request(true).
                    pullToRefreshAdapter.setEnableLoadMore(false);
                    // Clearing first makes the new first page replace any pages loaded before.
                    mDataArrayList.clear();
                    List<BeanBaseBody> tempList = new ArrayList<BeanBaseBody>();
                    boolean dataGetOk = false;
                    BeanAll_Event eventAll = BeanAll_Event.parseBody((String) msg.obj);
                    LogUtilBase.LogD("TAG", (eventAll != null && eventAll.data != null ? eventAll.data.size() : 0) + ">>>拿到的 MSG_DATA_SUCCESS:" + eventAll);
                    if (eventAll != null && eventAll.data != null && eventAll.data.size() > 0) {
                        tempList.addAll(eventAll.data);
                        dataGetOk = true;
                        // The cursor becomes the last item's _id: with items a, b, c mLast_id is
                        // "c", sent as last_id on the next load-more.
                        mLast_id=eventAll.data.get(eventAll.data.size()-1)._id;
                    }
                    // No items gives a no-data toast and the tappable empty view.
                    if (!dataGetOk && (mDataArrayList == null || mDataArrayList.size() <= 0)) {
                        UIHelper.showToast(getActivity(), R.string.no_data);
                        pullToRefreshAdapter.setEmptyView(notDataView);
                        if (mDataArrayList != null && mDataArrayList.size() > 0) {
                            mDataArrayList.clear();
                        }
                    } else if (tempList != null && tempList.size() > 0) {
                        mDataArrayList.addAll(tempList);
                    }

                    pullToRefreshAdapter.setNewData(mDataArrayList);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // With an empty list load-more stays off, so no next-page request is made.
                    if (mDataArrayList == null || mDataArrayList.size() <= 0) {
                        pullToRefreshAdapter.setEnableLoadMore(false);
                    }
                    // Marks the first load as done so becoming visible again does not refetch.
                    mInitDataSuccess = true;
                    break;
                case MSG_DATA_MORE_SUCCESS:/** 成功获取更多数据并绑定到当前UI模块中 **/
                    MainTabActivity_Nav_Pai.getInstance().hideProgressDialog();
                    mSwipeRefreshLayout.setEnabled(false);
                    List<BeanBaseBody> tempListMore = new ArrayList<BeanBaseBody>();
                    BeanAll_Event eventAllMore = BeanAll_Event.parseBody((String) msg.obj);
                    LogUtilBase.LogD("TAG", (eventAllMore != null && eventAllMore.data != null ? eventAllMore.data.size() : 0) + ">>>拿到的 MSG_DATA_MORE_SUCCESS:" + eventAllMore);
                    // Three outcomes: items are appended and loading is marked complete; an empty
                    // data list ends loading with false; an unparseable body ends it with true.
                    if (eventAllMore != null) {
                        if (eventAllMore != null && eventAllMore.data != null && eventAllMore.data.size() > 0) {
                            tempListMore.addAll(eventAllMore.data);
                            mLast_id=eventAllMore.data.get(eventAllMore.data.size()-1)._id;
                        } else {
                            pullToRefreshAdapter.loadMoreEnd(false);
                            UIHelper.showToast(getActivity(), R.string.no_data_more);
                        }
                        if (tempListMore != null && tempListMore.size() > 0) {
                            pullToRefreshAdapter.addData(tempListMore);
                            pullToRefreshAdapter.loadMoreComplete();
                        } else {
                            UIHelper.showToast(getActivity(), R.string.no_data_more);
                            pullToRefreshAdapter.loadMoreEnd(false);
                        }
                    } else {
                        UIHelper.showToast(getActivity(), R.string.no_data_more);
                        pullToRefreshAdapter.loadMoreEnd(true);
                    }
                    mSwipeRefreshLayout.setEnabled(true);
                    break;
                // A failed fresh load still sets mInitDataSuccess, so recovery is by
                // pull-to-refresh or tapping the empty view, not by revisiting the page.
                case MSG_DATA_FAIL:
                    MainTabActivity_Nav_Pai.getInstance().hideProgressDialog();
                    pullToRefreshAdapter.setEmptyView(notDataView);
                    pullToRefreshAdapter.setEnableLoadMore(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mInitDataSuccess = true;
                    break;
                // The list and mLast_id stay unchanged, so a retry from the failed footer asks for
                // the same next page.
                case MSG_DATA_MORE_FAIL:
                    MainTabActivity_Nav_Pai.getInstance().hideProgressDialog();
                    pullToRefreshAdapter.loadMoreFail();
                    UIHelper.showToast(getActivity(), R.string.no_data_fail);
                    break;
                default:
                    // Other codes only hide the progress dialog.
                    MainTabActivity_Nav_Pai.getInstance().hideProgressDialog();
                    break;
            }
        }

        ;
    };

}
