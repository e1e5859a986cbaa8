/*
 * Binds BeanBaseBody rows into layout_animation_three: name, online status, introduction,
 * per-minute prices for messaging and voice, and a rounded avatar. Each bind attaches three click
 * listeners. One opens the detail screen. The other two open the login screen when no user is
 * logged in, or otherwise open the talk request screen with the chosen type. startVoice places an
 * outgoing audio call through the Rong call kit, but only when no call is already active and the
 * network is connected. The constructor's flag travels only with the im request.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.lasingwu.baselibrary.ImageLoaderManager;
import com.lasingwu.baselibrary.ImageLoaderOptions;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.UserTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
import com.umeng.analytics.MobclickAgent;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Locale;

public class PullToRefreshAdapter extends BaseQuickAdapter<BeanBaseBody, BaseViewHolder> implements AsyncRequest {

    /**
     * The constructor's int flag kept as text; for example, 3 becomes "3".
     */
    String mFlag = "";

    public PullToRefreshAdapter(ArrayList<BeanBaseBody> arrayList, int flag) {
        super(R.layout.layout_animation_three, arrayList);
        mFlag = flag + "";
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void convert(final BaseViewHolder helper, final BeanBaseBody item) {
        if (!TextUtils.isEmpty(item.username)) {
            helper.setText(R.id.categoryNumTextView, item.username);
        } else {
            helper.setText(R.id.categoryNumTextView, "");
        }

        // Status "1" reads 在线 and "2" reads 忙碌. Null, empty or any other value falls back to 离线.
        if (!TextUtils.isEmpty(item.online_status) && item.online_status.equals("1")) {
            helper.setText(R.id.online_statusTextView, "在线");
        } else if (!TextUtils.isEmpty(item.online_status) && item.online_status.equals("2")) {
            helper.setText(R.id.online_statusTextView, "忙碌");
        } else {
            helper.setText(R.id.online_statusTextView, "离线");
        }

        if (!TextUtils.isEmpty(item.introduction)) {
            helper.setText(R.id.readTextView, item.introduction);
        } else {
            helper.setText(R.id.readTextView, "");
        }
        // The parsed price must be above 0, so a price of "0" hides the im layout just as a
        // missing one does. For example, "1.5" shows 1.5占币/分钟.
        if (!TextUtils.isEmpty(item.im) && UtilityBase.parseDouble(item.im) > 0) {
            helper.setText(R.id.imTextView, item.im + "占币/分钟");
            helper.getView(R.id.imLayout).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.imLayout).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.voip) && UtilityBase.parseDouble(item.voip) > 0) {
            helper.setText(R.id.voipTextView, item.voip + "占币/分钟");
            helper.getView(R.id.phoneLayout).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.phoneLayout).setVisibility(View.GONE);
        }

        // The divider middleView appears only when both price layouts are visible; it repeats both
        // tests above.
        if (!TextUtils.isEmpty(item.voip) && UtilityBase.parseDouble(item.voip) > 0 && !TextUtils.isEmpty(item.im) && UtilityBase.parseDouble(item.im) > 0) {
            helper.getView(R.id.middleView).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.middleView).setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(item.headurl)) {
            // The avatar gets a 5 dp corner radius, with the default avatar as placeholder while
            // loading.
            ImageLoaderOptions op = new ImageLoaderOptions.Builder((ImageView) helper.getView(R.id.bgImageView), item.headurl)
                    .imageRadiusDp(5).placeholder(R.drawable.app_default_avtar_icon2).build();

            ImageLoaderManager.getInstance().showImage(op);
        } else {
            // the placeholder, not the avatar a reused row showed before
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder((ImageView) helper.getView(R.id.bgImageView), "")
                    .imageRadiusDp(5).placeholder(R.drawable.app_default_avtar_icon2).build());
        }

        // Listeners are set again on every bind, so a reused row's clicks act on its current item,
        // which each anonymous class captures through the final parameter.
        helper.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, AurgurDetailActivity.class);
                // TargetID is a fixed value. The bean is passed whole, which compiles only because
                // BeanBaseBody is Serializable or Parcelable.
                intent.putExtra("TargetID","666");
                intent.putExtra("BeanBaseBody",item);
                ((BaseFragmentActivity)mContext).startActivity(intent,true);
            }
        });

        helper.getView(R.id.phoneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the login check, so it also counts taps by
                // logged-out users.
                MobclickAgent.onEvent(mContext, "voip", "语聊会话");
                Intent intent;
                // When logged out, the login screen opens without the type or the bean, so this
                // request is not carried over to it.
                if (!LoginUtil_Pai.checkIsLogin()) {
                    intent = new Intent(mContext, LoginActivity_Pai.class);
                } else {
                    intent = new Intent(mContext, UserTalkRequestActivity.class);
                    intent.putExtra("type", "voip");
                    intent.putExtra("BeanBaseBody", item);
                }
                ((BaseFragmentActivity) mContext).startActivity(intent, true);
            }
        });

        helper.getView(R.id.imLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "im", "信息会话");
                Intent intent;
                if (!LoginUtil_Pai.checkIsLogin()) {
                    intent = new Intent(mContext, LoginActivity_Pai.class);
                } else {
                    intent = new Intent(mContext, UserTalkRequestActivity.class);
                    intent.putExtra("type", "im");
                    intent.putExtra("BeanBaseBody", item);
                    // Only the im path passes mFlag; the voip path does not.
                    intent.putExtra("flag", mFlag);
                }
                ((BaseFragmentActivity) mContext).startActivity(intent, true);
            }
        });
    }

    /**
     * 单聊会话(语聊)
     *
     * @param targetUserId
     */
    public void startVoice(String targetUserId) {
        // Reads the call session the Rong client currently holds, which may be null when no call
        // exists.
        RongCallSession profile = RongCallClient.getInstance().getCallSession();

        // An active time above 0 means a call is already in progress. The toast names audio or
        // video by that call's media type, and no new call is started.
        if (profile != null && profile.getActiveTime() > 0) {

            Toast.makeText(mContext, profile.getMediaType()
                    == RongCallCommon.CallMediaType.AUDIO ?
                    mContext.getString(io.rong.callkit.R.string.rc_voip_call_audio_start_fail) :
                    mContext.getString(io.rong.callkit.R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline and takes the error-toast branch.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {

            // The single audio call action of the call kit. setPackage below keeps resolution
            // within this app.
            Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");

            // Locale.US makes the lower-casing independent of the device locale, for example a
            // Turkish locale's dotted i.
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));

            intent.putExtra("targetId", targetUserId);

            intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
            // Needed because the activity is started from the application context below, and a
            // non-activity context needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(mContext.getPackageName());
            MyApplication_Pai.getContext().getApplicationContext().startActivity(intent);
        } else {
            Toast.makeText(mContext, mContext.getString(io.rong.callkit.R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A span that toasts on tap and draws its text underlined in clickspan_color; updateDrawState
     * runs when the span's text is drawn.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            UIHelper.showToast(mContext, "事件触发了 landscapes and nedes");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(MyApplication_Pai.getContext().getResources().getColor(R.color.clickspan_color));
            ds.setUnderlineText(true);
        }
    };


    /**
     * Both AsyncRequest callbacks have empty bodies, so results and errors delivered to this
     * adapter are dropped.
     */
    @Override
    public void RequestComplete(Object _requestPar, Object _resultPar) {

    }

    @Override
    public void RequestError(Object _requestPar, int _requestId, String _responseMessage) {

    }
}
