package com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.sg.ralrotra.projectpai.content.app.config.UserConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Const_Plugin;

import java.io.Serializable;

/**
 * What the login reply gives (parent/login), kept as JSON in the config under "appLoginInfo".
 * advisor "1" marks an advisor; talk_id is the talk in progress. A field not given is "" (never
 * null), so a new LoginInfo_Plugin is nobody logged in and its token can go into a header as is.
 */
public class LoginInfo_Plugin implements Serializable {
    public String _id = "";
    public String token = "";
    public String ryToken = "";
    public String advisor = "";
    public String username = "";
    public String headurl = "";
    public String talk_id = "";

    /**
     * Stores the info where MyApplication_Pai.getLoginInfo reads it. null stores "" (nobody).
     */
    public static void saveLoginInfo(Context context, LoginInfo_Plugin info) {
        String json = info == null ? "" : new Gson().toJson(info);
        UserConfig_Plugin.setConfig(context, Const_Plugin.CONFIG_APP_LOGIN_INFO, json);
    }
}
