package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPDialog;
import com.aldatia.vip_three.NPVIPHttpClient;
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
 * LoginFailed; a sign-out reports LogOut. The SDK works on the game's activity,
 * UnityPlayer.currentActivity.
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
        new AlertDialog.Builder(act)
                .setTitle(NPUtil.getStringFromXml(act, "np_login_title"))
                .setPositiveButton(NPUtil.getStringFromXml(act, "np_login_google"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.startActivityForResult(GoogleSignIn.getClient(act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .getSignInIntent(), mLoginRequestCode);
                    }
                })
                .setNegativeButton(NPUtil.getStringFromXml(act, "np_login_guest"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(GUEST, "", "", "", false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        report("SignIn", NPCallBackKeys.LoginFailed, "cancelled", new Bundle());
                    }
                })
                .show();
    }

    private void signIn(final String channel, final String openID, final String name, final String photo, boolean agree) {
        new AuthHttpClient(act()).signIn(channel, openID, name, photo, agree, new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int code, String msg, JSONObject json) {
                if (code == 1) {
                    signedIn("SignIn", json, GUEST.equals(channel));
                } else if (code == 2) {
                    MemberURL = json.optString("MemberURL");
                    PrivacyURL = json.optString("PrivacyURL");
                    showTerms(channel, openID, name, photo);
                } else {
                    report("SignIn", NPCallBackKeys.LoginFailed, msg, new Bundle());
                }
            }
        });
    }

    /** 會員條款與隱私權同意：同意後再次登入，不同意即登入失敗 */
    private void showTerms(final String channel, final String openID, final String name, final String photo) {
        final Activity act = act();
        new AlertDialog.Builder(act)
                .setMessage(MemberURL + " " + PrivacyURL)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(channel, openID, name, photo, true);
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report("SignIn", NPCallBackKeys.LoginFailed, "terms declined", new Bundle());
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** 更新 Token：TokenAcquired，或 LoginFailed */
    public void refreshToken() {
        new AuthHttpClient(act()).refreshToken(new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int code, String msg, JSONObject json) {
                if (code == 1) {
                    signedIn("RefreshToken", json, false);
                } else {
                    report("RefreshToken", NPCallBackKeys.LoginFailed, msg, new Bundle());
                }
            }
        });
    }

    /** 登出當前帳號 (伺服器、Google 與本機)，回報 LogOut；showLogInDialog 時再開登入選單 */
    public void signOutCurrentAccount(final boolean showLogInDialog) {
        new AuthHttpClient(act()).signOut(new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int code, String msg, JSONObject json) {
                GoogleSignIn.getClient(act(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
                saveAccount(new JSONObject());
                report("SignOut", NPCallBackKeys.LogOut, msg, new Bundle());
                if (showLogInDialog) {
                    setLogInDialog();
                }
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

    private OnToollistVIPListener mToollistVIPListener;

    public interface onBindCheckListener {
        void event(int code, String info);
    }

    public interface onPhoneAreaCodeGetListener {
        void event(int code, String info, String data);
    }

    public interface onVerifyCodeCheckListener {
        void event(int code, String info);
    }

    public interface onBindPhoneAccountListener {
        void event(int code, String info);
    }

    private NPVIPHttpClient vipHttpClient(Activity act, NPVIPHttpClient.OnVIPHttpListener listener) {
        NPVIPHttpClient client = new NPVIPHttpClient(act);
        client.setVIPHttpListener(listener);
        return client;
    }

    /** 手機綁定狀態：1 未綁定，-2 已綁定，其他為錯誤 */
    public void getBindCheck(Activity act, final onBindCheckListener listener) {
        vipHttpClient(act, new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String json, int command) {
                listener.event(code, message);
            }
        }).vipHttpConnection(act, NPVIPCommandType.CheckBinded, LocalData.getNPUid(act, true), AuthHttpClient.AppID, "", "", "", "");
    }

    /** 可綁定的地區：data 為 JSON 陣列 [{Area, AreaCode, Description}] */
    public void getPhoneAreaCode(Activity act, final onPhoneAreaCodeGetListener listener) {
        vipHttpClient(act, new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String json, int command) {
                JSONArray areas = null;
                try {
                    areas = new JSONObject(json).optJSONArray("AreaCode");
                } catch (Exception e) {
                    NPGameLog.d(TAG, "getPhoneAreaCode " + e);
                }
                listener.event(code, message, areas == null ? "" : areas.toString());
            }
        }).queryVIPDialogData(AuthHttpClient.AppID);
    }

    /** 發送簡訊驗證碼到 area + number：1 已發送 */
    public void getVerifyCodeCheck(Activity act, final onVerifyCodeCheckListener listener, String area, String number) {
        vipHttpClient(act, new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String json, int command) {
                listener.event(code, message);
            }
        }).vipHttpConnection(act, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(act, true), AuthHttpClient.AppID, area + number, "", "", "");
    }

    /** 以簡訊驗證碼綁定 area + number：1 綁定成功 */
    public void getBindPhoneAccount(Activity act, final onBindPhoneAccountListener listener, String area, String number, String smsCode) {
        vipHttpClient(act, new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String json, int command) {
                listener.event(code, message);
            }
        }).vipHttpConnection(act, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(act, true), AuthHttpClient.AppID, area + number, smsCode, "7", "");
    }

    /** VIP 綁定畫面；orientation 0 橫式，1 直式 */
    public void showVIPDialog(Activity act, int orientation, NPVIPDialog.OnVIPBindingListener listener) {
        new NPVIPDialog(act, orientation, listener).show();
    }

    /** ToolList VIP 分頁的事件 */
    public void setToollistVIPListener(OnToollistVIPListener listener) {
        mToollistVIPListener = listener;
    }

    public OnToollistVIPListener getToollistVIPListener() {
        return mToollistVIPListener;
    }

    // ---- [toollist] ----

    // ---- [customer-service] ----
}
