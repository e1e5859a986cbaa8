/*
 * Shows the "my" tab: a header that depends on login state, rows that open account screens, and
 * the status of an advisor application. The layout is inflated once in onCreate and reused by
 * every onCreateView. Notifications about profile changes, logout and WeChat login reach notify,
 * which posts to mHandler so initData redraws the header. The first time the tab becomes visible
 * while logged in, getApplyCheck sends an encrypted request; RequestComplete decrypts the answer
 * with the key held in AESkey and hands the JSON to mHandler, which shows the review status and
 * keeps it for the apply row's click check. onDestroy removes the observers that init registers.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.MyMoneyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.ApplyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MyInstituteArticleRecyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MySubscribeActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity.SettingModifyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Data;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.view.RoundImageView;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的
 */

public class FragmentTabMy extends BaseFragment implements Observer, AsyncRequest {
  /**
   * Inflated once in onCreate and returned from every onCreateView, so the same views and their
   * listeners survive view recreation.
   */
  private View mMainView = null;
  private RoundImageView roundImageView;
  private TextView isLoginTextViewMy;
  private TextView userNameTextView;
  private BeanBaseBody mBeanBaseBody;
  /**
   * Set only after a status request has been sent for a logged-in user, so a tab shown while
   * logged out tries again on a later visit.
   */
  private boolean mInitDataSuccess = false;

  /**
   * Message codes for mHandler: notify sends the first two, and RequestComplete sends the last
   * two.
   */
  private static final int MSG_NOTIFY_SUCCESS = 15;
  private static final int MSG_NOTIFY_WEIXIN_LOGIN_SUCCESS = 16;
  private static final int MSG_DATA_USER_INFO_SUCCESS = 26;
    private static final int MSG_DATA_USER_INFO_FAIL =  27;

    /**
     * Derived for each request in getApplyCheck and read back in RequestComplete to decrypt the
     * answer; a newer request replaces it.
     */
    private String AESkey = "";
    //评审状态
    private String mReview_status = "";

  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated without a parent here; onCreateView hands it to the container.
    mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_my_fragment, null, false);
      roundImageView = (RoundImageView) mMainView.findViewById(R.id.avatar);
      isLoginTextViewMy = (TextView) mMainView.findViewById(R.id.isLoginTextViewMy);
      userNameTextView = (TextView) mMainView.findViewById(R.id.userNameTextView);
      // init has to run after the three lookups above, because it sets listeners on these views
      // and initData reads them.
      init();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // A View can have only one parent, and adding one that still has a parent throws
    // IllegalStateException, so the cached view is detached from the container it was last placed
    // in.
    ViewGroup vp = (ViewGroup) mMainView.getParent();
    if (vp != null) {
      vp.removeView(mMainView);
    }
    return mMainView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // These undo the three addObserver calls in init; without them the manager would keep calling
    // notify on this fragment after it is destroyed.
    ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_SETTING_USER_MSG, this);
    ObserverManager.getInstance().removeObserver(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, this);
    ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_WEIXIN_LOGIN_MSG, this);
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Example: if the tab is shown while logged out, nothing is sent and the flag stays false;
      // after login, the next time the tab becomes visible the check runs, once.
      if (!mInitDataSuccess) {
          //如果未登录，则不用检测提交申请的结果
          if (LoginUtil_Pai.checkIsLogin()) {
              mInitDataSuccess = true;
              //请求数据接口查询是否申请成功
              getApplyCheck();
          }
      }
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
    private void init(){
      RelativeLayout moneyLayout = (RelativeLayout)mMainView.findViewById(R.id.moneyLayout);
      RelativeLayout followLayout = (RelativeLayout)mMainView.findViewById(R.id.followLayout);
      RelativeLayout collectLayout = (RelativeLayout)mMainView.findViewById(R.id.collectLayout);
      RelativeLayout manageNotesLayout = (RelativeLayout)mMainView.findViewById(R.id.manageNotesLayout);

      moneyLayout.setOnClickListener(mOnClickListener);
      followLayout.setOnClickListener(mOnClickListener);
      collectLayout.setOnClickListener(mOnClickListener);
      manageNotesLayout.setOnClickListener(mOnClickListener);
      roundImageView.setOnClickListener(mOnClickListener);
      isLoginTextViewMy.setOnClickListener(mOnClickListener);
        //注册个人资料设置通知
      ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SETTING_USER_MSG, this);
      //注册退出登陆通知
      ObserverManager.getInstance().addObserver(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, this);
      //微信登陆后返回
      ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_WEIXIN_LOGIN_MSG, this);

          // The observers registered above reach notify, which only posts to mHandler, so the
          // redraw runs on the Looper mHandler was created with; initData is also called here so
          // the header matches the current login state before any notification arrives.
          initData();
  }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initData() {

      // When logged in, the avatar and name are shown and the login prompt is hidden; when logged
      // out, it is the reverse.
      if (LoginUtil_Pai.checkIsLogin()) {
          roundImageView.setVisibility(View.VISIBLE);
          userNameTextView.setVisibility(View.VISIBLE);
          isLoginTextViewMy.setVisibility(View.GONE);

          LogUtilBase.LogD("TAG", "我的头像地址：" + MyApplication_Pai.getInstance().getLoginInfo().headurl);

         LoginUtil_Pai.loadSelfUserImage(getActivity(), roundImageView,"",MyApplication_Pai.getInstance().getLoginInfo().headurl);
      } else {
          roundImageView.setVisibility(View.GONE);
          userNameTextView.setVisibility(View.GONE);
          isLoginTextViewMy.setVisibility(View.VISIBLE);
      }
        // The name is set in both branches, but it is hidden when logged out.
        userNameTextView.setText(MyApplication_Pai.getInstance().getLoginInfo().username);

    }

    /**
     * 点击监听事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // The money, follow and collect rows open the login screen instead of their target when
        // the user is not logged in. The avatar and the login prompt skip that check, because
        // initData makes each of them visible in only one login state.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moneyLayout:
                    Intent intent1 = null;
                    if (!LoginUtil_Pai.checkIsLogin()) {
                        intent1 = new Intent(getActivity(), LoginActivity_Pai.class);
                    } else {
                        intent1 = new Intent(getActivity(), MyMoneyActivity.class);
                    }
                    ((BaseFragmentActivity)getActivity()).startActivity(intent1, true);

                    break;
                case R.id.followLayout:
                    Intent intent2 = null;
                    if (!LoginUtil_Pai.checkIsLogin()) {
                        intent2 = new Intent(getActivity(), LoginActivity_Pai.class);
                    } else {
                        intent2 = new Intent(getActivity(), MySubscribeActivity.class);
                    }
                    ((BaseFragmentActivity)getActivity()).startActivity(intent2, true);
                    break;
                case R.id.collectLayout:
                    Intent intent3 = null;
                    if (!LoginUtil_Pai.checkIsLogin()) {
                        intent3 = new Intent(getActivity(), LoginActivity_Pai.class);
                    } else {
                        intent3 = new Intent(getActivity(), MyInstituteArticleRecyActivity.class);
                    }
                    ((BaseFragmentActivity)getActivity()).startActivity(intent3, true);
                    break;
                case R.id.avatar:

                    //跳转到个人资料页面
                    Intent intent4 = new Intent(getActivity(), SettingModifyActivity.class);
                    ((BaseFragmentActivity)getActivity()).startActivity(intent4, true);

                    break;
                case R.id.isLoginTextViewMy:
                    //如果未登录，显示登录页
                    Intent intent5 = new Intent(getActivity(), LoginActivity_Pai.class);
                    ((BaseFragmentActivity)getActivity()).startActivity(intent5, true);

                    break;
                case R.id.manageNotesLayout:
                    Intent intent = null;
                    String Fileurl = "";
                    if (!LoginUtil_Pai.checkIsLogin()) {
                        intent = new Intent(getActivity(), LoginActivity_Pai.class);
                    } else {

                        // mReview_status comes from the last successful status answer handled by
                        // mHandler; while it is still empty, the agreement page opens.
                        if (!TextUtils.isEmpty(mReview_status)) {
                            if (mReview_status.equals("0")) {
                                //审核中
                                UIHelper.showToast(getActivity(),"审核中，敬请期待！");
                                // Returning here skips the startActivity call below, while intent
                                // is still null.
                                return;
                            }
                        }

                        //页面文件的本地地址
                        Fileurl = "file:///android_asset/userprotol.html";

                        // ApplyActivity receives the agreement page from the app's assets, a
                        // title, and "同意" in its "right" extra.
                        intent = new Intent(getActivity(), ApplyActivity.class);
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("no_need_menu", true);
                        intent.putExtra("right","同意");
                        intent.putExtra("url", Fileurl);

                    }
                    ((BaseFragmentActivity)getActivity()).startActivity(intent, true);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 处理返回的handle
     */
    Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            // The label is looked up for every message, but only the status and failure cases use
            // it.
            TextView appCheckTextView = (TextView)findViewById(R.id.appCheckTextView);
            switch (msg.what) {
                // Both login-related cases only redraw the header from the current login info.
                case MSG_NOTIFY_SUCCESS:
                    //获取信息成功后刷新页面数据
                    initData();
                    break;

                case MSG_NOTIFY_WEIXIN_LOGIN_SUCCESS:
                    //微信登陆，发出通知刷新数据
                    initData();
                    break;

                case MSG_DATA_USER_INFO_SUCCESS://接口啊返回
                    // The string is the decrypted JSON that RequestComplete posted; if the body or
                    // its data is missing, the label and mReview_status stay unchanged.
                    BeanAll_Data resp = BeanAll_Data.parseBody((String) msg.obj);
                    if (resp == null || resp.data == null) {
                        break;
                    }
                        mBeanBaseBody = resp.data;
                        // Stored so that the apply row's click is refused while the status is "0".
                        mReview_status = mBeanBaseBody.review_status;
                    // "0" (pending) shows green, "-1" (refused) shows red, and "1" (approved)
                    // shows green and asks for a new login; any other value leaves the label as it
                    // was.
                    if ("0".equals(mBeanBaseBody.review_status)) {
                        //审核中
                        appCheckTextView.setText("审核中");
                        appCheckTextView.setTextColor(Color.parseColor("#6FE75F"));
                    }else if ("-1".equals(mBeanBaseBody.review_status)) {
                        //审核被拒绝
                        appCheckTextView.setText("审核被拒绝");
                        appCheckTextView.setTextColor(Color.parseColor("#ff0000"));
                    }else if ("1".equals(mBeanBaseBody.review_status)) {
                        //审核通过，请重新登陆
                        appCheckTextView.setText("审核通过,请重新登陆");
                        appCheckTextView.setTextColor(Color.parseColor("#6FE75F"));
                    }
                    break;
                case MSG_DATA_USER_INFO_FAIL:

                    // An answer that fails but carries a message clears the status text.
                    appCheckTextView.setText("");

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 请求申请 对用户显示数据同步
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getApplyCheck() {
        // Both stamps come from separate reads of the same clock. timeStr is in milliseconds and
        // feeds the URL and the key; timeQuest is in whole seconds and goes in the body. For
        // example, 123456789 ms gives "123456789" and "123456".
        String timeStr = Utils_Pai.getCurTimeLong() + "";
        String timeQuest = Utils_Pai.getCurTimeLong() / 1000 + "";

        String url = Setting_Plugin.getAppLoginUrl();

        String nonce = String.valueOf(UUID.randomUUID());
        LogUtilBase.LogD("TAG", "生成的随机数：" + nonce);
        try {
            // The query carries the same timestamp and nonce that derive the key below, and the
            // assembled URL is percent-decoded; UTF-8 is always supported, so the catch is not
            // expected to run.
            url = URLDecoder.decode(url + "api/v1?ts=" + timeStr + "&nonce=" + nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // Identifies the logged-in user by id and token; setUserVisibleHint calls this method only
        // after a login check.
        JSONObject payload = new JSONObject();
        try {

            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The envelope names the server topic, the user payload and the request time in seconds.
        JSONObject body = new JSONObject();
        try {

            body.put("topic", "user/apply/advisor/check");
            body.put("payload", payload);
            body.put("time", timeQuest);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The key depends on this request's timestamp and nonce. It is kept in a field because the
        // answer arrives later in RequestComplete, which needs the same key to decrypt it.
        AESkey = Android_aes_encrpytor1.getInitkey(timeStr, nonce);
        String resultAes = Android_aes_encrpytor1.encrypt(AESkey, body.toString());
        LogUtilBase.LogD("TAG", "<<<AESkey 获取头像地址：" + ",22222加密信息>>>" + resultAes);
        // The id 114 tags this request, and RequestComplete acts only when `from` equals it; the
        // body is the encrypted text, sent as "text/encrypted".
        OkHttpUtils.postString().url(url).content(resultAes).id(114)
                .mediaType(MediaType.parse("text/encrypted"))
                .build().execute(new BaseStringCallback_Plugin(null, this));

    }

    /**
     * 登陆之后建立连接 （未使用）
     */
    private void connectRongYun() {
        String loginToken = MyApplication_Pai.getInstance().getLoginInfo().ryToken;
        LogUtilBase.LogD("TAG", "jumpMain 登陆获取ryToken：" + !TextUtils.isEmpty(loginToken));
        if (!TextUtils.isEmpty(loginToken)) {

            RongIM.connect(loginToken, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                    LogUtilBase.LogD("TAG", "onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userId 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userId) {

                    LogUtilBase.LogD("TAG", "登陆时刻融云情况onSuccess userid:" + userId);

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    LogUtilBase.LogD("TAG", "onError errorcode:" + errorCode.getValue());
                }
            });
        }
    }

    @Override
    public void notify(String name, Object objValue, Object objValueOne) {
        // Profile saves and logouts both map to the same redraw message; notify itself touches no
        // views.
        if (name.equals(ObserverConst.NOTIFY_SETTING_USER_MSG)) {
            //接收个人资料设置返回
            LogUtilBase.LogD("TAG", "NOTIFY_SETTING_USER_MSG=========注册成功后返回>>>");
            mHandler.sendEmptyMessage(MSG_NOTIFY_SUCCESS);
        } else if (name.equals(ObserverConst.SETTING_NOTIFY_LOGIN_OUT)) {
            //接收退出登陆返回
            LogUtilBase.LogD("TAG", "退出登陆返回");
            mHandler.sendEmptyMessage(MSG_NOTIFY_SUCCESS);
        } else if (name.equals(ObserverConst.NOTIFY_WEIXIN_LOGIN_MSG)) {
            //接收微信登陆返回
            LogUtilBase.LogD("TAG", "微信登陆后返回");
            mHandler.sendEmptyMessage(MSG_NOTIFY_WEIXIN_LOGIN_SUCCESS);
        }
    }

    @Override
    public void RequestComplete(Object from, Object result) {
        // `from` is compared with equals, so a boxed 114 matches and answers to other request ids
        // are ignored.
        String resultString = (String) result;
        if (from.equals(114)) {

            try {
                // Uses the key saved by the latest getApplyCheck call; if another request has
                // started in the meantime, its key is the one used.
                String resultAes = Android_aes_encrpytor1.desEncrypt(resultString, AESkey);
                JSONObject jsonObjectData = new JSONObject(resultAes);


                JSONObject jsonObject = new JSONObject(jsonObjectData.toString());
                LogUtilBase.LogD("TAG", "查询咨询师申请认证后数据:" + jsonObject);

                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                LogUtilBase.LogD("TAG", "message查询咨询师申请认证:" + message);

                // Only code "200" passes the JSON on; otherwise a failure message is sent if the
                // server gave a message text, and nothing happens when both the code and the
                // message are empty.
                if (!TextUtils.isEmpty(code) && code.equals("200")) {

                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_USER_INFO_SUCCESS;
                    msg.obj = jsonObject.toString();
                    mHandler.sendMessage(msg);

                } else {
                    if (!TextUtils.isEmpty(message)) {
                        mHandler.sendEmptyMessage(MSG_DATA_USER_INFO_FAIL);
                    }

                }

            } catch (JSONException e) {
                // A body that does not parse as JSON is only logged, and the status label stays as
                // it was.
                e.printStackTrace();
            }


        }

    }

    @Override
    public void RequestError(Object from, int errorType, String error) {
        if (from.equals(114)) {




        }

    }



}
