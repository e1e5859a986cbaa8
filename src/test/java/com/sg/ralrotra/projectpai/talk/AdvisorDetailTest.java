package com.sg.ralrotra.projectpai.talk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.AppTestSupport;
import com.sg.ralrotra.projectpai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class AdvisorDetailTest {

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void tearDown() {
        finishAll();
    }

    static View find(View v, int id, String text) {
        if (v.getId() == id && (text == null || texts(v).contains(text))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id, text);
            if (f != null) return f;
        }
        return null;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void explore() {
        freshBackend();
        loginAs("13800000001", "123456");
        Activity home = followStarted();
        System.out.println("HOME " + home);
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        waitFor(() -> find(home.getWindow().getDecorView(), R.id.card_view, null) != null && texts(home.getWindow().getDecorView()).contains("Master Wang"));
        View card = home.getWindow().getDecorView();
        System.out.println("TEXTS " + visibleTexts(home));
        View c = find(card, R.id.card_view, null);
        c.performClick();
        Activity detail = followStarted();
        System.out.println("DETAIL " + detail);
        android.support.v7.widget.RecyclerView rv = detail.findViewById(R.id.rv_list);
        try { waitFor(() -> { rv.scrollBy(0, 2000); return visibleTexts(detail).contains("Clear and patient."); }); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        try { java.lang.reflect.Field f = detail.getClass().getDeclaredField("mDataArrayList"); f.setAccessible(true); System.out.println("SIZE " + ((java.util.List) f.get(detail)).size()); } catch (Exception e) { throw new RuntimeException(e); }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("ALL " + texts(detail.getWindow().getDecorView()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("TEXTS " + visibleTexts(detail));
    }
}
