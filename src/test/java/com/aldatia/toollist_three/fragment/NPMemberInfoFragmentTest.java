/*
 * Tests the member info tab: a masked profile, a profile edit confirmed with an emailed code, a
 * wrong code, the survey link and phone binding. It runs against the replacement server's
 * MemberCalls and VipCalls, keyed by the signed-in uid. setUp binds a phone for that uid, so every
 * test except the binding one starts from a bound player. text and type read and set TextViews by
 * id, and submitProfile fills in and sends the whole settings form.
 */
package com.aldatia.toollist_three.fragment;

import static com.aldatia.toollist_three.ToolListHost.show;
import static com.aldatia.toollist_three.ToolListHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.MemberCalls;
import replacement.ServerRule;
import replacement.VipCalls;

@RunWith(RobolectricTestRunner.class)
public class NPMemberInfoFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity act;
    private String uid;
    private View page;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        uid = signIn(act);
        // A bound phone lets the tab show the profile settings button.
        VipCalls.of(rule.server).phones.put(uid, "886912345678"); // bound on the VIP page
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** the settings form filled in with the code mailed to the address (or the one given), then sent */
    private void submitProfile(String code) {
        // Opens the settings form and then asks the server to email a code to the typed address,
        // waiting for that request.
        page.findViewById(R.id.btn_user_info_setting).performClick();
        type(R.id.info_email_et, "bob@example.com");
        page.findViewById(R.id.info_email_bt).performClick();
        ServerRule.waitForHttp();
        // With no code given, uses the one the server recorded for the address.
        type(R.id.info_email_code_et, code != null ? code : MemberCalls.of(rule.server).codes.get("bob@example.com"));
        type(R.id.info_name_et, "Bob");
        type(R.id.info_birth_year_et, "1995");
        type(R.id.info_birth_month_et, "7");
        type(R.id.info_birth_day_et, "21");
        ((CheckBox) page.findViewById(R.id.member_info_privacy_cb)).setChecked(true);
        page.findViewById(R.id.member_info_send_btn).performClick();
        ServerRule.waitForHttp();
    }

    @Test
    public void showsTheServersDetailForThePlayer() throws Exception {
        rule.server.player(uid).googleId = "110000000000000000001"; // a VIP account in vip.json
        MemberCalls.of(rule.server).profiles.put(uid, new JSONObject().put("Name", "Alice").put("EMail", "alice@example.com")
                .put("Gender", 0).put("Birthday", "1990-05-03").put("isFirstEdit", 0).put("BindDate", "2026-12-01"));
        page = show(act, new NPMemberInfoFragment()).getView();

        // Masking as the server data gives it: "886912345678" keeps 4 leading and 3 trailing
        // digits with 5 stars, 12 characters in all; "Alice" keeps 1 letter with 4 stars; the mail
        // name "alice" keeps 2 letters with 3 stars.
        assertEquals("VIP", text(R.id.level_text));
        assertEquals("8869*****678", text(R.id.phonenumber_text));
        assertEquals("A****", text(R.id.name_text));
        assertEquals("al***@example.com", text(R.id.email_text));
        // Gender 0 is shown as "Female".
        assertEquals("Female", text(R.id.gender_text));
        assertEquals("1990-05-03", text(R.id.birth_text));
    }

    @Test
    public void aProfileEditWithTheEmailedCodeGivesTheGiftCodePageAndTheNextDetailIsLocked() throws Exception {
        page = show(act, new NPMemberInfoFragment()).getView();
        submitProfile(null);
        JSONObject profile = MemberCalls.of(rule.server).profiles.get(uid);
        assertEquals(View.VISIBLE, page.findViewById(R.id.finish_l1).getVisibility());
        // The finish page shows the gift code the server stored on the profile.
        assertEquals(profile.getString("GiftCode"), text(R.id.finish_tv_3));
        // Year 1995, month 7 and day 21 are stored zero-padded as "1995-07-21".
        assertEquals("1995-07-21", profile.getString("Birthday"));

        page.findViewById(R.id.finish_back_btn).performClick();
        ServerRule.waitForHttp();
        page.findViewById(R.id.btn_user_info_setting).performClick();
        // After the edit, the name shows masked ("Bob" becomes "B**") and its field has no key
        // listener, so it cannot be typed into.
        assertEquals("B**", text(R.id.info_name_et));
        assertNull(((EditText) page.findViewById(R.id.info_name_et)).getKeyListener());
        assertEquals(View.VISIBLE, page.findViewById(R.id.info_gender_et).getVisibility());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        page = show(act, new NPMemberInfoFragment()).getView();
        submitProfile("000000x");
        assertEquals("wrong email verification code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.member_info_setting_l1).getVisibility());
        // isFirstEdit stays 1, so the rejected attempt does not use up the first edit.
        assertEquals(1, MemberCalls.of(rule.server).profiles.get(uid).getInt("isFirstEdit"));
    }

    @Test
    public void theSurveyButtonOpensTheServersSurveyOnceConfirmed() {
        LocalData.savePlayGameName(act, "Bob"); // the button shows for a named player
        page = show(act, new NPMemberInfoFragment()).getView();
        page.findViewById(R.id.btn_survey).performClick();
        act.getFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitForHttp();
        // The survey URL carries the player's uid.
        assertEquals("https://survey.example/member?UID=" + uid, shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePhoneIsBoundWithTheTextedCodeAndTheProfileSettingsOpenUp() {
        VipCalls vip = VipCalls.of(rule.server);
        // Clears the phone bound in setUp, so the binding page opens.
        vip.phones.clear();
        page = show(act, new NPMemberInfoFragment()).getView();
        page.findViewById(R.id.btn_phonebind).performClick();
        ServerRule.waitForHttp();
        type(R.id.phone_bind_edit_et, "912345678");
        page.findViewById(R.id.bind_sms_btn).performClick();
        ServerRule.waitForHttp();
        // Only one SMS code has been sent, so the first value in the map is the right one.
        type(R.id.phone_sms_edit_et, vip.codes.values().iterator().next());
        ((CheckBox) page.findViewById(R.id.phone_bind_privacy_cb)).setChecked(true);
        page.findViewById(R.id.phone_bind_send_btn).performClick();
        ServerRule.waitForHttp();
        assertEquals(1, vip.phones.size());
        // With a phone bound, the profile settings button becomes visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_user_info_setting).getVisibility());
    }
}
