/*
 * Opens the tool list as the game does. setUp signs a guest into the Unity activity. open() calls
 * showToolList, waits for the server, builds NPToolListActivity from the started intent and keeps
 * its controller. Tabs are the Buttons tagged with an Integer index into
 * NPPlayGameSDK.npBookMarkDataList, and shown() takes the fragment manager's first fragment as the
 * open tab. The bookmark list and the NPToolList new-message flags are static, so a second open()
 * in the same test sees what the first one left.
 */
package com.aldatia.toollist_three.main;

import static com.aldatia.toollist_three.ToolListHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPBookMarkData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.fragment.NPBannerFragment;
import com.aldatia.toollist_three.fragment.NPBoardFragment;
import com.aldatia.toollist_three.fragment.NPMemberFragment;
import com.aldatia.toollist_three.fragment.NPVIPFragment;
import com.aldatia.toollist_three.icon.NPToolList;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import replacement.ServerRule;

/** The tool list as the game opens it: NPPlayGameSDK.showToolList for a signed-in guest. */
@RunWith(RobolectricTestRunner.class)
public class NPToolListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity game;
    /**
     * Set by open() only. The recreate test needs it to rebuild the same activity.
     */
    private ActivityController<NPToolListActivity> controller;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        signIn(game);
    }

    /** showToolList, then the activity it starts */
    private NPToolListActivity open() {
        NPPlayGameSDK.getInstance().showToolList(game);
        ServerRule.waitForHttp();
        // The activity is built from the intent showToolList started, then its fragment
        // transactions and requests are run before returning.
        Intent started = shadowOf(game).getNextStartedActivity();
        controller = Robolectric.buildActivity(NPToolListActivity.class, started).setup();
        NPToolListActivity toolList = controller.get();
        toolList.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();
        return toolList;
    }

    /** the tab buttons, tagged with their bookmark's index */
    private static List<Button> tabs(View view) {
        List<Button> tabs = new ArrayList<>();
        // Only buttons tagged with an Integer count as tabs, so other buttons in the window are
        // skipped.
        if (view instanceof Button && view.getTag() instanceof Integer) {
            tabs.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabs.addAll(tabs(((ViewGroup) view).getChildAt(i)));
            }
        }
        return tabs;
    }

    private static Fragment shown(Activity act) {
        // Assumes exactly one fragment. get(0) throws if none is added.
        return act.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void opensOnTheFirstTabAndATapShowsAnotherAndClearsItsDot() {
        NPToolListActivity toolList = open();
        assertTrue(shown(toolList) instanceof NPBannerFragment);
        // The flag is set before any tab is tapped, and tapping the group tab clears it.
        assertTrue(NPToolList.isGroupNewMessage); // a board date the guest has not seen

        tabs(toolList.getWindow().getDecorView()).get(1).performClick(); // "9sGroup"
        toolList.getFragmentManager().executePendingTransactions();
        assertTrue(shown(toolList) instanceof NPBoardFragment);
        assertFalse(NPToolList.isGroupNewMessage);
        // Opening the tab stores its date in the local log, keyed per tab.
        assertTrue(LocalData.getToollistLogdate(game, true).contains("\"NP9SGROUPLOGDATE\":\"20261214\""));

        // A second open keeps the group flag off, because the stored date matches. The member flag
        // is still on.
        open();
        assertFalse(NPToolList.isGroupNewMessage);
        assertTrue(NPToolList.isMemberNewMessage);
    }

    @Test
    public void aNonVIPPlayersListHasNoVIPButton() {
        NPToolListActivity toolList = open();
        assertFalse(NPPlayGameSDK.isVIPPlayer);
        assertFalse(NPToolList.isVIPNewMessage); // no VIP tab, so no flag that could never be cleared
        List<Button> tabs = tabs(toolList.getWindow().getDecorView());
        // Five tab buttons appear, and the check below proves none of them is the VIP bookmark.
        assertEquals(5, tabs.size());
        for (Button tab : tabs) {
            assertFalse("VIP".equals(NPPlayGameSDK.npBookMarkDataList.get((Integer) tab.getTag()).getBookmarkType()));
        }
    }

    @Test
    public void aFirstVIPTabForANonVIPPlayerStillLetsAnotherTabOpen() {
        NPPlayGameSDK.getInstance().showToolList(game);
        ServerRule.waitForHttp();
        // The bookmark list is filled by showToolList's answer, so the VIP entry is inserted after
        // the wait and before the activity is built. It reuses the banner's four bitmaps.
        NPBookMarkData banner = NPPlayGameSDK.npBookMarkDataList.get(0);
        NPPlayGameSDK.npBookMarkDataList.add(0, new NPBookMarkData("VIP", "VIP", banner.getBookmarkBitmapRelease(),
                banner.getBookmarkBitmapPressed(), banner.getBookmarkBitmapTouched(), banner.getBookmarkBitmapSelectTouched()));
        NPToolListActivity toolList = Robolectric.buildActivity(NPToolListActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        toolList.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();
        // The list opens on the first bookmark, VIP, even though no VIP button is drawn.
        assertTrue(shown(toolList) instanceof NPVIPFragment);

        tabs(toolList.getWindow().getDecorView()).get(0).performClick(); // "Banner", the VIP tab has no button
        toolList.getFragmentManager().executePendingTransactions();
        assertTrue(shown(toolList) instanceof NPBannerFragment);
    }

    @Test
    public void aRecreatedListShowsItsFirstTabOnceAndItsTabsStillWork() {
        NPToolListActivity toolList = open();
        tabs(toolList.getWindow().getDecorView()).get(1).performClick(); // "9sGroup"
        toolList.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();
        // recreate happens while the group tab is open. The rebuilt activity must hold only one
        // fragment, the first tab, and show it.
        controller.recreate();
        toolList = controller.get();
        toolList.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();
        assertEquals(1, toolList.getFragmentManager().getFragments().size());
        assertTrue(shown(toolList).getView().isShown());
        assertTrue(shown(toolList) instanceof NPBannerFragment);

        // Tab buttons on the rebuilt activity still switch the fragment, and the old one is
        // replaced, not added to.
        tabs(toolList.getWindow().getDecorView()).get(1).performClick();
        toolList.getFragmentManager().executePendingTransactions();
        assertEquals(1, toolList.getFragmentManager().getFragments().size());
        assertTrue(shown(toolList) instanceof NPBoardFragment);
    }

    @Test
    public void tabsLeftBeforeTheirAnswersArriveLeaveTheOpenTabAlone() {
        NPToolListActivity toolList = open();
        List<Button> tabs = tabs(toolList.getWindow().getDecorView());
        for (int tab = 0; tab < 3; tab++) { // "Banner" again, which asks anew, "9sGroup", then "Account"
            tabs.get(tab).performClick();
            toolList.getFragmentManager().executePendingTransactions();
        }
        // One wait after all three taps lets the earlier tabs' answers arrive after Account is
        // open, so only the last tab's fragment must remain.
        ServerRule.waitForHttp();
        assertTrue(shown(toolList) instanceof NPMemberFragment);
    }
}
