package com.sg.ralrotra.projectpai.content.zhihui.app.main.activity;

import android.support.v4.app.Fragment;

import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentChat;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentTabMy;

/**
 * 咨询师主界面：消息、我的。It is the user home with other tabs, so it shares the push channel, and
 * MainTabActivity_Nav_Pai.getInstance() (which LoginUtil_Pai uses to log out) finds it.
 */
public class MainTabActivity_Divine extends MainTabActivity_Nav_Pai {

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new FragmentChat(), new FragmentTabMy()};
    }

    @Override
    protected int[] createTitles() {
        return new int[]{R.string.screen_tab_chat, R.string.screen_tab_my};
    }
}
