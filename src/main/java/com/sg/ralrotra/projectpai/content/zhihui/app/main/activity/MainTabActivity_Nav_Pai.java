package com.sg.ralrotra.projectpai.content.zhihui.app.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.PushChannel_Pai;
import com.flyco.dialog.widget.NormalDialog;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.MyMoneyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentChat;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentFindRecy;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentInstituteTwoRecy;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentTabMy;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

/**
 * 用户主界面：大师、研究院、消息、我的。Tabs live in a ViewPager with a FragmentPagerAdapter, which
 * gives each page setUserVisibleHint (the tabs load their data on it). While logged in the push
 * channel is open.
 */
public class MainTabActivity_Nav_Pai extends BaseFragmentActivity implements Observer {

    /**
     * The live home. MainTabActivity_Divine extends this class, so it is the advisor's home too.
     */
    private static MainTabActivity_Nav_Pai mInstance = null;
    private ViewPager mViewPager;
    private LinearLayout mTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNeedSwipeBack = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main_tab_activity);
        mInstance = this;
        initTabs();

        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SETTING_USER_MSG, this);
        ObserverManager.getInstance().addObserver(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, this);
        PushChannel_Pai.getInstance().connect(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_SETTING_USER_MSG, this);
        ObserverManager.getInstance().removeObserver(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, this);
        // A newer home may already have taken over (log out restarts the home).
        if (mInstance == this) {
            mInstance = null;
            PushChannel_Pai.getInstance().disconnect();
        }
    }

    public static MainTabActivity_Nav_Pai getInstance() {
        return mInstance;
    }

    protected Fragment[] createFragments() {
        return new Fragment[]{new FragmentFindRecy(), new FragmentInstituteTwoRecy(), new FragmentChat(), new FragmentTabMy()};
    }

    protected int[] createTitles() {
        return new int[]{R.string.screen_tab_find, R.string.screen_tab_institute, R.string.screen_tab_chat, R.string.screen_tab_my};
    }

    private void initTabs() {
        final Fragment[] fragments = createFragments();
        int[] titles = createTitles();
        mViewPager = (ViewPager) findViewById(R.id.mainViewPager);
        mTabLayout = (LinearLayout) findViewById(R.id.mainTabLayout);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#2FDFBD") : Color.parseColor("#888888"));
        }
    }

    /**
     * 余额不足，去充值
     */
    public void NormalDialogCustomAttr() {
        MyMoneyActivity.showRechargeDialog(this);
    }

    /**
     * ApiClient_Entrance's token-expiry hook (found through CALL_BACK_CLASS_NAME): asks to log in again.
     */
    public void showDialogTokenLogin(String states) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.isTitleShow(false).content("登录已过期，请重新登录").btnNum(1).btnText("确定").show();
        dialog.setOnBtnClickL(() -> {
            dialog.dismiss();
            startActivity(new Intent(this, LoginActivity_Pai.class), true);
        });
    }

    @Override
    public void notify(String name, Object arg, Object data) {
        if (name.equals(ObserverConst.NOTIFY_SETTING_USER_MSG)) {
            // Logged in (or user info changed) while this home is open.
            PushChannel_Pai.getInstance().connect(this);
        } else if (name.equals(ObserverConst.SETTING_NOTIFY_LOGIN_OUT)) {
            // LoginUtil_Pai.loginOut has started a fresh home; this one closes.
            PushChannel_Pai.getInstance().disconnect();
            finish();
        }
    }
}
