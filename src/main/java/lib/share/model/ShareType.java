/*
 * Share targets; ModelItem.flagId stores their ordinal, so reordering the constants changes what
 * each flagId means.
 */
package lib.share.model;

/**
 * description: 分享的类型（ModelItem.flagId 为其序号）
 */
public enum ShareType {
    SHARE_SMS,
    SHARE_EMAIL,
    SHARE_OTHER,
    SHARE_WECHAT,
    SHARE_MOMENTS,
    SHARE_QQ,
    SHARE_QZONE,
    SHARE_WEIBO
}
