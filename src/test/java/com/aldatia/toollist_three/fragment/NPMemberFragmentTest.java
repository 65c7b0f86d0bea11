/*
 * Tests the member tab's mail page and QR scan against the replacement server's ToolListCalls,
 * keyed by the uid that signIn returns. confirm runs the confirmation dialog shown before a delete
 * or a link and waits for the request that follows. The tests cover reading and deleting mail, two
 * deletes confirmed back to back, going back while the mail list is unanswered, and a scan result
 * handed to the tab.
 */
package com.aldatia.toollist_three.fragment;

import static com.aldatia.toollist_three.ToolListHost.show;
import static com.aldatia.toollist_three.ToolListHost.signIn;
import static com.aldatia.toollist_three.ToolListHost.texts;
import static com.aldatia.toollist_three.ToolListHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import replacement.ServerRule;
import replacement.ToolListCalls;

@RunWith(RobolectricTestRunner.class)
public class NPMemberFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;
    private String uid;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        uid = signIn(act);
    }

    private void confirm() {
        // The confirmation is a dialog fragment, so pending transactions are run first; otherwise
        // the latest dialog would not be it yet.
        act.getFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitForHttp();
    }

    @Test
    public void theMailPageListsMailsOpeningOneMarksItReadDeletingOneRemovesIt() throws Exception {
        View page = show(act, new NPMemberFragment()).getView();
        // The button's label carries the mail count, 2 in the server's data.
        withText(page, "Mail (2)").performClick();
        ServerRule.waitForHttp();
        assertTrue(texts(page).containsAll(Arrays.asList("Welcome", "2026-12-01", "Maintenance gift", "2026-12-10")));

        ((View) withText(page, "Welcome").getParent()).performClick();
        ServerRule.waitForHttp();
        // The server's mailbox for this player, as a live array, so later checks see the deletes.
        JSONArray box = ToolListCalls.of(rule.server).mails(uid);
        // Opening a mail sets its isRead to "1" on the server.
        assertEquals("1", box.getJSONObject(0).getString("isRead"));
        assertTrue(texts(page).contains("Valid until 2027-01-31"));

        // The row is the title's grandparent; its third child holds the delete icon as first
        // child.
        ViewGroup row = (ViewGroup) withText(page, "Maintenance gift").getParent().getParent();
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick(); // its delete icon
        confirm();
        // Polls because the mail list is rebuilt from the server's answer after the delete
        // request.
        ServerRule.waitFor(() -> !texts(page).contains("Maintenance gift"));
        // The same array as box, now holding one mail.
        assertEquals(1, box.length());

        withText(page, "Back").performClick();
        ServerRule.waitForHttp();
        assertTrue(texts(page).contains("Mail"));
    }

    @Test
    public void twoDeletesConfirmedBeforeTheFirstReplyBothGoThrough() throws Exception {
        View page = show(act, new NPMemberFragment()).getView();
        withText(page, "Mail (2)").performClick();
        ServerRule.waitForHttp();
        // Both deletes are confirmed without waiting, so the second request goes out before the
        // first reply is handled.
        for (String title : Arrays.asList("Welcome", "Maintenance gift")) {
            ViewGroup row = (ViewGroup) withText(page, title).getParent().getParent();
            ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick(); // its delete icon
            act.getFragmentManager().executePendingTransactions();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ServerRule.waitForHttp();
        assertEquals(0, ToolListCalls.of(rule.server).mails(uid).length());
        // Deleting the last mail returns the tab to the account page, which offers the QR scan.
        assertNotNull(withText(page, "Scan a QR code")); // no mail left: back on the account page
    }

    @Test
    public void backBeforeTheMailListArrivesReturnsToTheAccountPage() throws Exception {
        View page = show(act, new NPMemberFragment()).getView();
        // A loopback socket on a free port with backlog 1 accepts the connection but never answers
        // it.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Only the mail list request goes to the silent socket; the client takes its base URL from
        // this system property.
        System.setProperty("aldatia.server", "http://127.0.0.1:" + silent.getLocalPort());
        withText(page, "Mail (2)").performClick();
        // accept blocks until the mail list request has connected, so the back press below comes
        // while that request is pending.
        Socket list = silent.accept(); // the mail list's request, left unanswered for now
        // Restores the rule's server, so requests after the back press reach it.
        System.setProperty("aldatia.server", rule.server.url());
        withText(page, "Back").performClick();
        ServerRule.waitFor(() -> withText(page, "Mail (2)") != null);
        // Closing both sockets makes the pending request fail; the page must stay on the account
        // view after that failure.
        silent.close();
        list.close();
        ServerRule.waitForHttp();
        assertNotNull(withText(page, "Mail (2)"));
    }

    @Test
    public void aScanResultFromTheToolListReachesItsHandler() {
        NPMemberFragment tab = show(act, new NPMemberFragment());
        withText(tab.getView(), "Scan a QR code").performClick();
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scan is started for a result with the tool list's QR request code, which the tool
        // list's onActivityResult hands on.
        assertEquals(NPToolListActivity.TOOLLIST_QRCODE, scan.requestCode);

        // as NPToolListActivity.onActivityResult hands it on
        tab.prcessScanningResult(new NPQRCodeResult("https://www.example.com/gift", "QR_CODE", null, null, "L", null));
        confirm();
        // After the confirmation, the scanned URL opens as the data of the started intent.
        assertEquals("https://www.example.com/gift", shadowOf(act).getNextStartedActivity().getDataString());
    }
}
