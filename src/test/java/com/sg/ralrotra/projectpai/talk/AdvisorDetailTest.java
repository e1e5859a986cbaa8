/*
 * Drives the advisor detail screen under Robolectric. Each test calls freshBackend and grants
 * audio and camera permissions, then opens a home screen and scrolls its advisor list to a named
 * card. Clicking that card leads into AurgurDetailActivity. The test checks the profile texts,
 * pages through the ratings and toggles following, confirming each state through the user/info
 * topic. It also checks the extras that the chat and call buttons send to UserTalkRequestActivity.
 * It ends by opening the screen by id, then again with the backend stopped; freshBackend runs in a
 * finally block even when that last check fails.
 */
package com.sg.ralrotra.projectpai.talk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.UserTalkRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;
import static com.sg.ralrotra.projectpai.talk.TalkTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The advisor detail opened from the home's advisor list. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorDetailTest {

    @Before
    public void setUp() {
        freshBackend();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        finishAll();
    }

    /**
     * Scrolls 100 px per wait step until a card_view holding the advisor's name turns up, since
     * lower cards only exist once scrolled into view. The one-element array lets the lambda hand
     * out the card it found.
     */
    static Activity detail(Activity home, String advisor) {
        RecyclerView list = home.findViewById(R.id.rv_list);
        View[] card = new View[1];
        waitFor(() -> {
            list.scrollBy(0, 100);
            return (card[0] = find(list, R.id.card_view, advisor)) != null;
        });
        card[0].performClick();
        Activity detail = followStartedWhen(AurgurDetailActivity.class);
        waitFor(() -> visibleTexts(detail).contains(advisor));
        return detail;
    }

    /**
     * Returns the subscribe field of user a1 as the given logged-in user sees it: "1" while
     * followed, "0" otherwise.
     */
    static String subscribed(String[] who) throws Exception {
        return topic(who, "user/info", "user_id", "a1").getJSONObject("data").getString("subscribe");
    }

    @Test
    public void detailShowsInfoRatingsFollowsAndAsks() throws Exception {
        Activity home = home(U);
        String[] u1 = login(U);
        Activity detail = detail(home, "Master Wang");
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("在线", "Consulted for 3000 clients since 2006.", "1.00占币/分钟", "2.00占币/分钟")));
        // the ratings load first: the screen keeps one AES key, so a request sent meanwhile would take it over
        RecyclerView rv = detail.findViewById(R.id.rv_list);
        // The texts are gathered across scrolls because the list recycles rows that leave the
        // screen, so the four texts need not be visible at the same moment.
        java.util.Set<String> seen = new java.util.HashSet<>();
        waitFor(() -> {
            seen.addAll(visibleTexts(detail));
            rv.scrollBy(0, 300);
            return seen.containsAll(Arrays.asList("Clear and patient.", "评分：4", "Master Zhao", "A master indeed."));
        });
        TextView follow = detail.findViewById(R.id.moreTextView);
        follow.performClick();
        waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("1", subscribed(u1));
        follow.performClick();
        waitFor(() -> "+ 关注".equals(follow.getText().toString()));
        assertEquals("0", subscribed(u1));
        // Each pair is a button id and 0 for chat or 1 for call; they map to the expected type
        // extra "im" or "voip".
        for (int[] b : new int[][]{{R.id.imLayout, 0}, {R.id.phoneLayout, 1}}) {
            detail.findViewById(b[0]).performClick();
            Intent ask = shadowOf(app()).getNextStartedActivity();
            assertEquals(UserTalkRequestActivity.class.getName(), ask.getComponent().getClassName());
            assertEquals(b[1] == 0 ? "im" : "voip", ask.getStringExtra("type"));
            assertEquals("aurgur", ask.getStringExtra("from"));
        }
        // Master Zhao: text only, no ratings
        Activity zhao = detail(home, "Master Zhao");
        // Master Zhao has no ratings, so the wait is on the toast rather than on list rows.
        waitFor(() -> "暂无评价".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visibleTexts(zhao).contains("0.50占币/分钟"));
        assertEquals(View.GONE, zhao.findViewById(R.id.phoneLayout).getVisibility());
        assertEquals(View.GONE, zhao.findViewById(R.id.middleView).getVisibility());
        // opened by id for an advisor already followed; then with the backend away
        follow.performClick();
        waitFor(() -> "取消关注".equals(follow.getText().toString()));
        Activity byId = start(AurgurDetailActivity.class, new Intent().putExtra("userId", "a1"));
        waitFor(() -> {
            TextView shown = byId.findViewById(R.id.moreTextView); // the head is laid out once the profile is in
            return shown != null && "取消关注".equals(shown.getText().toString());
        });
        // With the backend stopped, the profile load fails, which should bring up the empty view.
        backend().stop();
        try {
            Activity offline = start(AurgurDetailActivity.class, new Intent().putExtra("userId", "a1"));
            waitFor(() -> offline.findViewById(R.id.empty_view_plugin).isShown());
        } finally {
            freshBackend();
        }
    }
}
