package com.sg.ralrotra.projectpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.AppImageFragment;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentChat;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentFour;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentOne;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentSample;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentTwo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TemplatePagesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    static ImageView image(Bundle args) {
        AppImageFragment f = new AppImageFragment();
        f.setArguments(args);
        TemplateListsTest.host(f);
        TemplateListsTest.frames();
        return (ImageView) ((LinearLayout) f.getView().findViewById(R.id.contentLayout)).getChildAt(0);
    }

    /** One tap, or two 100 ms apart (a double tap), at the view's centre; then the gesture timeouts run out. */
    static void tap(View v, int taps) {
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (long d = t; d < t + taps * 100; d += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(d, d, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(d, d + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
        TemplateListsTest.frames();
    }

    static float scale(ImageView v) {
        float[] values = new float[9];
        v.getImageMatrix().getValues(values);
        return values[0];
    }

    @Test
    public void netImageZoomsOnDoubleTapAndTapFinishes() {
        Bundle args = new Bundle();
        args.putBoolean("is_net", true);
        args.putString("url", AppTestSupport.backend().baseUrl() + "img/a1.png");
        ImageView v = image(args);
        // the backend's 1x1 image, not the placeholder
        AppTestSupport.waitFor(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 1);
        TemplateListsTest.frames();
        float fitted = scale(v);
        tap(v, 2);
        assertEquals(fitted * 1.6f, scale(v), 0.01f);
        assertFalse(((android.app.Activity) v.getContext()).isFinishing());
        tap(v, 1);
        assertTrue(((android.app.Activity) v.getContext()).isFinishing());
    }

    @Test
    public void fileImageShowsAndSecondDoubleTapFitsAgain() throws Exception {
        File file = tmp.newFile("p.png");
        ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        Bundle args = new Bundle();
        args.putString("filePath", file.getPath());
        ImageView v = image(args);
        assertEquals(120, ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth());
        float fitted = scale(v);
        tap(v, 2);
        tap(v, 2);
        assertEquals(fitted, scale(v), 0.01f);
    }

    @Test
    public void placeholderPagesShowTheirLayouts() {
        Fragment[] pages = {new FragmentOne(), new FragmentTwo(), new FragmentFour(), new FragmentSample(), new FragmentChat()};
        for (Fragment page : pages) {
            TemplateListsTest.host(page);
            String expected = page instanceof FragmentChat ? "暂无会话" : "示例页面";
            assertTrue(page.getClass().getSimpleName(), AppTestSupport.visibleTexts(page.getActivity()).contains(expected));
        }
    }
}
