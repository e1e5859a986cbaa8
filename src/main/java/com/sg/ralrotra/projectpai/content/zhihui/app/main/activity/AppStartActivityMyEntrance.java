/*
 * Shows a splash view that fades in over three seconds, then decides where the app opens. Once the
 * fade ends, init reads flags from AppConfig_Plugin, records the first-launch time, and starts an
 * update check if one was flagged. It then builds one Intent for a main tab screen and finishes
 * itself. A first launch goes to MainTabActivity_Nav_Pai and stores appFirstUse as false. Later
 * launches go to MainTabActivity_Divine or MainTabActivity_Nav_Pai depending on login state and
 * the advisor field, and a logged-in user also connects to RongIM with the stored token.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.config.AppConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.SdLocal;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class AppStartActivityMyEntrance extends BaseFragmentActivity
{
	/** 延迟三秒 */  
    public static final int DELAY_TIME = 3000; //动画时长
    
    /**
     * The "config" preferences opened in onCreate. Its editor is committed only inside the RongIM
     * onSuccess callback.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor; 
    private Handler handler = new Handler();
    
    
    /**
     * Set only by sendRequest, so it stays null unless app_get_new_version was true.
     */
    private DownloadBuilder builder;//更新apk的相关
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mNeedSwipeBack = false;
		mNeedStatusBar = false;
		super.onCreate(savedInstanceState);
		// Inflated by hand so the same root view can be handed to startAnim.
		View view = View.inflate(this, R.layout.entrance_app_start_activity, null);
		setContentView(view);
		LogUtilBase.LogD(null,"AppStartActivityMyEntrance=====>>onCreate");
	
		//启动动画
		startAnim(view);

		// Opened after startAnim, but init and the connect callback run only once the animation
		// has ended, so editor already exists when they use it.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();

	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * 是否需要清空存储的数据
	 */
	private void isDeleteFill() {
		// Uses the same key and default as init. It is true when the key is absent, or until
		// init's first-use branch writes false.
		boolean deleteFlag = AppConfig_Plugin.getConfigBoolean(this, "appFirstUse", true);
		if(deleteFlag) {
			//删除缓存里面的所有关于数据存储的内容
			Utils_Pai.cleanAllFile(this);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Back is swallowed, so the splash cannot be left before init routes away.
	 */
	@Override
	public void onBackPressed()
	{

	}

	/**
	 * 设置启动动画的透明度
	 */
	private void startAnim(View view) {
		// Opacity goes from 0.3 to 1.0 over DELAY_TIME.
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(DELAY_TIME);//设置动画持续时间
		view.startAnimation(alphaAnimation);

		// Attached right after startAnimation. The animation only advances on later frames, so the
		// end callback is still delivered.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The only call site of init, so routing waits for the full fade.
				init();
			}
		});
	}

	/**
	 * 进入应用程序的初始化数据
	 */
	private void init() {
		// A missing "appFirstUse" key counts as first use. The first-use branch below stores false.
		boolean firstUse = AppConfig_Plugin.getConfigBoolean(this, "appFirstUse", true);
		// Set elsewhere. When true, an update check runs alongside the normal routing.
		boolean hasNewVersion = AppConfig_Plugin.getConfigBoolean(this, "app_get_new_version", false);
		boolean goToNotifi=false;
		// A non-null launchBundle sets goToNotifi. It is passed on as "notify", but only to
		// logged-in users.
		String launchBundle = getIntent().getStringExtra("launchBundle");
		LogUtilBase.LogD("TAG","launchBundle获取的值"+launchBundle);
		if(launchBundle!=null){
			goToNotifi=true;
		}
		long appUseTime=AppConfig_Plugin.getConfigLong(AppStartActivityMyEntrance.this, "appUseTime",0);
		// 0 means never recorded. The first launch stores the current time, and later launches
		// keep that original value.
		if(appUseTime==0) AppConfig_Plugin.setConfig(AppStartActivityMyEntrance.this,"appUseTime", DateUtilBase.getNowTimeInMillis());
		// Routing does not wait for the check. The check is given this activity as its context,
		// and the activity finishes at the end of init.
		if(hasNewVersion) {
			//有新的版本的时候
			sendRequest();
		}

		//接下来判断如何进入应用界面
		Intent intent = new Intent();

		if (!firstUse) {

			// Only reached after the first launch has already stored appFirstUse as false.
			if(LoginUtil_Pai.checkIsLogin()) {
				if(goToNotifi){
					intent.putExtra("notify",launchBundle);
				}
				//登录成功了
				String ryToken = MyApplication_Pai.getInstance().getLoginInfo().ryToken;
				LogUtilBase.LogD("TAG","启动时刻的融云token>>>"+ryToken);
				// An empty token skips the connect. The connect result never changes which screen
				// opens.
				if(!TextUtils.isEmpty(ryToken)) {
					RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
						@Override
						public void onTokenIncorrect() {
							LogUtilBase.LogD("TAG","启动时刻融云情况onTokenIncorrect");
						}

						@Override
						public void onSuccess(String s) {
							LogUtilBase.LogD("TAG","启动时刻融云情况onSuccess userid:"+s);
							editor.commit();
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							LogUtilBase.LogD("TAG","启动时刻融云情况onError errorcode:"+errorCode.getValue());
						}
					});
				}
				LogUtilBase.LogD("TAG", "用户属性（是否是占卜师）:"+MyApplication_Pai.getInstance().getLoginInfo().advisor);
				// The isEmpty guard keeps a null advisor away from equals. For example, advisor
				// "1" opens MainTabActivity_Divine, while null, "" or "0" open
				// MainTabActivity_Nav_Pai.
				if(!TextUtils.isEmpty(MyApplication_Pai.getInstance().getLoginInfo().advisor)&&MyApplication_Pai.getInstance().getLoginInfo().advisor.equals("1")){
					intent.setClass(this, MainTabActivity_Divine.class);
				}else{
					intent.setClass(this, MainTabActivity_Nav_Pai.class);
				}
			} else {
				intent.setClass(this, MainTabActivity_Nav_Pai.class);
				// Marks a returning user who is not logged in.
				intent.putExtra("first_enter",true);
			}
		} else {
			//首次使用直接进入主界面
			intent.setClass(this, MainTabActivity_Nav_Pai.class);
			// Written only here. From now on init takes the !firstUse branch and isDeleteFill no
			// longer clears files.
			AppConfig_Plugin.setConfig(this, "appFirstUse", false);
			Log.d("TAG", "init:00000000000000 ");
		}
		// Starts the chosen screen, then closes the splash. Both steps pass 0, 0 for the
		// animations.
		startActivityAnim(intent, 0, 0);
		finishAnim(0, 0);
	}

	/**
	 * 以下为更新apk的相关的函数
	 */
	private void sendRequest() {
		// Read from config with an empty default. The same key also supplies the download URL in
		// createUIData.
		String strUpdateUrl = AppConfig_Plugin.getConfigString(AppStartActivityMyEntrance.this, "app_get_new_version_url","");
		builder = AllenVersionChecker
				.getInstance()
				.requestVersion()
				.setRequestUrl(strUpdateUrl)
			.request(new RequestVersionListener() {
				@Nullable
				@Override
				public UIData onRequestVersionSuccess(String result) {
					LogUtilBase.LogD("TAG","发现新版本，可下载");
					// A successful version request returns UIData, which the version checker shows
					// as its update dialog.
					return createUIData();
				}

				@Override
				public void onRequestVersionFailure(String message) {
					LogUtilBase.LogD("TAG","发现新版本，但不可下载");
				}
			});
		// On a forced update, shows a toast and closes the splash.
		builder.setForceUpdateListener(() -> {
			forceUpdate();
		});
		builder.setForceRedownload(true);
		builder.setShowDownloadingDialog(true);//是否显示下载进度 dialog
		builder.setShowNotification(true);//显示notification
		builder.setShowDownloadFailDialog(true);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel() {
				Toast.makeText(AppStartActivityMyEntrance.this, "cancel", Toast.LENGTH_SHORT).show();
			}
		});
		// A "/" is appended to the folder returned for "apk_new_version".
		String path = SdLocal.getDownloadApkPath2(AppStartActivityMyEntrance.this, "apk_new_version")+"/";//设置下载apk的路径
		LogUtilBase.LogD("TAG","下载apk的路径：> "+path);
		if (!TextUtils.isEmpty(path)) {
			builder.setDownloadAPKPath(path);
		}
		builder.setOnCancelListener(() -> Toast.makeText(AppStartActivityMyEntrance.this, "Cancel Hanlde", Toast.LENGTH_SHORT).show());
		// Starts the version request and any download that follows, using the options set above.
		builder.executeMission(AppStartActivityMyEntrance.this);//执行下载任务 和版本检测任务

	}

	/**
	 * Title and download URL come from config, while the body text comes from the
	 * R.string.updatecontent resource.
	 */
	private UIData createUIData() {
		String strUrl = AppConfig_Plugin.getConfigString(AppStartActivityMyEntrance.this, "app_get_new_version_url","");
		String strMsg = AppConfig_Plugin.getConfigString(AppStartActivityMyEntrance.this, "app_get_new_version_message","");
		String strTitle = AppConfig_Plugin.getConfigString(AppStartActivityMyEntrance.this, "app_get_new_version_title","");
		UIData uiData = UIData.create();
		uiData.setTitle(strTitle);
		uiData.setDownloadUrl(strUrl);
		uiData.setContent(getString(R.string.updatecontent));
		return uiData;
	}

	private void forceUpdate(){
		Toast.makeText(AppStartActivityMyEntrance.this, "force update handle", Toast.LENGTH_SHORT).show();
		AppStartActivityMyEntrance.this.finish();
	}
}
