/*
 * Sends user-center requests for the signed-in user, such as fetching profile info and adding or
 * removing a favourite, through one lazily created shared instance. Each request method checks
 * login state and stores the calling activity. It then wraps the device and application IDs, the
 * user's ID and the login token in a JSON object under the key "ht" and posts it with
 * ApiClient_Entrance.http_post_main. Responses go to the listener the caller passes in; this
 * class's own callbacks react only to the REQUEST_TEST and REQUEST_SHARE flags.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils;

import com.core.lib.application.BaseFragmentActivity;
import com.sg.ralrotra.projectpai.content.http.ApiClient_Entrance;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyNetUtil implements AsyncRequest {
	
	private static MyNetUtil mInstance = null;
	/**
	 * Holds the activity from the most recent request call and is overwritten by each one; the
	 * REQUEST_TEST callbacks hide its progress dialog, so it must already be set by then.
	 */
	private BaseFragmentActivity mBaseFragmentActivity = null;
	
	private static final String REQUEST_SHARE = "request_share";
	private static final String REQUEST_TEST = "request_test";
	public static final String REQUEST_MY_INFO = "request_my_info";
	public static final String REQUEST_ADD_COLLECT = "request_add_collect";
	public static final String REQUEST_CANCEL_COLLECT = "request_cancel_collect";
	
	private MyNetUtil() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MyNetUtil getInstance() {
		if(mInstance == null) {
			mInstance = new MyNetUtil();
		}
		return mInstance;
	}
	
	//请求分享
	public void requestShare(BaseFragmentActivity context, int ObjectType, String ObjectID) {
		
	}
	
	//请求我的信息
	public void requestMyInfo(BaseFragmentActivity context, AsyncRequest listener) {
		// When the user isn't logged in, the method returns without sending, so the listener is
		// never called.
		if(LoginUtil_Pai.checkIsLogin()) {
			mBaseFragmentActivity = context;
			String url = Setting_Plugin.getMyUserInfoUrl();
			Map<String, Object> params = new HashMap<String, Object>();
			JSONObject ht = new JSONObject();
			try {
				ht.put("DeviceID", Setting_Plugin.DEVICEID);
				ht.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				ht.put("UserID", LoginUtil_Pai.getUserId());
				ht.put("LoginToken", LoginUtil_Pai.getLoginToken());
			} catch (Exception e) {
			}
			params.put("ht", ht);
			// The flag is always REQUEST_MY_INFO, which the listener can match on to recognise
			// this response.
			ApiClient_Entrance.http_post_main(url, params, null, listener, REQUEST_MY_INFO, true);
		}
	}
	
	//请求添加收藏
	public void requestAddCollect(BaseFragmentActivity context, AsyncRequest listener,String flag, int CollectType, String ObjectID) {
		
		// The request proceeds only when jumpLogin returns false, and the caller's flag is passed
		// through so one listener can tell this response from others.
		if(!LoginUtil_Pai.jumpLogin(context)) {
			mBaseFragmentActivity = context;
			Map<String, Object> params = new HashMap<String, Object>();
			JSONObject ht = new JSONObject();
			try {
				ht.put("DeviceID", Setting_Plugin.DEVICEID);
				ht.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				ht.put("UserID", LoginUtil_Pai.getUserId());
				ht.put("LoginToken", LoginUtil_Pai.getLoginToken());
				ht.put("CollectType", CollectType);
				ht.put("ObjectID", ObjectID);
			} catch (Exception e) {
			}
			// A JSONException while filling ht is swallowed, so ht is still posted with whatever
			// keys were added before it.
			params.put("ht", ht);
			ApiClient_Entrance.http_post_main(Setting_Plugin.getUserCollectAddUrl(), params, null, listener, flag, true);
		}
	}
	
	//请求取消收藏
	public void requestCancelCollect(BaseFragmentActivity context, AsyncRequest listener,String flag, int CollectType, String ObjectID) {
		if(!LoginUtil_Pai.jumpLogin(context)) {
			mBaseFragmentActivity = context;
			Map<String, Object> params = new HashMap<String, Object>();
			JSONObject ht = new JSONObject();
			try {
				ht.put("DeviceID", Setting_Plugin.DEVICEID);
				ht.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				ht.put("UserID", LoginUtil_Pai.getUserId());
				ht.put("LoginToken", LoginUtil_Pai.getLoginToken());
				ht.put("CollectType", CollectType);
				ht.put("ObjectID", ObjectID);
			} catch (Exception e) {
			}
			params.put("ht", ht);
			ApiClient_Entrance.http_post_main(Setting_Plugin.getUserCollectCancelUrl(), params, null, listener, flag, true);
		}
	}
	
	@Override
	public void RequestComplete(Object flag, Object result) {

		// flag must be non-null because equals is called on it; any other flag, including
		// REQUEST_MY_INFO, falls through with no action.
		if(flag.equals(REQUEST_TEST)) {
			LogUtilBase.LogD(null, "REQUEST_TEST success");
			mBaseFragmentActivity.hideProgressDialog();
		} else if(flag.equals(REQUEST_SHARE)) {
			LogUtilBase.LogD(null, "REQUEST_SHARE success");
		}
	}

	@Override
	public void RequestError(Object flag, int statusCode, String errorMsg) {
		
		if(flag.equals(REQUEST_TEST)) {
			LogUtilBase.LogD(null, "REQUEST_TEST fail");
			mBaseFragmentActivity.hideProgressDialog();
		} else if(flag.equals(REQUEST_SHARE)) {
			LogUtilBase.LogD(null, "REQUEST_SHARE fail");
		}
	}

}
