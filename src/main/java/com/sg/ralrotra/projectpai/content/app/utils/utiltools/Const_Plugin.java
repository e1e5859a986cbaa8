/*
 * Gathers app-wide constants with no behavior: mostly string key names for configuration, login,
 * verification, statistics and update data, plus small integer codes for browser types, top
 * categories, chat image sizes, upload state and a history-cleaning interval. Fields marked final
 * with constant values are inlined at compile time into any class that reads them, so changing one
 * needs those classes rebuilt; the rest are plain static fields read at runtime, and they can be
 * reassigned while the app runs.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

public class Const_Plugin {
	/******************app信息 * start ******************/
	public static String CONFIG_APP_USER_PWD = "appUserPwd";

	public static String CONFIG_APP_ONLINE_STAFF_MSG_NEW_COUNT = "appOnlineStaffMsgNewCount";

	/******************网络发送消息格式 * start ******************/
	public static String CODE_KEY = "Signature";
	/**
	 * Being final false, any branch that other classes guard with it is fixed when they are
	 * compiled, not when the app runs.
	 */
	public static final boolean IS_BAIDU_MARKET = false;
	/**
	 * 弹出广告是否 显示
	 */
	public static int SHOW = 1;

	/****************************************************************************************************************
	 * TEST
	 ****************************************************************************************************************/
	public static final String TEST_STRING = "";

	public static final int NET = 1;


	/**
	 * Integer codes for browser types; 0x0a is 10 and 0x0b is 11, and the default is 0.
	 */
	public static class AppBroswerType {
		public static final int TYPE_DEFAULT = 0x00;
		public static final int TYPE_MY_YOU_HUI_QUAN = 0x0a;
		public static final int TYPE_YUAN_CHENG_HUI_ZHEN = 0x0b;
	}

	/**
	 * Category indices are plain static ints, so they can be reassigned at runtime and are read
	 * fresh at each use.
	 */
	public static class TopCategory{
		public static int BBS_CATEGORY_INDEX = 0; // 默认
		public static int LECTURE_CATEGORY_INDEX = 301; // 汇智讲堂
		public static int HANGYE_CATEGORY_INDEX = 200;// 行业动态
	}

	/**
	 * 缩略图 聊天 图片尺寸
	 */
	public static int CHAT_IMAGE_WIDTH_SEND = 300;
	/**
	 * Received chat thumbnails use a square 200 by 200 size, while the send size gives only a
	 * width of 300.
	 */
	public static int CHAT_IMAGE_WIDTH_RECEIVE = 200;
	public static int CHAT_IMAGE_HEIGHT_RECEIVE = 200;

	/**
	 * Upload state flags: 1 marks an item as uploaded and 0 as not uploaded.
	 */
	public static final int UPLOADED = 1;
	public static final int NOT_UPLOAD = 0;

	/******************图片控件属性 * start ******************/
	public static final String DATA = "DATA";
	/******************转发诊室属性 * start ******************/
	// 转发
	public static final String POSTION = "POSTION";
	// 转发
	public static final String ISQUESTIONGUID = "isquestionguid";
	// 转发
	public static final String QUESTIONDEADLINE = "questiondeadline";

	public static final String YOUKU_CLIENT_ID = "YOUKU_CLIENT_ID_PLACEHOLDER";
	// 种类
	public static final int HEART_SOUND = 1;

	/******************-配置 * start ******************/
	public static final String CONFIG_APP_FIRST_USE = "appFirstUse"; // 首次使用
	public static final String CONFIG_APP_UPGRADE_USE = "appUpgradeUse";// 升级新版本

	public static final String CONFIG_APP_LOGIN_INFO = "appLoginInfo"; // 登陆获得默认信息总乱码
	public static final String CONFIG_APP_USE_TIME = "appUseTime";// 使用次数 默认0，成功登陆累计
	public static final String CONFIG_APP_ENTER_TONG_JI = "appEnterTongJi";// //是否需要进入统计功能的位置（取胜和败），1：是，0：否

	public static final String CONFIG_APP_EXCEPTION_IF = "appExceptionIf";// 程序崩溃处理
	public static final String CONFIG_APP_EXCEPTION_VALUE = "appExceptionValue";// 程序崩溃处理 default 空
	public static final String CONFIG_APP_FIRST_REGISTER = "appFirstRegister";// 首次注册
	public static final String CONFIG_APP_LAST_CLEAN_TIME = "appLastCleanTime";// 上次清除海螺贴时间戳
	/**
	 * Unlike the final keys above, these four are non-final and can be reassigned at runtime.
	 */
	public static String CONFIG_NEW_DATA_TIME = "configNewDataTime";// 上次进入货子时间
	public static String CONFIG_BBS_TITLE = "configBbsTitle";// 上次进入货子显示
	public static String CONFIG_BBS_CONTENT = "configBbsContent";// 上次进入货子显示
	public static String CONFIG_BBS_TYPE = "configBbsType";// 上次进入货子显示-个案专题
	public static final String CONFIG_CONVERSATION_IS_CLINK = "conversation_is_clink";// 消息界面是否可以点击
	/**
	 * Seven days expressed in seconds, 7 * 24 * 60 * 60 = 604800, so a caller comparing it with
	 * millisecond times must multiply it by 1000.
	 */
	public static final int CLEAN_HISTORY_CACHE = 7 * 24 * 60 * 60;


    // mark-统计使用
    public static String CONFIG_VIDEO_COUNT = "videoCount";
    /**
     * Key names for per-feature counters; being non-final, each can be reassigned at runtime.
     */
    public static String CONFIG_GOOD_COUNT = "goodCount";
    public static String CONFIG_DRUG_COUNT = "drugCount";
    public static String CONFIG_FOOD_COUNT = "foodCount";
    public static String CONFIG_SPORT_COUNT = "sportCount";
    public static String CONFIG_HEART_COUNT = "heartCount";
    public static String CONFIG_LIFE_COUNT = "lifeCount";
    //mark--业务逻辑
    public static String CONFIG_MESSAGE_ID = "configMessageID";

	// mark- 认证-参数
	public static String LOGIN_AUTH_STATUS = "appLoginAuthStatus";
	/**
	 * Key names for verification status, certificate details, avatar and per-category message
	 * counters; all are non-final strings.
	 */
	public static String LOGIN_AUTH_ZHENGSHU_NUMBER = "appLoginAuthNumber";
	public static String LOGIN_AUTH_VERIFYREJECTREASON = "appLoginAuthVerifyRejectReason";
	public static String LOGIN_AUTH_ZHENGSHU_SHOUYE = "appLoginAuthZhengShuShouYe";
	public static String LOGIN_AUTH_ZHENGSHU_XIANGQING = "appLoginAuthZhengShuXiangQing";
	public static String LOGIN_AUTH_AVATAR = "appLoginAuthAvatar";
	public static String LOGIN_AUTH_MASSAGE_BINGLI = "appLoginAuthmMassageBingli";
	public static String LOGIN_AUTH_MASSAGE_DASAI = "appLoginAuthmMassageDaSai";
	public static String LOGIN_AUTH_MASSAGE_DAKA = "appLoginAuthmMassageDaKa";
	public static String LOGIN_AUTH_MASSAGE_QIXIE = "appLoginAuthmMassageQiXie";
	public static String LOGIN_AUTH_MASSAGE_FENSI = "appLoginAuthmMassageFenSi";
	public static String LOGIN_AUTH_MASSAGE_SYSTEM = "appLoginAuthmMassageSystem";
	public static String LOGIN_AUTH_MASSAGE_COUNT = "appLoginAuthmMassageCount";

	// mark-微信支付
	public static String CONFIG_APP_PAY_APPID_WEIXIN = "appWeiXinAppID";

	/**
	 * 配置 融云 login Token Set
	 */
	public static String RONGYUN_LOGIN_TOKEN_SET = "rongYunLoginToken";
	/**
	 * 第三方应用的id
	 */
	public static String WECHAT_APPID = "WECHAT_APPID_PLACEHOLDER" ;
	/**
	 * 第三方应用的secret
	 */
	public static String WECHAT_SECRET = "WECHAT_SECRET_PLACEHOLDER";


	// mark-更新
	public static final String CONFIG_APP_GET_NEW_VERSION = "app_get_new_version";// //是否有新版本
	/**
	 * Final key names for the URL, title and message of a new version, alongside the
	 * has-new-version flag key above.
	 */
	public static final String CONFIG_APP_GET_NEW_VERSION_URL = "app_get_new_version_url";// 新版本地址
	public static final String CONFIG_APP_GET_NEW_VERSION_TITLE = "app_get_new_version_title";// 新版本标题
	public static final String CONFIG_APP_GET_NEW_VERSION_MESSAGE = "app_get_new_version_message";// 新版本信息

	/****************************************************************************************************************
	 * 数据
	 ****************************************************************************************************************/

	/**
	 * 0 为普通 医生，1为医生
	 */
	public static final String DOCTOR = "doctor";

	/************************************************ 微信 *******************************************************/

	public static final String CONFIG_WX_PAY_FROM = "long_pay_weixin";
}
