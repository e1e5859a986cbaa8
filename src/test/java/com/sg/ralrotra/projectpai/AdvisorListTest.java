/*
 * Robolectric tests of the home screen's advisor tab (0) and article tab (1) against the backend
 * run by AppTestSupport, reset before each test and with all activities finished after it. The
 * helpers reach a tab's RecyclerView through HomeTest.tab, read the adapter's rows and bound row
 * views, and waitFor polls until asynchronous loads land. They cover row content and clicks, retry
 * from the empty view and from a failed load-more row, paging with a smaller page size, and
 * opening an article.
 */
package com.sg.ralrotra.projectpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.ArticleDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.UserTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The advisor list and the article list in the user's home, their paging and empty view. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorListTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.freshBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    static RecyclerView list(Activity home, int tab) {
        return HomeTest.tab(home, tab).findViewById(R.id.rv_list);
    }

    static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static View row(RecyclerView list, int position) {
        // Works only for a position that is laid out, since findViewHolderForAdapterPosition
        // returns null otherwise.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the load-more row, waits until it says there is no more, then checks no row came twice. */
    static void assertEndsAfter(RecyclerView list, int count) {
        // Position count is one past the last row, which brings the load-more footer into view and
        // triggers the next load.
        list.scrollToPosition(count);
        AppTestSupport.waitFor(() -> HomeTest.texts(list, new ArrayList<>()).contains("没有更多数据"));
        // The row count must still equal count, so a page repeated after a retry fails here; a
        // no_data_more toast must also have been shown.
        assertEquals(count, rows(list).size());
        assertEquals(AppTestSupport.app().getString(R.string.no_data_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advisorCardsOpenDetailAndTalkOrLogin() {
        Activity home = HomeTest.home();
        RecyclerView list = list(home, 0);
        AppTestSupport.waitFor(() -> rows(list).size() == 3);
        List<String> shown = HomeTest.texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Master Wang", "在线", "1.00占币/分钟", "2.00占币/分钟", "Master Li", "离线")));

        View wang = row(list, 0);
        // the row bound again to an advisor with no avatar shows the placeholder, not the last avatar
        ImageView avatar = wang.findViewById(R.id.bgImageView);
        // First wait for the real avatar to replace the placeholder, or the placeholder check
        // below would pass from the start.
        AppTestSupport.waitFor(() -> Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.app_default_avtar_icon2);
        ((BeanBaseBody) rows(list).get(0)).headurl = "";
        // Rebinding row 0 after clearing headurl checks that an empty URL resets the recycled
        // image view to the default resource.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        AppTestSupport.waitFor(() -> Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.app_default_avtar_icon2);
        wang.findViewById(R.id.card_view).performClick();
        Intent detail = HomeTest.next();
        assertEquals(AurgurDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", ((BeanBaseBody) detail.getSerializableExtra("BeanBaseBody"))._id);
        // Logged out, both the chat and the call buttons open the login screen instead of a talk.
        HomeTest.assertOpens(LoginActivity_Pai.class, wang.findViewById(R.id.imLayout));
        HomeTest.assertOpens(LoginActivity_Pai.class, wang.findViewById(R.id.phoneLayout));

        AppTestSupport.loginAs("13800000001", "123456");
        // Clears the activities started so far, so HomeTest.next sees only the clicks below.
        Shadows.shadowOf(AppTestSupport.app()).clearNextStartedActivities();
        // im maps to imLayout and voip to phoneLayout; each click must start
        // UserTalkRequestActivity with that type for advisor a1.
        for (String type : new String[]{"im", "voip"}) {
            wang.findViewById(type.equals("im") ? R.id.imLayout : R.id.phoneLayout).performClick();
            Intent talk = HomeTest.next();
            assertEquals(UserTalkRequestActivity.class.getName(), talk.getComponent().getClassName());
            assertEquals(type, talk.getStringExtra("type"));
            assertEquals("a1", ((BeanBaseBody) talk.getSerializableExtra("BeanBaseBody"))._id);
        }
    }

    @Test
    public void emptyViewRetriesAFailedFirstPage() {
        // With the backend stopped, the first page fails and the list holds only the adapter's
        // empty view.
        AppTestSupport.backend().stop();
        Activity home = HomeTest.home();
        RecyclerView list = list(home, 0);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1 && list.getAdapter().getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW);
        AppTestSupport.freshBackend();
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> rows(list).size() == 3);
    }

    @Test
    public void failedNextPageRetriesFromTheSameLastIdAndAnEmptyPageEndsLoadMore() {
        Activity home = HomeTest.home();
        RecyclerView list = list(home, 0);
        AppTestSupport.waitFor(() -> rows(list).size() == 3);
        // Stopping after the first page makes the next-page request fail, so the footer shows its
        // retry text.
        AppTestSupport.backend().stop();
        list.scrollToPosition(3);
        AppTestSupport.waitFor(() -> HomeTest.texts(list, new ArrayList<>()).contains("加载失败，请点我重试"));
        AppTestSupport.freshBackend();
        // Clicking the footer retries; the retried load brings no new rows, so the list ends at
        // exactly three.
        row(list, 3).performClick();
        assertEndsAfter(list, 3);
    }

    @Test
    public void nextPagesOfAdvisorsAndArticlesShowTheirRows() {
        // A page size of 2 splits each tab's three rows into pages of 2 and 1; finally clears it
        // and resets the backend for other tests.
        System.setProperty("backend.topic.page.size", "2");
        try {
            AppTestSupport.freshBackend();
            Activity home = HomeTest.home();
            // Per tab, a row that must be shown once the second page has loaded.
            String[] third = {"Master Zhao", "Feng shui at the desk"};
            for (int tab = 0; tab <= 1; tab++) {
                RecyclerView list = list(home, tab);
                AppTestSupport.waitFor(() -> rows(list).size() == 2);
                list.scrollToPosition(2);
                AppTestSupport.waitFor(() -> rows(list).size() == 3);
                assertEndsAfter(list, 3);
                assertTrue(HomeTest.texts(list, new ArrayList<>()).contains(third[tab]));
            }
        } finally {
            System.clearProperty("backend.topic.page.size");
            AppTestSupport.freshBackend();
        }
    }

    @Test
    public void articlesListAndOpenTheirParagraphs() {
        Activity home = HomeTest.home();
        RecyclerView list = list(home, 1);
        AppTestSupport.waitFor(() -> rows(list).size() == 3);
        assertTrue(HomeTest.texts(list, new ArrayList<>()).containsAll(Arrays.asList("Reading the eight trigrams", "Choosing a good day")));

        View first = row(list, 0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap is sent to the RecyclerView itself as DOWN then UP at the centre of row 0, 50 ms
        // apart.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Activity detail = AppTestSupport.followStarted();
        assertEquals(ArticleDetailActivity.class, detail.getClass());
        // The first article's title and both paragraphs must be visible on the detail screen.
        List<String> shown = AppTestSupport.visibleTexts(detail);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Reading the eight trigrams",
                "The eight trigrams are built from three lines each.", "Each line is either broken or whole.")));
        // The article list behind the detail must still end after its three rows.
        assertEndsAfter(list, 3);
    }
}
