/*
 * Serves as one flat item model shared by many response shapes, so a given payload fills only the
 * fields whose names match its JSON keys and leaves the rest null. Nested lists and objects of the
 * same type let one item carry paragraphs, assigned and confirming users, and their messages.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanBaseBody implements Serializable {

    public String title;
    public String image;
    public String username;
    public String realname;
    public String work_year;
    public String star;
    public String online_status;
    public String time;
    public String im;
    public String comment;
    public ArrayList<BeanBaseBody> paragraph;
    /**
     * Gson matches names case-sensitively, so userName and username above are filled from
     * different keys.
     */
    public String userName;
    public String subscribe;
    public String headurl;
    public String weixin;
    public String advisor;
    public String phone;

    public String userCode;
    public String text;

    public String confirmContent;
    public String confirmDate;
    public String repairContent;
    public String repairDatetime;
    public String assignDesc;
    public String emAddress;
    public String emCode;
    public String emContent;
    public String emFrom;
    public String emId;
    public String emInstanceStatus;
    public String emTelephone;
    public String assignDatetime;
    public String emImages;
    public ArrayList<BeanBaseBody> assignUser;
    public ArrayList<BeanBaseBody> confirmUser;
    public String emOthers;
    public String emPerson;
    public String emTime;
    public String emType;
    public String procPerson;
    public String assignPerson;
    public String emState;
    public String confirmPerson;

    /**
     * Amounts and flags stay strings as delivered, and callers must parse them before arithmetic
     * or comparisons.
     */
    public String money;
    public String isDelete;
    public String total_money;

    public String isThumbup;
    public BeanToalList record;
    public BeanBaseBody assignMessage;
    public BeanBaseBody confirmMessage;

    public String introduction;

    public String fulltime;
    public String experience;
    public String talk_id;
    public String voip;
    public String email;
    public String review_id;
    public String review_status;

    /**
     * Maps the JSON key _id directly.
     */
    public String _id;
}
