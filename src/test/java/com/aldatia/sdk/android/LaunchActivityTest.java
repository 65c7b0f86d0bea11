/*
 * Calls LaunchActivity's nsNewClient_* methods as the game would and reads the answers from
 * UnityPlayer.messages. Each message there is a String[] whose index 1 is the method name and
 * index 2 a JSON payload. message takes the first entry for a method and removes it, so answers to
 * different methods can be read in any order and each is read once. Screens started for result are
 * built from the recorded intent by started, and result hands their outcome back as the system
 * would. tap and texts act on the latest dialog after pending HTTP calls finish, and the sign-in
 * helpers accept the terms that come before a device's first sign-in.
 */
package com.aldatia.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.NPToolWebView;
import com.aldatia.authclient_three.R;
import com.aldatia.niceplaygb.AldaTiaGBillingClient;
import com.aldatia.niceplayonestorebilling.AldaTiaOneStore17V3;
import com.aldatia.thirdpay.AldaTiaThirdPay;
import com.aldatia.thirdpay.AldaTiaThirdPayView;
import com.aldatia.toollist_three.fragment.NPVIPFragment;
import com.aldatia.toollist_three.main.NPSurveyActivity;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.util.NPHttpUtil;
import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onestore.iap.api.PurchaseClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import replacement.PayCalls;
import replacement.ServerRule;
import replacement.VipCalls;

/** Each nsNewClient_* call as the game makes it, read back from the Unity messages it sends. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private LaunchActivity act;

    @Before
    public void setUp() {
        // The message list is static, so it is emptied before the activity that fills it is built.
        UnityPlayer.messages.clear();
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "unity-device");
        act = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets any request started while the activity was set up finish before a test begins.
        ServerRule.waitForHttp();
    }

    /** the next message sent to the method, as JSON */
    private JSONObject message(String method) throws Exception {
        ServerRule.waitFor(() -> find(method) != null);
        String[] m = find(method);
        // Removing that exact array makes the next call for the same method find a later message.
        UnityPlayer.messages.remove(m);
        return new JSONObject(m[2]);
    }

    private static String[] find(String method) {
        // Holds the list's monitor while scanning, so writers that lock the same list cannot
        // change it mid-scan.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** presses the control showing the text on the dialog on top */
    private static void tap(String text) {
        // Waiting before the click lets the dialog reflect earlier answers; waiting after lets the
        // click's own requests finish.
        ServerRule.waitForHttp();
        // Matching TextView also covers Buttons, since Button extends TextView; the first control
        // whose text equals the label is clicked.
        for (TextView view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                ServerRule.waitForHttp();
                return;
            }
        }
        fail("no " + text);
    }

    /** the texts of the dialog on top */
    private static List<String> texts() {
        ServerRule.waitForHttp();
        List<String> texts = new ArrayList<>();
        for (TextView view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // Depth-first and in child order, with the root checked before its children.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((android.view.ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** the screen the activity asked for, started with its intent */
    private Activity started(Class<? extends Activity> type) {
        ServerRule.waitForHttp();
        ShadowActivity.IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
        // A different screen fails here, before anything is built.
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** hands a finished screen's result back, as the system does */
    private void result(Activity screen, int requestCode) {
        // Robolectric delivers no result by itself, so onActivityResult is called directly with
        // the screen's code and data.
        act.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private JSONObject guestSignIn() throws Exception {
        act.nsNewClient_SignInDialog("Main", "OnSignIn");
        tap("Guest");
        return acceptTerms();
    }

    private JSONObject googleSignIn() throws Exception {
        act.nsNewClient_SignInDialog("Main", "OnSignIn");
        tap("Google");
        // 54768 is the login request code that NPPlayGameSDKTest also sets.
        result(started(GoogleSignInActivity.class), 54768);
        return acceptTerms();
    }

    /** the terms come before a device's first sign-in */
    private JSONObject acceptTerms() throws Exception {
        ServerRule.waitForHttp();
        DialogFragment terms = (DialogFragment) act.getFragmentManager().findFragmentByTag("NPCustomDialogFragment");
        terms.getDialog().findViewById(R.id.np_r_button).performClick();
        // The sign-in answer arrives only after the terms are accepted.
        return message("OnSignIn");
    }

    @Test
    public void authAndBuyBeforeAnySignInAreRefused() throws Exception {
        // With no sign-in, Auth answers -1 with "Login Error".
        act.nsNewClient_Auth("Main", "OnAuth", "cht");
        JSONObject answer = message("OnAuth");
        assertEquals(-1, answer.getInt("code"));
        assertEquals("Login Error", answer.getString("info"));
        // The language argument "cht" is stored as "1".
        assertEquals("1", LocalData.getNPLanuage(act, true));
        act.nsNewClient_BuyProduct("Main", "OnBuy", "gem_60", "o1", "s1", "1", "r1", "key");
        // Buying before sign-in answers 0 and starts no purchase screen.
        assertEquals(0, message("OnBuy").getInt("code"));
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void guestSignInReportsInformalLoginThenAuthAnswersTheCachedUidAndToken() throws Exception {
        act.nsNewClient_setInformalLoginListener("Main", "OnInformal");
        JSONObject signedIn = guestSignIn();
        assertEquals(1, signedIn.getInt("code"));
        // A guest sign-in reports binding as false.
        assertFalse(signedIn.getBoolean("binding"));
        JSONObject informal = message("OnInformal");
        assertEquals("InformalLogin", informal.getString("type"));
        assertEquals(signedIn.getString("uid"), informal.getString("uid"));

        act.nsNewClient_Auth("Main", "OnAuth", "eng");
        JSONObject auth = message("OnAuth");
        assertEquals(signedIn.getString("uid"), auth.getString("uid"));
        assertEquals(signedIn.getString("token"), auth.getString("token"));
        // Unlike the sign-in answer, the Auth answer carries no binding field.
        assertFalse(auth.has("binding"));
    }

    @Test
    public void termsPageIsTheServersAndDecliningItFailsTheSignIn() throws Exception {
        act.nsNewClient_SignInDialog("Main", "OnSignIn");
        tap("Guest");
        DialogFragment terms = (DialogFragment) act.getFragmentManager().findFragmentByTag("NPCustomDialogFragment");
        // np_l_button declines the terms and opens the membership page instead.
        terms.getDialog().findViewById(R.id.np_l_button).performClick();
        ServerRule.waitForHttp();
        View page = ((DialogFragment) act.getFragmentManager().findFragmentByTag("NPMembershipDialogFragment")).getDialog()
                .getWindow().getDecorView();
        String url = shadowOf(views(page, WebView.class).get(0)).getLastLoadedUrl();
        // The page's web view loads the terms from the server's /Member/Terms address.
        assertEquals(rule.server.url() + "/Member/Terms", url);
        assertTrue(NPHttpUtil.get(url, null).contains("<h1>Membership Terms</h1>"));

        // Declining on the membership page answers the sign-in with -1 and creates no player.
        page.findViewById(R.id.np_l_button).performClick();
        assertEquals(-1, message("OnSignIn").getInt("code"));
        assertTrue(rule.server.players.isEmpty());
    }

    @Test
    public void refreshTokenGivesAuthANewToken() throws Exception {
        String token = guestSignIn().getString("token");
        act.nsNewClient_RefreshToken();
        ServerRule.waitForHttp();
        act.nsNewClient_Auth("Main", "OnAuth", "eng");
        JSONObject auth = message("OnAuth");
        assertEquals(1, auth.getInt("code"));
        // After a refresh, Auth hands out a token different from the sign-in one.
        assertNotEquals(token, auth.getString("token"));
    }

    @Test
    public void signOutReportsLogOutSuccess() throws Exception {
        guestSignIn();
        act.nsNewClient_SignOutCurrentAccount("Main", "OnSignOut");
        assertEquals("Log Out Success", message("OnSignOut").getString("info"));
    }

    /** each Unity language code reaches its values-* folder: the sign-in menu and the terms it opens */
    @Test
    public void setLanguageShowsTheSignInMenuAndItsTermsInThatLanguage() {
        // Each row holds a language code, the menu title, the guest label and the terms text
        // expected for that code.
        String[][] shown = {{"1", "登入", "訪客", "我同意隱私權政策"}, {"2", "登录", "游客", "我同意隐私政策"},
                {"4", "로그인", "게스트", "개인정보 처리방침에 동의합니다"}, {"5", "ログイン", "ゲスト", "プライバシーポリシーに同意します"},
                {"3", "Sign in", "Guest", "I agree to the privacy policy"}};
        for (String[] language : shown) {
            act.nsNewClient_SetLanguage(Integer.parseInt(language[0]));
            act.nsNewClient_SignInDialog("Main", "OnSignIn");
            assertTrue(texts().contains(language[1]));
            tap(language[2]);
            assertTrue(texts().contains(language[3]));
            // Closes the terms before the next language opens a new menu.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void switchAndBindBindsTheGuestToGoogle() throws Exception {
        String uid = guestSignIn().getString("uid");
        act.nsNewClient_switchAndBindAcc("Main", "OnBind");
        tap("Bind this account");
        tap("Google");
        result(started(GoogleSignInActivity.class), 54768);
        JSONObject bound = message("OnBind");
        // Binding reports type "Binding" for the same uid, now with binding true.
        assertEquals("Binding", bound.getString("type"));
        assertEquals(uid, bound.getString("uid"));
        assertTrue(bound.getBoolean("binding"));
    }

    @Test
    public void transferWithAnUnknownCodeFails() throws Exception {
        guestSignIn();
        act.nsNewClient_TransferAccount("Main", "OnTransfer", "player-1", "10");
        tap("Enter a code");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A code that the server never issued, so the transfer answers 0 with "Transfer Failed".
        views(dialog, EditText.class).get(0).setText("ABCDEFGHJKLM");
        // The third Button under the dialog submits the entered code.
        views(dialog, android.widget.Button.class).get(2).performClick();
        JSONObject answer = message("OnTransfer");
        assertEquals(0, answer.getInt("code"));
        assertEquals("Transfer Failed", answer.getString("info"));
    }

    @Test
    public void webLoginOfAGuestAsksForAGoogleBinding() throws Exception {
        guestSignIn();
        act.nsNewClient_WebLogin("Main", "OnWebLogin");
        // A guest with no Google binding gets -11 from the web login.
        assertEquals(-11, message("OnWebLogin").getInt("code"));
    }

    @Test
    public void restartRelaunchesTheActivityInANewTask() {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only checkExit refuses; System.exit then throws
        // SecurityException instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            act.nsNewClient_RestartSelfApp();
            fail("the process should end");
        } catch (SecurityException expected) {
        } finally {
            // Restores the previous manager even when the call fails to exit.
            System.setSecurityManager(before);
        }
        Intent relaunch = shadowOf(act).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        // The flags must equal exactly CLEAR_TASK and NEW_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.getFlags());
        assertTrue(act.isFinishing());
    }

    @Test
    public void eventLogMapsTheGameEventWithItsFields() throws Exception {
        String uid = guestSignIn().getString("uid");
        AppEventsLogger.logged.clear();
        act.nsNewClient_AldaTiaEventLog("STORE_COIN", new String[]{"1", "60", "10", "USD", "0.99"});
        // An unknown event name logs nothing, so only the STORE_COIN line is recorded.
        act.nsNewClient_AldaTiaEventLog("NO_SUCH_EVENT", new String[]{});
        assertEquals(1, AppEventsLogger.logged.size());
        String line = AppEventsLogger.logged.get(0);
        // The fields map by position: "10" becomes Level, "USD" becomes Currency and "0.99"
        // becomes valueToSum.
        assertTrue(line, line.contains("logEvent EventGetStoreCoin valueToSum=0.99"));
        assertTrue(line, line.contains("UID=" + uid) && line.contains("Currency=USD") && line.contains("Level=10"));
    }

    @Test
    public void achievementsReachPlayGamesOnlyWhenSignedIn() throws Exception {
        // Sent before any Google sign-in, this unlock does not reach the achievements record.
        act.nsNewClient_AchievementUnlock("ach-early", -1);
        googleSignIn();
        act.nsNewClient_AchievementUnlock("ach-1", -1);
        act.nsNewClient_AchievementUnlock("ach-2", 3);
        String account = GoogleSignInActivity.ACCOUNT_ID;
        // Steps -1 unlocks an achievement, while 3 records three steps for it instead.
        assertEquals(Collections.singleton("ach-1"), AchievementsClient.unlocked.get(account));
        assertEquals(Integer.valueOf(3), AchievementsClient.steps.get(account).get("ach-2"));
    }

    @Test
    public void supportCenterOpensTheServersContactPage() throws Exception {
        guestSignIn();
        act.nsNewClient_StartSupportCenter("s1", "r1");
        String url = started(NPToolWebView.class).getIntent().getStringExtra("url");
        // The support page's url carries the server and role ids given.
        assertTrue(url, url.contains("serverid=s1") && url.contains("roleid=r1"));
    }

    @Test
    public void googlePlayPurchaseReturnsTheServersTradeId() throws Exception {
        googleSignIn();
        // The next Google Play purchase is set to pay, so the flow reaches the server's trade id.
        BillingClient.payNextPurchase();
        act.nsNewClient_BuyProduct("Main", "OnBuy", "gem_60", "o1", "s1", "10", "r1", "key");
        Activity screen = started(AldaTiaGBillingClient.class);
        ServerRule.waitFor(screen::isFinishing);
        result(screen, AldaTiaGBillingClient.GBilling_REQUEST);
        JSONObject answer = message("OnBuy");
        assertEquals(1, answer.getInt("code"));
        // Success answers 1 with a trade id beginning "TR".
        assertTrue(answer.getString("tradeid").startsWith("TR"));
    }

    @Test
    public void productInfoDescribesTheProducts() throws Exception {
        // Needs no sign-in; the answer lists every requested product.
        act.nsNewClient_GetProductInfo("Main", "OnProducts", new String[]{"gem_60", "month_card"}, "key");
        JSONObject answer = message("OnProducts");
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.getString("info").contains("Monthly Card"));
        // Micros are millionths of the currency unit, so 3990000 means 3.99.
        assertEquals(3990000, new JSONArray(answer.getString("data")).getJSONObject(1).getLong("price_amount_micros"));
    }

    @Test
    public void oneStorePurchaseReturnsTheServersTradeId() throws Exception {
        guestSignIn();
        // A guest with no Google binding can still buy through ONE store.
        PurchaseClient.payNextPurchase();
        act.nsNewClient_BuyProductOneStore("Main", "OnOneStore", "os_gem_60", "o2", "s1", "r1", "key", "os-app", "60 Gems", "1200");
        Activity screen = started(AldaTiaOneStore17V3.class);
        ServerRule.waitFor(screen::isFinishing);
        result(screen, 3167);
        JSONObject answer = message("OnOneStore");
        assertEquals(1, answer.getInt("code"));
        // The trade id answered is the one on the first order the server recorded.
        assertEquals(PayCalls.of(rule.server).orders.get(0).getString("TradeID"), answer.getString("tradeid"));
    }

    @Test
    public void thirdPayClosedByThePlayerAnswersTwo() throws Exception {
        googleSignIn();
        act.nsNewClient_BuyProductThirdPay("Main", "OnThirdPay", "s1", "r1", "app-key-10001", "100");
        Activity screen = started(AldaTiaThirdPay.class);
        ServerRule.waitForHttp();
        AldaTiaThirdPayView page = (AldaTiaThirdPayView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The pay page loads the server's /ThirdPay/Pay with ItemPrice=100 among its query
        // parameters.
        assertTrue(url, url.startsWith(rule.server.url() + "/ThirdPay/Pay?") && url.contains("ItemPrice=100"));
        // Closing the page with its image button makes the answer code 2.
        page.imageButton.performClick();
        result(screen, AldaTiaThirdPay.ThirdPayBilling_REQUEST);
        assertEquals(2, message("OnThirdPay").getInt("code"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        act.nsNewClient_CopyTextToClipboard("player-code-123");
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void newStarRatingClosedAnswersMinusOne() throws Exception {
        act.nsNewClient_NewStarRating("Main", "OnNewStar", 0, "s1", "r1");
        ServerRule.waitForHttp();
        // The dialog's first Button closes it, which answers -1 with "Close".
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
        JSONObject answer = message("OnNewStar");
        assertEquals(-1, answer.getInt("code"));
        assertEquals("Close", answer.getString("message"));
    }

    @Test
    public void toolListInfoPreselectsServerAndRole() {
        act.nsNewClient_SetToolListInfo("ServerID", "s9");
        act.nsNewClient_SetToolListInfo("RoleID", "r9");
        assertEquals("s9", NPPlayGameSDK.toollistServerID);
        assertEquals("r9", NPPlayGameSDK.toollistRoleID);
    }

    @Test
    public void starRatingButtonsAnswerTheirCodes() throws Exception {
        Map<String, String> info = new HashMap<>();
        info.put("cancelButtonTxt", "Later");
        info.put("color", "#FFEE00");
        // An image name with no resource behind it still lets the dialog open.
        info.put("ratingImageID", "no_such_image");
        String[][] buttons = {{"Rate the game", "1", "1"}, {"Customer service", "1", "2"}, {"Later", "0", "0"}};
        for (String[] button : buttons) {
            act.nsNewClient_StarRating("Main", "OnStar", 1, "s1", "r1", info);
            ServerRule.waitForHttp();
            for (TextView view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class)) {
                // The six-digit color "#FFEE00" shows as the opaque 0xFFFFEE00 on every button.
                assertEquals(0xFFFFEE00, view.getCurrentTextColor());
            }
            // Codes and infos come back as strings: "1" and "1" to rate, "1" and "2" for customer
            // service, "0" and "0" for the cancel text.
            tap(button[0]);
            JSONObject answer = message("OnStar");
            assertEquals(button[1], answer.getString("code"));
            assertEquals(button[2], answer.getString("info"));
        }
    }

    @Test
    public void toolListSurveyAndFanPageOpenTheirScreens() throws Exception {
        guestSignIn();
        act.nsNewClient_ShowToolList();
        started(NPToolListActivity.class);
        act.nsNewClient_ShowSurvey();
        started(NPSurveyActivity.class);
        act.nsNewClient_ShowFBFanpage();
        ServerRule.waitForHttp();
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("fanpage"));
    }

    @Test
    public void toolListVipEventsReachTheirOwnNames() throws Exception {
        guestSignIn();
        act.nsNewClient_ToollistVIPCallback("Main", "OnToollistVIP");
        // The VIP fragment needs an activity to sit in, so a bare Activity hosts it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NPVIPFragment tab = new NPVIPFragment();
        Bundle args = new Bundle();
        args.putString("VIP", "VIP");
        tab.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ServerRule.waitForHttp();
        // Clicks every text reading "Bind", which answers OnToollistVIP with -3.
        for (TextView v : views(host.getWindow().getDecorView(), TextView.class)) {
            if (v.getText().toString().equals("Bind")) {
                v.performClick();
            }
        }
        assertEquals(-3, message("OnToollistVIP").getInt("code"));
    }

    @Test
    public void vipDialogClosedAnswersItsOwnNames() throws Exception {
        guestSignIn();
        act.nsNewClient_VIPDialog("Main", "OnVIPDialog", 0);
        ServerRule.waitForHttp();
        // Backing out of the VIP dialog answers "close".
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("close", message("OnVIPDialog").getString("info"));
    }

    @Test
    public void phoneBindingCallsInOrder() throws Exception {
        String uid = guestSignIn().getString("uid");
        act.nsNewClient_GetPhoneBindingCheck("Main", "OnCheck");
        assertEquals(1, message("OnCheck").getInt("code"));
        act.nsNewClient_GetPhoneAreaCode("Main", "OnArea");
        assertTrue(message("OnArea").getString("data").contains("886"));
        act.nsNewClient_GetVerifyCodeCheck("Main", "OnVerify", "886", "912345678");
        assertEquals(1, message("OnVerify").getInt("code"));
        // The server keeps the sent SMS code under area code plus number, "886912345678".
        String sms = VipCalls.of(rule.server).codes.get("886912345678");
        act.nsNewClient_BindPhoneAccount("Main", "OnBind", "886", "912345678", sms);
        assertEquals(1, message("OnBind").getInt("code"));
        act.nsNewClient_GetPhoneBindingCheck("Main", "OnCheck");
        // Once a phone is bound, the binding check answers -2 instead of 1.
        assertEquals(-2, message("OnCheck").getInt("code"));
        assertEquals("886912345678", VipCalls.of(rule.server).phones.get(uid));
    }

    @Test
    public void bundleVersionAndFirebaseToken() throws Exception {
        // The bundle version is returned directly as a string.
        assertEquals("129", act.nsNewClient_GetBundleVersion());
        act.nsNewClient_GetFirebaseToken("Main", "OnFirebase");
        JSONObject answer = message("OnFirebase");
        assertEquals(1, answer.getInt("code"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), answer.getString("token"));
    }

    @Test
    public void unityFoldListenerHearsTheWindowLayout() throws Exception {
        List<String> layouts = new ArrayList<>();
        act.attachUnityListener(layouts::add);
        // The layout is read right after attaching, so the listener must have been called during
        // attachUnityListener.
        JSONObject layout = new JSONObject(layouts.get(0));
        assertTrue(layout.getInt("width") > 0 && layout.getInt("height") > 0);
        assertEquals(0, layout.getJSONArray("displayFeatures").length());
    }
}
