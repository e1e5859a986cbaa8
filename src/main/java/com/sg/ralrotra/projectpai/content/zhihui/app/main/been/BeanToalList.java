/*
 * Holds one forum topic entry, as used in HotForumList, DayTopicList and BeanBaseBody.record, with
 * Gson filling fields by exact JSON key name. Every value, counts and flags included, is a String,
 * so callers parse them before use.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

public class BeanToalList {
    public String CategoryID;
    public String CategoryTitle;
    public String CollectCount;
    public String Department;
    public String FavourCount;
    public String HasFavour;
    public String Hospital;
    public String IsEmergency;
    public String IsHot;
    public String IsIndexHot;
    public String IsTop;
    public String JobTitle;
    public String LatestReplyTime;
    public String RecordCreateTime;
    public String RecordUpdateTime;
    public String RefreshTime;
    public String ReplyCount;
    public String TopicID;
    public String TopicTitle;

    public String UserID;
    public String UserTrueName;
    public String UserAvatar;
    public String ViewCount;
}
