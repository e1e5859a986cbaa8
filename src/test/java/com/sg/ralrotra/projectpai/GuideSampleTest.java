/*
 * Drives the start guide and a sample screen as Robolectric activities against the local backend
 * replacement, asserting on what their views show. The guide test walks the pager forward and
 * back, checks after each move that only the current page's dot is enabled and that the go button
 * shows only on the last page, then starts the login screen the guide asked for and reads its
 * intent. Activities are started through AppTestSupport, and tearDown destroys them again.
 */
package com.sg.ralrotra.projectpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.AppStartGuideActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideSampleTest {

    @Before
    public void setUp() {
        // The backend starts once per JVM, and the app's settings point at it before any activity
        // reads them.
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    /**
     * Page is zero-based, and with three dots page 2 is the last, the only one where the go button
     * must be visible; for page 1 the dots must read disabled, enabled, disabled.
     */
    private static void assertPage(Activity guide, int page) {
        ViewGroup dots = guide.findViewById(R.id.focusIndicator);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == page, dots.getChildAt(i).isEnabled());
        }
        assertEquals(page == 2 ? View.VISIBLE : View.GONE, guide.findViewById(R.id.goButton).getVisibility());
    }

    @Test
    public void guidePagesDotsAndGoToLogin() {
        Activity guide = AppTestSupport.start(AppStartGuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.helpViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.focusIndicator)).getChildCount());
        assertTrue(AppTestSupport.visibleTexts(guide).contains("欢迎使用PaiPai"));
        assertPage(guide, 0);
        // Going 1, 2, 1, 2 checks that dots and button are reset on leaving a page as well as set
        // on arriving.
        for (int page : new int[] {1, 2, 1, 2}) {
            pager.setCurrentItem(page);
            // Lets the pager's page-change callbacks run on the main looper before the assertion.
            AppTestSupport.idle();
            assertPage(guide, page);
        }
        guide.findViewById(R.id.goButton).performClick();
        assertTrue(guide.isFinishing());
        // Starts the intent the go button sent, so the extra checked below is the one the guide
        // put on it.
        Activity login = AppTestSupport.followStarted();
        assertTrue(login instanceof LoginActivity_Pai);
        assertTrue(login.getIntent().getBooleanExtra("first_enter", false));
    }

    @Test
    public void sampleScreenShowsItsLayout() {
        Activity sample = AppTestSupport.start(EnMyMainActivity.class, new Intent());
        assertTrue(AppTestSupport.visibleTexts(sample).contains("示例页面"));
    }
}
