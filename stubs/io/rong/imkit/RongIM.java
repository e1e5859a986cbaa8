/*
 * Stand-in for RongCloud IM kit's io.rong.imkit.RongIM (cloud service not available here): connecting goes to the
 * RongIMClient stand-in, a private chat opens the stand-in chat screen.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.stand.ConversationStandInActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM sInstance;
    private static UserInfoProvider sUserInfoProvider;

    public static synchronized RongIM getInstance() {
        if (sInstance == null) {
            sInstance = new RongIM();
        }
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // The cache flag is ignored in this stub and the provider is only stored, never asked,
        // whereas RongCloud's IM kit asks it for the user info it shows.
        sUserInfoProvider = provider;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Intent intent = new Intent(context, ConversationStandInActivity.class);
        intent.putExtra(ConversationStandInActivity.EXTRA_TARGET_ID, targetId);
        intent.putExtra(ConversationStandInActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {

        UserInfo getUserInfo(String userId);
    }
}
