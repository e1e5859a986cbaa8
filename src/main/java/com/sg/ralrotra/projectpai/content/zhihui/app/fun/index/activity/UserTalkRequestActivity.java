package com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.CommentActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MySubscribeActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.PermissionUtil_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.callback.PermissionResultCallBack;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.view.RoundImageView;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.GlideLoadUtils;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;
import com.vondear.rxtools.view.progressing.SpinKitView;
import com.vondear.rxtools.view.progressing.SpriteFactory;
import com.vondear.rxtools.view.progressing.Style;
import com.vondear.rxtools.view.progressing.sprite.Sprite;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.callkit.RongCallProxy;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP result sink (AsyncRequest), push receiver (Observer) and Rong call
 * listener, so all three event sources meet in this one object and share its fields.
 */
public class UserTalkRequestActivity extends BaseFragmentActivity implements AsyncRequest, Observer,
        IRongReceivedCallListener, IRongCallListener {

    /**
     * Message what codes for mHandler; only the success code has a case there, so a failure
     * message falls to default and has no effect.
     */
    private static final int USER_REQUEST_TALK_SUECSSS = 35;
    private static final int USER_REQUEST_TALK_FAILL = 36;

    /**
     * Key of the most recent getTalkRequest call; it is overwritten on every request, and
     * RequestError decrypts every error body with whatever key is current at that moment.
     */
    private String AESkey = "";
    /**
     * Ringing player created in startAlarm and stopped in stopAlarm once the call connects or the
     * screen is destroyed.
     */
    MediaPlayer mMediaPlayer = null;
    /**
     * Talk kind from the "type" extra; notify compares it with "im" and "voip", and it is sent as
     * talk_type with each request.
     */
    private String type = "";
    /**
     * Value of the "flag" extra; "2" makes a 400 reply hand its dialog to MySubscribeActivity.
     */
    private String mFlag = "";
    private Context mContext = null;
    /**
     * Talk id returned by a successful request, stored by mHandler; every stop request sent from
     * this screen, except the one after a check, uses it.
     */
    private String mTalk_id = "";
    /**
     * True between onResume and onPause; server pushes and the stop reply only act on the UI while
     * the screen is in front.
     */
    private boolean isFront = false;
    /**
     * Set when the user hangs up or a timer expires; while false, a successful stop makes the
     * screen send a fresh request, and a successful check stops the reported talk.
     */
    private boolean isCanQuit = false;
    /**
     * Mirrors the selected state of the hands-free button; false means the earpiece is used.
     */
    private boolean handFree = false;
    private Chronometer chronometer = null;

    /**
     * True when the "from" extra is "aurgur"; a 400 reply then shows its dialog through
     * AurgurDetailActivity.
     */
    private boolean isFromAurgurDetail= false;

    /**
     * Advisor shown on this screen; its _id, headurl and username are read by the request, the
     * header views and the chat or call start.
     */
    private BeanBaseBody mBeanBaseBody;
    private TimeCount time;
    private TimeCountConnect timeConnect;

    /**
     * Last Rong connection state as recorded by MyConnectionStatusListener: 1 connected, 2
     * disconnected, 3 connecting, 4 network unavailable, 5 kicked by another login; 0 until the
     * first change.
     */
    private int mStatus = 0;
    /**
     * Set once the talk has been ended by a stop reply or an end push; onCallDisconnected checks
     * it before sending its own stop.
     */
    private boolean isEnd = false;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onClick(View v) {
            // Hang-up before the advisor answers: isCanQuit is set first so that the stop reply
            // does not trigger a new request, and both timers are cancelled so their onFinish
            // cannot send a second stop.
            int viewId = v.getId();
            if (viewId == R.id.rc_voip_call_hang_up) { //挂断
                isCanQuit = true;
                finish(true);
                getTalkRequest(1, mTalk_id, "");

                time.cancel();
                timeConnect.cancel();

            } else if (viewId == R.id.rc_voip_handfree_btn) { //handFree
                // The selected state still holds the old value here, so an unselected button
                // enables the speaker and is then marked selected; a selected one does the
                // reverse.
                RongCallClient.getInstance().setEnableSpeakerphone(!v.isSelected());
                v.setSelected(!v.isSelected());
                handFree = v.isSelected();

            }else if(viewId == R.id.call_hang_upImageView){

                // Hang-up during a connected call: the stop request goes out before the Rong
                // session is hung up, and the screen stays open until the stop reply or end push
                // shows the closing dialog.
                isCanQuit = true;

                getTalkRequest(1, mTalk_id, "");

                RongCallSession session = RongCallClient.getInstance().getCallSession();
                // With no active Rong session there is nothing to hang up, but the stop request
                // above has already been sent.
                if (session == null) {
                    LogUtilBase.LogD("TAG","普通用户 状态"+session);
                    return;
                }
                RongCallClient.getInstance().hangUpCall(session.getCallId());
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNeedStatusBar = false;
        mNeedSwipeBack = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_talk_request_activity);

        init();
    }

    /**
     * Cancels both timers so neither onFinish can send a stop or finish the screen after
     * destruction, and removes the two observers added in init and initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopAlarm();
        time.cancel();
        timeConnect.cancel();
        ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_USER_ADVISOR_TALK, this);
        ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_USER_TALK_END, this);
    }

    /**
     * isFront gates notify and the stop-reply dialog, so pushes that arrive while the screen is
     * paused are ignored.
     */
    @Override
    public void onResume() {
        super.onResume();

        isFront = true;
    }


    @Override
    public void onPause() {
        super.onPause();

        isFront = false;

    }

    /**
     * Back does nothing, so this screen closes only through a hang-up, a timer, a dialog button or
     * a server reply.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Order matters: initData sends the talk request and binds the views, startAlarm starts
     * ringing, and initCall registers the call listener and creates the timers that the click
     * handlers and callbacks later cancel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void init() {

        // Records every Rong connection change into mStatus through the inner listener.
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());

        mContext = this;

        initData();
        startAlarm();
        initCall();

        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_USER_ADVISOR_TALK, this);

        // Registers a provider that logs the requested id and returns null for every user, so no
        // user info is supplied from this screen.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                       @Override
                                       @RequiresApi(api = Build.VERSION_CODES.O)
                                       public UserInfo getUserInfo(String userId) {

                                           LogUtilBase.LogD("TAGRONG", "<<<，用户信息提供者UserTalkRequestActivity" +
                                                   ".,.," +
                                                   "setUserInfoProvider" +
                                                   "情况 >>>" + "onSuccess:" + ">>>"+userId);

                                           return null;
                                       }
                                   }
                , true);

        SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        // Shows the loading spinner using the third constant of the Style enum until
        // onCallConnected hides it.
        Style style = Style.values()[2];
        Sprite drawable = SpriteFactory.create(style);
        spinKitView.setIndeterminateDrawable(drawable);
        spinKitView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the Rong IM connection state; callers compare its toString() with "CONNECTED" before
     * sending a request or placing a call.
     */
    private RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }


    /**
     * Registers this activity for call events, resets hands-free to off, and creates both timers;
     * only the 60 s timer starts now, while the 10 s one starts in startVoice when the call is
     * dialed.
     */
    private void initCall() {

        RongCallProxy.getInstance().setCallListener(this);
        handFree = false;

        View handFreeV = findViewById(io.rong.callkit.R.id.rc_voip_handfree);
        if (handFreeV != null) {
            handFreeV.setSelected(handFree);
        }

        // 60000 ms bounds the whole wait and 10000 ms bounds the time from dialing to answer; the
        // 1000 ms tick does nothing because onTick is empty in both timers.
        time = new TimeCount(60000, 1000);
        timeConnect = new TimeCountConnect(10000, 1000);

        time.start();
    }

    /**
     * Reads the launch extras ("BeanBaseBody", "type", "flag", "from"), sends the talk request
     * only if Rong reports CONNECTED, and binds the advisor's avatar, name and the call buttons.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initData() {

        BeanBaseBody item = (BeanBaseBody) getIntent().getSerializableExtra("BeanBaseBody");

        type = getIntent().getStringExtra("type");
        mFlag = getIntent().getStringExtra("flag");
        String from = getIntent().getStringExtra("from");
        // Any "from" value other than "aurgur", including null, clears isFromAurgurDetail.
        if (!TextUtils.isEmpty(from) && (from.equals("aurgur"))) {
            isFromAurgurDetail = true;
        } else {

            isFromAurgurDetail = false;

        }


        if (item != null) {
            mBeanBaseBody = item;
        } else {
            mBeanBaseBody = null;
        }

        LogUtilBase.LogD("TAG", getCurrentConnectionStatus() + "<<<getCurrentConnectionStatus " +
                "当前融云链接状态：" + ">>>");
        // Sends topic user/talk/request (flag 3) with the advisor's id and talk type; otherwise a
        // network toast is shown and the screen is finished.
        if (getCurrentConnectionStatus().toString().equals("CONNECTED")) {

            getTalkRequest(3, item._id, type);

        } else {

            UIHelper.showToast(this, "网络异常，请稍后再试！");
            finish(true);

        }


        ImageView bgImageView = (ImageView) findViewById(R.id.bgImageView);
        GlideLoadUtils.getInstance().glideLoad(this, mBeanBaseBody.headurl, bgImageView, R.drawable
                .app_ic_default_avatar);


        RoundImageView roundImageView = (RoundImageView) findViewById(R.id.avatar);
        LoginUtil_Pai.loadSelfUserImage(this, roundImageView, "", mBeanBaseBody.headurl);

        TextView userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        userNameTextView.setText(mBeanBaseBody.username);

        ImageView rc_voip_call_hang_up = (ImageView) findViewById(R.id.rc_voip_call_hang_up);
        rc_voip_call_hang_up.setOnClickListener(mOnClickListener);

        ImageView rc_voip_handfree_btn = (ImageView) findViewById(R.id.rc_voip_handfree_btn);
        rc_voip_handfree_btn.setOnClickListener(mOnClickListener);

        ImageView call_hang_upImageView = (ImageView) findViewById(R.id.call_hang_upImageView);
        call_hang_upImageView.setOnClickListener(mOnClickListener);

        // These layouts start in their pre-call state and are switched by onCallConnected:
        // refuseLayout is hidden, while the hang-up, mute and hands-free layouts are shown.
        refuseLayout = (RelativeLayout) findViewById(R.id.refuseLayout);
        call_hang_upImageLayout = (RelativeLayout) findViewById(R.id.call_hang_upImageLayout);

        rc_voip_call_mute = (RelativeLayout) findViewById(R.id.rc_voip_call_mute);
        rc_voip_handfree = (RelativeLayout) findViewById(R.id.rc_voip_handfree);

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // "%s" makes the chronometer show only the elapsed time; it starts in onCallConnected and
        // stops when the end dialog is built.
        chronometer.setFormat("%s");

        // The end push is registered here, separately from the advisor push in init; onDestroy
        // removes both.
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_USER_TALK_END, this);


    }

    /**
     * Plays the phone's default ringtone in a loop and falls back to the bundled raw sound when
     * create returns null, which happens when no default ringtone can be loaded; prepare errors
     * are only logged, and start is still called.
     */
    private void startAlarm() {
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.kanong);
        }
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    private void stopAlarm() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Shows a one-button end dialog that cannot be closed by touching outside it; when turn is
     * true the button opens CommentActivity_Pai with the talk id, advisor id and message, and in
     * every case it finishes this screen.
     */
    private void NormalDialogOneBtn(String conent, boolean turn) {
        final String finalConent = conent;
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(conent)//
                .title("通话结束")//
                .btnNum(1)//设置一个按钮
                .cornerRadius(5)//
                .dividerColor(Color.parseColor("#222222"))//
                .contentGravity(Gravity.CENTER)//
                .btnText("确定")//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {

                if (turn) {
                    Intent intent = new Intent(UserTalkRequestActivity.this, CommentActivity_Pai.class);
                    intent.putExtra("talk_id", mTalk_id);
                    intent.putExtra("advisor_id", mBeanBaseBody._id);
                    intent.putExtra("conent", finalConent);

                    startActivity(intent, true);

                }

                finish(true);

                dialog.dismiss();

            }
        });
    }

    /**
     * Returns the user's current default ringtone URI, which startAlarm passes to
     * MediaPlayer.create.
     */
    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Builds and posts one encrypted API call; flag 0 is user/talk/check (id 122), 1 is
     * user/talk/stop (id 123) and 3 is user/talk/request (id 118), and any other flag leaves the
     * topic empty and the id 0. The second argument is the advisor id for flag 3 and the talk id
     * for flag 1, and it is ignored for flag 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getTalkRequest(int flag, String advisor_id, String talk_type) {

        String requestStr = "";
        int requestFlag = 0;

        if (flag == 0) {

            requestStr = "user/talk/check";
            requestFlag = 122;

        } else if (flag == 1) {

            requestStr = "user/talk/stop";
            requestFlag = 123;
        } else if (flag == 3) {

            requestStr = "user/talk/request";
            requestFlag = 118;
        }

        // timeStr is in milliseconds and goes into the URL and the key; timeRequest is the same
        // clock in whole seconds for the body, e.g. 123456 ms gives "123". They are two separate
        // clock reads.
        String timeStr = "" + Utils_Pai.getCurTimeLong();
        String nonce = String.valueOf(UUID.randomUUID());
        String timeRequest = "" + Utils_Pai.getCurTimeLong() / 1000;

        LogUtilBase.LogD("TAG", "生成的随机数>>>：" + nonce);

        // The base URL gets api/v1 with ts and nonce as query parameters and is then URL-decoded
        // as UTF-8; if decoding fails the undecoded base URL is posted without the query.
        String url = Setting_Plugin.getAppLoginUrl();
        try {
            url = URLDecoder.decode(url + "api/v1?" + "ts=" + timeStr + "&nonce=" + nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject payload = new JSONObject();

        // Every topic carries the logged-in user's _id and token; only a request adds advisor_id
        // and talk_type, and only a stop adds talk_id.
        try {
            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);

            if (flag == 3) {

                payload.put("advisor_id", advisor_id);
                payload.put("talk_type", talk_type); //talk_type: voip 或 im
            } else if (flag == 1) {

                payload.put("talk_id", advisor_id);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body wraps the topic, the payload and the seconds timestamp, and the whole object is
        // what gets encrypted.
        JSONObject body = new JSONObject();

        try {
            body.put("topic", requestStr);
            body.put("payload", payload);
            body.put("time", timeRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //加密
        AESkey = Android_aes_encrpytor1.getInitkey(timeStr, nonce);
        LogUtilBase.LogD("TAG", "<<<AESkey " +
                "发起会话,22222加密前>>>" + requestStr);
        String resultAes = Android_aes_encrpytor1.encrypt(AESkey, body.toString());
        String after = null;
        try {
            // The ciphertext is decrypted again right away as a round-trip check; a decrypt
            // failure is only logged and does not stop the post.
            after = Android_aes_encrpytor1.desEncrypt(resultAes, AESkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 只记录解密校验结果，不输出含 token 的明文
        LogUtilBase.LogD("TAG", "发起会话解密：" + ">>" + body.toString().equals(after));

        // Posts the ciphertext as the raw body with the "text/encrypted" media type; the id set
        // here is the one RequestComplete and RequestError compare against, and the callback
        // reports back to this activity.
        OkHttpUtils
                .postString()
                .url(url)
                .content(resultAes)
                .id(requestFlag)
                .mediaType(MediaType.parse("text/encrypted"))
                .build()
                .execute(new BaseStringCallback_Plugin(this, this));
    }

    /**
     * 直接发起语音请求
     *
     * @param targetUserId 目标用户ID
     */

    public void startVoice(String targetUserId) {
        // Places a one-to-one audio call to the advisor and starts the 10 s answer timer;
        // onCallConnected cancels that timer when the advisor picks up.
        List<String> userIds = new ArrayList<String>();
        userIds.add(targetUserId);
        RongCallClient.getInstance().startCall(Conversation.ConversationType.PRIVATE,
                targetUserId, userIds, RongCallCommon.CallMediaType.AUDIO, null);


        LogUtilBase.LogD("TAG", "普通用户发起语音咨询===============================================" + targetUserId);
        timeConnect.start();

    }


    /**
     * Handles successful HTTP replies by id. A request (118) with code 200 passes its data to
     * mHandler, 400 shows either the offline dialog or the calling screen's dialog, and 403 starts
     * a check. A check (122) with 200 stops the talk it reports. A stop (123) with 200 shows the
     * cost dialog and may send a new request.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void RequestComplete(Object id, Object data) {

        if (id.equals(118)) {

            hideProgressDialog();

            try {

                // The reply is parsed and then parsed again from its own text, which yields an
                // equivalent object; a parse failure in any branch posts the failure code to
                // mHandler.
                JSONObject jsonObjectData = new JSONObject(data.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                LogUtilBase.LogD("TAG", "发起会话后后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {

                    //成功
                    JSONObject dataJson = (JSONObject) jsonObject.get("data");

                    // The data object is handed to mHandler as a string, which stores the talk id
                    // in mTalk_id and in the saved login info.
                    Message msg = mHandler.obtainMessage();
                    msg.what = USER_REQUEST_TALK_SUECSSS;
                    msg.obj = dataJson.toString();
                    mHandler.sendMessage(msg);

                } else if (code.equals("400")) {

                    // When the advisor is offline, the end dialog is shown without the comment
                    // screen; any other 400 asks the screen that opened this one to show its own
                    // dialog, chosen by isFromAurgurDetail and then by mFlag, and closes this
                    // screen.
                    if (!TextUtils.isEmpty(message) && message.equals("咨询师不在线")) {

                        NormalDialogOneBtn("咨询师不在线", false);

                    } else {

                        if (isFromAurgurDetail) {

                            AurgurDetailActivity.getInstance().NormalDialogCustomAttr();

                        } else if (!TextUtils.isEmpty(mFlag) && mFlag.equals("2")) {
                            MySubscribeActivity.getmInstance().NormalDialogCustomAttr();
                        } else {
                            MainTabActivity_Nav_Pai.getInstance().NormalDialogCustomAttr();
                        }

                        finish(true);

                    }

                } else if (code.equals("403")) {

                    // 403 starts the recovery chain: check, then stop the talk the server reports,
                    // and then, if the stop succeeds while the screen is in front and isCanQuit is
                    // still false, send the request again.
                    getTalkRequest(0, "", "");

                } else {

                    if (!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    } else {

                        UIHelper.showToast(this, "发起会话失败，请重试");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(USER_REQUEST_TALK_FAILL);
            }


        } else if (id.equals(122)) {

            hideProgressDialog();

            try {

                JSONObject jsonObjectData = new JSONObject(data.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "检查会话后后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {

                    JSONObject dataJson = (JSONObject) jsonObject.get("data");
                    String talk_id = dataJson.optString("talk_id");
                    String talk_status = dataJson.optString("talk_status");

                    LogUtilBase.LogD("TAG", "检查会话后返回的状态>>>：" + talk_status);


                    // Uses the talk id from the check reply, not mTalk_id, so a talk the server
                    // still holds open gets stopped; once the user or a timer has chosen to quit,
                    // the chain ends here.
                    if (!isCanQuit) {
                        getTalkRequest(1, talk_id, "");
                    }


                } else if (code.equals("403")) {

                    finish(true);

                } else {

                    if (!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    } else {

                        UIHelper.showToast(this, "检查会话失败，请重试");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(USER_REQUEST_TALK_FAILL);
            }


        } else if (id.equals(123)) {

            hideProgressDialog();

            try {

                JSONObject jsonObjectData = new JSONObject(data.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "结束会话后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {

                    // isEnd is set first so that onCallDisconnected will not send its own stop; it
                    // is cleared again below if a new request follows.
                    isEnd = true;

                    // When the screen is in the background the reply only sets isEnd, with no
                    // dialog and no new request.
                    if (isFront) {

                        try {
                            JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");
                            LogUtilBase.LogD("TAG", "MainTabActivity_Divine," +
                                    "ConversationActivity========= 普通用户端，语音聊天界面结束，>>>" +
                                    jsonObject1);
                            if (jsonObject1 != null) {

                                String talk_status = jsonObject1.optString("talk_status");
                                String talk_stop_by = jsonObject1.optString("talk_stop_by");

                                String talk_money_total = jsonObject1.optString("talk_money_total");


                                String conent = "";
                                boolean turn = false;
                                // Builds the end message from three fields. Status "-2" means the
                                // other side hung up and no comment screen is offered; otherwise a
                                // formatted total of at least 0.01 shows the amount spent and
                                // anything else shows 0.00, both with the comment screen.
                                if (!TextUtils.isEmpty(talk_status) && talk_status.equals("-2")) {

                                    conent = "对方已挂断";
                                    turn = false;

                                } else if (!TextUtils.isEmpty(talk_money_total) && (Utils_Pai
                                        .formatDouble(UtilityBase.parseDouble(talk_money_total)) >= 0.01)) {

                                    conent = "消费" + Utils_Pai.formatDouble(UtilityBase
                                            .parseDouble(talk_money_total)) + "占币";
                                    turn = true;


                                } else {

                                    conent = "消费" + "0.00" + "占币";
                                    turn = true;

                                }

                                // talk_stop_by is checked last and overrides the message above:
                                // "system_timeout" suppresses the comment screen and
                                // "system_money" forces it. For example, status "-2" together with
                                // "system_money" ends with the low-balance message and turn true.
                                if (!TextUtils.isEmpty(talk_stop_by)) {

                                    if (talk_stop_by.equals("system_timeout")) {

                                        conent = "超时无应答";
                                        turn = false;

                                    } else if (talk_stop_by.equals("system_money")) {

                                        conent = "余额不足，会话结束";
                                        turn = true;
                                    }
                                }

                                chronometer.stop();
                                NormalDialogOneBtn(conent, turn);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A stop the user did not ask for, such as one reached through the 403
                        // chain, is followed by a fresh request to the same advisor with the same
                        // type.
                        if (!isCanQuit) {

                            isEnd = false;

                            getTalkRequest(3, mBeanBaseBody._id, type);

                        }
                    }


                } else if (code.equals("403")) {

                    getTalkRequest(0, "", "");

                } else {

                    if (!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    } else {

                        UIHelper.showToast(this, "登陆失败，请重试");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(USER_REQUEST_TALK_FAILL);
            }


        }


    }

    /**
     * Handles failed HTTP calls by id. Each branch decrypts the error text with the current
     * AESkey, parses it and toasts its message or a fixed fallback; only a failed stop (123) also
     * closes the screen. It contains branches for ids 900, 118, 122 and 123, and getTalkRequest
     * only assigns 118, 122 and 123.
     */
    @Override
    public void RequestError(Object id, int errorCode, String errorMessage) {

        if (id.equals(900)) {

            hideProgressDialog();

            LogUtilBase.LogD("TAG", "发起会话后返回的数据错误》》》》》》》：" + errorMessage);

            try {

                String resultAes = Android_aes_encrpytor1.desEncrypt(errorMessage, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {

                    UIHelper.showToast(this, "发起会话失败，请重试");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id.equals(122)) {

            hideProgressDialog();

            LogUtilBase.LogD("TAG", "检查会话后返回的数据错误》》》》》》》：" + errorMessage);

            try {

                String resultAes = Android_aes_encrpytor1.desEncrypt(errorMessage, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {

                    UIHelper.showToast(this, "检查会话失败，请重试");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id.equals(123)) {

            hideProgressDialog();
            LogUtilBase.LogD("TAG", "结束会话后返回的数据错误》》》》》》》：" + errorMessage);

            try {

                // A transport-level failure text containing "request failed" finishes the screen
                // right away, and decryption of the same text is still attempted below.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("request failed")) {

                    LogUtilBase.LogD("TAG", "结束失败，直接退出");
                    finish(true);
                }

                String resultAes = Android_aes_encrpytor1.desEncrypt(errorMessage, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {

                    UIHelper.showToast(this, "结束会话失败，请重试");


                }

                // After a failed stop that yields a readable body the screen closes; if parsing
                // throws, execution skips this line and the screen stays open.
                finish(true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id.equals(118)) {

            hideProgressDialog();
            LogUtilBase.LogD("TAG", "发起会话后返回的数据错误》》》》》》》：" + errorMessage);


            try {

                String resultAes = Android_aes_encrpytor1.desEncrypt(errorMessage, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {

                    UIHelper.showToast(this, "结束会话失败，请重试");


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Handler
     */

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            // Only the success code does work: it stores the talk id in mTalk_id, which later stop
            // requests use, and writes it into the saved login info; a JSON error leaves mTalk_id
            // unchanged.
            switch (msg.what) {

                case USER_REQUEST_TALK_SUECSSS:

                    hideProgressDialog();

                    String data = (String) msg.obj;

                    try {

                        JSONObject jsonObject = new JSONObject(data);

                        mTalk_id = jsonObject.optString("talk_id");
                        LoginInfo_Plugin loginInfo_plugin = MyApplication_Pai.getInstance().getLoginInfo();
                        loginInfo_plugin.talk_id = mTalk_id;

                        LoginInfo_Plugin.saveLoginInfo(UserTalkRequestActivity.this, loginInfo_plugin);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };


    RelativeLayout call_hang_upImageLayout;
    RelativeLayout refuseLayout;

    RelativeLayout rc_voip_call_mute;
    RelativeLayout rc_voip_handfree;

    /**
     * Show and dismiss animations handed to the end dialog in NormalDialogOneBtn.
     */
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;

    /**
     * Overall 60 s limit started in initCall; on expiry it cancels the connect timer, marks the
     * screen as quitting so the stop reply does not re-request, sends a stop with mTalk_id, toasts
     * a timeout and closes the screen.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onFinish() {
            timeConnect.cancel();

            isCanQuit = true;
            getTalkRequest(1, mTalk_id, "");
            UIHelper.showToast(UserTalkRequestActivity.this, "链接超时，请重试！");
            UserTalkRequestActivity.this.finish(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


    /**
     * 10 s answer limit started by startVoice; on expiry it cancels the overall timer and performs
     * the same quit, stop, toast and close steps, so whichever timer fires first silences the
     * other.
     */
    class TimeCountConnect extends CountDownTimer {
        public TimeCountConnect(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onFinish() {

            time.cancel();

            isCanQuit = true;
            getTalkRequest(1, mTalk_id, "");
            UIHelper.showToast(UserTalkRequestActivity.this, "链接超时，请重试！");
            UserTalkRequestActivity.this.finish(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Handles the two pushes, and only while the screen is in front. For the advisor push, "agree"
     * opens a private chat for type "im" or dials a Rong audio call for "voip", and "deny" shows a
     * dialog with no comment screen. The end push builds the same cost message as a successful
     * stop reply, sets isEnd and cancels both timers.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void notify(String name, Object o, Object data) {

        if (name.equals(ObserverConst.NOTIFY_USER_ADVISOR_TALK)) {

            if (isFront) {

                LogUtilBase.LogD("TAG", "NOTIFY_USER_ADVISOR_TALK=========" +
                        "收到咨询师反馈666。。。。>>>" + data);
                String typeStr = (String) data;
                if (!TextUtils.isEmpty(typeStr)) {
                    if (typeStr.equals("agree")) {

                        // An "im" talk leaves this screen for the chat and cancels both timers, so
                        // neither can send a stop afterwards.
                        if (!TextUtils.isEmpty(type) && type.equals("im")) {

                            RongIM.getInstance().startPrivateChat(this,
                                    mBeanBaseBody._id,
                                    mBeanBaseBody.username);

                            time.cancel();
                            timeConnect.cancel();
                            finish(true);


                        } else if (!TextUtils.isEmpty(type) && type.equals("voip")) {

                            // The call is placed only while Rong reports CONNECTED; otherwise the
                            // talk is stopped with mTalk_id and the screen closes.
                            if (getCurrentConnectionStatus().toString().equals("CONNECTED")) {
                                startVoice(mBeanBaseBody._id);
                            } else {
                                UIHelper.showToast(this, "网络异常，请稍后再试！");
                                getTalkRequest(1, mTalk_id, "");
                                finish(true);

                            }

                        }

                    } else if (typeStr.equals("deny")) {

                        // The timers are cancelled after the deny dialog appears; the screen then
                        // closes only through that dialog's button.
                        NormalDialogOneBtn("对方拒绝了您", false);
                        time.cancel();
                        timeConnect.cancel();

                    } else if (typeStr.equals("")) {

                    }

                }

            }


        } else if (name.equals(ObserverConst.NOTIFY_USER_TALK_END)) {

            if (isFront) {
                JSONObject jsonObject1 = null;
                try {
                    // Data is parsed from its string form, so a payload that is not valid JSON is
                    // only logged and no dialog appears.
                    jsonObject1 = new JSONObject(data.toString());
                    LogUtilBase.LogD("TAG", "MainTabActivity_Divine,ConversationActivity========= 普通用户端，语音聊天界面结束，>>>" + data.toString());
                    if (jsonObject1 != null) {

                        String talk_status = jsonObject1.optString("talk_status");
                        String talk_stop_by = jsonObject1.optString("talk_stop_by");
                        String talk_money_total = jsonObject1.optString("talk_money_total");

                        String conent = "";
                        boolean turn = false;
                        if (!TextUtils.isEmpty(talk_status) && talk_status.equals("-2")) {

                            conent = "对方已挂断";
                            turn = false;

                        } else if (!TextUtils.isEmpty(talk_money_total) && (Utils_Pai.formatDouble(UtilityBase
                                .parseDouble(talk_money_total)) >= 0.01)) {

                            conent = "消费" + Utils_Pai.formatDouble(UtilityBase.parseDouble
                                    (talk_money_total)) + "占币";
                            turn = true;


                        } else {

                            conent = "消费" + "0.00" + "占币";
                            turn = true;

                        }


                        if (!TextUtils.isEmpty(talk_stop_by)) {

                            if (talk_stop_by.equals("system_timeout")) {

                                conent = "超时无应答";
                                turn = false;

                            } else if (talk_stop_by.equals("system_money")) {

                                conent = "余额不足，会话结束";
                                turn = true;
                            }
                        }
                        // Unlike the stop reply, this path never sends a new request, and it
                        // cancels both timers before the dialog's button finishes the screen.
                        chronometer.stop();
                        isEnd = true;
                        NormalDialogOneBtn(conent, turn);
                        time.cancel();
                        timeConnect.cancel();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }

    }


    /**
     * 主动发起电话后，通过该回调通知当前 call 的详细信息。
     *
     * @param callSession 当前 call 的详细信息.
     * @param localVideo  视频通话的本地 View
     */

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        LogUtilBase.LogD("TAG", "普通用户，主叫端拨出电话后》》通知当前 call 的详细信息》onCallOutgoing》：" + callSession);
    }

    /**
     * 当前通话被接听后，通过该回调通知相关调用 SDK 的相关 Activity 做 UI 相关的处理。
     *
     * @param callSession 当前 call 的详细信息.
     * @param localVideo  视频通话的本地 View.
     */

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {

        // The call starts on the earpiece, matching the unselected hands-free button that initCall
        // set.
        RongCallClient.getInstance().setEnableSpeakerphone(false);

        LogUtilBase.LogD("TAG", "普通用户，666，接通了语音通话》》》》》》》：");

        // Answering ends the waiting phase: both timers and the ringtone stop, the spinner and
        // refuse layout are hidden, and the timer, hang-up, mute and hands-free controls appear.
        time.cancel();
        timeConnect.cancel();

        stopAlarm();

        SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        spinKitView.setVisibility(View.GONE);

        refuseLayout.setVisibility(View.GONE);

        chronometer.setVisibility(View.VISIBLE);
        chronometer.start();

        call_hang_upImageLayout.setVisibility(View.VISIBLE);

        rc_voip_call_mute.setVisibility(View.VISIBLE);
        rc_voip_handfree.setVisibility(View.VISIBLE);


    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {

    }

    /**
     * 当通话过程中，有新的用户加入时，通过该回调通知当前 call 的详细信息。
     *
     * @param userId         加入通话的用户 ID。
     * @param mediaType      通话的媒体类型。
     */

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView surfaceView) {



    }

    @Override
    public void onRemoteUserRinging(String userId) {

    }

    /**
     * 通话中的远端参与者离开。
     *
     * @param userId   离开通话的用户 ID。
     * @param reason   用户离开的原因。
     */

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {

        LogUtilBase.LogD("TAGr", userId + "普通用户，通话中的远端参与者离开。》：" + reason);


    }

    /**
     * 通话中的远端参与者资源变更。（比如：切换了摄像头）
     *
     * @param userId    资源变更的用户 ID。
     * @param mediaType 资源变更的类型：音频或者视频。
     */

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView surfaceView) {

    }

    /**
     * 当通话过程中，有出错时，通过该回调通知当前 call 的详细信息。
     *
     * @param errorCode 发生的错误信息.
     */

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {

        LogUtilBase.LogD("TAG", "普通用户，callErrorCode错误码》》》》》callErrorCode：》》：" + errorCode);
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {

    }

    /**
     * 当通话被挂断后，通过该回调通知当前 call 的详细信息。
     *
     * @param callSession        当前 call 的详细信息.
     * @param reason             用户离开的原因。
     */

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {

        // Covers a hang-up by either side or a dropped network.
        LogUtilBase.LogD("TAG", "普通用户，通话中，对方挂断，己方挂断，或者通话过程网络异常造成的通话中断》》：" +
                Thread.currentThread().getName());


        // The two nested delays add up to 10000 + 1500 = 11500 ms, which gives a stop reply or end
        // push that long to set isEnd; only if none has arrived does this send a stop with
        // isCanQuit set, so that stop's reply will not start a new request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!isEnd) {

                            isCanQuit = true;
                            getTalkRequest(1, mTalk_id, "");

                        }
                    }
                }, 1500);

            }
        }, 10000);


    }


    /**
     * 当接收到通话请求时，通过该回调通知当前 call 的详细信息。
     *
     * @param callSession 当前 call 的详细信息.
     */

    @Override
    public void onReceivedCall(RongCallSession callSession) {

    }

    @Override
    public void onCheckPermission(RongCallSession callSession) {

    }

    /**
     * Maps five Rong connection states to the codes stored in mStatus; any other state leaves
     * mStatus unchanged.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            switch (status) {

                case CONNECTED://连接成功。

                    mStatus = 1;


                    break;
                case DISCONNECTED://断开连接。

                    mStatus = 2;

                    break;
                case CONNECTING://连接中。

                    mStatus = 3;

                    break;
                case NETWORK_UNAVAILABLE://网络不可用。

                    mStatus = 4;

                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线

                    mStatus = 5;

                    break;
            }
        }
    }


    /**
     * Requests microphone and camera permission together; full grant only hides the soft keyboard,
     * and a rationale callback toasts a hint and opens the app's settings page.
     */
    private void RECORDPermission() {

        PermissionUtil_Pai.getInstance().request(this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionResultCallBack() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onPermissionGranted() {

                        UtilityBase.closeSoftInput(UserTalkRequestActivity.this);
                    }

                    @Override
                    public void onPermissionGranted(String... permission) {
                        if (permission != null && permission.length == 0) {
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {
                    }

                    @Override
                    public void onRationalShow(String... permission) {
                        if (permission != null) {
                            UIHelper.showToast(UserTalkRequestActivity.this, R.string.permission_tip);
                            PermissionUtil_Pai.openSettingActivity(UserTalkRequestActivity.this);
                        }
                    }
                });

    }

}
