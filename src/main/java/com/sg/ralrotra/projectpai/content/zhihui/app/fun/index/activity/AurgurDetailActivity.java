/*
 * Shows one advisor's profile, follow button and review list, and lets the user start a chat or
 * voice-call request with that advisor. Startup reads the target from the intent and sends an
 * encrypted user-info request (tag 113). Its decrypted reply reaches mHandler, which stores the
 * advisor, builds the header, sets the price buttons and then asks for the review list (tag 100).
 * Follow and unfollow clicks send tags 102 and 103, and their replies flip mIsCare before the
 * handler relabels the button. Every request and reply passes through request, RequestComplete or
 * RequestError and then mHandler, and all of them share the AESkey field.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.adapter.AugurHeadFooterAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Data;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.PermissionUtil_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.callback.PermissionResultCallBack;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.GlideLoadUtils;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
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
 *
 * @功能描述  主易大师，详情
 *
 */
public class AurgurDetailActivity extends BaseFragmentActivity implements AsyncRequest {

    /**
     * Message codes posted to mHandler from the request callbacks; the values only need to be
     * unique within this handler.
     */
    private static final int MSG_DATA_SUCCESS = 20; // 成功拿到数据
    private static final int MSG_DATA_FAIL = 21; // 获取数据失败
    private static final int MSG_DATA_MORE_SUCCESS = 22; // 成功拿到数据
    private static final int MSG_DATA_MORE_FAIL = 23; // 添加更多数据失败
    private static final int MSG_DATA_CARE_SUCCESS = 24; // 关注成功
    private static final int MSG_DATA_CARE_NOT_SUCCESS = 25; // 不关注成功
    private static final int MSG_DATA_USER_INFO_SUCCESS = 26; // 成功拿到数据
    private static final int MSG_DATA_USER_INFO_FAIL = 27; // 获取数据失败
    /**
     * Set at the end of init and cleared in onDestroy, so getInstance returns null before setup
     * finishes and after the activity is destroyed.
     */
    private static AurgurDetailActivity mInstance = null;
    /**
     * Starts as a detached inflated header and is replaced in addHeadView by the one actually
     * added to the adapter; mHandler looks up the follow button in whichever view this holds.
     */
    View mHeadView = null;
    private RecyclerView mRecyclerView;
    private List<String> mData; // 最后的数据集合  整理后
    private AugurHeadFooterAdapter mWaitCheckHeadFooterAdapter;
    private ArrayList<BeanBaseBody> mDataArrayList = null; // 获取的数据集合原数据
    /**
     * Overwritten by every call to request; RequestComplete decrypts with the value held at that
     * moment, so it is the key of the most recently sent request.
     */
    String AESkey = ""; // 生成的key
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    /**
     * Reset to 1 when the first page of reviews is requested.
     */
    private int mCurrentPage = 1;
    private BeanBaseBody mBeanBaseBody;
    /**
     * Drives both the follow label and which request a click sends: true sends an unfollow (flag
     * 2), false a follow (flag 1).
     */
    private boolean mIsCare = false; // 默认 不关注
    /**
     * Sent as last_id only when non-empty; a fresh review load clears it.
     */
    private String mLast_id = "";
    /**
     * Advisor id used for every request payload; when it is empty the id comes from mBeanBaseBody
     * instead.
     */
    private String mUserId = "";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onCreate(Bundle savedInstanceState) {
        mNeedStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.augur_detail_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getInstance no longer hands out a destroyed activity.
        mInstance = null;
    }

    @Override
    public void onBackPressed() {
        finish(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void init() {
        // Created before initAdapter because the adapter is built on this same list, and later
        // updates mutate it in place.
        mDataArrayList = new ArrayList<BeanBaseBody>();
        //查看路径
        String path = getFilesDir().getAbsolutePath();
        LogUtilBase.LogD("TAG", "文件路径：" + path);

        mRecyclerView = (RecyclerView)findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with the RecyclerView's parent so layout params resolve, but not attached; the
        // header is only added to the adapter once user info arrives.
        mHeadView = getLayoutInflater().inflate(R.layout.augur_detail_head_item, (ViewGroup) mRecyclerView.getParent(), false);

        // Must run before request(3): initData fills mUserId or mBeanBaseBody, which request reads
        // to build the payload.
        initData();
        initAdapter();
        // Flag 3 asks for the advisor's user info; the review list is requested only after that
        // reply succeeds.
        request(3, false);

        mInstance = this;
    }

    /**
     * Returns null unless an instance has finished init and not yet been destroyed.
     */
    public static AurgurDetailActivity getInstance() {
        return mInstance;
    }

    /**
     * Shared by the header's back and follow controls and the bottom chat and voice buttons,
     * dispatching on the clicked view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.backLeftImageView) { // 返回
                finish(true);

            } else if (id == R.id.carNumLayout) { // 到充值页

            } else if (id == R.id.moreTextView) { // 是否关注
                // The label already reflects mIsCare, so a click sends the opposite action; the
                // state only changes when the server answers with code 200.
                if (mIsCare) { // 取消关注
                    request(2, false);
                } else{ // 关注
                    request(1, false);
                }
            } else if (id == R.id.phoneLayout) { // 语音
                RECORDPermission();
            } else if (id == R.id.imLayout) { // 即时聊天
                Intent intent;
                // Users who are not logged in go to the login screen; otherwise the request screen
                // gets type "im" and the current advisor object.
                if(!LoginUtil_Pai.checkIsLogin()) { // 跳登录页
                    intent = new Intent(AurgurDetailActivity.this, LoginActivity_Pai.class);
                } else{ //  进入详情页
                    intent = new Intent(AurgurDetailActivity.this, UserTalkRequestActivity.class);
                    intent.putExtra("from", "aurgur");
                    intent.putExtra("type", "im");
                    intent.putExtra("BeanBaseBody", mBeanBaseBody);
                }
                startActivity(intent, true);
            }
        }
    };

    /**
     * 开始语音
     * @param targetUserId
     */
    public void startVoice(String targetUserId) {
        // An active time above zero means a call is already running, so a new one is refused with
        // a message chosen by that call's media type.
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        if (profile != null && profile.getActiveTime() > 0L) {
            Toast.makeText(AurgurDetailActivity.this,
                    profile.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? this.getString(io.rong.callkit.R.string.rc_voip_call_audio_start_fail) : this.getString(io.rong.callkit.R.string.rc_voip_call_video_start_fail),
                    Toast.LENGTH_SHORT).show();
        } else {
            // A call is launched only when there is an active network that is both connected and
            // available; a null NetworkInfo means no network.
            ConnectivityManager cm = (ConnectivityManager)AurgurDetailActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                // Starts the call library's single audio call screen as an outgoing private call
                // to targetUserId.
                Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
                intent.putExtra("targetId", targetUserId);
                intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                // NEW_TASK is required because the intent is started from the application context
                // rather than from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(this.getPackageName());
                MyApplication_Pai.getContext().getApplicationContext().startActivity(intent);
            } else {
                Toast.makeText(AurgurDetailActivity.this, this.getString(io.rong.callkit.R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void request(int flag, boolean isMore) {
        String url_p = "";
        int requestFlag = 0;
        String token =  MyApplication_Pai.getInstance().getLoginInfo().token;
        LogUtilBase.LogD("TAG", "拿到的token:" + (TextUtils.isEmpty(token) ? "" : "***"));

        // A non-paged load resets the cursor state: mLast_id is cleared and mCurrentPage returns
        // to 1.
        if(flag == 0) {
            url_p = "user/advisor/rate/list";
            if(isMore) {
                requestFlag = 101;
                int nextPage = mCurrentPage + 1;
            } else{
                mLast_id = "";
                requestFlag = 100;
                mCurrentPage = 1;
            }
        } else if(flag == 1){ // 关注
            requestFlag = 102;
            url_p = "user/advisor/subscribe";
        } else if(flag == 2){ // 取消关注
            requestFlag = 103;
            url_p = "user/advisor/unsubscribe";
        } else if(flag == 3){ // 查询用户信息
            requestFlag = 113;
            url_p = "user/info";
        }

        // The same clock feeds two values: timeStr goes raw into the URL and key, while timeQuest
        // is that value divided by 1000 with integer division, so 123456 becomes 123.
        String timeStr = "" + Utils_Pai.getCurTimeLong();
        String timeQuest = "" + (Utils_Pai.getCurTimeLong()/1000);
        String url = (Setting_Plugin.getAppLoginUrl()); // 接口
        String nonce = String.valueOf(UUID.randomUUID()); // 随机数 报文头
        LogUtilBase.LogD("TAG", "生成的随机数：" + nonce);
        try {
            // The base URL gets the api/v1 path plus ts and nonce query parameters and is then
            // URL-decoded; UTF-8 is always supported, so the catch branch does not fire for the
            // charset.
            url = URLDecoder.decode(url + "api/v1" + "?ts=" + timeStr + "&nonce=" + nonce, "UTF-8"); // 解码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);

            // advisor_id and user_id both carry the same id. If mUserId is empty and mBeanBaseBody
            // is null, the dereference throws and the catch below swallows it, leaving the payload
            // with only _id and token.
            if(!TextUtils.isEmpty(mUserId)) {
                payload.put("advisor_id", mUserId);
                payload.put("user_id", mUserId);
            } else{
                payload.put("advisor_id", mBeanBaseBody._id);
                payload.put("user_id", mBeanBaseBody._id);
            }

            // Only a non-empty cursor is sent, so first-page loads carry no last_id field.
            if(!TextUtils.isEmpty(mLast_id)) {
                payload.put("last_id", mLast_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The outer envelope holds the topic, the nested payload and the seconds timestamp, and is
        // encrypted as a whole.
        JSONObject body = new JSONObject();
        try {
            body.put("topic", url_p);
            body.put("payload", payload);
            body.put("time", timeQuest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加密
        AESkey = Android_aes_encrpytor1.getInitkey(timeStr, nonce);
        // The key comes from this request's timestamp and nonce and is kept in AESkey so the reply
        // can be decrypted with the same key.
        String resultAes = Android_aes_encrpytor1.encrypt(AESkey, body.toString());
        // The OkHttp id carries requestFlag, which the callback hands back as dataTag so
        // RequestComplete and RequestError can tell which call replied.
        OkHttpUtils
                .postString()
                .url(url)
                .content(resultAes)
                .id(requestFlag)
                .mediaType(MediaType.parse("text/encrypted")).
                build().
                execute(new BaseStringCallback_Plugin(null, AurgurDetailActivity.this));
    }

    /**
     * Reads the launch intent: type "myself" hides the bottom chat and call bar, and the advisor
     * is identified either by a userId extra or by a serialized BeanBaseBody.
     */
    private void initData() {
        String type = getIntent().getStringExtra("type");
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        // A null or other type value shows the bar; only the exact string "myself" hides it.
        if(!TextUtils.isEmpty(type) && type.equals("myself")) {
            bottomLayout.setVisibility(View.GONE);
        } else{
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // When a userId extra is present it wins, and the serialized object is not read, so
        // mBeanBaseBody stays null until user info arrives.
        mUserId = getIntent().getStringExtra("userId");
        if(TextUtils.isEmpty(mUserId)) {
            // Without userId, the passed advisor object supplies both mUserId and the initial
            // follow state.
            BeanBaseBody item = (BeanBaseBody)getIntent().getSerializableExtra("BeanBaseBody");
            if(item != null) {
                mBeanBaseBody = item;
                mUserId = mBeanBaseBody._id;
                // Only subscribe equal to "1" counts as followed; null, empty or any other value
                // gives false.
                if(!TextUtils.isEmpty(mBeanBaseBody.subscribe) && mBeanBaseBody.subscribe.equals("1")) {
                    mIsCare = true;
                } else{
                    mIsCare = false;
                }
            } else{
                mBeanBaseBody = null;
            }
        }

        LinearLayout imLayout = (LinearLayout) findViewById(R.id.imLayout);
        imLayout.setOnClickListener(mOnClickListener);

        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
        phoneLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Binds the adapter to mDataArrayList, so later clear and addAll calls followed by
     * notifyDataSetChanged refresh the list.
     */
    private void initAdapter() {
        //设置数据
        mWaitCheckHeadFooterAdapter = new AugurHeadFooterAdapter(mDataArrayList);
        mWaitCheckHeadFooterAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(mWaitCheckHeadFooterAdapter);

        // Registers an item click listener whose handler has no body, so tapping a review has no
        // effect.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Called once user info has arrived; inflates a fresh header, adds it to the adapter and fills
     * it from mBeanBaseBody and mIsCare.
     */
    private void addHeadView() {
        // Replaces mHeadView so that later handler messages relabel the follow button inside the
        // header that is actually shown.
        mHeadView = getLayoutInflater().inflate(R.layout.augur_detail_head_item, (ViewGroup) mRecyclerView.getParent(), false);
        mWaitCheckHeadFooterAdapter.addHeaderView(mHeadView);

        TextView moreTextView = (TextView) mHeadView.findViewById(R.id.moreTextView); // 关注
        String type = getIntent().getStringExtra("type");
        // Matches initData: viewing your own profile hides the follow button.
        if(!TextUtils.isEmpty(type) && type.equals("myself")) {
            moreTextView.setVisibility(View.GONE);
        } else{
            moreTextView.setVisibility(View.VISIBLE);
        }
        // 判断是否已关注
        if(mIsCare) {
            moreTextView.setText("取消关注");
        } else{
            moreTextView.setText("+ 关注");
        }
        // The label and listener are set even when mBeanBaseBody is null; the profile fields below
        // are filled only when it is not.
        moreTextView.setOnClickListener(mOnClickListener);

        if(mBeanBaseBody != null) {
            ImageView backLeftImageView = (ImageView) mHeadView.findViewById(R.id.backLeftImageView);
            backLeftImageView.setOnClickListener(mOnClickListener); // 返回按钮

            TextView userNameTextView = (TextView) mHeadView.findViewById(R.id.userNameTextView);
            userNameTextView.setText(mBeanBaseBody.username);

            TextView introductionText = (TextView) mHeadView.findViewById(R.id.introductionText);
            introductionText.setText(mBeanBaseBody.introduction);

            TextView experienceTextView = (TextView) mHeadView.findViewById(R.id.experienceTextView);
            experienceTextView.setText(mBeanBaseBody.experience);

            ImageView bgImageView = (ImageView) mHeadView.findViewById(R.id.bgImageView); // 背景图片
            // The head URL is loaded into the background image, with the default avatar drawable
            // as the placeholder.
            GlideLoadUtils.getInstance().glideLoad(this, mBeanBaseBody.headurl, bgImageView, R.drawable.app_ic_default_avatar);

            TextView online_statusTextView = (TextView) mHeadView.findViewById(R.id.online_statusTextView);
            // Only online_status equal to "1" shows online; anything else, including null, shows
            // offline.
            if(!TextUtils.isEmpty(mBeanBaseBody.online_status) && mBeanBaseBody.online_status.equals("1")) {
                online_statusTextView.setText("在线");
            } else{
                online_statusTextView.setText("离线");
            }
        }
    }

    /*************************************** 自定义对话框  ********************************************/
    public void NormalDialogCustomAttr() {
        // Builds a balance-too-low prompt: the first button just closes it, the second opens
        // MyMoneyActivity and then closes it.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.isTitleShow(false)
                .cornerRadius(5) // 圆角
                .content("余额不足，去充值?") // 内容
                .contentGravity(Gravity.CENTER) // 内容对齐方式
                .dividerColor(Color.parseColor("#222222")) // 分割线的颜色
                .btnTextSize(15.5f, 15.5f) // 按键的字体大小
                .btnPressColor(Color.parseColor("#E3E3E3")) // 按下的颜色
                .widthScale(0.85f) // 窗口大小的比例
                .showAnim(bas_in) // 出现的动画
                .dismissAnim(bas_out) // 消失的动画
                .show();

        // The two listeners map to the dialog's two buttons in order: left dismisses, right goes
        // to the wallet screen.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(AurgurDetailActivity.this, MyMoneyActivity.class);
                        startActivity(intent, true);

                        dialog.dismiss();
                    }
                }
        );
    }
    /**************************************** 打语音权限  ********************************************/
    private void RECORDPermission() {
        // Requests microphone and camera together; once granted, a logged-in user goes to the
        // request screen with type "voip", and anyone else goes to login.
        PermissionUtil_Pai.getInstance().request(AurgurDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionResultCallBack() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onPermissionGranted() {
                //获取到了权限
                UtilityBase.closeSoftInput(AurgurDetailActivity.this);

                Intent intent;
                if(!LoginUtil_Pai.checkIsLogin()) { // 跳登录页
                    intent = new Intent(AurgurDetailActivity.this, LoginActivity_Pai.class);
                } else{ //  进入详情页
                    intent = new Intent(AurgurDetailActivity.this, UserTalkRequestActivity.class);
                    intent.putExtra("from", "aurgur");
                    intent.putExtra("type", "voip");
                    intent.putExtra("BeanBaseBody", mBeanBaseBody);
                }
                startActivity(intent, true);
            }

            @Override
            public void onPermissionGranted(String... permission) {
                // The per-permission callback does nothing in either case; navigation happens only
                // in the no-argument onPermissionGranted.
                if(permission != null && permission.length == 0) {

                }
            }

            @Override
            public void onPermissionDenied(String... permission) {
            }

            // When the permission library asks for a rationale, a tip is shown and the app
            // settings screen is opened so the user can grant it by hand.
            @Override
            public void onRationalShow(String... permission) {
                //解释原因，并且引导用户至设置页手动授权
                if(permission != null) {
                    UIHelper.showToast(AurgurDetailActivity.this, R.string.permission_tip);
                    PermissionUtil_Pai.openSettingActivity(AurgurDetailActivity.this);
                }
            }
        });

    }
    /****************************************** 异步请求 **********************************************/
    /******** 这里做与服务器交互，加载最后的对象 *******/
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void RequestComplete(Object dataTag, Object data) {
        // Every reply arrives as a String; dataTag is the boxed OkHttp id set in request, which is
        // why equals(100) matches.
        String result = (String) data;
        // Review-list replies are decrypted with AESkey, and only code "200" posts
        // MSG_DATA_SUCCESS; any non-empty message is shown whatever the code.
        if (dataTag.equals(100)) {
            try {
                // A wrong key or bad JSON only throws JSONException when parsing, which is caught
                // here, so the list simply does not update.
                String resultAes = Android_aes_encrpytor1.desEncrypt(result, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "解密后数据:" + jsonObject);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                }

                if(!TextUtils.isEmpty(code) && code.equals("200")) { // 获取详情列表
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_SUCCESS;
                    msg.obj = jsonObject.toString();
                    mHandler.sendMessage(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (dataTag.equals(101)) {
            // Paged replies are forwarded raw with no decryption; the handler only hides a
            // progress dialog for them.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_MORE_SUCCESS;
            msg.obj = data;
            mHandler.sendMessage(msg);

        } else if (dataTag.equals(102)) {  // 关注
            try {
                // Follow replies are parsed as plain JSON with no decryption step, unlike the 100
                // and 113 branches.
                JSONObject jsonObjectData = new JSONObject(result);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "关注后数据:" + jsonObject);

                String code = jsonObject.optString("code");
                // mIsCare changes only on code "200", and it changes before the message is posted,
                // so the handler's label reads the new state.
                if(!TextUtils.isEmpty(code) && code.equals("200")) {
                    mIsCare = true;
                    mHandler.sendEmptyMessage(MSG_DATA_CARE_SUCCESS); // 关注成功
                }
                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (dataTag.equals(103)) { // 取消关注
            try {
                JSONObject jsonObjectData = new JSONObject(result);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "取消关注解密后数据:" + jsonObject);
                String code = jsonObject.optString("code");
                if(!TextUtils.isEmpty(code) && code.equals("200")) {
                    mIsCare = false;
                    mHandler.sendEmptyMessage(MSG_DATA_CARE_NOT_SUCCESS); // 不关注成功
                }
                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (dataTag.equals(113)) { // 查询用户信息
            try {
                // User info is decrypted with the shared key; code "200" posts the JSON to the
                // handler, and any other code shows the message and posts the failure that reveals
                // the empty view.
                result = Android_aes_encrpytor1.desEncrypt(result, AESkey);
                JSONObject jsonObjectData = new JSONObject(result);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "查询用户信息解密后数据:" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(code) && code.equals("200")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_USER_INFO_SUCCESS;
                    msg.obj = jsonObject.toString();
                    mHandler.sendMessage(msg);
                } else {
                    if(!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_USER_INFO_FAIL); // 请求失败
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RequestError(Object dataTag, int stateCode, String response) {
        // Error tags 100 and 101 only post their failure codes; mHandler has no case for them, so
        // they end in the default branch.
        if (dataTag.equals(100)) { // 失败
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);

        } else if (dataTag.equals(101)) { // 失败
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);

        } else if (dataTag.equals(102)) { // 关注
            // Follow and unfollow errors show the server message when the body parses; mIsCare is
            // left as it was, so the label keeps its previous state.
            try {
                JSONObject jsonObjectData = new JSONObject(response);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "关注后数据:" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (dataTag.equals(103)) { // 取消关注
            try {
                JSONObject jsonObjectData = new JSONObject(response);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "取消关注后数据:" + jsonObject);

                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (dataTag.equals(113)) { // 查询用户信息
            // The failure message is posted before parsing, so the empty view appears even when
            // the error body is not JSON.
            mHandler.sendEmptyMessage(MSG_DATA_USER_INFO_FAIL); // 请求失败
            try {
                JSONObject jsonObjectData = new JSONObject(response);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "获取用户信息后数据:" + jsonObject);

                String message = jsonObject.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /************************************************ 消息处理 ************************************************/
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            // Looked up in mHeadView on every message; the follow cases relabel whichever header
            // that field currently refers to.
            TextView moreTextView = (TextView) mHeadView.findViewById(R.id.moreTextView); // 关注

            LinearLayout empty_loading_plugin = (LinearLayout)findViewById(R.id.empty_loading_plugin);
            LinearLayout empty_view_plugin = (LinearLayout)findViewById(R.id.empty_view_plugin);
            switch (msg.what) {
                // Replaces the whole list with the reply's entries; when the reply is null or has
                // no entries the list stays empty and a no-reviews toast is shown.
                case MSG_DATA_SUCCESS:
                    hideProgressDialog();
                    mDataArrayList.clear();
                    BeanAll_Event data;
                    boolean hasData = false;

                    data = BeanAll_Event.parseBody((String)msg.obj);
                    LogUtilBase.LogD("TAG", (data != null && data.data != null ? data.data.size() : 0) + ">>>" + "拿到的 MSG_DATA_SUCCESS:" + data);

                    // All three null and size checks are needed because parseBody or its data list
                    // may be missing.
                    if(data != null && data.data != null && data.data.size() > 0) {
                        mDataArrayList.addAll(data.data);
                        hasData = true;
                    }

                    if(!hasData) {
                        if(mDataArrayList == null || mDataArrayList.size() <= 0) {
                            UIHelper.showToast(AurgurDetailActivity.this, "暂无评价");
                            if(mDataArrayList != null && mDataArrayList.size() > 0) {
                                mDataArrayList.clear();
                            }
                        }

                    }

                    mWaitCheckHeadFooterAdapter.notifyDataSetChanged();
                    break;

                // The success and unsuccess cases both relabel the button from mIsCare, which
                // RequestComplete has already set, so each shows the state the server confirmed.
                case MSG_DATA_CARE_SUCCESS: // 关注成功

                    hideProgressDialog();
                    if(mIsCare) {
                        moreTextView.setText("取消关注");
                    } else{
                        moreTextView.setText("+ 关注");
                    }
                    break;

                case MSG_DATA_CARE_NOT_SUCCESS: // 不关注成功

                    hideProgressDialog();
                    if(mIsCare) {
                        moreTextView.setText("取消关注");
                    } else{
                        moreTextView.setText("+ 关注");
                    }
                    break;

                // Hides the progress dialog on the main tab activity's instance, not on this
                // activity.
                case MSG_DATA_MORE_SUCCESS:

                    MainTabActivity_Nav_Pai.getInstance().hideProgressDialog();
                    break;

                // Hides the loading view, then either fills the profile from the parsed data or
                // shows the empty view when parsing returns null.
                case MSG_DATA_USER_INFO_SUCCESS: // 查询用户信息成功

                    empty_loading_plugin.setVisibility(View.GONE);

                    BeanAll_Data userInfo = BeanAll_Data.parseBody((String)msg.obj);
                    if(userInfo != null ) { // 展示数据
                        mBeanBaseBody = userInfo.data;
                        // The follow state must be set before addHeadView so the new header gets
                        // the right label; the review request is sent first, which replaces AESkey
                        // with that request's key.
                        mIsCare = "1".equals(mBeanBaseBody.subscribe);
                        // 请求详情列表
                        request(0, false);
                        addHeadView();
                        empty_view_plugin.setVisibility(View.GONE);

                        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
                        LinearLayout imLayout = (LinearLayout) findViewById(R.id.imLayout);
                        View middleView = findViewById(R.id.middleView);

                        // A price shows only when the field is non-empty and parses above zero: im
                        // "2.5" shows the chat button as "2.5" coins per minute, while "0" or
                        // empty hides it.
                        if(!TextUtils.isEmpty(mBeanBaseBody.im) && UtilityBase.parseDouble(mBeanBaseBody.im) > 0.0) { // 即时聊天
                            TextView imTextView = (TextView)findViewById(R.id.imTextView);
                            imTextView.setText(mBeanBaseBody.im + "占币/分钟");
                            imLayout.setVisibility(View.VISIBLE);
                        } else{
                            imLayout.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(mBeanBaseBody.voip) && UtilityBase.parseDouble(mBeanBaseBody.voip) > 0.0) {  // 音频
                            TextView voipTextView = (TextView)findViewById(R.id.voipTextView);
                            voipTextView.setText(mBeanBaseBody.voip + "占币/分钟");
                            phoneLayout.setVisibility(View.VISIBLE);
                        } else{
                            phoneLayout.setVisibility(View.GONE);
                        }

                        // The divider between the two buttons shows only when both chat and voice
                        // have a positive price, so a single visible button has no separator.
                        if( (!TextUtils.isEmpty(mBeanBaseBody.voip) && UtilityBase.parseDouble(mBeanBaseBody.voip) > 0.0)
                                && (!TextUtils.isEmpty(mBeanBaseBody.im) && UtilityBase.parseDouble(mBeanBaseBody.im) > 0.0))
                        {  // 都有 中间显示
                            middleView.setVisibility(View.VISIBLE);
                        } else{
                            middleView.setVisibility(View.GONE);
                        }

                    } else{
                        empty_view_plugin.setVisibility(View.VISIBLE);
                    }
                    break;

                // Same end state as a parse failure on success: loading hidden and the empty view
                // shown.
                case MSG_DATA_USER_INFO_FAIL: // 查询用户信息  请求失败

                    empty_loading_plugin.setVisibility(View.GONE);
                    empty_view_plugin.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };
}
