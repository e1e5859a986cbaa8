/*
 * Holds the app's fixed identifiers, feature switches and server hosts, and builds the endpoint
 * URLs the app calls from them. The host constants are resolved once, when the class loads: DEBUG
 * picks test or online hosts, and three values can be overridden through JVM system properties.
 * Plain endpoints append a path to URL_API_HOST_HTTP. The H5 detail and share pages start from
 * URL_API_HOST_DETAIL_HTTP and add DeviceID, ApplicationID and item IDs as query parameters
 * through UtilityBase.connectParamsUrl. getImageUrl turns relative image paths into absolute URLs.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.text.TextUtils;

import com.core.lib.utils.main.UtilityBase;

import java.util.HashMap;

public class Setting_Plugin {
    //pai
    public static final int APPLICATIONID = 21;
    public static final int DEVICEID = 2;

    /**
     * Being a compile-time constant, this switches HOST_WX_BL, HOST_IMG, HOST and HOST_DETAIL
     * together. URL_API_HOST_HTTP, the push host, URL_API_HOST_HTTP_IMG and getImageUrl do not
     * depend on it.
     */
    public static final boolean DEBUG = false;//debug 状态
    public static final int PAGE_SIZE = 10;

    public static final boolean UmengDebug = false; // app在线分析统计 正式版false
    public final static boolean NeedCrashLog = true; // 是否收集APP崩溃日志
    public final static boolean NeedCustomLog = true; // 是否收集手机常规操作Log

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String SPLIT = "/";

    //---------- 主机地址 ---------------
    private static final String HOST_ONLINE = "api.portal.example";
    private static final String HOST_ONLINE_R = "app.service.example";
    private static final String HOST_TEST = "api.t.backend.example";
    private static final String HOST_DETAIL_ONLINE = "http://" + HOST_ONLINE;
    private static final String HOST_DETAIL_ONLINE_R = "http://api.r.backend.example";
    private static final String HOST_DETAIL_TEST = "http://api.t.backend.example";
    private static final String HOST_ONLINE_IMG = "img.portal.example";
    private static final String HOST_WX_BL_ONLINE = "http://" + HOST_ONLINE_IMG;
    private static final String HOST_WX_BL_TEST = "http://api.t.backend.example";
    public static final String HOST_WX_BL = DEBUG ? HOST_WX_BL_TEST : HOST_WX_BL_ONLINE;
    private static final String HOST_ONLINE_IMG_R = "img.r.backend.example";
    private static final String HOST_WX_BL_ONLINE_R = "http://img.r.backend.example";
    private static final String HOST_TEST_IMG = "img.t.backend.example";
    private static final String HOST_IMG = DEBUG ? HOST_TEST_IMG : HOST_ONLINE_IMG_R;

    //环境分为线上，测试
    private static final String HOST = DEBUG ? HOST_TEST : HOST_ONLINE_R;
    /**
     * With DEBUG false this is the R detail host. URL_API_HOST_DETAIL_HTTP appends the slash that
     * the detail paths below need, since they start without one.
     */
    public static final String HOST_DETAIL = DEBUG ? HOST_DETAIL_TEST : HOST_DETAIL_ONLINE_R;

    /**
     * Read once at class initialization. If the paipai.api.url property is unset, the base is
     * https plus HOST_ONLINE_R plus a slash, and endpoint paths are appended with no leading
     * slash, so an override must also end in a slash.
     */
    public static final String URL_API_HOST_HTTP = System.getProperty("paipai.api.url", HTTPS + HOST_ONLINE_R + SPLIT);
    public static final String PUSH_HOST = System.getProperty("paipai.push.host", HOST_ONLINE_R);
    /**
     * Integer.parseInt runs during class initialization, so a non-numeric paipai.push.port value
     * throws and the class fails to load; if the property is unset, the port is 9999.
     */
    public static final int PUSH_PORT = Integer.parseInt(System.getProperty("paipai.push.port", "9999"));
    public static final String URL_API_HOST_DETAIL_HTTP = HOST_DETAIL + SPLIT;
    /**
     * Unlike the API base, this uses plain http and ignores DEBUG.
     */
    public static final String URL_API_HOST_HTTP_IMG = HTTP + HOST_ONLINE_IMG_R + SPLIT;
    public static final String URL_WX_BL_HTTP = HOST_WX_BL + SPLIT;

    public static String getUploadLogUrl() {
        StringBuffer sb = new StringBuffer();
        String uploadHost = "";
        sb.append(uploadHost);
        return sb.toString();
    }

    public static String getAppOfficialUrl() {
        StringBuffer sb = new StringBuffer();
		sb.append("http://dl.portal.example/pasm/appshare/index.html");
        return sb.toString();
    }

    /**
     * 通过id返回一个url
     */
    public static String getArticleDetailUrl(String ArticleID, String UserID, String LoginToken) {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_DETAIL_HTTP);
        sb.append("article/articleDetailToH5");
        // The query holds only DeviceID, ApplicationID and ArticleID. HashMap has no fixed key
        // order, so the parameter order depends on what connectParamsUrl does with the map.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("DeviceID", String.valueOf(Setting_Plugin.DEVICEID));
        maps.put("ApplicationID", String.valueOf(Setting_Plugin.APPLICATIONID));
        maps.put("ArticleID", ArticleID);
        return UtilityBase.connectParamsUrl(sb.toString(), maps);
    }


    /**
     * 通过id返回一个分享url share/getArticleShareDetail
     */
    public static String getShareArticleUrl(String ArticleID, String UserID, String LoginToken) {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_DETAIL_HTTP);
        sb.append("share/getArticleShareDetail");
        HashMap<String, String> maps = new HashMap<String, String>();
        // Key spellings differ between endpoints and are sent as written: UserID here and in
        // getShareBbsMatchUrl, but userID and topicID in getShareBbsUrl.
        maps.put("UserID", UserID);
        maps.put("DeviceID", String.valueOf(Setting_Plugin.DEVICEID));
        maps.put("ApplicationID", String.valueOf(Setting_Plugin.APPLICATIONID));
        maps.put("ArticleID", ArticleID);
        return UtilityBase.connectParamsUrl(sb.toString(), maps);
    }

    /**
     * 通过id返回一个帖子url forum/appShare
     */
    public static String getShareBbsUrl(String TopicID, String UserID, String LoginToken) {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_DETAIL_HTTP);
        sb.append("forum/appShare");
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userID", UserID);
        maps.put("DeviceID", String.valueOf(Setting_Plugin.DEVICEID));
        maps.put("ApplicationID", String.valueOf(Setting_Plugin.APPLICATIONID));
        maps.put("topicID", TopicID);
        return UtilityBase.connectParamsUrl(sb.toString(), maps);
    }

    /**
     * 通过id返回一个分享bbsurl
     */
    public static String getShareBbsMatchUrl(String activityID, String UserID, String LoginToken) {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_DETAIL_HTTP);
        sb.append("share/getActivityShareDetail");
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("UserID", UserID);
        maps.put("DeviceID", String.valueOf(Setting_Plugin.DEVICEID));
        maps.put("ApplicationID", String.valueOf(Setting_Plugin.APPLICATIONID));
        maps.put("activityID", activityID);
        return UtilityBase.connectParamsUrl(sb.toString(), maps);
    }

    //提交 点击分享触发
    public static String getShareSuccessUrl() {
        // Unlike the share page URLs, this one is built on the API base, not the detail host.
        return URL_API_HOST_HTTP + "share/notifyShare";
    }

    public static String getTestJsonUrl(int page) {
        // The %d is filled with page, so page 3 ends the query with page=3.
        return String.format("http://api.partner.example?api=0&app=" +
                "nursetf&method=getHospitalList&checkcode=abc&from=1&page=%d", page);
    }

    /**
     * 获取图片路径
     *
     * @param imageUrl
     * @return
     */
    public static String getImageUrl(String imageUrl) {
        // Null or empty input returns this empty string.
        String url = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            // Absolute http or https URLs pass through unchanged. Anything else is treated as a
            // path on the R image host, so pic/1.jpg becomes that host, then a slash, then
            // pic/1.jpg.
            if (imageUrl.startsWith(HTTP) || imageUrl.startsWith(HTTPS)) {
                url = imageUrl;
            } else {
                // Always uses the R online image host, whatever DEBUG is.
                url = HOST_WX_BL_ONLINE_R + SPLIT + imageUrl;
            }
        }
        return url;
    }

    /**
     * 获取注册验证码
     *
     * @return
     */
    public static String getRegisterCodeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_HTTP).append("parent/isSendCode");
        return sb.toString();
    }

    /**
     * 家长注册
     *
     * @return
     */
    public static String getSettingFamilySendCodeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_HTTP).append("parent/sendCode");
        return sb.toString();
    }

    /**
     * 忘记密码发送验证码
     *
     * @return
     */
    public static String getForgetPwdCodeUrl() {
        // Builds the same parent/forgetPassword URL as getResetPasswordCodeUrl, and
        // getForgetSavePwdCodeUrl matches getResetPasswordByCodeUrl. Changing one path does not
        // change its twin.
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_HTTP).append("parent/forgetPassword");
        return sb.toString();
    }

    /**
     * 忘记密码
     *
     * @return
     */
    public static String getForgetSavePwdCodeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(URL_API_HOST_HTTP).append("parent/updatePassword");
        return sb.toString();
    }

    //发送重置密码验证码

    /**
     * 发送重置密码验证码
     *
     * @return
     */
    public static String getResetPasswordCodeUrl() {

        return URL_API_HOST_HTTP + "parent/forgetPassword";

    }

    //提交修改密码

    /**
     * 提交修改密码
     *
     * @return
     */
    public static String getResetPasswordByCodeUrl() {

        return URL_API_HOST_HTTP + "parent/updatePassword";

    }

    //添加宝宝

    /**
     * 添加宝宝
     *
     * @return
     */
    public static String getaddBabyUrl() {
        return URL_API_HOST_HTTP + "parent/addGuardian";

    }

    /**
     * 班级注册
     *
     * @return
     */
    public static String getRegisterUrl() {
        return URL_API_HOST_HTTP + "register";

    }

    public static String getLoginUrl() {
        return URL_API_HOST_HTTP + "parent/login";
    }

    /**
     * 发布成长印记 图片和视频
     *
     * @return
     */
    public static String pubNotesWordsUrl() {
        return URL_API_HOST_HTTP + "parent/saveRecord";

    }

    /**
     * getMyProfile
     *
     * @return
     */
    public static String getMyUserInfoUrl() {
        return URL_API_HOST_HTTP + "user/getMyProfile";

    }

    /**
     * 举报
     *
     * @return
     */
    public static String useReportUrl() {
        return URL_API_HOST_HTTP + "report/report";

    }

    public static String getUpdateLoginIDUrl() {
        return URL_API_HOST_HTTP + "user/updateLoginID";

    }



    public static String getUserCollectAddUrl() {
        return URL_API_HOST_HTTP + "collect/collect";

    }

    public static String getUserCollectCancelUrl() {
        return URL_API_HOST_HTTP + "collect/cancelCollect";

    }

    public static String getAppLoginUrl() {
        // Returns the bare API base URL with no path appended.
        return URL_API_HOST_HTTP + "";

    }

    public static String getFindEventListByPageUrl() {
        return URL_API_HOST_HTTP + "eventApp/findEventListByPage";
    }

}
