/*
 * Tests the board tab, whose root view stacks layers: child 0 holds the main list, and child 1 is
 * added for a "Nextpage" post's page. The posts come from ToolListCalls.board on the replacement
 * server, which the tests edit before or after show. The tests cover ordering by sort and opening
 * a second page, pull to refresh raising the stored log date, a nextpage row inside a second page,
 * an empty board, and a second page closed while its answer is still pending.
 */
package com.aldatia.toollist_three.fragment;

import static com.aldatia.toollist_three.ToolListHost.find;
import static com.aldatia.toollist_three.ToolListHost.show;
import static com.aldatia.toollist_three.ToolListHost.signIn;
import static com.aldatia.toollist_three.ToolListHost.texts;
import static com.aldatia.toollist_three.ToolListHost.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.authclient_three.LocalData;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import replacement.ServerRule;
import replacement.ToolListCalls;

@RunWith(RobolectricTestRunner.class)
public class NPBoardFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        signIn(act);
    }

    @Test
    public void postsAreListedBySortAndANextpageRowOpensItsSecondPage() {
        ViewGroup layers = (ViewGroup) show(act, new NPBoardFragment()).getView();
        // Layer 0 shows the "Board" title and then each post row in sort order.
        assertEquals(Arrays.asList("Board", "Events", "Update 1.3.6", "Official site"), texts(layers.getChildAt(0)));

        ((View) withText(layers, "Events").getParent()).performClick();
        ServerRule.waitForHttp();
        // Layer 1 shows the page's title and then the posts that the second request returned.
        assertEquals(Arrays.asList("Events", "Winter event", "Login bonus"), texts(layers.getChildAt(1)));
    }

    @Test
    public void pullToRefreshShowsANewPostAndRaisesTheStoredLogDate() throws Exception {
        // Seeds the stored log date, so the refresh below must raise it.
        LocalData.saveToollistLogdate(act, "{\"NP9SGROUPLOGDATE\":\"20261214\"}"); // as the tool list keeps it
        ViewGroup layers = (ViewGroup) show(act, new NPBoardFragment()).getView();
        // Added after the first load, so only the refresh can bring this post onto the list.
        ToolListCalls.of(rule.server).board.put(new JSONObject().put("Index", 14).put("Title", "New year")
                .put("Type", "Webview").put("Url", "https://www.example.com/newyear").put("Sort", 0).put("Date", 20270101));

        // SwipeRefreshLayout offers no public way to fire its listener, so reflection reads the
        // private mListener and calls onRefresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(layers, SwipeRefreshLayout.class))).onRefresh();
        ServerRule.waitForHttp();
        // With Sort 0 the new post lands at position 1, directly after the title.
        assertEquals("New year", texts(layers.getChildAt(0)).get(1));
        // The stored date rises from 20261214 to the new post's Date, 20270101.
        assertEquals(20270101, new JSONObject(LocalData.getToollistLogdate(act, true)).getInt("NP9SGROUPLOGDATE"));
    }

    @Test
    public void aNextpageRowOnASecondPageOpensItsPageInPlaceOfTheOpenOne() throws Exception {
        // Adds a nextpage row to board entry 1's posts, the ones the "Events" page lists.
        ToolListCalls.of(rule.server).board.getJSONObject(1).getJSONArray("Posts").put(new JSONObject()
                .put("Index", 12).put("Title", "All events").put("Type", "Nextpage").put("Url", "").put("Date", 20261130));
        ViewGroup layers = (ViewGroup) show(act, new NPBoardFragment()).getView();
        ((View) withText(layers, "Events").getParent()).performClick();
        ServerRule.waitForHttp();

        ((View) withText(layers.getChildAt(1), "All events").getParent()).performClick();
        ServerRule.waitForHttp();
        // Still two layers: the new page took the open page's place and was not stacked on top of
        // it.
        assertEquals(2, layers.getChildCount());
        // The replacing page lists the same posts, now ending with the added "All events" row.
        assertEquals(Arrays.asList("All events", "Winter event", "Login bonus", "All events"), texts(layers.getChildAt(1)));
    }

    @Test
    public void anEmptyBoardShowsOnlyItsTitle() {
        JSONArray board = ToolListCalls.of(rule.server).board;
        // Empties the server's board in place, so the tab's request gets an empty list.
        while (board.length() > 0) {
            board.remove(0);
        }
        ViewGroup layers = (ViewGroup) show(act, new NPBoardFragment()).getView();
        assertEquals(Collections.singletonList("Board"), texts(layers));
    }

    @Test
    public void aSecondPageClosedBeforeItsAnswerLeavesTheMainList() throws Exception {
        ViewGroup layers = (ViewGroup) show(act, new NPBoardFragment()).getView();
        ((View) withText(layers, "Events").getParent()).performClick();
        // The reply has arrived but is not yet handed to the page, so the back press below comes
        // before the page is filled in.
        ServerRule.waitForAnswersPosted(); // the answer is in, not yet handed on
        // The first ImageButton in layer 1 is its back button.
        find(layers.getChildAt(1), ImageButton.class).performClick(); // back
        // Lets the held answer be delivered after the close, so the assertions check that it did
        // not bring the page back.
        ServerRule.waitForHttp();
        assertEquals(1, layers.getChildCount());
        assertEquals(Arrays.asList("Board", "Events", "Update 1.3.6", "Official site"), texts(layers));
    }
}
