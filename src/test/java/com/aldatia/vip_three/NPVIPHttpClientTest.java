/*
 * Before each test, an activity is started, its Android id is set and a guest signs in against the
 * replacement server, and the test waits until a uid is saved. VipCalls gives the tests the SMS
 * codes the server issued, keyed by area and number run together, and the phones it bound, keyed
 * by uid. SDK listeners append "code info" strings to answers, and next() takes them out in
 * arrival order.
 */
package com.aldatia.vip_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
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

import replacement.ServerRule;
import replacement.VipCalls;

/** The phone calls of NPPlayGameSDK and the VIP dialog, for a signed-in guest. */
@RunWith(RobolectricTestRunner.class)
public class NPVIPHttpClientTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * NPPlayGameSDK is a singleton, so every test uses the same instance.
     */
    private final NPPlayGameSDK sdk = NPPlayGameSDK.getInstance();
    /** each answer as "code info" */
    private final List<String> answers = new ArrayList<>();
    private Activity act;
    private VipCalls vip;

    @Before
    public void signIn() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "device-vip");
        vip = VipCalls.of(rule.server);
        new AuthHttpClient(act).signIn("Guest", "", "", "", true, (code, msg, json) -> LocalData.saveNPUid(act, json.optString("UID")));
        // Sign-in answers asynchronously; the uid saved by its callback marks that it is done, so
        // the test's calls run for a signed-in guest.
        ServerRule.waitFor(() -> !LocalData.getNPUid(act, true).isEmpty());
    }

    private String next() {
        // Runs the looper for up to 20 seconds until an answer arrives, then removes the oldest
        // one, so asserts match answers in the order they came.
        ServerRule.waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        sdk.getVerifyCodeCheck(act, (code, info) -> answers.add(code + " " + info), "852", "51234567");
        // The answer to sending the code is dropped; only the bind answer is checked.
        next();
        // Picks whichever of 000000 and 000001 differs from the code issued for 852 plus 51234567.
        // If 000000 was issued, 000001 is sent, so the code is surely wrong.
        String wrong = vip.codes.get("85251234567").equals("000000") ? "000001" : "000000";
        sdk.getBindPhoneAccount(act, (code, info) -> answers.add(code + " " + info), "852", "51234567", wrong);
        assertEquals("-3 wrong verification code", next());
        // A refused code must leave no phone bound for anyone.
        assertTrue(vip.phones.isEmpty());
    }

    @Test
    public void vipDialogBindsThePhoneAndTellsItsListener() {
        sdk.showVIPDialog(act, 1, (code, info) -> answers.add(code + " " + info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The area spinner fills from a server answer, so waiting until it is shown with 3 entries
        // means the dialog's data has arrived.
        ServerRule.waitFor(() -> dialog.findViewById(R.id.np_vip_area_sp).isShown()
                && ((Spinner) dialog.findViewById(R.id.np_vip_area_sp)).getCount() == 3);
        assertEquals("VIP level: Normal", ((TextView) dialog.findViewById(R.id.np_vip_level_tv)).getText().toString());
        ((EditText) dialog.findViewById(R.id.np_vip_phone_et)).setText("912345678");
        dialog.findViewById(R.id.np_vip_sms_btn).performClick();
        // The number typed is 912345678; the server keys the code it issued as 886912345678, with
        // the area in front.
        ServerRule.waitFor(() -> vip.codes.containsKey("886912345678"));
        ((EditText) dialog.findViewById(R.id.np_vip_sms_et)).setText(vip.codes.get("886912345678"));
        dialog.findViewById(R.id.np_vip_bind_btn).performClick();
        assertEquals("1 phone bound", next());
        // The bound number is stored under the signed-in guest's uid.
        assertEquals("886912345678", vip.phones.get(LocalData.getNPUid(act, true)));

        dialog.findViewById(R.id.np_vip_close_btn).performClick();
        assertEquals("0 close", next());
        // Lets any request the dialog still has in flight finish before the rule stops the server.
        ServerRule.waitForHttp();
    }
}
