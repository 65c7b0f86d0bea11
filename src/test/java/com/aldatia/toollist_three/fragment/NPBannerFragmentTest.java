/*
 * Tests the banner tab in the list-and-picture layout, using banner data held by the replacement
 * server's ToolListCalls. setUp signs in, sets the static NPBitmapUtils the tool list normally
 * creates, shows the tab and keeps its ListView. The tests cover index ordering, the confirmation
 * before a link opens, the fast-login picture under memo "4", pre-registration pages, and a memo
 * that is not a number. Some tests edit the server's banner array in place and then show a new
 * fragment, so the edited data is fetched again.
 */
package com.aldatia.toollist_three.fragment;

import static com.aldatia.toollist_three.ToolListHost.find;
import static com.aldatia.toollist_three.ToolListHost.show;
import static com.aldatia.toollist_three.ToolListHost.signIn;
import static com.aldatia.toollist_three.ToolListHost.texts;
import static com.aldatia.toollist_three.ToolListHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ServerRule;
import replacement.ToolListCalls;

/** The banner tab with the split layout that sign-in's memo "1" selects. */
@RunWith(RobolectricTestRunner.class)
public class NPBannerFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;
    private NPBannerFragment fragment;
    private ListView list;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        signIn(act);
        // Assigned before show, in the same order the tool list creates it before its tabs.
        NPToolListActivity.npBitmapUtils = new NPBitmapUtils(act); // as the tool list's onCreate does
        fragment = show(act, new NPBannerFragment());
        list = find(fragment.getView(), ListView.class);
    }

    @Test
    public void bannersShowInIndexOrderAndABrowserBannerOpensAfterTheConfirm() {
        List<Integer> order = new ArrayList<>();
        // Reads each adapter item's index in display order, so the assertion checks sorting and
        // not the order the server sent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order.add(((NPBannerData) list.getAdapter().getItem(i)).getIndex());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4), order); // no fast-login entry: this layout can't open it
        // The first ImageView, the picture above the list, must already hold a loaded drawable.
        assertNotNull(find(fragment.getView(), ImageView.class).getDrawable());

        // A row built with a null convertView is clicked directly; the ListView is never laid out.
        list.getAdapter().getView(0, null, list).performClick();
        // The confirmation is a dialog fragment, so pending transactions are run before the latest
        // dialog is read.
        act.getFragmentManager().executePendingTransactions();
        // The browser must not open before the confirmation.
        assertNull(shadowOf(act).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the positive button, which starts the browser
        // intent.
        shadowOf(getMainLooper()).idle();
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/event", browser.getDataString());
    }

    @Test
    public void theFastLoginPictureOfLayoutFourOpensTheShopForThePlayer() {
        // The memo selects the banner layout and arrives in the sign-in answer, so the token is
        // refreshed before the tab is shown again.
        rule.server.memo = "4";
        NPPlayGameSDK.getInstance().refreshToken(); // the sign-in answer brings the layout
        ServerRule.waitForHttp();
        fragment = show(act, new NPBannerFragment());
        ListView banners = find(fragment.getView(), ListView.class);
        // Item 4 is the fifth entry; its index 255 marks the fast-login entry, which sorts after
        // the four normal banners.
        assertEquals(255, ((NPBannerData) banners.getAdapter().getItem(4)).getIndex()); // the fast-login entry last
        ((ViewGroup) banners.getParent()).getChildAt(0).performClick(); // the picture above the list
        act.getFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the request made after the confirmation; the shop URL that results carries a
        // Ticket parameter.
        ServerRule.waitForHttp();
        String shop = shadowOf(act).getNextStartedActivity().getDataString();
        // Passing the URL as the message shows it when the prefix check fails.
        assertTrue(shop, shop.startsWith("https://shop.example/FastLogin?UID=" + LocalData.getNPUid(act, true) + "&Ticket="));
    }

    @Test
    public void aPreRegistrationBannerShowsThePageWithThePlayersState() {
        // Row 2 is the pre-registration banner; tapping it loads a page that shows the player's
        // registration state.
        list.getAdapter().getView(2, null, list).performClick();
        ServerRule.waitForHttp();
        List<String> page = texts(fragment.getView());
        assertTrue(page.contains("One TS 2"));
        assertTrue(page.contains("You have not pre-registered yet."));
    }

    /** the banners the server sends, in the order it sends them */
    private JSONArray serverBanners() throws Exception {
        // ToolListCalls keeps its data in a private field, so reflection reads it; the array
        // returned is live, and edits change later answers.
        Field data = ToolListCalls.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JSONObject) data.get(ToolListCalls.of(rule.server))).getJSONArray("banners");
    }

    @Test
    public void aPreRegistrationPictureSentFirstOpensItsOwnPageAndClosingItBringsTheListBack() throws Exception {
        JSONArray banners = serverBanners();
        Object first = banners.get(0);
        // Swaps entries 0 and 4, so the server sends the pre-registration banner first and it
        // becomes the picture above the list.
        banners.put(0, banners.get(4)); // the pre-registration banner (Index 3) first, before Index 1
        banners.put(4, first);
        // A new fragment fetches the reordered data; the one from setUp keeps the order it got
        // before the swap.
        fragment = show(act, new NPBannerFragment());
        ImageView picture = find(fragment.getView(), ImageView.class);

        picture.performClick();
        ServerRule.waitForHttp();
        assertTrue(texts(fragment.getView()).contains("One TS 2"));
        // Closing the page must show the list again and drop the page's text.
        withText(fragment.getView(), "Close").performClick();
        assertTrue(find(fragment.getView(), ListView.class).isShown());
        assertFalse(texts(fragment.getView()).contains("One TS 2"));

        // A second tap on the same picture must open the page again.
        picture.performClick();
        ServerRule.waitForHttp();
        assertTrue(texts(fragment.getView()).contains("One TS 2"));
    }

    @Test
    public void aFailedPreRegistrationQueryLeavesTheFirstPictureTappable() throws Exception {
        // Makes the first banner a pre-registration link with an app id the server does not know,
        // so the query fails.
        serverBanners().getJSONObject(0).put("LinkType", 4).put("PreAppID", "20002"); // not known to the server
        fragment = show(act, new NPBannerFragment());
        ImageView picture = find(fragment.getView(), ImageView.class);
        picture.performClick();
        ServerRule.waitForHttp();
        picture.performClick();
        ServerRule.waitForHttp();
        // One toast per tap proves the picture stayed tappable after the first failure.
        assertEquals(2, ShadowToast.shownToastCount()); // each tap's "no such pre-registration"
    }

    @Test
    public void aMemoThatIsNoNumberLeavesTheBackgroundAlone() {
        // A memo that is not a number selects neither layout, so the tab shows neither the list
        // nor the picture.
        rule.server.memo = "new";
        NPPlayGameSDK.getInstance().refreshToken();
        ServerRule.waitForHttp();
        fragment = show(act, new NPBannerFragment());
        assertNull(find(fragment.getView(), ListView.class));
        assertNull(find(fragment.getView(), ImageView.class));
    }
}
