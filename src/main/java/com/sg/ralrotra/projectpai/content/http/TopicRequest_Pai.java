package com.sg.ralrotra.projectpai.content.http;

import android.text.TextUtils;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic API request as the tab pages send it (api/v1?ts=..&nonce=.., body encrypted with the key of
 * that ts and nonce), for the screens that need one.
 */
public class TopicRequest_Pai {

    /**
     * Posts the topic with the logged-in user's _id and token plus the given key/value pairs (empty
     * values are left out). The reply reaches callBack under id. Returns the key that decrypts it.
     */
    public static String post(BaseFragmentActivity activity, AsyncRequest callBack, int id, String topic, String... keyValues) {
        String timeStr = "" + Utils_Pai.getCurTimeLong();
        String timeQuest = "" + (Utils_Pai.getCurTimeLong() / 1000);
        String nonce = String.valueOf(UUID.randomUUID());
        String url = Setting_Plugin.getAppLoginUrl() + "api/v1?ts=" + timeStr + "&nonce=" + nonce;

        JSONObject payload = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            payload.put("_id", MyApplication_Pai.getInstance().getLoginInfo()._id);
            payload.put("token", MyApplication_Pai.getInstance().getLoginInfo().token);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (!TextUtils.isEmpty(keyValues[i + 1])) {
                    payload.put(keyValues[i], keyValues[i + 1]);
                }
            }
            body.put("topic", topic);
            body.put("payload", payload);
            body.put("time", timeQuest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String key = Android_aes_encrpytor1.getInitkey(timeStr, nonce);
        OkHttpUtils.postString().url(url).content(Android_aes_encrpytor1.encrypt(key, body.toString())).id(id)
                .mediaType(MediaType.parse("text/encrypted")).build().execute(new BaseStringCallback_Plugin(activity, callBack));
        return key;
    }

    /**
     * The reply as JSON, decrypted with key when it is encrypted; null when it is not JSON.
     */
    public static JSONObject parse(Object reply, String key) {
        try {
            return new JSONObject(Android_aes_encrpytor1.desEncrypt(String.valueOf(reply), key));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
