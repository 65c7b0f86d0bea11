/*
 * Tests the third-party payment screen under Robolectric, against the replacement server that
 * ServerRule installs. setUp builds a host activity, registers a player with that server and
 * stores the player's Google id locally. pay then launches the payment screen the way the host
 * does and returns it built. code reads the result code the screen finished with. The tests check
 * that a missing API key ends with -10 and that a player with an empty Google id ends with -13.
 */
package com.aldatia.thirdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.thirdpay.model.NPThirdPayParams;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import replacement.ReplacementServer;
import replacement.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaThirdPayTest {

    /**
     * JUnit needs rule fields to be public; the rule's server answers the screen's requests during
     * each test.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private Activity host;
    /**
     * Filled in by setUp; a test may change its fields before calling pay, as the Google-binding
     * test does.
     */
    private final ReplacementServer.Player player = new ReplacementServer.Player();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        player.uid = "100000001";
        player.token = "token-1";
        player.googleId = "110000000000000000001";
        // Keyed by uid, so the server finds this player when the screen sends the uid that pay
        // puts into the parameters.
        rule.server.players.put(player.uid, player);
        LocalData.saveOpenID(host, player.googleId);
    }

    /** starts the screen as LaunchActivity.nsNewClient_BuyProductThirdPay does */
    private Activity pay(String apiKey) {
        NPThirdPayParams params = new NPThirdPayParams();
        params.setAppId("10001");
        params.setApiKey(apiKey);
        params.setItemPrice("150");
        params.setServerId("s1");
        params.setUid(player.uid);
        params.setRoleId("r1");
        params.setDebugMode(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("NPThirdPayParams", params);
        // Robolectric only records the launch; the next two lines take the recorded intent and
        // build the screen from it, so onCreate sees the "NPThirdPayParams" extra.
        host.startActivityForResult(new Intent(host, AldaTiaThirdPay.class).putExtras(bundle), AldaTiaThirdPay.ThirdPayBilling_REQUEST);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AldaTiaThirdPay.class, started.intent).setup().get();
    }

    private static int code(Activity screen) {
        // Yields 0 when the result intent carries no "code" extra, so a result of 0 can also mean
        // no code was set.
        return shadowOf(screen).getResultIntent().getIntExtra("code", 0);
    }

    @Test
    public void missingParametersReturnMinus10() {
        // Passing a null API key leaves the parameters incomplete, so the screen finishes at once
        // and the test needs no waiting.
        Activity screen = pay(null);
        assertTrue(screen.isFinishing());
        assertEquals(-10, code(screen));
    }

    @Test
    public void aPlayerNotBoundToGoogleGetsNoWebAccount() {
        player.googleId = "";
        LocalData.saveOpenID(host, "");
        Activity screen = pay("app-key-10001");
        // The -13 result only comes after the screen's server round trip, so the test polls until
        // the screen is finishing.
        ServerRule.waitFor(screen::isFinishing);
        assertEquals(-13, code(screen));
    }
}
