package com.sg.ralrotra.projectpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.core.lib.widget.GoogleRefreshLayout;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.ListViewActivity_Base;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.EvaluationItem;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentBasePage;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentFind_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement.FragmentThree;
import com.sg.ralrotra.projectpai.content.zhihui.app.stand.activity.SigleActivityRecy_Plugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TemplateListsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        com.lzy.okhttputils.OkHttpUtils.getCache().clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    /** Adds the fragment to a plain support FragmentActivity and shows it as a pager's current page. */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = AppTestSupport.start(FragmentActivity.class, new Intent());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        AppTestSupport.idle();
        return fragment;
    }

    /** Lets 500 ms pass in 10 ms steps (ultra-ptr's scroller reposts itself until its time is up). */
    static boolean frames() {
        return frames(null);
    }

    /** As frames(); tells whether the refresh layout was loading more after any task. */
    static boolean frames(GoogleRefreshLayout watch) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        boolean loading = false;
        for (int i = 0; i < 50; i++) {
            ShadowSystemClock.advanceBy(10, TimeUnit.MILLISECONDS);
            for (int n = 0; n < 50 && !looper.isIdle(); n++) {
                looper.runOneTask();
                loading |= watch != null && watch.isLoading();
            }
        }
        return loading;
    }

    /** Scrolls the list to its last row; tells whether GoogleRefreshLayout then asked for more. */
    static boolean scrollToEnd(Fragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.bingli_Commit_ListView);
        list.setSelection(list.getCount() - 1);
        return frames((GoogleRefreshLayout) f.getView().findViewById(R.id.swipeLayout));
    }

    /** Waits while the main looper's clock runs on in steps; tells whether the layout was loading more meanwhile. */
    static boolean until(Callable<Boolean> condition, GoogleRefreshLayout watch) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean loading = false;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
            loading |= frames(watch);
        }
        return loading | frames(watch);
    }

    static void until(Callable<Boolean> condition) throws Exception {
        until(condition, null);
    }

    static int page(Fragment f) throws Exception {
        Field field = f.getClass().getDeclaredField("mCurrentPage");
        field.setAccessible(true);
        return field.getInt(f);
    }

    static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.bingli_Commit_ListView);
    }

    @Test
    public void eventListPagesWithTokenHeader() throws Exception {
        AppTestSupport.loginAs("13800000001", "123456");
        FragmentFind_Pai f = host(new FragmentFind_Pai());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(f.getActivity()).contains("内容：Water pipe leaks"));
        assertEquals(10, list(f).getCount());
        assertTrue(scrollToEnd(f));
        AppTestSupport.waitFor(() -> page(f) == 2);
        assertEquals(11, list(f).getCount());
        assertTrue(scrollToEnd(f));
        AppTestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list(f).getCount());
        assertEquals(2, page(f));
        assertFalse(scrollToEnd(f));
        // a full first page again switches load-more back on
        f.onRefresh();
        until(() -> list(f).getCount() == 10 && page(f) == 1);
        assertTrue(scrollToEnd(f));
    }

    @Test
    public void eventListWithoutTokenKeepsRowsAndEmptyPageShowsNoData() throws Exception {
        FragmentFind_Pai f = host(new FragmentFind_Pai());
        View noData = f.getView().findViewById(R.id.noDataLayout);
        frames();
        until(() -> !((GoogleRefreshLayout) f.getView().findViewById(R.id.swipeLayout)).isRefreshing());
        assertEquals(10, list(f).getCount());
        assertFalse(AppTestSupport.visibleTexts(f.getActivity()).contains("内容：Water pipe leaks"));
        assertEquals(View.GONE, noData.getVisibility());
        f.RequestComplete(90, "{\"states\":\"true\",\"results\":[]}");
        frames();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(0, list(f).getCount());
        f.RequestComplete(90, "{\"states\":\"true\"}"); // no results list at all
        frames();
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void basePageListsGuardiansAndEndsPaging() throws Exception {
        AppTestSupport.freshBackend();
        FragmentBasePage f = host(new FragmentBasePage());
        GoogleRefreshLayout refresh = (GoogleRefreshLayout) f.getView().findViewById(R.id.swipeLayout);
        assertFalse(until(() -> AppTestSupport.visibleTexts(f.getActivity()).contains("Uncle"), refresh));
        assertTrue(AppTestSupport.visibleTexts(f.getActivity()).contains("13900000001"));
        assertEquals(2, list(f).getCount());
        assertFalse(scrollToEnd(f));
        Object shown = list(f).getAdapter();
        f.onRefresh();
        until(() -> list(f).getAdapter() != shown);
        assertEquals(2, list(f).getCount());
        refresh.setLoading(true);
        f.onLoad();
        until(() -> !refresh.isLoading());
        assertEquals(2, list(f).getCount());
        assertEquals(1, page(f));

        // twelve guardians: a full first page switches load-more on again, and page 2 is asked for by its number
        String token = new JSONObject(form("parent/login", "phone", "13800000001", "password", "123456")).getString("token");
        for (int i = 10; i < 20; i++) {
            String phone = "137000000" + i;
            String code = new JSONObject(form("parent/sendCode", "phone", phone)).getJSONObject("data").getString("code");
            form("parent/addGuardian", "ht", new JSONObject().put("UserID", "u1").put("LoginToken", token)
                    .put("LoginID", phone).put("CAPTCHA", code).toString());
        }
        f.onRefresh();
        until(() -> list(f).getCount() == 10);
        assertTrue(scrollToEnd(f));
        until(() -> list(f).getCount() == 12 && !refresh.isLoading());
        assertEquals(2, page(f));
    }

    /** A form post to the backend, as another app of the account sends it. */
    static String form(String path, String... kv) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(AppTestSupport.backend().baseUrl() + path)
                .post(body.build()).build()).execute().body().string();
    }

    static String firstEvaluation(ListView list) {
        return ((EvaluationItem) list.getAdapter().getItem(0)).content;
    }

    @Test
    public void evaluationListFromMallSettingPullsNextPage() throws Exception {
        FragmentThree f = host(new FragmentThree());
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(f.getActivity()).contains("Arrived quickly, works well."));
        assertEquals(10, list.getAdapter().getCount());
        View ptr = f.getView().findViewById(R.id.ptr);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 800; y += 40) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 50, 800, 0));
        until(() -> "Second page review.".equals(firstEvaluation(list)));
        assertEquals("the next page alone is added", 11, list.getCount());
        // a new view of the page brings its own empty view in place of the last one
        ViewGroup content = (ViewGroup) f.getActivity().findViewById(android.R.id.content);
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(2, content.getChildCount());
        frames();
        frames();
        frames();
    }

    @Test
    public void evaluationListShowsCachedAnswerWhenNetworkFails() {
        FragmentThree first = host(new FragmentThree());
        AppTestSupport.waitFor(() -> ((ListView) first.getView().findViewById(R.id.listView)).getCount() == 10);
        String url = System.getProperty("paipai.mall.url");
        System.setProperty("paipai.mall.url", "http://127.0.0.1:1/mall/app/goods/evaluation/list.json");
        try {
            FragmentThree f = host(new FragmentThree());
            ListView list = (ListView) f.getView().findViewById(R.id.listView);
            AppTestSupport.waitFor(() -> list.getCount() == 10);
            assertEquals("Arrived quickly, works well.", firstEvaluation(list));
            assertEquals("a cached answer moves no page", 1, (int) ReflectionHelpers.getField(f, "page"));
        } finally {
            System.setProperty("paipai.mall.url", url);
        }
    }

    @Test
    public void eventListScreenShowsEventsUnderItsTopbar() {
        AppTestSupport.loginAs("13800000001", "123456");
        SigleActivityRecy_Plugin a = AppTestSupport.start(SigleActivityRecy_Plugin.class, new Intent());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(a).contains("Water pipe leaks"));
        assertTrue(AppTestSupport.visibleTexts(a).contains("选择核实人"));
        a.findViewById(R.id.core_topbar_left_layout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eventListScreenEmptyViewRetries() {
        SigleActivityRecy_Plugin a = AppTestSupport.start(SigleActivityRecy_Plugin.class, new Intent());
        // logged out: the refused first load offers the retry view
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(a).contains("暂无数据，点击重试"));
        frames();
        a.RequestComplete(95, "{\"states\":\"true\",\"results\":[]}");
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        frames();
        assertTrue(AppTestSupport.visibleTexts(a).contains("暂无数据，点击重试"));
        AppTestSupport.loginAs("13800000001", "123456");
        a.findViewById(R.id.empty_view_plugin).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(a).contains("Water pipe leaks"));
    }

    @Test
    public void listBaseScreenShowsRowsOrNoDataLayout() {
        ListViewActivity_Base a = AppTestSupport.start(ListViewActivity_Base.class, new Intent());
        View noData = a.findViewById(R.id.noDataLayout);
        a.RequestComplete("request_data_accompany_index", "{\"states\":\"true\",\"results\":[{\"title\":\"T1\",\"text\":\"C1\"}]}");
        frames();
        assertTrue(AppTestSupport.visibleTexts(a).contains("C1"));
        assertEquals(View.GONE, noData.getVisibility());
        a.RequestComplete("request_data_accompany_index", "{\"states\":\"true\",\"results\":[]}");
        frames();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noData.getVisibility());
        a.findViewById(R.id.core_topbar_left_layout).performClick();
        assertTrue(a.isFinishing());
    }
}
