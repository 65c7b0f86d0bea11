package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.aldatia.auth.util.NPCustomDialogFragment;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPGuestPromptDialogFragment;
import com.aldatia.auth.util.NPMembershipDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 遊戲 SDK 主體 (singleton)：登入選單 (Google / 不記名)、Token 更新、登出、Play Games 成就與語系。
 * Results go to the onNPServiceListener as event(action, code, message, bundle), code being an
 * NPCallBackKeys code: a sign-in or refresh reports PlayerProfile (ICONIMAGEURL, DISPLAYNAME), for a
 * guest sign-in InformalLogin, then TokenAcquired (NPGameUid, TOKEN, IsGooglePlayBinding), or
 * LoginFailed; a sign-out reports LogOut. Where the server's answer calls for it, a sign-in shows
 * the terms consent (NPCustomDialogFragment, with the terms page NPMembershipDialogFragment), the
 * guest prompt (NPGuestPromptDialogFragment), the maintenance notice (MaintainDialog) or the
 * refusal (CustomDialog). The SDK works on the game's activity, UnityPlayer.currentActivity.
 */
public class NPPlayGameSDK {

    private static final String TAG = "NPPlayGameSDK";
    private static final String GOOGLE_PLAY = "GooglePlay";
    private static final String GUEST = "Guest";

    private static NPPlayGameSDK instance;

    /** 登入回應帶入：ToolList banner 版型、會員條款與隱私權網址、VIP 玩家 */
    public static String memo = "";
    public static String MemberURL = "";
    public static String PrivacyURL = "";
    public static boolean isVIPPlayer = false;
    /** 客服用的伺服器與角色 */
    public static String toollistServerID = "";
    public static String toollistRoleID = "";
    /** ToolList 書籤與各頁最新日期，開啟 ToolList 時取得 */
    public static List<NPBookMarkData> npBookMarkDataList;
    public static Object boardLogdate = "";
    public static Object vipLogdate = "";
    public static Object memberLogdate = "";

    private onNPServiceListener mListener;
    private int mLoginRequestCode;

    public interface onNPServiceListener {
        void event(String action, int code, String message, Bundle bundle);
    }

    public static synchronized NPPlayGameSDK getInstance() {
        if (instance == null) {
            instance = new NPPlayGameSDK();
        }
        return instance;
    }

    private Activity act() {
        return UnityPlayer.currentActivity;
    }

    public void setPlayGameServiceListener(onNPServiceListener listener) {
        mListener = listener;
    }

    /**
     * The request code of the Google sign-in screen. The game sets it once its listener is in place,
     * so this is where a returning player is signed in again, silently, with the stored token; a
     * new player signs in from the login menu (setLogInDialog).
     */
    public void setLoginRequestCode(int requestCode) {
        mLoginRequestCode = requestCode;
        if (LocalData.getToken(act(), false).length() != 0) {
            refreshToken();
        }
    }

    /** Google 登入畫面的結果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mLoginRequestCode) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!task.isSuccessful()) {
            report("SignIn", NPCallBackKeys.LoginFailed, "Google sign-in failed", new Bundle());
            return;
        }
        GoogleSignInAccount account = task.getResult();
        signIn(GOOGLE_PLAY, account.getId(), account.getDisplayName(),
                account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), false);
    }

    /** The SDK itself asks for no permission at run time; the results are only logged. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        NPGameLog.d(TAG, "onRequestPermissionResult " + requestCode);
    }

    /** @param lang 0 eng, 1 cht, 2 chs, 3 kr, 4 jp */
    public void settingLanguage(int lang) {
        LocalData.saveNPLanuage(act(), String.valueOf(lang));
        NPToolUtils.settingToolListLanguage(act());
    }

    /** 登入選單：Google 或不記名 (guest)；關閉選單即登入失敗 */
    public void setLogInDialog() {
        final Activity act = act();
        final CustomDialog menu = new CustomDialog(act, 300, 200, R.style.NPDialogTheme).setDialogContentView(2);
        menu.setTitle(NPUtil.getStringFromXml(act, "np_login_title"))
                .setContent(NPUtil.getStringFromXml(act, "np_login_content"))
                .setLeftButtonTxt(NPUtil.getStringFromXml(act, "np_login_google"), 0)
                .setRightButtonTxt(NPUtil.getStringFromXml(act, "np_login_guest"), 0)
                .setLeftListener(v -> {
                    menu.dismiss();
                    act.startActivityForResult(GoogleSignIn.getClient(act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .getSignInIntent(), mLoginRequestCode);
                })
                .setRightListener(v -> {
                    menu.dismiss();
                    signIn(GUEST, "", "", "", false);
                })
                .setBackListener(v -> menu.cancel())
                .setCancelListener(v -> menu.cancel());
        menu.setOnCancelListener(dialog -> report("SignIn", NPCallBackKeys.LoginFailed, "cancelled", new Bundle()));
        menu.show();
    }

    private void signIn(final String channel, final String openID, final String name, final String photo, boolean agree) {
        new AuthHttpClient(act()).signIn(channel, openID, name, photo, agree, (code, msg, json) -> {
            if (code == 1) {
                signedIn("SignIn", json, GUEST.equals(channel));
                if (GUEST.equals(channel) && LocalData.getBindingChannel(act(), true).equals("[]")) {
                    // 不記名帳號：提示綁定
                    NPGuestPromptDialogFragment.newInstance().setPositiveButtonListener(v -> { })
                            .show(act().getFragmentManager(), "NPGuestPromptDialog");
                }
            } else if (code == 2) {
                MemberURL = json.optString("MemberURL");
                PrivacyURL = json.optString("PrivacyURL");
                showTerms(channel, openID, name, photo);
            } else {
                report("SignIn", NPCallBackKeys.LoginFailed, msg, new Bundle());
                showRefusal(code, msg, json);
            }
        });
    }

    /**
     * 裝置首次登入前的會員條款與隱私權同意：兩項都勾選後同意即再次登入；
     * the other button opens the membership terms page, where declining fails the sign-in.
     */
    private void showTerms(final String channel, final String openID, final String name, final String photo) {
        final Activity act = act();
        final NPCustomDialogFragment terms = NPCustomDialogFragment.newInstance();
        terms.setMessage(Html.fromHtml("<a href=\"" + PrivacyURL + "\">"
                        + NPUtil.getStringFromXml(act, "np_privacy_message") + "</a>"))
                .setCheckIcon(drawable(act, "np_checkbox"), drawable(act, "vipcheckbox_tick"))
                .setNegativeButtonTxt(NPUtil.getStringFromXml(act, "np_membership_title"))
                .setPositiveButtonListener((v, status) -> {
                    if (status == 1) {
                        signIn(channel, openID, name, photo, true);
                    } else {
                        Toast.makeText(act, NPUtil.getStringFromXml(act, "np_login_terms_toast"), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButtonListener(v -> {
                    final NPMembershipDialogFragment page = NPMembershipDialogFragment.newInstance();
                    page.setMemberURL(MemberURL)
                            .setPositiveButtonListener(view -> { })
                            .setNegativeButtonListener(view -> {
                                page.dismiss();
                                terms.dismiss();
                                report("SignIn", NPCallBackKeys.LoginFailed, "terms declined", new Bundle());
                            })
                            .show(act.getFragmentManager(), "NPMembershipDialogFragment");
                })
                .show(act.getFragmentManager(), "NPCustomDialogFragment");
    }

    private static BitmapDrawable drawable(Activity act, String name) {
        return new BitmapDrawable(act.getResources(),
                BitmapFactory.decodeResource(act.getResources(), NPToolUtils.getIDFromDrawable(act, name)));
    }

    /** 維護公告 (MaintainDialog)，或其他拒絕登入的訊息 */
    private void showRefusal(int code, String msg, JSONObject json) {
        Activity act = act();
        if (code == -2) {
            DisplayMetrics metrics = act.getResources().getDisplayMetrics();
            int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
            final MaintainDialog notice = new MaintainDialog(act, width, width * 2 / 3, R.style.NPDialogTheme)
                    .setOrientation(0).setButtonWidthHeight(width / 3, width / 9).setContentAlign(-1);
            notice.setCenterListener(v -> notice.dismiss()).setDialogContentView(0)
                    .setTitle(json.optString("MaintainTitle")).setContent(json.optString("MaintainContent")).show();
        } else if (code != -99) {
            final CustomDialog notice = new CustomDialog(act, 300, 200, R.style.NPDialogTheme).setDialogContentView(-1);
            notice.setTitle(NPUtil.getStringFromXml(act, "np_login_title")).setContent(msg)
                    .setCenterListener(v -> notice.dismiss()).setBackListener(v -> notice.dismiss())
                    .setCancelListener(v -> notice.dismiss()).show();
        }
    }

    /** 更新 Token：TokenAcquired，或 LoginFailed */
    public void refreshToken() {
        new AuthHttpClient(act()).refreshToken((code, msg, json) -> {
            if (code == 1) {
                signedIn("RefreshToken", json, false);
            } else {
                report("RefreshToken", NPCallBackKeys.LoginFailed, msg, new Bundle());
            }
        });
    }

    /** 登出當前帳號 (伺服器、Google 與本機)，回報 LogOut；showLogInDialog 時再開登入選單 */
    public void signOutCurrentAccount(final boolean showLogInDialog) {
        new AuthHttpClient(act()).signOut((code, msg, json) -> {
            GoogleSignIn.getClient(act(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
            saveAccount(new JSONObject());
            report("SignOut", NPCallBackKeys.LogOut, msg, new Bundle());
            if (showLogInDialog) {
                setLogInDialog();
            }
        });
    }

    /** Keeps the signed-in player from the server's answer and reports it. */
    private void signedIn(String action, JSONObject json, boolean informal) {
        saveAccount(json);
        memo = json.optString("Memo");
        MemberURL = json.optString("MemberURL");
        PrivacyURL = json.optString("PrivacyURL");
        isVIPPlayer = json.optBoolean("IsVIP");

        Bundle profile = new Bundle();
        profile.putString(NPPlayGameKeys.ICONIMAGEURL.toString(), json.optString("Photo"));
        profile.putString(NPPlayGameKeys.DISPLAYNAME.toString(), json.optString("Name"));
        report(action, NPCallBackKeys.PlayerProfile, "profile", profile);

        Bundle player = new Bundle();
        player.putString(NPPlayGameKeys.NPGameUid.toString(), json.optString("UID"));
        player.putString(NPPlayGameKeys.TOKEN.toString(), json.optString("Token"));
        player.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), NPToolUtils.isChannelBinding(act(), GOOGLE_PLAY) == 1);
        if (informal) {
            report(action, NPCallBackKeys.InformalLogin, "informal login", player);
        }
        report(action, NPCallBackKeys.TokenAcquired, "token acquired", player);
    }

    /** uid, token, open ids, binding channels and name of the player; "" for each when signed out */
    private void saveAccount(JSONObject json) {
        Activity act = act();
        LocalData.saveNPUid(act, json.optString("UID"));
        LocalData.saveNPGameUid(act, json.optString("UID"));
        LocalData.saveToken(act, json.optString("Token"));
        LocalData.saveOpenID(act, json.optString("OpenID"));
        LocalData.saveFBOpenID(act, json.optString("FBOpenID"));
        JSONArray channels = json.optJSONArray("BindingChannel");
        LocalData.saveBindingChannel(act, channels == null ? "" : channels.toString());
        LocalData.savePlayGameName(act, json.optString("Name"));
    }

    private void report(String action, NPCallBackKeys key, String message, Bundle bundle) {
        NPGameLog.d(TAG, action + " " + key + " " + message);
        if (mListener != null) {
            mListener.event(action, key.getCode(), message, bundle);
        }
    }

    /** The Play Games account of the signed-in player, null for a player not bound to Google. */
    private GoogleSignInAccount playGamesAccount() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(act());
        if (account == null || !account.getId().equals(LocalData.getOpenID(act(), true))) {
            NPGameLog.d(TAG, "achievements: not signed in to Google Play Games");
            return null;
        }
        return account;
    }

    /** 解鎖成就 */
    public void unlockAccomplishments(String id) {
        GoogleSignInAccount account = playGamesAccount();
        if (account != null) {
            Games.getAchievementsClient(act(), account).unlock(id);
        }
    }

    /** 成就進度增加 steps */
    public void incrementAccomplishments(String id, int steps) {
        GoogleSignInAccount account = playGamesAccount();
        if (account != null) {
            Games.getAchievementsClient(act(), account).increment(id, steps);
        }
    }

    // ---- [bind] ----

    // ---- [vip] ----

    // ---- [toollist] ----

    // ---- [customer-service] ----
}
