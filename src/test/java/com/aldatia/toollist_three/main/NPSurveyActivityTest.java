/*
 * Signs the game in, calls showSurvey, then builds NPSurveyActivity from the intent that call
 * started. The test checks that the banner pager holds the server's two pages with a loaded
 * picture, and that tapping it loads the survey page in the WebView.
 */
package com.aldatia.toollist_three.main;

import static com.aldatia.toollist_three.ToolListHost.find;
import static com.aldatia.toollist_three.ToolListHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.aldatia.authclient_three.NPPlayGameSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class NPSurveyActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showSurveyOpensTheSurveyWithTheServersBanners() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        signIn(game);
        NPPlayGameSDK.getInstance().showSurvey();
        ServerRule.waitForHttp();
        // The survey activity is built from the intent showSurvey started, after that call's
        // request is answered.
        NPSurveyActivity survey = Robolectric.buildActivity(NPSurveyActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Pending fragment transactions run first, so the pager's views exist before the wait for
        // their requests.
        survey.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();

        View screen = survey.getWindow().getDecorView();
        assertEquals(2, find(screen, ViewPager.class).getAdapter().getCount());
        // The first ImageView inside the pager is the first banner, and its drawable must already
        // be loaded.
        ImageView questionnaire = find(find(screen, ViewPager.class), ImageView.class);
        assertNotNull(questionnaire.getDrawable());
        questionnaire.performClick(); // LinkType 3: the survey page in the tool list's window
        // The tap loads the banner's link in the WebView instead of starting another activity.
        assertEquals("https://www.example.com/survey/2026", shadowOf(find(screen, WebView.class)).getLastLoadedUrl());
    }
}
