package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.aldatia.auth.util.NPCustomDialogFragment;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPGuestPromptDialogFragment;
import com.aldatia.auth.util.NPMembershipDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.main.NPSurveyActivity;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.util.NPHttpUtil;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPDialog;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 遊戲 SDK 主體 (singleton)：登入選單 (Google / 不記名)、Token 更新、登出、Play Games 成就與語系。
 * Results go to the onNPServiceListener as event(action, code, message, bundle), code being an
 * NPCallBackKeys code: a sign-in or refresh reports PlayerProfile (ICONIMAGEURL, DISPLAYNAME), for a
 * guest sign-in InformalLogin, then TokenAcquired (NPGameUid, TOKEN, IsGooglePlayBinding), or
 * LoginFailed; a sign-out reports LogOut. Where the server's answer calls for it, a sign-in shows
 * the terms consent (NPCustomDialogFragment, with the terms page NPMembershipDialogFragment), the
 * guest prompt (NPGuestPromptDialogFragment), the maintenance notice (MaintainDialog) or the
 * refusal (CustomDialog). The account is bound, switched and transferred from CustomDialogs and
 * the Facebook link dialog (showSwitchAndBindDialog, showTransferCustomDialog), reporting
 * BindSuccess, SwitchSuccess, SwitchError, SwitchFailed, TransferSuccess or TransferFailed.
 * The tool list (showToolList), the survey (showSurvey) and the fan page (getFBfanpage) open
 * from the tool list API's answers.
 * The SDK works on the game's activity, UnityPlayer.currentActivity.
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
        GoogleAccountUse use = mGoogleUse;
        mGoogleUse = null;
        if (use != null) {
            use.use(task.isSuccessful() ? task.getResult() : null);
            return;
        }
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

    /** Keeps the signed-in player from the server's answer and reports it; gives its bundle. */
    private Bundle signedIn(String action, JSONObject json, boolean informal) {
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
        return player;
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

    private static final String FB = "FB";

    /** what the Google sign-in screen's account is for, when not a sign-in: a bind or a switch */
    private GoogleAccountUse mGoogleUse;

    private interface GoogleAccountUse {
        /** @param account null when the Google sign-in failed */
        void use(GoogleSignInAccount account);
    }

    /**
     * 綁定 / 切換帳號：binds the signed-in player to Google or Facebook (reports BindSuccess), or
     * signs in as the player that a Google or Facebook account is bound to (SwitchSuccess). A
     * refusal from the server reports SwitchFailed, no answer or a failed Google or Facebook
     * sign-in SwitchError; each with a notice. A Facebook link is undone (unbound) from the same
     * Facebook dialog.
     *
     * @param switchOnly true offers only the switch
     */
    public void showSwitchAndBindDialog(boolean switchOnly) {
        if (switchOnly) {
            showChannels(false);
            return;
        }
        final CustomDialog choice = dialog(2, "np_bind_title", text("np_bind_content"));
        choice.setLeftButtonTxt(text("np_bind_bind"), 0)
                .setRightButtonTxt(text("np_bind_switch"), 0)
                .setLeftListener(v -> {
                    choice.dismiss();
                    showChannels(true);
                })
                .setRightListener(v -> {
                    choice.dismiss();
                    showChannels(false);
                })
                .show();
    }

    /** Google or Facebook, to bind to or to switch to */
    private void showChannels(final boolean bind) {
        final Activity act = act();
        final CustomDialog channels = dialog(2, "np_bind_title", text(bind ? "np_bind_channel" : "np_switch_channel"));
        channels.setLeftButtonTxt(text("np_login_google"), 0)
                .setRightButtonTxt(text("np_fb_dialog_title"), 0)
                .setLeftListener(v -> {
                    channels.dismiss();
                    mGoogleUse = account -> {
                        if (account == null) {
                            refused(NPCallBackKeys.SwitchError, "Google sign-in failed");
                        } else if (bind) {
                            bind(GOOGLE_PLAY, account.getId(), account.getDisplayName(),
                                    account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
                        } else {
                            switchTo(GOOGLE_PLAY, account.getId(), null);
                        }
                    };
                    act.startActivityForResult(GoogleSignIn.getClient(act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .getSignInIntent(), mLoginRequestCode);
                })
                .setRightListener(v -> {
                    channels.dismiss();
                    showFacebook(bind);
                })
                .show();
    }

    /**
     * The Facebook link dialog. It shows the Facebook login of this device as the link, so that
     * login is ended first unless the player is bound to Facebook (and always for a switch).
     * Linked (1): bind, or switch; unlinked (10): the Facebook account is unbound.
     */
    private void showFacebook(final boolean bind) {
        if (!bind || LocalData.getFBOpenID(act(), true).length() == 0) {
            LoginManager.getInstance().logOut();
        }
        final NPFBLogInDialogFragment dialog = NPFBLogInDialogFragment.newInstance();
        dialog.setFBConnectListener((status, data) -> {
            if (status == 1 && bind) {
                bind(FB, data.getString("fbID"), data.getString("fbName"), "");
            } else if (status == 1) {
                switchTo(FB, data.getString("fbID"), dialog);
            } else if (status == 10 && bind) {
                new AuthHttpClient(act()).unbind(FB, (code, msg, json) -> {
                    if (code == 1) {
                        signedIn("Unbind", json, false);
                    } else {
                        showNotice("np_bind_title", msg);
                    }
                });
            } else if (status == -1) {
                report("Bind", NPCallBackKeys.SwitchError, "Facebook sign-in failed", new Bundle());
            }
        }).show(act().getFragmentManager(), "NPFBLogInDialog");
    }

    private void bind(final String channel, String openID, String name, String photo) {
        new AuthHttpClient(act()).bind(channel, openID, name, photo, (code, msg, json) -> {
            if (code == 1) {
                report("Bind", NPCallBackKeys.BindSuccess, msg, signedIn("Bind", json, false));
                if (GOOGLE_PLAY.equals(channel)) {
                    showNotice("np_bind_title", text("np_bind_done"));
                }
            } else {
                if (FB.equals(channel)) {
                    LoginManager.getInstance().logOut();
                }
                refused(code == -99 ? NPCallBackKeys.SwitchError : NPCallBackKeys.SwitchFailed, msg);
            }
        });
    }

    /** @param facebook the Facebook dialog the switch came from, closed once it is done */
    private void switchTo(final String channel, String openID, final NPFBLogInDialogFragment facebook) {
        new AuthHttpClient(act()).switchAccount(channel, openID, (code, msg, json) -> {
            if (code == 1) {
                if (facebook != null) {
                    facebook.dismiss();
                }
                report("Switch", NPCallBackKeys.SwitchSuccess, msg, signedIn("Switch", json, false));
                showNotice("np_bind_title", text("np_switch_done"));
            } else {
                if (facebook != null) {
                    LoginManager.getInstance().logOut();
                }
                refused(code == -99 ? NPCallBackKeys.SwitchError : NPCallBackKeys.SwitchFailed, msg);
            }
        });
    }

    /**
     * 轉移帳號：issues a transfer code for the signed-in player and shows it with its expiry time
     * (CustomDialog type 4), or takes a code issued on another device (type 3) and signs in as its
     * player here (TransferSuccess). A refused code, or no answer, reports TransferFailed.
     */
    public void showTransferCustomDialog(String playerID, String level) {
        final CustomDialog choice = dialog(2, "np_transfer_title",
                String.format(text("np_transfer_content"), playerID, level));
        choice.setLeftButtonTxt(text("np_transfer_issue"), 0)
                .setRightButtonTxt(text("np_transfer_enter"), 0)
                .setLeftListener(v -> {
                    choice.dismiss();
                    issueTransferCode();
                })
                .setRightListener(v -> {
                    choice.dismiss();
                    enterTransferCode();
                })
                .show();
    }

    private void issueTransferCode() {
        new AuthHttpClient(act()).transferCode((code, msg, json) -> {
            if (code != 1) {
                refused(NPCallBackKeys.TransferFailed, msg);
                return;
            }
            String until = DateFormat.getDateTimeInstance().format(new Date(json.optLong("ExpireTime")));
            dialog(4, "np_transfer_title", text("np_transfer_code_content"))
                    .setTokenTxt(json.optString("TransferCode"))
                    .setTimeTv(String.format(text("np_transfer_until"), until))
                    .setPsTxt(text("np_transfer_code_ps"))
                    .show();
        });
    }

    private void enterTransferCode() {
        final CustomDialog input = dialog(3, "np_transfer_title", text("np_transfer_enter_content"));
        input.setPsTxt(text("np_transfer_enter_ps"))
                .setConfirmListener((v, transferCode) -> new AuthHttpClient(act()).transfer(transferCode, (code, msg, json) -> {
                    if (code == 1) {
                        input.dismiss();
                        report("Transfer", NPCallBackKeys.TransferSuccess, msg, signedIn("Transfer", json, false));
                        showNotice("np_transfer_title", text("np_transfer_done"));
                    } else {
                        refused(NPCallBackKeys.TransferFailed, msg);
                    }
                }))
                .show();
    }

    /** a CustomDialog of the type with its title and text, closed by its back and cancel buttons */
    private CustomDialog dialog(int type, String title, String content) {
        final CustomDialog dialog = new CustomDialog(act(), 320, type == 2 || type == -1 ? 200 : 250, R.style.NPDialogTheme)
                .setDialogContentView(type);
        return dialog.setTitle(text(title)).setContent(content)
                .setBackListener(v -> dialog.dismiss()).setCancelListener(v -> dialog.dismiss());
    }

    private void showNotice(String title, String msg) {
        final CustomDialog notice = dialog(-1, title, msg);
        notice.setCenterListener(v -> notice.dismiss()).show();
    }

    private void refused(NPCallBackKeys key, String msg) {
        report(key.toString(), key, msg, new Bundle());
        showNotice(key == NPCallBackKeys.TransferFailed ? "np_transfer_title" : "np_bind_title", msg);
    }

    private String text(String name) {
        return NPUtil.getStringFromXml(act(), name);
    }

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
    public void getBindCheck(Activity act, onBindCheckListener listener) {
        vipHttpClient(act, (code, message, json, command) -> listener.event(code, message))
                .vipHttpConnection(act, NPVIPCommandType.CheckBinded, LocalData.getNPUid(act, true), AuthHttpClient.AppID, "", "", "", "");
    }

    /** 可綁定的地區：data 為 JSON 陣列 [{Area, AreaCode, Description}] */
    public void getPhoneAreaCode(Activity act, onPhoneAreaCodeGetListener listener) {
        vipHttpClient(act, (code, message, json, command) -> {
            JSONArray areas = null;
            try {
                areas = new JSONObject(json).optJSONArray("AreaCode");
            } catch (Exception e) {
                NPGameLog.d(TAG, "getPhoneAreaCode " + e);
            }
            listener.event(code, message, areas == null ? "" : areas.toString());
        }).queryVIPDialogData(AuthHttpClient.AppID);
    }

    /** 發送簡訊驗證碼到 area + number：1 已發送 */
    public void getVerifyCodeCheck(Activity act, onVerifyCodeCheckListener listener, String area, String number) {
        vipHttpClient(act, (code, message, json, command) -> listener.event(code, message))
                .vipHttpConnection(act, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(act, true), AuthHttpClient.AppID, area + number, "", "", "");
    }

    /** 以簡訊驗證碼綁定 area + number：1 綁定成功 */
    public void getBindPhoneAccount(Activity act, onBindPhoneAccountListener listener, String area, String number, String smsCode) {
        vipHttpClient(act, (code, message, json, command) -> listener.event(code, message))
                .vipHttpConnection(act, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(act, true), AuthHttpClient.AppID, area + number, smsCode, "7", "");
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

    /**
     * 開啟 ToolList：the player's tabs from the server (GetBookMark: Data [{BookmarkType,
     * BookmarkTitle, ReleaseUrl, PressedUrl, TouchedUrl, SelectTouchedUrl}] and the newest dates of
     * the board, VIP and member pages) with their pictures, a red dot for each page whose date is
     * not the one the player saw last, a new tool-list token, then NPToolListActivity.
     * Unity calls it off the UI thread.
     */
    public void showToolList(final Activity act) {
        act.runOnUiThread(() -> new ToolListHttpClient(act).query("GetBookMark", (code, message, data) -> {
            if (code != 1) {
                NPGameLog.d(TAG, "showToolList " + code + " " + message);
                return;
            }
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    final JSONObject json = new JSONObject(data);
                    JSONArray tabs = json.getJSONArray("Data");
                    final List<NPBookMarkData> bookmarks = new ArrayList<>();
                    for (int i = 0; i < tabs.length(); i++) {
                        JSONObject tab = tabs.getJSONObject(i);
                        bookmarks.add(new NPBookMarkData(tab.getString("BookmarkType"), tab.getString("BookmarkTitle"),
                                bitmap(tab.getString("ReleaseUrl")), bitmap(tab.getString("PressedUrl")),
                                bitmap(tab.getString("TouchedUrl")), bitmap(tab.getString("SelectTouchedUrl"))));
                    }
                    String seenDates = LocalData.getToollistLogdate(act, true);
                    final JSONObject seen = seenDates.length() == 0 ? new JSONObject() : new JSONObject(seenDates);
                    act.runOnUiThread(() -> {
                        npBookMarkDataList = bookmarks;
                        boardLogdate = json.optString("BoardLogDate");
                        vipLogdate = json.optString("VIPLogDate");
                        memberLogdate = json.optString("MemberLogDate");
                        NPToolList.isGroupNewMessage = !boardLogdate.equals(seen.optString("NP9SGROUPLOGDATE"));
                        NPToolList.isVIPNewMessage = bookmarks.stream().anyMatch(tab -> tab.getBookmarkType().equalsIgnoreCase("VIP"))
                                && !vipLogdate.equals(seen.optString("NP9SVIPLOGDATE"));
                        NPToolList.isMemberNewMessage = !memberLogdate.equals(seen.optString("NP9SMEMBERLOGDATE"));
                        NPToolList.getInstance().updateToollistDot();
                        NPToolListActivity.checktoollistToken(act);
                        act.startActivity(new Intent(act, NPToolListActivity.class));
                    });
                } catch (Exception e) {
                    NPGameLog.d(TAG, "showToolList " + e);
                }
            });
        }));
    }

    private static Bitmap bitmap(String url) {
        byte[] bytes = NPHttpUtil.download(url);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 問卷：NPSurveyActivity with the server's survey banners (GetSurveyBanner: Data [{PicUrl, Url, LinkType}]) */
    public void showSurvey() {
        final Activity act = act();
        act.runOnUiThread(() -> new ToolListHttpClient(act).query("GetSurveyBanner", (code, message, data) -> {
            if (code == 1) {
                act.startActivity(new Intent(act, NPSurveyActivity.class).putExtra("data", data));
            } else {
                NPGameLog.d(TAG, "showSurvey " + code + " " + message);
            }
        }));
    }

    /** 粉絲團：the browser on the fan page that the server names (GetFBFanpage: Url) */
    public void getFBfanpage() {
        final Activity act = act();
        act.runOnUiThread(() -> new ToolListHttpClient(act).query("GetFBFanpage", (code, message, data) -> {
            try {
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new JSONObject(data).getString("Url"))));
            } catch (Exception e) {
                NPGameLog.d(TAG, "getFBfanpage " + code + " " + message);
            }
        }));
    }

    /** ToolList 的伺服器與角色，客服分頁預選：key "ServerID" or "RoleID" */
    public void setToolListInfo(String key, String value) {
        if ("ServerID".equalsIgnoreCase(key)) {
            toollistServerID = value;
        } else if ("RoleID".equalsIgnoreCase(key)) {
            toollistRoleID = value;
        }
    }

    private static final String CONTACT_URL = "https://service-webpage.example/Contact/Index";

    /**
     * 客服中心：玩家在該伺服器與角色的聯絡頁，以 NPToolWebView 顯示 (頁面連到 /Contact/Close 時關閉)。
     * @param lang 0 eng, 1 cht, 2 chs, 3 kr, 4 jp
     */
    public void showCustomerService(String appid, String serverid, String roleid, int lang) {
        Activity act = act();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("appid", appid);
        params.put("uid", LocalData.getNPUid(act, true));
        params.put("serverid", serverid);
        params.put("roleid", roleid);
        params.put("lang", String.valueOf(lang));
        String url = NPHttpUtil.resolve(CONTACT_URL + "?" + NPHttpUtil.encodeParams(params));
        act.startActivity(new Intent(act, NPToolWebView.class).putExtra("url", url));
    }
}
