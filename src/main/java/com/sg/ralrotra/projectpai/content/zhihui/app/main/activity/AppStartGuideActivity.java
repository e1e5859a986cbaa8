/*
 * Shows a three-page swipeable intro with a row of indicator dots. The dot for the current page is
 * enabled and the rest are disabled. The go button appears only on the last page; pressing it
 * finishes this screen and opens LoginActivity_Pai with first_enter set to true.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.core.lib.adapter.ViewPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.viewpager.RotateDownPageTransformer;
import com.core.lib.utils.viewpager.ViewPagerCompat;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

import java.util.ArrayList;

/**应用程序第一次启动的时候的介绍界面*/
public class AppStartGuideActivity extends BaseFragmentActivity {

    /**
     * Must match the three views added in init. The dot loop and the last-page check both use it.
     */
    private static final int PAGE = 3;

    private ViewPagerCompat mHelpViewPager = null;
    private Button mGoButton = null;
    private LinearLayout mFocusIndicator;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNeedSwipeBack = false;
        mNeedStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start_guide_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("InflateParams")
    private void init()
    {
        mFocusIndicator = (LinearLayout) findViewById(R.id.focusIndicator);
        // Each dot is 20x20 pixels with a 4-pixel margin on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(4, 4, 4, 4);
        for (int i = 0; i < PAGE; ++i)
        {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.app_guide_point_bg);
            // Only the first dot starts enabled, matching setCurrentItem(0) below.
            if (i == 0)
            {
                v.setEnabled(true);
            } else
            {
                v.setEnabled(false);
            }

            mFocusIndicator.addView(v, params);
        }

        //三个view界面
        View view1 = getLayoutInflater().inflate(R.layout.app_start_guide_view1, null);
        View view2 = getLayoutInflater().inflate(R.layout.app_start_guide_view2, null);
        View view3 = getLayoutInflater().inflate(R.layout.app_start_guide_view3, null);

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);

        mHelpViewPager = (ViewPagerCompat) findViewById(R.id.helpViewPager);
        mHelpViewPager.setPageTransformer(true, new RotateDownPageTransformer());
        mHelpViewPager.setAdapter(new ViewPageAdapter(viewList, null, null));
        mHelpViewPager.setOnPageChangeListener(new MyViewChangeListener());
        mHelpViewPager.setCurrentItem(0);

        mGoButton = (Button) findViewById(R.id.goButton);
        // Hidden at start and shown by onPageSelected only on the last page.
        mGoButton.setVisibility(View.GONE);
        mGoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes before starting the login screen, so Back from login does not return
                // here.
                finishAnim(0, 0);
                //进入登录界面
                Intent intent = new Intent(AppStartGuideActivity.this, LoginActivity_Pai.class);
                intent.putExtra("first_enter",true);
                startActivityAnim(intent, 0, 0);
            }
        });
    }

    private class MyViewChangeListener implements ViewPagerCompat.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            mHelpViewPager.setCurrentItem(index);
            // With PAGE = 3, index 2 shows the button and indices 0 and 1 hide it.
            if(index == PAGE - 1) {
                mGoButton.setVisibility(View.VISIBLE);
            }
            else {
                mGoButton.setVisibility(View.GONE);
            }

            //点点
            for (int i = 0; i < mFocusIndicator.getChildCount(); i++)
            {
                mFocusIndicator.getChildAt(i).setEnabled(false);
            }

            // Index is in range because the indicator holds exactly PAGE children, one for each
            // page.
            mFocusIndicator.getChildAt(index).setEnabled(true);
        }
    }


}
