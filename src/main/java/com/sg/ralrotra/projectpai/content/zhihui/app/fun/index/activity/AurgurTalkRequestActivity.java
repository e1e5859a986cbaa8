/*
 * Shows an incoming consultation request on the advisor side, plays a looping ringtone, and
 * carries the request through agree, deny, check and stop calls to the backend together with a
 * Rong voice call. Accepting first asks for record-audio and camera permission, then posts an
 * agree request and starts a 15-second timer. A 200 reply to agree either opens a private chat for
 * the "im" type or waits for the incoming Rong call, which onReceivedCall accepts while a second
 * 15-second timer runs. Each backend call in this class is built by getTalkRequest, which
 * AES-encrypts a JSON envelope and posts it, and RequestComplete and RequestError route replies by
 * the numeric request id. The shared flags isQuit, isFront and isEnd decide whether end-of-talk
 * replies show a dialog, finish the screen or are skipped.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.support.v4.app.NotificationCompat;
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
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Divine;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.PermissionUtil_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.callback.PermissionResultCallBack;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.view.RoundImageView;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.GlideLoadUtils;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音请求
 */

public class AurgurTalkRequestActivity extends BaseFragmentActivity implements AsyncRequest, IRongReceivedCallListener, Observer, IRongCallListener {
    /**
     * What codes for mHandler messages: 35 is posted after a 200 reply to the agree request, 36
     * after a reply body fails to parse as JSON.
     */
    private static final int USER_REQUEST_TALK_SUECSSS = 35;
    private static final int USER_REQUEST_TALK_FAILL = 36;
    /**
     * Holds the serialized body passed in the "BeanBaseBody" extra, or null when the extra is
     * absent.
     */
    private BeanBaseBody mBeanBaseBody;
    /**
     * Key derived in getTalkRequest from that request's timestamp and nonce; each new request
     * overwrites it, so reply handlers always decrypt with the key of the most recently sent
     * request.
     */
    private String AESkey = "";

    /**
     * Replaced by the player that startAlarm creates, so the instance built here is never started.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();
    private String talk_type = "";
    private String username = "";
    /**
     * Starts as the talk id from the login info and is overwritten by a 200 reply to the check
     * request.
     */
    private String talk_id = "";
    private String uer_id = "";
    /**
     * Set when the local side cancels, hangs up, a timer expires or the call connects; a stop
     * reply shows the end dialog, or a 403 stop reply finishes the screen, only while it is true.
     */
    private boolean isQuit = false;
    /**
     * True between onResume and onPause; results that open a chat or show a dialog are applied
     * only while the screen is in front.
     */
    private boolean isFront = false;

    RelativeLayout call_hang_upImageLayout;
    RelativeLayout refuseLayout;
    RelativeLayout rc_voip_call_mute_my;
    RelativeLayout refuseLayout_Wait;
    RelativeLayout rc_voip_call_mute;
    RelativeLayout rc_voip_handfree;
    /**
     * Mirrors the selected state of the hands-free view and starts false in initCall.
     */
    private boolean handFree = false;
    private Chronometer chronometer = null;
    /**
     * Timer for the wait between sending agree and receiving the call; started in the permission
     * callback and cancelled once the call arrives or ends.
     */
    private TimeCount time;
    /**
     * Set after a 200 stop reply or an end notification so the delayed stop request in
     * onCallDisconnected is skipped.
     */
    private boolean isEnd = false;
    /**
     * Timer for the wait between receiving the call and its connection; started in onReceivedCall.
     */
    private TimeCountConnect timeConnect;
    /**
     * 对话框动画
     */
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;

    /**
     * Turns off the base activity's status bar and swipe-back options before super.onCreate, then
     * inflates the layout and runs init.
     */
    @Override

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onCreate(Bundle savedInstanceState) {
        mNeedStatusBar = false;
        mNeedSwipeBack = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aurgur_talk_request_activity);

        init();
    }

    /**
     * Stops the ringtone and cancels both timers so no stop request fires after the screen is
     * gone, and removes the observer added in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAlarm();
        // The timers are created in initCall during onCreate, so both fields are set by the time
        // onDestroy runs.
        time.cancel();
        timeConnect.cancel();
        ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_ADVISOR_TALK_END, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isFront = false;
    }

    /**
     * Left empty so the back key cannot dismiss a pending request; the screen is left through the
     * buttons, the timers or the server replies.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Order matters: initData binds the views that initCall looks up and registers the observer,
     * initCall creates the timers used by the click handlers, and the ringtone starts only after
     * the screen is built.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void init() {

        initData();
        initCall();
        startAlarm();
        initLisener();
    }

    /**
     * Reads the Rong IM connection state; callers compare its string form against "CONNECTED".
     */
    private RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    private void initLisener() {

        // Installs a listener that only logs the disconnected state, so reconnection is not
        // handled here.
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initData() {

        // All caller data comes from intent extras; missing string extras leave the fields null.
        BeanBaseBody bean = (BeanBaseBody) getIntent().getSerializableExtra("BeanBaseBody");
        String type = getIntent().getStringExtra("type");
        if (bean != null) {
            mBeanBaseBody = bean;
        } else {
            mBeanBaseBody = null;
        }

        this.username = getIntent().getStringExtra("username");
        String headurl = getIntent().getStringExtra("headurl");
        this.uer_id = getIntent().getStringExtra("uer_id");
        // The talk id is taken from the stored login info, not from the intent.
        this.talk_id = MyApplication_Pai.getInstance().getLoginInfo().talk_id;


        this.talk_type = getIntent().getStringExtra("talk_type");

        //---------------------初始化控件------------------------------

        ImageView bgImageView = (ImageView) findViewById(R.id.bgImageView);
        // The same head image URL feeds both the blurred background and the round avatar, with the
        // default avatar as placeholder.
        GlideLoadUtils.getInstance().glideLoad(this, headurl, bgImageView, R.drawable.app_ic_default_avatar);

        //显示头像
        RoundImageView avatar_iv = (RoundImageView) findViewById(R.id.avatar);
        LoginUtil_Pai.loadSelfUserImage(this, avatar_iv, "", headurl);

        TextView userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        userNameTextView.setText(this.username);

        TextView typeTextView = (TextView) findViewById(R.id.typeTextView);
        // Only a talk_type of exactly "im" shows the text-chat label; null, empty or any other
        // value shows the voice label.
        if (!TextUtils.isEmpty(talk_type) && talk_type.equals("im")) { //短信咨询
            typeTextView.setText("进行短信咨询");
        } else { //进行语音咨询
            typeTextView.setText("进行语音咨询");
        }
        //确认说话，接听
        ImageView rc_voip_call_hang_up = (ImageView) findViewById(R.id.rc_voip_call_hang_up);
        // Green accept button; it leads into the permission flow in RECORDPermission.
        rc_voip_call_hang_up.setOnClickListener(mOnClickListener);
        //取消 红色的挂断电话
        ImageView rc_voip_call_mute_btn_my = (ImageView) findViewById(R.id.rc_voip_call_mute_btn_my);
        // Red cancel button shown before accepting; it sends deny and closes the screen.
        rc_voip_call_mute_btn_my.setOnClickListener(mOnClickListener);
        //挂断
        ImageView call_hang_upImageView = (ImageView) findViewById(R.id.call_hang_upImageView);
        // Hang-up button shown once the call is connected.
        call_hang_upImageView.setOnClickListener(mOnClickListener);

        //接受
        refuseLayout = (RelativeLayout) findViewById(R.id.refuseLayout);
        rc_voip_call_mute_my = (RelativeLayout) findViewById(R.id.rc_voip_call_mute_my);


        //等待
        refuseLayout_Wait = (RelativeLayout) findViewById(R.id.refuseLayout_Wait);
        call_hang_upImageLayout = (RelativeLayout) findViewById(R.id.call_hang_upImageLayout);
        rc_voip_call_mute = (RelativeLayout) findViewById(R.id.rc_voip_call_mute);
        rc_voip_handfree = (RelativeLayout) findViewById(R.id.rc_voip_handfree);



        SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        // Spinner styles are picked by their position in the Style enum, so reordering that enum
        // changes which animation appears.
        Style style = Style.values()[2];
        Sprite drawable = SpriteFactory.create(style);
        spinKitView.setIndeterminateDrawable(drawable);
        spinKitView.setVisibility(View.VISIBLE);

        SpinKitView spin_kit_wait = (SpinKitView) findViewById(R.id.spin_kit_wait);
        Style style1 = Style.values()[7];
        Sprite drawable1 = SpriteFactory.create(style1);
        spin_kit_wait.setIndeterminateDrawable(drawable1);
        spin_kit_wait.setVisibility(View.VISIBLE);


        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setFormat("%s");

        // Paired with the removeObserver call in onDestroy; delivery arrives in notify.
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_ADVISOR_TALK_END, this);

    }
    /**
     * 初始化 通话
     */
    private void initCall() {
        // One activity instance receives both the incoming-call callback and the call-state
        // callbacks, so onReceivedCall and onCallConnected both land here.
        RongCallClient.setReceivedCallListener(this);
        RongCallProxy.getInstance().setCallListener(AurgurTalkRequestActivity.this);

        this.handFree = false;

        // Uses the call kit's own view id, which may not exist in this layout, hence the null
        // check.
        View handFreeV = findViewById(io.rong.callkit.R.id.rc_voip_handfree);
        if (handFreeV != null) {
            handFreeV.setSelected(this.handFree);
        }

        //等待接受15秒钟没朝反应就挂断
        time = new TimeCount(1000 * 15, 1000);
        timeConnect = new TimeCountConnect(1000 * 15, 1000);
    }

    // 挂断拒绝点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Routes the three buttons by view id; the cancel and hang-up paths set isQuit first so
        // the reply handlers treat the end as initiated locally.
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.rc_voip_call_hang_up) { //接听对话

                RECORDPermission();

            } else if (viewId == R.id.rc_voip_call_mute_btn_my) { //取消

                isQuit = true;
                //点击了拒绝
                getTalkRequest(0);

                // The screen finishes right after the deny request is sent, without waiting for
                // its reply.
                finish(true);

            } else if (viewId == R.id.call_hang_upImageView) { //挂断电话界面

                isQuit = true;

                // Sends stop before hanging up; the hang-up then triggers onCallDisconnected,
                // whose delayed stop request is skipped once a 200 stop reply has set isEnd.
                getTalkRequest(3);

                time.cancel();

                RongCallSession session = RongCallClient.getInstance().getCallSession();
                // With no Rong session there is no call to hang up, so the screen just finishes.
                if (session == null) {

                    LogUtilBase.LogD("TAG", "咨询师 状态" + session);
                    finish();
                } else {
                    RongCallClient.getInstance().hangUpCall(session.getCallId());
                }
            }
        }
    };



    /**
     * Handles only the agree-success message on the main thread. For "im" it opens the private
     * chat with uer_id when the screen is in front, cancels both timers and finishes in either
     * case; for "voip" nothing happens here because the call callbacks drive the voice flow.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case USER_REQUEST_TALK_SUECSSS: //同意

                    if (!TextUtils.isEmpty(talk_type)) {

                        if (talk_type.equals("im")) { //短信咨询
                            if (isFront) {

                                hideProgressDialog();

                                RongIM.getInstance().startPrivateChat(AurgurTalkRequestActivity.this, uer_id, username);

                            }
                            time.cancel();
                            timeConnect.cancel();

                            finish(true);

                        } else if (talk_type.equals("voip")) { //进行语音咨询

                        }
                    }
                    break;

            }
        }
    };


    /**
     * Builds a confirmation dialog; the first button only dismisses it and the second sends a deny
     * request before dismissing.
     */
    public void NormalDialogCustomAttr() {
        final NormalDialog dialog = new NormalDialog(this);

        dialog.isTitleShow(false)//
                .cornerRadius(5)//
                .content("确定结束会话?")//
                .contentGravity(Gravity.CENTER)//
                .dividerColor(Color.parseColor("#222222"))//
                .btnTextSize(15.5f, 15.5f)//
                .btnPressColor(Color.parseColor("#E3E3E3"))//
                .widthScale(0.85f)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onBtnClick() {
                        //点击了拒绝
                        getTalkRequest(0);
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Builds the one-button end-of-call dialog; touching outside does not close it, so the screen
     * finishes only through its confirm button.
     */
    private void NormalDialogOneBtn(final String conent) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(conent)//
                .title("通话结束")//
                .btnNum(1)
                .cornerRadius(5)
                .dividerColor(Color.parseColor("#222222"))
                .contentGravity(Gravity.CENTER)
                .btnText("确定")//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();

        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                        finish(true);

                        dialog.dismiss();

                    }
                });
    }
    /**
     * 开启系统默认铃声
     */
    private void startAlarm() {

        // MediaPlayer.create returns null when the default ringtone URI is null or cannot be
        // played, which is what the fallback below checks.
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri()); //获取系统默认铃声的Uri
        LogUtilBase.LogD("TAG", mMediaPlayer + "系统铃声：" + getSystemDefultRingtoneUri());

        if (mMediaPlayer == null) {  //当获取不到系统铃声时播放自定义的铃声
            mMediaPlayer = MediaPlayer.create(this, R.raw.kanong);
        }
        // Looping keeps the ring going until stopAlarm runs on accept, connect or destroy.
        mMediaPlayer.setLooping(true);

        try {
            // MediaPlayer.create already returns a prepared player, so this call can throw
            // IllegalStateException; it is caught and logged so start still runs.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mMediaPlayer.start();

    }

    /**
     * Null check covers a player that was never created; stop is reached from onDestroy,
     * startVoice and onCallConnected.
     */
    private void stopAlarm() {

        if (mMediaPlayer != null)
            mMediaPlayer.stop();

    }

    /**
     * Returns the phone's default ringtone setting, which may be null when none is set.
     */
    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Passes the inverse of the current selection to Rong, then flips the view, so handFree ends
     * equal to the new state; an unselected view enables the speaker, becomes selected and sets
     * handFree true.
     */
    public void onHandFreeButtonClick(View view) {
        RongCallClient.getInstance().setEnableSpeakerphone(!view.isSelected());
        view.setSelected(!view.isSelected());
        handFree = view.isSelected() ? true : false;
    }


    /**
     * Sends a deny request and cancels both timers; unlike the cancel button it leaves the screen
     * open.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onMuteButtonClick(View view) {

        getTalkRequest(0);

        time.cancel();

        timeConnect.cancel();

    }

    //=======================================同意 拒绝===============

    public void startVoice(String targetUserId) {

        // Accepts whatever Rong session is current and stops the ringtone; with no session the
        // screen finishes. The target id parameter is not read.
        LogUtilBase.LogD("TAG", "同意后，切到，语音咨询》》》》》》》：");
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session == null) {
            LogUtilBase.LogD("TAG", "咨询师session 状态" + session);
            finish(true);
        } else {
            RongCallClient.getInstance().acceptCall(session.getCallId());
            stopAlarm();
        }
    }

    /**
     * Maps the flag to a topic and request id: 1 agree gives 120, 0 deny 121, 2 check 122 and 3
     * stop 123; any other flag leaves the topic empty and the id 0. The millisecond clock goes
     * into the URL and key, the second clock into the body, so 12345678 ms gives ts "12345678" and
     * time "12345".
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getTalkRequest(int flag) {

        String requestStr = "";
        int requestFlag = 0;

        String timeStr = Utils_Pai.getCurTimeLong() + "";
        String nonce = String.valueOf(UUID.randomUUID()); //生成随机数
        String timeRequest = (Utils_Pai.getCurTimeLong() / 1000) + ""; //时间

        LogUtilBase.LogD("TAG", "生成的随机数>>>：" + nonce);
        String url = Setting_Plugin.getAppLoginUrl();

        if (flag == 1) { // 同意
            // Only agree shows the progress dialog; it is hidden by the im success path or by
            // onReceivedCall.
            showProgressDialog();
            requestStr = "user/advisor/talk/agree";

            requestFlag = 120;


        } else if (flag == 0) { // 拒绝
            requestStr = "user/advisor/talk/deny";
            requestFlag = 121;

        } else if (flag == 3) { //结束
            requestStr = "user/talk/stop";
            requestFlag = 123;

        } else if (flag == 2) { //检查会话
            requestStr = "user/talk/check";
            requestFlag = 122;
        }

        try {
            // The ts and nonce query values are the same ones used to derive the AES key below.
            url = URLDecoder.decode(url + "api/v1?ts=" + timeStr + "&nonce=" + nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);

            // Check omits talk_id because its reply supplies the talk id that the following stop
            // request uses.
            if (flag != 2) {
                payload.put("talk_id", talk_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject body = new JSONObject();
        try {
            body.put("topic", requestStr);
            body.put("payload", payload);
            body.put("time", timeRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AES   获取会话初始化的key
        AESkey = Android_aes_encrpytor1.getInitkey(timeStr, nonce);
        LogUtilBase.LogD("TAG", "会话,22222加密前>>>");
        String resultAes = Android_aes_encrpytor1.encrypt(AESkey, body.toString());
        try {
            String jiemi = Android_aes_encrpytor1.desEncrypt(resultAes, AESkey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request id set here comes back as the id argument of RequestComplete and
        // RequestError, which is how replies are told apart; the body is sent as the encrypted
        // string with a text/encrypted media type.
        OkHttpUtils
                .postString()
                .url(url + "")
                .content(resultAes) //字符串已加密
                .id(requestFlag)
                .mediaType(MediaType.parse("text/encrypted"))
                .build()
                .execute(new BaseStringCallback_Plugin(this, this));
    }

    /**
     * Ids are matched by Integer equality against 120, 121, 123 and 122. Agree and deny replies
     * are parsed as plain JSON; a 200 agree reply posts to mHandler, and any other code shows the
     * server message or a fallback toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void RequestComplete(Object id, Object result) {

        if (id.equals(120)) {
            try {

                JSONObject jsonObjectData = new JSONObject(result.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "同意会话后后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {

                    Message msg = mHandler.obtainMessage();
                    msg.what = USER_REQUEST_TALK_SUECSSS;
                    msg.obj = message;
                    mHandler.sendMessage(msg);

                } else {
                    if (!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    } else {
                        UIHelper.showToast(this, "同意会话失败，请重试");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON posts the failure code to mHandler.
                mHandler.sendEmptyMessage(USER_REQUEST_TALK_FAILL);
            }
        } else if (id.equals(121)) {
            LogUtilBase.LogD("TAG", "拒绝会话后返回的数据：" + result);
            try {
                JSONObject jsonObjectData = new JSONObject(result.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "拒绝会话后后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                // A 200 deny reply needs no action, since each deny path has already finished the
                // screen or left it by choice.
                if (code.equals("200")) {


                } else {
                    if (!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    } else {
                        UIHelper.showToast(this, "拒绝会话失败，请重试");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(USER_REQUEST_TALK_FAILL);
            }
        } else if (id.equals(123)) { //结束会话
            try {

                String result1 = Android_aes_encrpytor1.desEncrypt(result.toString(), AESkey);
                JSONObject jsonObjectData = new JSONObject(result.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "结束会话后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                // A 200 stop reply sets isEnd, and only when in front builds the end text:
                // talk_status "-2" gives the hang-up text; otherwise the earnings text, replaced
                // by the timeout or low-balance text when talk_stop_by matches. For total "1.5"
                // with no stop reason the text is the earnings line with decimalFour("1.5").
                if (code.equals("200")) {

                    isEnd = true;

                    if (isFront) {
                        try {

                            // get throws JSONException when data is missing, which is caught below
                            // and leaves the screen without a dialog.
                            JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");

                            LogUtilBase.LogD("TAG", "MainTabActivity_Divine,ConversationActivity========= 咨询师，语音聊天界面结束，>>>" + jsonObject1);

                            if (jsonObject1 != null) {

                                String talk_status = jsonObject1.optString("talk_status");
                                String talk_stop_by = jsonObject1.optString("talk_stop_by");
                                String talk_money_total = jsonObject1.optString("talk_money_total");

                                String conent = "";

                                if (!TextUtils.isEmpty(talk_status) && talk_status.equals("-2")) {

                                    conent = "对方已挂断";
                                } else {
                                    if (!TextUtils.isEmpty(talk_money_total)) {
                                        conent = "获得" + Utils_Pai.decimalFour(talk_money_total) + "占币";
                                    } else {
                                        conent = "获得0.00占币";
                                    }

                                    if (!TextUtils.isEmpty(talk_stop_by)) {
                                        if (talk_stop_by.equals("system_timeout")) { //超时无应答
                                            conent = "超时无应答";
                                        } else if (talk_stop_by.equals("system_money")) { //余额不足
                                            conent = "对方余额不足，会话结束";
                                        }
                                    }
                                }
                                chronometer.stop();

                                // The dialog appears only when the local side ended the talk;
                                // otherwise the chronometer stops and the screen stays.
                                if (isQuit) {
                                    NormalDialogOneBtn(conent);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (code.equals("403")) {

                    if (isQuit) {
                        LogUtilBase.LogD("TAG", "MainTabActivity_Divine,403========= 咨询师，没有找到对话，照常退出>>>");

                        finish(true);
                    }


                } else {
                    if (!TextUtils.isEmpty(message)) {
                        UIHelper.showToast(this, message);
                    } else {
                        UIHelper.showToast(this, "咨询师结束会话失败，请重试");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(USER_REQUEST_TALK_FAILL);
            }
        } else if (id.equals(122)) { //检查会话

            try {

                String result1 = Android_aes_encrpytor1.desEncrypt(result.toString(), AESkey);

                JSONObject jsonObjectData = new JSONObject(result.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "检查会话后后返回的数据：" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                // A 200 check reply stores the returned talk id and immediately sends stop with
                // it, so check is a lookup followed by stop; 403 is ignored.
                if (code.equals("200")) {

                    JSONObject dataJson = (JSONObject) jsonObject.get("data");
                    this.talk_id = dataJson.optString("talk_id");
                    String talk_status = dataJson.optString("talk_status");
                    LogUtilBase.LogD("TAG", "检查会话后后返回的状态>>>：" + talk_status);

                    getTalkRequest(3);

                } else if (code.equals("403")) {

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
     * Error bodies are decrypted with the key of the last request, parsed, and shown as the server
     * message or a per-request fallback toast.
     */
    @Override
    public void RequestError(Object id, int code, String error) {
        if (id.equals(120)) { //同意
            LogUtilBase.LogD("TAG", "同意会话后返回的数据错误》》》》》》》：" + error);
            try {
                String jiemi = Android_aes_encrpytor1.desEncrypt(error, AESkey);
                // An empty decryption shows the network toast; parsing the empty string then
                // throws JSONException, which ends this branch.
                if (TextUtils.isEmpty(jiemi)) {
                    UIHelper.showToast(this, "网络异常，请重试");
                }

                JSONObject jsonObjectData = new JSONObject(jiemi);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code1 = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {
                    UIHelper.showToast(this, "同意会话失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id.equals(121)) { //拒绝
            LogUtilBase.LogD("TAG", "拒绝会话后返回的数据错误》》》》》》》：" + error);
            try {
                String jiemi = Android_aes_encrpytor1.desEncrypt(error, AESkey);
                JSONObject jsonObjectData = new JSONObject(jiemi);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code1 = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {
                    UIHelper.showToast(this, "拒绝会话失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id.equals(123)) { //结束会话
            LogUtilBase.LogD("TAG", "结束会话后返回的数据错误》》》》》》》：" + error);
            try {
                String jiemi = Android_aes_encrpytor1.desEncrypt(error, AESkey);
                JSONObject jsonObjectData = new JSONObject(jiemi);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code1 = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {
                    UIHelper.showToast(this, "结束会话失败，请重试");
                }
                // A stop error finishes the screen, but only when the error body decrypted and
                // parsed, since a parse failure jumps to the catch.
                finish(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id.equals(122)) { //检查会话
            LogUtilBase.LogD("TAG", "咨询师检查会话后返回的数据错误》》》》》》》：" + error);
            try {
                String jiemi = Android_aes_encrpytor1.desEncrypt(error, AESkey);
                JSONObject jsonObjectData = new JSONObject(jiemi);
                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());

                String code1 = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UIHelper.showToast(this, message);
                } else {
                    UIHelper.showToast(this, "咨询师检查会话失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //=======================================RC ===============

    /***
     * 注册录音的权限
     */
    private void RECORDPermission() {
        // Requests record-audio and camera together; the no-argument granted callback does the
        // accept work, denial does nothing, and the rationale path shows a tip and opens the
        // settings screen.
        PermissionUtil_Pai.getInstance().request(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new PermissionResultCallBack() {

                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onPermissionGranted() {

                        {
                            LogUtilBase.LogD("TAG", getCurrentConnectionStatus() + "<<<getCurrentConnectionStatus 咨询师，当前融云链接状态：>>>");
                            // Accepts only while Rong IM reports CONNECTED: hides the accept row,
                            // shows the waiting row, sends agree and starts the 15-second wait.
                            // Otherwise it toasts, sends deny and finishes.
                            if (getCurrentConnectionStatus().toString().equals("CONNECTED")) {

                                UtilityBase.closeSoftInput(AurgurTalkRequestActivity.this);

                                refuseLayout.setVisibility(View.GONE);
                                refuseLayout_Wait.setVisibility(View.VISIBLE);

                                getTalkRequest(1);

                                time.start();
                            } else {
                                UIHelper.showToast(AurgurTalkRequestActivity.this, "网络异常，请稍后再试！");
                                getTalkRequest(0);
                                finish(true);
                            }
                        }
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

                        if (permission == null) return;
                        UIHelper.showToast(AurgurTalkRequestActivity.this, R.string.permission_tip);
                        PermissionUtil_Pai.openSettingActivity(AurgurTalkRequestActivity.this);
                    }
                });

    }
    /**
     * After agree, the caller's Rong call arrives here; the agree timer is swapped for the connect
     * timer and the current session is accepted, with a missing session only logged.
     */
    @Override
    public void onReceivedCall(RongCallSession callSession) {

        LogUtilBase.LogD("TAG", "咨询师，同意会话后，接受电话邀请》》》》》》》：");

        hideProgressDialog();
        time.cancel();
        timeConnect.start();

        RongCallSession session = RongCallClient.getInstance().getCallSession();

        if (session == null) {
            LogUtilBase.LogD("TAG", "咨询师session 状态" + session);
        } else {
            RongCallClient.getInstance().acceptCall(session.getCallId());
        }

    }


    @Override
    public void onCheckPermission(RongCallSession callSession) {

    }

    /**
     * Acts only on the end-of-talk tag while the screen is in front. Status "-2" sets the hang-up
     * text and posts a notification; otherwise the earnings text is used. A stop reason then
     * overrides either text, with timeout also posting a notification: status "-2" plus
     * "system_money" leaves one notification and the low-balance dialog text.
     */
    @Override
    public void notify(String tag, Object t, Object data) {

        //通知栏，结束页面
        if (tag.equals(ObserverConst.NOTIFY_ADVISOR_TALK_END)) {
            if (isFront) {

                LogUtilBase.LogD("TAG", "MainTabActivity_Divine,ConversationActivity=========咨询师端，语音聊天界面，会话界面未通话挂断，结束，>>>");
                try {

                    JSONObject jsonObject1 = new JSONObject(data.toString());

                    if (jsonObject1 != null) {

                        String talk_status = jsonObject1.optString("talk_status");
                        String talk_stop_by = jsonObject1.optString("talk_stop_by");
                        String talk_money_total = jsonObject1.optString("talk_money_total");

                        String conent = "";

                        if (!TextUtils.isEmpty(talk_status) && talk_status.equals("-2")) {

                            conent = "已挂断";
                            sendNotification(conent);

                        } else {
                            if (!TextUtils.isEmpty(talk_money_total)) {
                                conent = "获得" + Utils_Pai.decimalFour(talk_money_total) + "占币";
                            } else {
                                conent = "获得0.00占币";
                            }
                        }

                        if (!TextUtils.isEmpty(talk_stop_by)) {
                            if (talk_stop_by.equals("system_timeout")) { //超时无应答

                                conent = "超时无应答";
                                sendNotification(conent);
                            } else if (talk_stop_by.equals("system_money")) { //余额不足

                                conent = "余额不足，会话结束";


                            }
                        }
                        // Unlike the stop reply path, the dialog here is shown whatever isQuit is,
                        // then isEnd and both timers are settled.
                        chronometer.stop();

                        NormalDialogOneBtn(conent);

                        isEnd = true;
                        time.cancel();
                        timeConnect.cancel();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {

    }


    /**
     * On connection, while Rong IM is connected, turns the speaker off, stops the ring, swaps the
     * spinner for the running chronometer, shows the in-call buttons, sets isQuit and cancels both
     * timers. Otherwise it toasts, sends stop and finishes.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {


        if (getCurrentConnectionStatus().toString().equals("CONNECTED")) {

            RongCallClient.getInstance().setEnableSpeakerphone(false);
            LogUtilBase.LogD("TAG", "咨询师，999999999，接通了语音通话》》》》》》》：" + Thread.currentThread().getName());
            stopAlarm();

            SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
            spinKitView.setVisibility(View.GONE);
            chronometer.setVisibility(View.VISIBLE);
            chronometer.start();

            rc_voip_call_mute_my.setVisibility(View.GONE);
            refuseLayout.setVisibility(View.GONE);
            refuseLayout_Wait.setVisibility(View.GONE);
            rc_voip_call_mute.setVisibility(View.VISIBLE);
            call_hang_upImageLayout.setVisibility(View.VISIBLE);

            isQuit = true;
            time.cancel();

            timeConnect.cancel();

        } else {
            UIHelper.showToast(AurgurTalkRequestActivity.this, "网络异常，请稍后再试！");
            getTalkRequest(3);
            finish(true);

        }


    }

    /**
     * Waits 10 seconds, then 1.5 seconds more (11.5 s in all) on the main-thread handler, and
     * sends stop only if no end has been recorded by then, giving the server's end notification or
     * stop reply time to arrive first.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {

        LogUtilBase.LogD("TAG", "咨询师，通话中，对方挂断，己方挂断，或者通话过程网络异常造成的通话中断：》》：" + Thread.currentThread().getName());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //延迟 1.5秒钟

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isEnd) {
                            getTalkRequest(3);
                        }
                    }
                }, 1500);
            }
        }, 1000 * 10);

    }


    @Override
    public void onRemoteUserRinging(String userId) {

    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {

    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {

    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {

    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {

    }

    /**
     * Call errors are only logged; the timers or disconnect callback handle ending.
     */
    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
        LogUtilBase.LogD("TAG", "咨询师，callErrorCode错误码》》》》》callErrorCode：》》：" + errorCode);

    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {

    }


    //计时器

    class TimeCount extends CountDownTimer {
        /**
         * Agree-to-call timer: on expiry it marks the quit, sends stop, toasts, and hangs up the
         * current session or finishes when there is none; ticks are ignored.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onFinish() {//计时完毕时触发

            isQuit = true;

            //结束会话
            getTalkRequest(3);

            UIHelper.showToast(AurgurTalkRequestActivity.this, "链接超时，请重试");


            RongCallSession session = RongCallClient.getInstance().getCallSession();
            if (session == null) {

                LogUtilBase.LogD("TAG", "咨询师 状态" + session);
                finish();
            } else {
                RongCallClient.getInstance().hangUpCall(session.getCallId());
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

        }
    }

    /**
     * Call-to-connect timer; on expiry it also cancels the agree timer before doing the same stop,
     * toast and hang-up steps.
     */
    class TimeCountConnect extends CountDownTimer {
        public TimeCountConnect(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onFinish() {//计时完毕时触发

            time.cancel();

            isQuit = true;

            //结束会话
            getTalkRequest(3);

            UIHelper.showToast(AurgurTalkRequestActivity.this, "链接超时，请重试！");


            RongCallSession session = RongCallClient.getInstance().getCallSession();
            if (session == null) {

                LogUtilBase.LogD("TAG", "咨询师 状态" + session);
                finish();
            } else {
                RongCallClient.getInstance().hangUpCall(session.getCallId());
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

        }
    }


    /**
     * Only the disconnected state is logged; every other state falls through the switch untouched.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

            switch (connectionStatus) {
                case DISCONNECTED: //连接断开

                    LogUtilBase.LogD("TAG", getCurrentConnectionStatus() + "<<<getCurrentConnectionStatus()咨询师，DISCONNECTED》》》》》断开连接：》》：");


                    break;

            }
        }
    }

    /**
     * Incremented after each notification, so the first uses id 0 and the next id 1, and later
     * notifications do not replace earlier ones.
     */
    private int nId = 0;
    private void sendNotification(String sMessage) {

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this);
        nBuilder.setTicker("简单的Notification");  //通知首次出现在通知栏，带上升动画效果的
        nBuilder.setContentTitle(username + "想要咨询你");  //设置通知内容的标题
        nBuilder.setContentText(sMessage);  //设置通知内容
        nBuilder.setAutoCancel(true);  //设置可以清除

        nBuilder.setSmallIcon(com.herenit.socketpushdemo.R.mipmap.jpush_notification_icon);  //设置小图标
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), com.herenit.socketpushdemo.R.mipmap.ic_launcher));  //设置大图标

        Intent pIntent = new Intent(this, MainTabActivity_Divine.class);
        // Tapping the notification opens MainTabActivity_Divine through a pending intent with
        // request code 1 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, pIntent, 0);
        nBuilder.setContentIntent(pendingIntent);


        // Uses the default sound, vibration and lights for every notification sent here.
        nBuilder.setDefaults(Notification.DEFAULT_ALL);  //设置使用所有默认值(声音、震动、闪屏等等)

        Notification notify = nBuilder.build();

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(nId, notify);

        nId++;

    }


}
