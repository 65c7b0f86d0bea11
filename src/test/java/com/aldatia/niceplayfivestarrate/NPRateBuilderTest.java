/*
 * Builds the rating dialog through NPRateBuilder for player "u1" and clicks through its pages
 * against the rule's server. Each listener call is recorded as [code, vote, feedback], and logs
 * reads the ActionRecord strings the server stored for u1. ReviewManager.launchedOn lists the
 * activities a Play review was launched on. open waits for the request the shown dialog makes, so
 * page content is in place before choose clicks a row and then the ImageButton.
 */
package com.aldatia.niceplayfivestarrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.aldatia.authclient_three.LocalData;
import com.google.android.play.core.review.ReviewManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.RatingCalls;
import replacement.ServerRule;

/** The rating dialog as LaunchActivity.nsNewClient_NewStarRating builds and shows it. */
@RunWith(RobolectricTestRunner.class)
public class NPRateBuilderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;
    private Dialog dialog;
    private final List<List<Object>> events = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Server records are keyed by this uid, which is why logs and proposals are read under
        // "u1".
        LocalData.saveNPGameUid(act, "u1");
        // launchedOn is static, so it is emptied before each test.
        ReviewManager.launchedOn.clear();
    }

    private void open(String appid) {
        // The appid decides the server's answer: "10001" gives content, while "99999" is refused.
        dialog = new NPRateBuilder(act, 0, appid, "s1", "r1")
                .setFiveStarDialogListener((code, vote, feedback) -> events.add(Arrays.asList(code, vote, feedback)))
                .create();
        dialog.show();
        ServerRule.waitForHttp();
    }

    private void choose(int row) {
        // findViewWithTag compares with equals, so the row is matched against an Integer tag of
        // the same value.
        dialog.getWindow().getDecorView().findViewWithTag(row).performClick();
        find(ImageButton.class).performClick();
    }

    /** the first view of that class on the dialog's page */
    private <T extends View> T find(Class<T> type) {
        // Breadth-first walk: children are appended while the loop runs, so the bound grows and
        // the first match nearest the root wins.
        List<View> views = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the page");
    }

    private List<String> logs() throws Exception {
        List<String> records = new ArrayList<>();
        for (JSONObject log : RatingCalls.of(rule.server).logs.get("u1")) {
            records.add(log.getString("ActionRecord"));
        }
        return records;
    }

    @Test
    public void optionOneThanksAndLaunchesThePlayReview() throws Exception {
        open("10001");
        // Row 0 leads to a thanks page, and the second ImageButton click launches the review on
        // act.
        choose(0);
        ArrayList<View> thanks = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(thanks, "review on Google Play", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, thanks.size());

        find(ImageButton.class).performClick();
        ServerRule.waitForHttp();
        assertEquals(Arrays.asList(act), ReviewManager.launchedOn);
        // One record, "P1_1|P2_1", is logged, and events hold Submit with vote 1, then Close with
        // code -100.
        assertEquals(Arrays.asList("P1_1|P2_1"), logs());
        assertEquals(Arrays.asList(Arrays.asList(1, 1, "Submit"), Arrays.asList(-100, 1, "Close")), events);
    }

    @Test
    public void withoutReviewInfoTheThanksButtonStillClosesAndLaunchesNoReview() throws Exception {
        open("10001");
        choose(0);
        ((NPFiveStarRateDialog) dialog).mReviewInfo = null; // the review request failed or is not back yet
        find(ImageButton.class).performClick();
        ServerRule.waitForHttp();
        // Without review info no review is launched, yet the dialog still closes with the same two
        // events.
        assertEquals(Arrays.asList(), ReviewManager.launchedOn);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Arrays.asList(1, 1, "Submit"), Arrays.asList(-100, 1, "Close")), events);
    }

    @Test
    public void optionFiveSendsTheSuggestion() {
        open("10001");
        // Row tag 2 reports vote 5 and opens a page with a suggestion field.
        choose(2);
        // Mixed Latin and CJK text is expected at the server exactly as typed.
        find(EditText.class).setText("More maps, please! 更多地圖");
        find(ImageButton.class).performClick();
        ServerRule.waitForHttp();
        assertEquals(Arrays.asList("More maps, please! 更多地圖"), RatingCalls.of(rule.server).proposals.get("u1"));
        assertEquals(Arrays.asList(Arrays.asList(1, 5, "Submit")), events);
    }

    @Test
    public void refusedContentReportsAnError() {
        // A refused appid closes the dialog and reports a single event of -9999, vote 0, "error".
        open("99999");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Arrays.asList(-9999, 0, "error")), events);
    }
}
