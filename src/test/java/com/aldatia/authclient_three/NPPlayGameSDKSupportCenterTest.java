package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aldatia.toollist_three.ToolListHost;
import com.aldatia.util.NPHttpUtil;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.ServerRule;

/** The game's StartSupportCenter (nsNewClient_StartSupportCenter) through NPPlayGameSDK. */
@RunWith(RobolectricTestRunner.class)
public class NPPlayGameSDKSupportCenterTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheContactPageOfTheServerAndCharacterGiven() {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String uid = ToolListHost.signIn(act);
        NPPlayGameSDK.getInstance().showCustomerService(AuthHttpClient.AppID, "2", "r-2001", 1);

        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(NPToolWebView.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertEquals(uid, Uri.parse(url).getQueryParameter("uid"));
        String page = NPHttpUtil.get(url, null); // what the web view shows
        assertTrue(page, page.contains("Server: Europe 1") && page.contains("Character: Cleo"));
        assertTrue(page.contains("href=\"https://service-webpage.example/Contact/Close\""));
    }
}
