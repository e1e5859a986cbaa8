/*
 * Tests the single popup that PopUtil holds: showing it with or without an anchor and a gravity,
 * the dismiss callback, and whether a touch closes it. Placement is read back from the window
 * layout params on the content's root view and compared with the anchor's screen position and the
 * content's measured size. Each show is dismissed before the next because one window is held at a
 * time, and dismissed counts callback runs across a whole test.
 */
package com.sg.ralrotra.projectpai;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.content.app.utils.utiltools.PopUtil;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity.SettingModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private final PopUtil pop = PopUtil.getInstance();
    private Activity screen;
    private View anchor;
    /**
     * The anchor's screen x and y, filled once in setUp and used as the reference for every side
     * placement.
     */
    private final int[] at = new int[2];
    /**
     * Incremented by the onDismiss lambda passed in show(), once per closed popup.
     */
    private int dismissed;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        screen = AppTestSupport.start(SettingModifyActivity.class, new Intent());
        anchor = screen.findViewById(R.id.settingAvatarImageView);
        anchor.getLocationOnScreen(at);
    }

    @After
    public void tearDown() {
        pop.dismissPopWindow();
        AppTestSupport.finishAll();
    }

    /**
     * A one-word TextView gives content with a small nonzero size; it is returned so a test can
     * check which view wraps it.
     */
    private View show(View anchorView, int position, boolean outDismiss) {
        TextView content = new TextView(screen);
        content.setText("Share");
        pop.showPopWindow(screen, anchorView, content, position, () -> dismissed++, outDismiss);
        return content;
    }

    private WindowManager.LayoutParams shown() {
        assertTrue(pop.isPopWindowShowing());
        // The popup's root view holds the WindowManager.LayoutParams whose gravity, x and y record
        // where the window was placed.
        return (WindowManager.LayoutParams) pop.getPopWindow().getContentView().getRootView().getLayoutParams();
    }

    /** The popup's content at its own size, as it is placed beside the anchor. */
    private View measured() {
        View root = pop.getPopWindow().getContentView();
        // Measuring with UNSPECIFIED gives the content's natural size, the amount subtracted for
        // LEFT and TOP placement.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(root.getMeasuredWidth() > 0 && root.getMeasuredHeight() > 0);
        return root;
    }

    @Test
    public void showsAtBottomAndDismisses() {
        View content = show(null, Gravity.BOTTOM, false);
        // PopUtil wraps the given content in its own container, so the content's parent is the
        // popup's content view.
        assertSame(pop.getPopWindow().getContentView(), content.getParent());
        assertEquals(Gravity.BOTTOM, shown().gravity);
        assertEquals(R.style.Theme_Lib_Scale_Alpha_Dialog, pop.getPopWindow().getAnimationStyle());
        pop.dismissPopWindow();
        assertFalse(pop.isPopWindowShowing());
        // After a dismiss getPopWindow returns null, so shown() cannot be called until the next
        // show.
        assertNull(pop.getPopWindow());
        assertEquals(1, dismissed);
    }

    @Test
    public void sidesFollowTheAnchorAndOutsideTouchDismisses() {
        show(anchor, Gravity.RIGHT, false);
        // RIGHT places the window at the anchor's right edge, level with its top: an anchor at
        // (20, 100) that is 80 wide gives x 100 and y 100.
        assertEquals(at[0] + anchor.getWidth(), shown().x);
        assertEquals(at[1], shown().y);
        pop.dismissPopWindow();
        show(anchor, Gravity.LEFT, false);
        assertEquals(at[0] - measured().getMeasuredWidth(), shown().x);
        assertEquals(at[1], shown().y);
        pop.dismissPopWindow();
        show(anchor, Gravity.TOP, false);
        assertEquals(at[0], shown().x);
        assertEquals(at[1] - measured().getMeasuredHeight(), shown().y);
        pop.dismissPopWindow();
        show(anchor, Gravity.BOTTOM, false);
        // BOTTOM is checked only as a lower bound below the anchor.
        assertTrue(shown().y >= at[1] + anchor.getHeight());
        pop.dismissPopWindow();
        show(anchor, Gravity.CENTER, false);
        // CENTER with an anchor shows nothing and so adds no dismiss count.
        assertFalse(pop.isPopWindowShowing());

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        show(null, Gravity.BOTTOM, false);
        // A touch with outDismiss false leaves the popup open; with true the same touch closes it.
        pop.getPopWindow().getContentView().dispatchTouchEvent(down);
        assertTrue(pop.isPopWindowShowing());
        pop.dismissPopWindow();
        show(null, Gravity.BOTTOM, true);
        pop.getPopWindow().getContentView().dispatchTouchEvent(down);
        assertFalse(pop.isPopWindowShowing());
        // Four side popups, the one dismissed by hand and the one closed by touch make six.
        assertEquals(6, dismissed);
    }
}
