/*
 * Runs a pre-registration round trip for game 20001 against the replacement server. A signed-in
 * query answers code -103 together with the page data. The page built from that data shows its
 * title and the not-registered text. Clicking Pre-register then changes the text and tells both
 * the game listener and the page callback. A second query then answers code 1, so the server kept
 * the registration.
 */
package com.aldatia.toollist_three.view;

import static com.aldatia.toollist_three.ToolListHost.texts;
import static com.aldatia.toollist_three.ToolListHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.toollist_three.ToolListHost;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class NPPreRegistrationPageTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void tearDown() {
        // toollistPreListener is static, so clearing it stops this test's listener from hearing
        // calls made by later tests.
        NPGameInfo.toollistPreListener = null;
    }

    @Test
    public void registeringShowsTheNewStateAndTellsTheGameAndTheServerKeepsIt() {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ToolListHost.signIn(act);
        List<String> heard = new ArrayList<>();
        NPGameInfo.toollistPreListener = (code, preAppID) -> heard.add(code + " " + preAppID);
        List<String> answers = new ArrayList<>();
        ToolListHttpClient client = new ToolListHttpClient(act);
        client.setPreLoginListener((code, message, data, type) -> answers.add(code + " " + data));

        client.queryPREDialogData("20001"); // as the banner page asks
        // Runs the main looper until the request's worker has gone and its answer has been handed
        // on, so answers.get(0) exists.
        ServerRule.waitForHttp();
        assertTrue(answers.get(0).startsWith("-103 "));
        int[] pageCode = {-1};
        // Answers are stored as "code data". "-103 " is five characters, so substring(5) leaves
        // just the data that the page is built from.
        View page = new NPPreRegistrationPage(act, Configuration.ORIENTATION_PORTRAIT, 256, 282, NPGameInfo.toollistPreListener,
                (code, msg) -> pageCode[0] = code).createBindingView(0, answers.get(0).substring(5), "20001");
        assertTrue(texts(page).containsAll(Arrays.asList("One TS 2", "You have not pre-registered yet.")));

        withText(page, "Pre-register").performClick();
        ServerRule.waitForHttp();
        assertTrue(texts(page).contains("You have pre-registered."));
        // Exactly one game callback is heard: code 1 for app 20001.
        assertEquals(Arrays.asList("1 20001"), heard);
        // The page's own callback is handed code 1 as well.
        assertEquals(1, pageCode[0]);
        client.queryPREDialogData("20001");
        ServerRule.waitForHttp();
        // The new query comes after registering and now starts with code 1, which shows the server
        // stored the registration.
        assertTrue(answers.get(1).startsWith("1 "));
    }
}
