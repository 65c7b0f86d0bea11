/*
 * Drives the NPPlayGameSDK instance through sign-in, token refresh, sign-out, binding, switching
 * and account transfer inside a Robolectric UnityPlayerActivity, against the server that
 * ServerRule holds. The SDK reports each outcome to the listener set in setUp, which appends
 * {code, bundle} pairs to events. await then consumes them one at a time, so two awaits of the
 * same code need two reports. UI steps go through tap (a button by its label on the newest dialog)
 * and fragment (a dialog fragment by tag). A Google sign-in needs googleScreen to forward the
 * sign-in screen's result, and a device's first sign-in also needs acceptTerms.
 */
package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import replacement.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class NPPlayGameSDKTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * setUp registers this test object's listener on the instance before every test, so each test
     * collects events in its own list.
     */
    private final NPPlayGameSDK sdk = NPPlayGameSDK.getInstance();
    /** each event as {code, bundle} */
    private final List<Object[]> events = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Every test starts as the same device; the banned-device and transfer tests overwrite
        // this value to be seen as another device.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        sdk.setPlayGameServiceListener((action, code, message, bundle) -> events.add(new Object[]{code, bundle}));
        // A later call in a test has an effect of its own: the guest test calls this again and
        // gets a second TokenAcquired for the cached uid.
        sdk.setLoginRequestCode(54768);
    }

    /** waits for the next event with the code and gives its bundle */
    private Bundle await(int code) {
        // Waits until a matching event exists, then takes the first one; events with other codes
        // stay listed, so awaits for different codes work whatever order the events arrived in.
        ServerRule.waitFor(() -> events.stream().anyMatch(e -> (int) e[0] == code));
        for (Object[] e : events) {
            if ((int) e[0] == code) {
                // Removing inside the for-each raises no ConcurrentModificationException because
                // the method returns right away, before the iterator is used again.
                events.remove(e);
                return (Bundle) e[1];
            }
        }
        return null;
    }

    /** taps the button with the text on the dialog on top */
    private void tap(String text) {
        // Only the most recently shown dialog is searched, and the first button whose text equals
        // the label exactly is clicked.
        for (Button b : CustomDialogTest.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private void menu(String button) {
        sdk.setLogInDialog();
        tap(button);
    }

    /** a dialog fragment once shown */
    private Dialog fragment(String tag) {
        // The fragment can appear only after a network answer, so this waits until the fragment
        // manager knows the tag before reading its dialog.
        ServerRule.waitFor(() -> act.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) act.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** the terms come before a device's first sign-in */
    private void acceptTerms() {
        // np_r_button accepts; LaunchActivityTest declines with np_l_button, which fails the
        // sign-in.
        fragment("NPCustomDialogFragment").findViewById(R.id.np_r_button).performClick();
    }

    /** the Google sign-in screen's answer, forwarded as LaunchActivity does */
    private void googleScreen() {
        // Robolectric only records activities started for result; the recorded intent is used to
        // build GoogleSignInActivity, whose create sets the result read below.
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(GoogleSignInActivity.class, request.intent).create().get();
        // The recorded request code is handed back unchanged, as the system would, with the
        // screen's result code and data.
        sdk.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Google from the menu */
    private Bundle googleSignIn() {
        menu("Google");
        googleScreen();
        // On a new device the terms come after the Google answer, so TokenAcquired is awaited only
        // once they are accepted.
        acceptTerms();
        return await(NPCallBackKeys.TokenAcquired.getCode());
    }

    @Test
    public void googleSignInReportsProfileAndTokenThenRefreshesAndSignsOut() {
        Bundle signedIn = googleSignIn();
        // PlayerProfile may have arrived before TokenAcquired; await still finds it because events
        // that were not matched stay in the list.
        Bundle profile = await(NPCallBackKeys.PlayerProfile.getCode());
        assertEquals(GoogleSignInActivity.ACCOUNT_NAME, profile.getString(NPPlayGameKeys.DISPLAYNAME.toString()));
        assertEquals(GoogleSignInActivity.ACCOUNT_PHOTO, profile.getString(NPPlayGameKeys.ICONIMAGEURL.toString()));
        String uid = signedIn.getString(NPPlayGameKeys.NPGameUid.toString());
        String token = signedIn.getString(NPPlayGameKeys.TOKEN.toString());
        assertEquals(token, rule.server.player(uid).token);
        assertTrue(signedIn.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString()));
        assertEquals("[\"GooglePlay\"]", LocalData.getBindingChannel(act, true));
        assertTrue(NPPlayGameSDK.isVIPPlayer);

        sdk.refreshToken();
        Bundle refreshed = await(NPCallBackKeys.TokenAcquired.getCode());
        assertEquals(uid, refreshed.getString(NPPlayGameKeys.NPGameUid.toString()));
        assertNotEquals(token, refreshed.getString(NPPlayGameKeys.TOKEN.toString()));

        sdk.signOutCurrentAccount(false);
        await(NPCallBackKeys.LogOut.getCode());
        // Sign-out clears the token on both sides: null on the server, an empty string locally.
        assertEquals(null, rule.server.player(uid).token);
        assertEquals("", LocalData.getToken(act, true));
        // With no token left, a refresh reports LoginFailed instead of a new token.
        sdk.refreshToken();
        await(NPCallBackKeys.LoginFailed.getCode());
    }

    @Test
    public void aGuestIsPromptedToBindAndSignedInAgainWhenTheGameStarts() {
        String uid = guestSignIn(true);
        await(NPCallBackKeys.TokenAcquired.getCode());
        assertTrue(fragment("NPGuestPromptDialog").isShowing());

        // Setting the request code again, as the game does when it starts, signs the cached guest
        // in once more with the same uid.
        sdk.setLoginRequestCode(54768);
        assertEquals(uid, uid(await(NPCallBackKeys.TokenAcquired.getCode())));
    }

    @Test
    public void bannedDeviceIsRefused() {
        // The server refuses this device id, so the guest sign-in fails without creating a player
        // and shows the suspension text.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "banned-device-0001");
        menu("Guest");
        await(NPCallBackKeys.LoginFailed.getCode());
        assertTrue(rule.server.players.isEmpty());
        assertTrue(CustomDialogTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This account is suspended."));
    }

    /** @param newDevice the terms come first */
    private String guestSignIn(boolean newDevice) {
        menu("Guest");
        if (newDevice) {
            acceptTerms();
        }
        return await(NPCallBackKeys.InformalLogin.getCode()).getString(NPPlayGameKeys.NPGameUid.toString());
    }

    private String uid(Bundle bundle) {
        return bundle.getString(NPPlayGameKeys.NPGameUid.toString());
    }

    @Test
    public void aGoogleAccountBoundToAnotherPlayerIsRefusedAndSwitchedTo() {
        String uid = guestSignIn(true);
        // Attaches the Google account straight to the first player's server record, with no
        // sign-in step.
        rule.server.player(uid).googleId = GoogleSignInActivity.ACCOUNT_ID;

        // The device already accepted the terms, so none come up; this sign-in gets a second
        // player, as the assertion checks.
        String other = guestSignIn(false);
        assertNotEquals(uid, other);
        // the Google account is the first player's: binding it to this one is refused
        sdk.showSwitchAndBindDialog(false);
        // Binding a Google account that already belongs to the first player reports SwitchFailed.
        tap("Bind this account");
        tap("Google");
        googleScreen();
        await(NPCallBackKeys.SwitchFailed.getCode());

        sdk.showSwitchAndBindDialog(false);
        tap("Switch account");
        tap("Google");
        googleScreen();
        Bundle switched = await(NPCallBackKeys.SwitchSuccess.getCode());
        assertEquals(uid, uid(switched));
        assertEquals(rule.server.player(uid).token, switched.getString(NPPlayGameKeys.TOKEN.toString()));
        assertEquals(uid, LocalData.getNPUid(act, true));
    }

    /** the code that the transfer dialog issued, as shown */
    private String issueTransferCode() {
        sdk.showTransferCustomDialog("player-7", "12");
        tap("Issue a code");
        ServerRule.waitForHttp();
        for (String text : CustomDialogTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            // The code is the first text on the dialog of exactly twelve capital letters or
            // digits.
            if (text.matches("[A-Z0-9]{12}")) {
                return text;
            }
        }
        throw new AssertionError("no transfer code shown");
    }

    private void enterTransferCode(String code) {
        sdk.showTransferCustomDialog("player-7", "12");
        tap("Enter a code");
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first EditText takes the code and the third Button under the dialog submits it.
        CustomDialogTest.views(input, EditText.class).get(0).setText(code);
        CustomDialogTest.views(input, Button.class).get(2).performClick();
    }

    @Test
    public void transferCodeMovesTheAccountToAnotherDevice() {
        String uid = guestSignIn(true);
        String code = issueTransferCode();

        // A new ANDROID_ID acts as a second device, which sees the terms again, hence
        // guestSignIn(true).
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        guestSignIn(true);
        enterTransferCode(code);
        assertEquals(uid, uid(await(NPCallBackKeys.TransferSuccess.getCode())));
        // After the transfer, a plain guest sign-in on the second device comes back as the
        // transferred player, with no terms.
        assertEquals(uid, guestSignIn(false));
    }

    @Test
    public void facebookLinkThenUnlinkBindsAndUnbinds() {
        // Facebook starts logged out, since the same login_button2 binds on its first click and
        // unbinds on its second.
        LoginManager.getInstance().logOut();
        String uid = guestSignIn(true);
        sdk.showSwitchAndBindDialog(false);
        tap("Bind this account");
        tap("Facebook");
        Dialog fb = fragment("NPFBLogInDialog");
        fb.findViewById(R.id.login_button2).performClick();
        assertEquals(uid, uid(await(NPCallBackKeys.BindSuccess.getCode())));
        assertEquals("[\"FB\"]", LocalData.getBindingChannel(act, true));
        assertEquals(LocalData.getFBOpenID(act, true), rule.server.player(uid).fbId);

        fb.findViewById(R.id.login_button2).performClick();
        // Unbinding sends no event to await, so the test waits until the local Facebook id is
        // empty before checking the server and the channel list.
        ServerRule.waitFor(() -> LocalData.getFBOpenID(act, true).isEmpty());
        assertEquals("", rule.server.player(uid).fbId);
        assertEquals("[]", LocalData.getBindingChannel(act, true));
    }

}
