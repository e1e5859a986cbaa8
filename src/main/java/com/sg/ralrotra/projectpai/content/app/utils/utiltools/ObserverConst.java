/*
 * Holds the string keys that name observer notifications; a sender and a listener meet on an event
 * only when both use the same string. The first three keys are final. The rest are plain public
 * static fields, so any code can reassign them at runtime, and listeners should read the field
 * each time instead of copying its text. Several values do not spell their field name exactly, so
 * match by constant, never by a typed literal.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

/**
 *观察者模式常量
 */
public class ObserverConst {
	
	/**
	 *登录状态改变
	 */
	public static final String NOTIFY_MY_LOGIN_STATE_CHANGE = "notify_my_login_state_change";
	//文件举报状态改变
	public static final String NOTIFY_FILE_REPORT_CHANGE = "notify_file_report_change";
	//文档中某个章节的学习状态改变
	public static final String NOTIFY_FILE_LOG_CHANGE = "notify_file_log_change";
	/**
	 * 在讲 文章列表数据刷新
	 */
	public static String NOTIFY_LECTURE_ARTICLE_LIST = "notify_lecture_article_list";
	/**
	 * 行业 文章列表数据刷新
	 */
	public static String NOTIFY_HANGYE_ARTICLE_LIST = "notify_hangye_article_list";

	/**
	 * 金融圈 bbs详情
	 */
	public static String NOTIFY_BBS_DETAIL = "notify_bbs_detail";
	/**
	 * The four bbs detail keys split hot-reply additions, hot-list updates, new comments and new
	 * replies, so a listener can refresh only the affected part. Each must keep a distinct value.
	 */
	public static String NOTIFY_BBS_DETAIL_COMMENT_HOT_REPLY_ADD = "notify_bbs_detail_comment_hot_reply_add";
	public static String NOTIFY_BBS_DETAIL_COMMENT_HOT_UPDATE = "notify_bbs_detail_comment_hot_update";
	public static String NOTIFY_BBS_DETAIL_COMMENT_ADD = "notify_bbs_detail_comment_add";
	public static String NOTIFY_BBS_DETAIL_COMMENT_REPLY_ADD = "notify_bbs_detail_comment_reply_add";
	/**
	 * 赛事列表刷新
	 */
	public static String NOTIFY_BBS_LIST = "notify_bbs_list";
	/**
	 * This key is separate from NOTIFY_BBS_LIST so the match list and the general list refresh
	 * independently.
	 */
	public static String NOTIFY_BBS_MATCH_LIST = "notify_bbs_match_list";
	/**
	 * The lecture keys mirror the bbs detail ones but have their own values, so lecture and bbs
	 * screens never react to each other's events.
	 */
	public static String NOTIFY_LECTURE_COMMENT_HOT_REPLY = "notify_lecture_comment_hot_reply";
	public static String NOTIFY_LECTURE_DETAIL_COMMENT_HOT_UPDATE = "notify_lecture_detail_comment_hot_update";
	/**
	 * 课程表 刷新
	 */
	public static String NOTIFY_ACCOMPANY_NOTES_LIST = "notify_accompanyh_notes_list";
	/**
	 * 设置个人信息 刷新
	 */
	public static String NOTIFY_SETTING_USER_MSG = "notify_setting_user_msg";
	/**
	 * 卦友个人信息 刷新
	 */
	public static String NOTIFY_SETTING_DIVINE_USER_MSG = "notify_setting_divine_user_msg";

	/**
	 * 设置 儿童数据 刷新
	 */
	public static String NOTIFY_SETTING_MODIFY_CHILD = "notify_setting_modify_child";
	/**
	 *  亲子话题
	 */
	public static String NOTIFY_KINDER_TOPIC_LIST = "notify_kinder_topic_list";
	/**
	 * 危险区域
	 */
	public static String NOTIFY_SECURITY_POINTA_AREA = "notify_security_point_area";

	/**
	 *选中设置事件
	 */
	public static String SETTING_NOTIFY_LOGIN_OUT = "setting_notify_login_out";

	/**
	 *长订阅 支付 监听
	 */
	public static String NOTIFY_LONG_PAY_SUCESS = "notify_long_pay_sucess";

	/**
	 * 微信登录回调通知登录状态
	 */
	public static String NOTIFY_WEIXIN_LOGIN_MSG = "notify_weixin_login_msg";

	/**
	 * 用户socket 回调
	 */
	public static String NOTIFY_LOGIN_SOCKET_MSG = "notify_login_socket_msg";

	/**
	 * 算命者socket 回调
	 */
	public static String NOTIFY_LOGIN_SOCKET_DIVINE_MSG = "notify_login_socket_divine_msg";
	/**
	 *用户socket 滚动条到底部
	 */
	public static String NOTIFY_USER_ADVISOR_TALK = "notify_user_advisor_talk_feedbace";

	/**
	 *算命者socket 告诉算命者用户要走了
	 */
	public static String NOTIFY_ADVISOR_TALK_END = "notify_augur_advisor_talk_end";
	
	/**
	 *告诉用户算命让其结束
	 */
	public static String NOTIFY_USER_TALK_END = "notify_user_advisor_talk_end";

}
