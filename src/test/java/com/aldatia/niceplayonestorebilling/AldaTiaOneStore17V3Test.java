/*
 * Checks how ONE store errors reach the player. setUp puts a signed-in player on the rule's server
 * and in LocalData. buy starts AldaTiaOneStore17V3 for result, with extras keyed by that class's
 * constants, and returns the finished screen's result extras. The test hands an error code
 * straight to AldaTiaOneStoreResult.handleErrorStatus and reads the message of the AlertDialog it
 * shows.
 */
package com.aldatia.niceplayonestorebilling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aldatia.authclient_three.LocalData;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServer;
import replacement.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaOneStore17V3Test {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Only uid and token are set; unlike the Google Play test, no Google id is stored.
        ReplacementServer.Player player = new ReplacementServer.Player();
        player.uid = "100000001";
        player.token = "token-1";
        rule.server.players.put(player.uid, player);
        LocalData.saveToken(host, player.token);
    }

    /** buys as LaunchActivity.nsNewClient_BuyProductOneStore does; the screen's result extras */
    private Bundle buy() {
        Bundle bundle = new Bundle();
        // Keys come from the class's own constants, so the bundle matches whatever names the
        // screen reads.
        bundle.putString(AldaTiaOneStore17V3.OneStoreAPPID, "OA00000001");
        bundle.putString(AldaTiaOneStore17V3.ItemID, "os_gem_60");
        bundle.putString(AldaTiaOneStore17V3.ItemName, "60 Gems");
        bundle.putString(AldaTiaOneStore17V3.ItemPrice, "1200");
        bundle.putString(AldaTiaOneStore17V3.PublicKey, "public-key");
        bundle.putString(AldaTiaOneStore17V3.AldaTiaAppid, "10001");
        bundle.putString(AldaTiaOneStore17V3.User_ID_9s, "100000001");
        bundle.putString(AldaTiaOneStore17V3.Server, "s1");
        bundle.putString(AldaTiaOneStore17V3.Role, "r1");
        bundle.putString(AldaTiaOneStore17V3.Order, "order-1");
        bundle.putBoolean(AldaTiaOneStore17V3.DebugMode, true);
        // 3167 is the same request code LaunchActivityTest hands back through result(screen,
        // 3167).
        host.startActivityForResult(new Intent(host, AldaTiaOneStore17V3.class).putExtras(bundle), 3167);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Robolectric only records the start, so the screen is built from the recorded intent and
        // set up to read its extras.
        Activity screen = Robolectric.buildActivity(AldaTiaOneStore17V3.class, started.intent).setup().get();
        ServerRule.waitFor(screen::isFinishing);
        return shadowOf(screen).getResultIntent().getExtras();
    }

    @Test
    public void oneStoreMissingOrSignedOutIsPromptedInADialog() {
        // The message argument is empty; the dialog text shown comes from ErrorCode_NeedUpdate.
        AldaTiaOneStoreResult.handleErrorStatus(host, AldaTiaOneStoreResult.ErrorCode_NeedUpdate, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please install or update ONE store to pay.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
