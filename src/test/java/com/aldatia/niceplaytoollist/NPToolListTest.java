package com.aldatia.niceplaytoollist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;
import replacement.ServerRule;
import replacement.PayCalls;

/** NPToolList's web login and rating dialog, as LaunchActivity's nsNewClient_WebLogin and nsNewClient_StarRating call them. */
@RunWith(RobolectricTestRunner.class)
public class NPToolListTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;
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
        ServerRule.waitFor(() -> !events.isEmpty());
        return (Bundle) events.get(1);
    }

    @Test
    public void webLoginGivesTheGoogleBoundPlayersAccountAndRefusesAGuest() {
        signedIn("100000001", "110000000000000000001");
        Bundle bundle = webLogin();
        assertEquals(1, events.get(0));
        String[] account = PayCalls.of(rule.server).webAccounts.get("100000001");
        assertEquals(account[0], bundle.getString(AldaTiaToolKeys.Account.toString()));
        assertEquals(account[1], bundle.getString(AldaTiaToolKeys.Password.toString()));

        signedIn("100000002", "");
        webLogin();
        assertEquals(-11, events.get(0));
    }

    private Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachRatingButtonAnswersItsCode() {
        String[] texts = {"Rate us now", "Customer service", "Not now"};
        for (int i = 0; i < texts.length; i++) {
            new NPToolList.RateBuilder(act, 1, "10001", "s1", "r1")
                    .setRatingButtonImage(-1).setServiceButtonImage(0).setCancelButtonImage(-1)
                    .setBannerImage(-1).setDialogBackgroundImage(0)
                    .setCancelButtonTxt("").setRatingButtonTxt("Rate us now").setServiceButtonTxt("")
                    .setButtonTextColor(Color.RED).setButtonTextSize(-1)
                    .setCustomDialogListener(code -> events.add(code))
                    .create().show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Button button = button(dialog.getWindow().getDecorView(), texts[i]);
            assertEquals(Color.RED, button.getCurrentTextColor());
            button.performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(NPToolList.CustomDialogCode.Rating, NPToolList.CustomDialogCode.Service,
                NPToolList.CustomDialogCode.Cancel), events);
    }
}
