/*
 * Runs the AldaTiaGBillingClient purchase screen for a player whose token and Google id are stored
 * both on the rule's server and in LocalData, then checks the "code" extra the screen returns. buy
 * starts the screen for result from a UnityPlayerActivity with the extras LaunchActivity sends. It
 * then builds the screen from the recorded intent, waits until it finishes and returns its result
 * extras. Each test changes the stored token or Google id after setUp to reach one failure code.
 */
package com.aldatia.niceplaygb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldatia.authclient_three.LocalData;
import com.android.billingclient.api.BillingClient;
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
public class AldaTiaGBillingClientTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity host;

    /** a signed-in player bound to Google, as sign-in leaves it */
    @Before
    public void setUp() {
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The same uid, token and Google id on both sides make an unchanged setup a signed-in,
        // Google-bound player.
        ReplacementServer.Player player = new ReplacementServer.Player();
        player.uid = "100000001";
        player.token = "token-1";
        player.googleId = "110000000000000000001";
        rule.server.players.put(player.uid, player);
        LocalData.saveToken(host, player.token);
        LocalData.saveOpenID(host, player.googleId);
    }

    /** buys as LaunchActivity.nsNewClient_BuyProduct does; the screen's result extras */
    private Bundle buy(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("base64EncodedPublicKey", "public-key");
        // "i" carries the product id and "u" the player's uid.
        bundle.putString("i", productId);
        bundle.putString("u", "100000001");
        bundle.putBoolean("debugmode", true);
        bundle.putString("APPID", "10001");
        bundle.putString("ServerID", "s1");
        bundle.putString("level", "12");
        bundle.putString("RoleID", "r1");
        bundle.putString("GameOrder", "order-1");
        // Robolectric only records this start; the screen is built from the recorded intent below
        // so it reads the same extras.
        host.startActivityForResult(new Intent(host, AldaTiaGBillingClient.class).putExtras(bundle), AldaTiaGBillingClient.GBilling_REQUEST);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AldaTiaGBillingClient.GBilling_REQUEST, started.requestCode);
        Activity screen = Robolectric.buildActivity(AldaTiaGBillingClient.class, started.intent).setup().get();
        // The screen finishes on its own once its work ends; its result is read only after that.
        ServerRule.waitFor(screen::isFinishing);
        return shadowOf(screen).getResultIntent().getExtras();
    }

    @Test
    public void aPaidPurchaseTheServerRefusesReturnsMinus12() {
        // The local token no longer matches the server's "token-1", so with a paid purchase the
        // server refuses it and the screen returns -12.
        LocalData.saveToken(host, "stale-token");
        BillingClient.payNextPurchase();
        Bundle result = buy("month_card");
        assertEquals(-12, result.getInt("code"));
    }

    @Test
    public void aPlayerNotBoundToGoogleGetsMinus11() {
        // An empty stored Google id makes the screen answer -11.
        LocalData.saveOpenID(host, "");
        assertEquals(-11, buy("gem_60").getInt("code"));
    }

}
