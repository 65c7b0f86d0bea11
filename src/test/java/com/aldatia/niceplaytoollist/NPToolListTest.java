/*
 * Calls NPToolList.getWebAccountLogin for a player placed on the rule's server and in LocalData.
 * It checks the account and password in the callback's bundle against the web account the server
 * issued for that uid. webLogin reads the app name and id from string resources and waits until
 * the callback has run.
 */
package com.aldatia.niceplaytoollist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;
import replacement.ServerRule;
import replacement.PayCalls;

/** NPToolList's web login, as LaunchActivity's nsNewClient_WebLogin calls it. */
@RunWith(RobolectricTestRunner.class)
public class NPToolListTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;
    /**
     * Holds the callback's code at index 0 and bundle at index 1; webLogin clears it first, so
     * both belong to the latest call.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** the player that sign-in left in the server and in LocalData */
    private void signedIn(String uid, String googleId) {
        ReplacementServer.Player player = new ReplacementServer.Player();
        player.uid = uid;
        player.googleId = googleId;
        rule.server.players.put(uid, player);
        // The uid and Google open id are saved locally as sign-in would leave them, alongside the
        // server record.
        LocalData.saveNPUid(act, uid);
        LocalData.saveOpenID(act, googleId);
    }

    private Bundle webLogin() {
        events.clear();
        new NPToolList().getWebAccountLogin(act, NPUtil.getStringFromXml(act, "aldatia_app_name"),
                NPUtil.getStringFromXml(act, "aldatia_app_id"), (code, message, bundle) -> {
                    events.add(code);
                    events.add(bundle);
                });
        // The callback runs after the server answers, so the test waits for its first entry before
        // reading index 1.
        ServerRule.waitFor(() -> !events.isEmpty());
        return (Bundle) events.get(1);
    }

    @Test
    public void webLoginGivesTheGoogleBoundPlayersAccount() {
        signedIn("100000001", "110000000000000000001");
        Bundle bundle = webLogin();
        assertEquals(1, events.get(0));
        // The server keeps the issued web account per uid as [account, password].
        String[] account = PayCalls.of(rule.server).webAccounts.get("100000001");
        assertEquals(account[0], bundle.getString(AldaTiaToolKeys.Account.toString()));
        assertEquals(account[1], bundle.getString(AldaTiaToolKeys.Password.toString()));
    }
}
