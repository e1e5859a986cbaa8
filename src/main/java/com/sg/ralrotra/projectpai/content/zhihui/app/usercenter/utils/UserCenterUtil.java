/*
 * Validates user-center form input and turns it into HTTP requests for login, registration,
 * verification codes, password changes, account binding, feedback and usage reports. Each
 * validating method checks its fields in a fixed order, shows a toast for the first rule that
 * fails and returns false. When all checks pass it builds the parameters and returns true, and
 * most methods post them through ApiClient_Entrance with the caller's listener and flag. The
 * boolean reports only whether the input passed the checks, not whether the server accepted it.
 * Payloads take two forms: flat maps with fields such as phone and password, or a JSON object
 * under the key "ht" that carries DeviceID and ApplicationID.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.secure.EncodeMD5;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Const_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.http.ApiClient_Entrance;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.AesUtils;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UserCenterUtil {
	
	/**
	 * Returns false for any arguments and sends nothing.
	 */
	public static boolean sampleMethod(Context context, AsyncRequest response, String flag) {
		return false;
	}
	
	/**
	 * 登录
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @param passwordContent
	 * @return
	 */
	public static boolean login(Context context, AsyncRequest response, String flag, String phoneContent, String passwordContent) {
		boolean ret = false;
		
		// A phone number passes only when it is exactly 11 characters long; only the length is
		// checked, so any characters count, and null or empty input fails at TextUtils.isEmpty
		// before length() is reached.
		if (TextUtils.isEmpty(phoneContent) || !(phoneContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
			ret = false;
		} else if (TextUtils.isEmpty(passwordContent) || !(passwordContent.length() >= 6 && passwordContent.length() <= 20)) {
			// Passwords must be 6 to 20 characters inclusive: "abc12" (5) fails, "abc123" (6) and
			// any 20-character password pass, and 21 fails. This branch is reached only when the
			// phone passed, so each call shows at most one toast.
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
			ret = false;
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("phone", phoneContent);
			params.put("password", passwordContent);
			// Phone and password go as flat form fields, not inside an ht object, and the password
			// is saved locally only on this passing path.
			ApiClient_Entrance.http_post(Setting_Plugin.getLoginUrl(), params, null, response, flag, true);
			//密码保存-----------------------------------------------------
			LoginUtil_Pai.savePassword(context, passwordContent);
		}
		
		// true means the request was handed off and the password stored; false means a toast was
		// shown and nothing was sent.
		return ret;
	}

	/**
	 * 注册
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @param passwordContent
	 * @param pwdContent2 
	 * @param mTempImagePath 
	 * @param email 邮箱
	 * @param edt_name 昵称
	 * @return
	 * @throws Exception 
	 */
	public static boolean register(Context context, AsyncRequest response, String flag, boolean graduation, String phoneContent, String passwordContent, String pwdContent2, String strClassID, String mTempImagePath, String edt_name,String email) throws Exception {
		boolean ret = false;
		
		// Checks run in this order: nickname, then email presence, then email format via
		// Validator.isEmail, then password length, stopping at the first failure.
		if (TextUtils.isEmpty(edt_name)) {
			UIHelper.showToast(context, "昵称不能为空!");
			ret = false;
		}else if (TextUtils.isEmpty(email)) {
			UIHelper.showToast(context, "邮箱不能为空!");
			ret = false;
		} else if (!Validator.isEmail(email)) {
			UIHelper.showToast(context, "邮箱格式不正确!");
			ret = false;
		}
		else if (TextUtils.isEmpty(passwordContent) || !(passwordContent.length() >= 6 && passwordContent.length() <= 20)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
			ret = false;
		}  else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			Map<String, Object> paramsh = new HashMap<String, Object>();
			// Fields are collected in params and then nested under the key "payload" in paramsh,
			// which is the map actually posted.
			params.put("username", edt_name);
			params.put("clientid", MyApplication_Pai.getInstance().getDeviceId_2());
			params.put("password", passwordContent);
			params.put("email", email);
			// The head image is attached only when a path was given; the file is read and
			// Base64-encoded by Utils_Pai.encodeBase64File.
			if (!TextUtils.isEmpty(mTempImagePath)) {
				params.put("headurl", Utils_Pai.encodeBase64File(mTempImagePath, 1));
			}
			paramsh.put("payload", params);
			AesUtils.aesEncrypt(paramsh.toString(), "XXXXXX");
	
			// An exception thrown while building the payload leaves the method through its throws
			// clause before this post, so nothing is sent and the password is not saved.
			ApiClient_Entrance.http_post(Setting_Plugin.getRegisterUrl(), paramsh, null, response, flag, true);
			//密码保存-----------------------------------------------------
			LoginUtil_Pai.savePassword(context, passwordContent);
		}
		
		return ret;
	}
	
	/**
	 * 注册，得到验证码
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @param isForgetPwd 
	 * @return
	 */
	public static boolean getRegisterCode(Context context, AsyncRequest response, String flag, String phoneContent, boolean isForgetPwd) {
		boolean ret = false;
		
		// Uses the same 11-character phone rule as login; if it fails, the method returns false
		// after only a toast.
		if (TextUtils.isEmpty(phoneContent) || !(phoneContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("phone", phoneContent);
			String url = "";
			// isForgetPwd picks the endpoint: true sends the phone to the forgot-password code URL
			// and false sends it to the registration code URL, with identical parameters.
			if (isForgetPwd) {
				url = Setting_Plugin.getForgetPwdCodeUrl();
			} else {
				url = Setting_Plugin.getRegisterCodeUrl();
			}
			ApiClient_Entrance.http_post(url, params, null, response, flag, true);
		}
		
		return ret;
	}
	
	/**
	 * 绑定家长，得到验证码
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @return
	 */
	public static boolean getBondCode(Context context, AsyncRequest response, String flag, String phoneContent) {
		boolean ret = false;
		
		if (TextUtils.isEmpty(phoneContent) || !(phoneContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("DeviceID", Setting_Plugin.DEVICEID);
				jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				jObject.put("LoginID", phoneContent);
				// Alongside the phone as LoginID, a value computed from the phone by
				// Utils_Pai.getCodeValue is added under Const_Plugin.CODE_KEY.
				jObject.put(Const_Plugin.CODE_KEY, Utils_Pai.getCodeValue(phoneContent));
				params.put("ht", jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Posts to the registration code URL with the last argument false, unlike most calls
			// here; if building ht threw, the stack trace is printed and params is sent without
			// the ht key.
			ApiClient_Entrance.http_post(Setting_Plugin.getRegisterCodeUrl(), params, null, response, flag, false);
		}
		
		return ret;
	}
	
	/**
	 * 重置密码，得到验证码
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @return
	 */
	public static boolean getResetPasswordCode(Context context, AsyncRequest response, String flag, String phoneContent) {
		boolean ret = false;
		
		if (TextUtils.isEmpty(phoneContent) || !(phoneContent.length() == 11)) {
			// This failure shows a literal toast message rather than the usercenter_user_msg
			// resource used by the other phone checks.
			UIHelper.showToast(context, "手机号异常");
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("phone", phoneContent);
			ApiClient_Entrance.http_post(Setting_Plugin.getResetPasswordCodeUrl(), params, null, response, flag, true);
		}
		
		return ret;
	}
	
	/**
	 * 重置密码
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @return
	 */
	public static boolean getResetPasswordByCode(Context context, 
			AsyncRequest response, 
			String flag, 
			String phoneContent,
			String codeContent, 
			String pwdContent, 
			String pwdContent2) {
		boolean ret = false;
		
		// Checks run in order: 11-character phone, non-empty code, 6 to 20 character password,
		// then an exact match with the confirmation. For example, "abcdef" with confirmation
		// "abcdeg" passes the length test and stops at usercenter_pwd_msg2.
		if (TextUtils.isEmpty(phoneContent) || !(phoneContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else if (TextUtils.isEmpty(codeContent)) {
			UIHelper.showToast(context, R.string.usercenter_code_msg);
		} else if (TextUtils.isEmpty(pwdContent) || !(pwdContent.length() >= 6 && pwdContent.length() <= 20)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwdContent2) || !pwdContent.equals(pwdContent2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			
			// The server receives the phone, the code and the plain password as flat fields; only
			// one copy of the password is sent.
			params.put("phone", phoneContent);
			params.put("code", codeContent);
			params.put("password", pwdContent);

			ApiClient_Entrance.http_post(Setting_Plugin.getResetPasswordByCodeUrl(), params, null, response, flag, true);
		}
		
		return ret;
	}
	
	/**
	 * 重置密码(通过旧密码修改)
	 * 
	 * @param response
	 * @param flag
	 * @param oldPwd
	 * @return
	 */
	public static boolean getModifyPwd(
			Context context, 
			AsyncRequest response, 
			String flag, 
			String UserID,
			String LoginToken,
			String oldPwd,
			String pwdContent, 
			String pwdContent2) {
		boolean ret = false;
		
		// The old and new passwords must each be 6 to 20 characters, and the new one must equal
		// its confirmation; the old password is checked only for length.
		if (TextUtils.isEmpty(oldPwd) || !(oldPwd.length() >= 6 && oldPwd.length() <= 20)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		}else if (TextUtils.isEmpty(pwdContent) || !(pwdContent.length() >= 6 && pwdContent.length() <= 20)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwdContent2) || !pwdContent.equals(pwdContent2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("DeviceID", Setting_Plugin.DEVICEID);
				jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				jObject.put("UserID", UserID);
				jObject.put("LoginToken", LoginToken);
				// Both passwords are MD5-hashed with EncodeMD5.getMd5 before going into ht, while
				// UserID and LoginToken come from the caller rather than from LoginUtil_Pai.
				jObject.put("CurrentPassword", EncodeMD5.getMd5(oldPwd));
				jObject.put("NewPassword", EncodeMD5.getMd5(pwdContent));
				params.put("ht", jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	//意见反馈
	public static boolean getFeedback(
			Context context, 
			AsyncRequest response, 
			String flag, 
			String UserID,
			String LoginToken,
			String content, 
			String contact,
			String AdviceID) {
		boolean ret = false;
		
		// Empty or null content is caught first, so the length test never sees null. Content must
		// then be 5 to 400 characters inclusive: a 4-character note gets the range toast and 400
		// characters pass.
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(context, "请您填写一些建议");
		}else if (content.length() < 5 || content.length() > 400) {
			UIHelper.showToast(context, "请您输入5-400字");
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("DeviceID", Setting_Plugin.DEVICEID);
				jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				jObject.put("UserID", UserID);
				jObject.put("LoginToken", LoginToken);
				jObject.put("Content", content);
				jObject.put("ContactInfo", contact);
				jObject.put("AdviceID", AdviceID);
				// Device model and SDK version are read from AppManager, so the ht object carries
				// the device details along with the feedback.
				jObject.put("DeviceModel", AppManager.getDeviceModel(context));
				jObject.put("OSVersion", AppManager.getDeviceSdkVersion(context));
				params.put("ht", jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	/**
	 * Reports a usage event for the logged-in user with no input checks and no return value. The
	 * user ID and token are read from LoginUtil_Pai at call time, and the post uses the
	 * seven-argument http_post overload.
	 */
	public static void useReport(AsyncRequest response, String flag,
			int targetType, String TargetID, int contentType, String remark,String TargetName) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("DeviceID", Setting_Plugin.DEVICEID);
			jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
			jObject.put("UserID", LoginUtil_Pai.getUserId());
			jObject.put("LoginToken", LoginUtil_Pai.getLoginToken());
			jObject.put("TargetType", targetType);
			jObject.put("TargetID", TargetID);
			jObject.put("ContentType", contentType);
			jObject.put("TargetName", TargetName);
			jObject.put("Remark", remark);
			params.put("ht", jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient_Entrance.http_post(Setting_Plugin.useReportUrl(), params, null, response, flag, true, true);
	}

	/**绑定账号
	 * @param babyUserContent
	 * @param codeContent
	 * @param pwdContent
	 * @param pwdContent2
	 * @return 
	 */
	public static boolean bond(Context context, 
			AsyncRequest response, 
			String flag, 
			String babyUserContent,
			String codeContent, 
			String pwdContent, 
			String pwdContent2) {
		boolean ret = false;
		
		// Binding requires the other account's 11-character login ID, a non-empty verification
		// code, a 6 to 20 character password and a matching confirmation, checked in that order.
		if (TextUtils.isEmpty(babyUserContent) || !(babyUserContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		}else if (TextUtils.isEmpty(codeContent)) {
			UIHelper.showToast(context, R.string.usercenter_code_msg);
		} else if (TextUtils.isEmpty(pwdContent) || !(pwdContent.length() >= 6 && pwdContent.length() <= 20)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwdContent2) || !pwdContent.equals(pwdContent2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		}  else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("DeviceID", Setting_Plugin.DEVICEID);
				jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				// The current user's ID and token identify who is binding, while LoginID, the
				// MD5-hashed Password and CAPTCHA describe the account being bound.
				jObject.put("UserID", LoginUtil_Pai.getUserId());
				jObject.put("LoginToken", LoginUtil_Pai.getLoginToken());
				
				jObject.put("LoginID", babyUserContent);
				jObject.put("Password", EncodeMD5.getMd5(pwdContent));
				jObject.put("CAPTCHA", codeContent);
				
				params.put("ht", jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ApiClient_Entrance.http_post(Setting_Plugin.getaddBabyUrl(), params, null, response, flag, true, true);
		}
		
		return ret;
	}

	/**第三方登录
	 * @param context
	 * @param response
	 * @param flag
	 * @param ThirdpartyAccount
	 * @param TATID
	 * @param TAAccessToken
	 * @param TAAccessTokenExpireTime
	 */
	public static boolean thirdLogin(Context context,
			AsyncRequest response, String flag,
			String ThirdpartyAccount, int TATID,
			String TAAccessToken, String TAAccessTokenExpireTime) {
		
		// Runs no input checks and always returns true; the ht object posts to the same login URL
		// that login() uses with flat fields.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("DeviceID", Setting_Plugin.DEVICEID);
			jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
			
			jObject.put("ThirdpartyAccount", ThirdpartyAccount);
			jObject.put("TATID", TATID);
			jObject.put("TAAccessToken", TAAccessToken);
			jObject.put("TAAccessTokenExpireTime", TAAccessTokenExpireTime);
			
			//设备信息----------------------------------------
			jObject.put("DeviceSN", AppManager.getDeviceUniqueId(context));
			// Device serial, model and SDK version come from AppManager, and the Baidu user and
			// channel IDs are read from fields on the application instance.
			jObject.put("DeviceModel", AppManager.getDeviceModel(context));
			jObject.put("OSVersion", AppManager.getDeviceSdkVersion(context));
			
			//baiduUserId
			jObject.put("BaiduUserID", MyApplication_Pai.getInstance().mBaiduUserId);
			//baiduChannelId
			jObject.put("BaiduChannelID", MyApplication_Pai.getInstance().mBaiduChannelId);
			jObject.put("IOSDeviceToken", "");
			params.put("ht", jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient_Entrance.http_post(Setting_Plugin.getLoginUrl(), params, null, response, flag, true);
		
		return true;
	}
	
	/**第三方绑定
	 * @param context
	 * @param response
	 * @param flag
	 * @param name
	 * @param yaoQingCode
	 * @param ThirdpartyAccount
	 * @param TATID
	 * @param TAAccessToken
	 * @param TAAccessTokenExpireTime
	 * @return
	 */
	public static boolean thirdpartyBind(Context context,
			AsyncRequest response, String flag,
			String name, String yaoQingCode, String ThirdpartyAccount, int TATID,
			String TAAccessToken, String TAAccessTokenExpireTime) {
		
		// Builds the same ht as thirdLogin plus NickName and InvitationCode, posts it with
		// http_post_main instead of http_post, and always returns true.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("DeviceID", Setting_Plugin.DEVICEID);
			jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
			
			jObject.put("NickName", name);
			
			jObject.put("ThirdpartyAccount", ThirdpartyAccount);
			jObject.put("TATID", TATID);
			jObject.put("TAAccessToken", TAAccessToken);
			jObject.put("TAAccessTokenExpireTime", TAAccessTokenExpireTime);
			
			//设备信息----------------------------------------
			jObject.put("DeviceSN", AppManager.getDeviceUniqueId(context));
			jObject.put("DeviceModel", AppManager.getDeviceModel(context));
			jObject.put("OSVersion", AppManager.getDeviceSdkVersion(context));
			
			//baiduUserId
			jObject.put("BaiduUserID", MyApplication_Pai.getInstance().mBaiduUserId);
			//baiduChannelId
			jObject.put("BaiduChannelID", MyApplication_Pai.getInstance().mBaiduChannelId);
			jObject.put("IOSDeviceToken", "");
			
			jObject.put("InvitationCode", yaoQingCode);
			
			params.put("ht", jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient_Entrance.http_post_main(Setting_Plugin.getaddBabyUrl(), params, null, response, flag, true);
		
		return true;
	}
	
	/**
	 * 得到验证码
	 * 
	 * @param response
	 * @param flag
	 * @param phoneContent
	 * @return
	 */
	public static boolean getCommonCode(Context context, AsyncRequest response, String flag, String phoneContent) {
		boolean ret = false;
		
		// Validates the phone like getBondCode and fills the same ht fields, including the value
		// from Utils_Pai.getCodeValue.
		if (TextUtils.isEmpty(phoneContent) || !(phoneContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else {
			ret = true;
			Map<String, Object> params = new HashMap<String, Object>();
			
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("DeviceID", Setting_Plugin.DEVICEID);
				jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				jObject.put("LoginID", phoneContent);
				jObject.put(Const_Plugin.CODE_KEY, Utils_Pai.getCodeValue(phoneContent));
				params.put("ht", jObject);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * 修改登录id
	 * 
	 * @param response
	 * @param flag
	 * @param oldUserContent
	 * @param newUserContent
	 * @param codeEditText2Content
	 * @return
	 */
	public static boolean getUpdateLoginID(Context context, AsyncRequest response, String flag, String oldUserContent, String newUserContent,String codeEditText2Content) {
		boolean ret = false;
		
		// Only the new login ID and the code are checked; oldUserContent is sent as OldLoginID
		// exactly as given, even if empty.
		if (TextUtils.isEmpty(newUserContent) || !(newUserContent.length() == 11)) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else if (TextUtils.isEmpty(codeEditText2Content)) {
			UIHelper.showToast(context, R.string.usercenter_code_msg);
		} else {
			ret= true;
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("DeviceID", Setting_Plugin.DEVICEID);
				jObject.put("ApplicationID", Setting_Plugin.APPLICATIONID);
				
				// Unlike most ht payloads here, this one carries no UserID or LoginToken, only the
				// device and application IDs, the code and both login IDs.
				jObject.put("CAPTCHA",codeEditText2Content);
				jObject.put("OldLoginID", oldUserContent);
				jObject.put("LoginID", newUserContent);
				
				params.put("ht", jObject);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ApiClient_Entrance.http_post(Setting_Plugin.getUpdateLoginIDUrl(), params, null, response, flag, true);
		}
		
		return ret;
	}
}
