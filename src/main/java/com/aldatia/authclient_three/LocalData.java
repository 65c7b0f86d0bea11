/*
 * Keeps the signed-in player's session and settings as strings in the private SharedPreferences
 * file PREFS, one key per value. Every getter reads through get and every saver through save, so a
 * never-saved key reads back as "" and a null is stored as "". The clear methods remove a key
 * outright, which reads back the same as saving "". Writes use commit, so a value is on disk
 * before the saver returns.
 */
package com.aldatia.authclient_three;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登入後的玩家資料，存於 SharedPreferences "DATA"。
 * The getters' flag tells an emptiness check (false) from a read of the value for use (true);
 * this store keeps plain values, so both read the same string, "" when unset.
 */
public class LocalData {

    /**
     * Every accessor opens this same file; renaming it leaves earlier saved values behind and
     * every getter then reads "".
     */
    private static final String PREFS = "DATA";

    /**
     * These strings are the stored key names; changing one makes values saved under the old name
     * unreadable, and its getter returns "".
     */
    private static final String NPUID = "NPUID",
            NPGAMEUID = "NPGameUid",
            TOKEN = "Token",
            OPENID = "OpenID",
            FBOPENID = "FBOpenID",
            BINDINGCHANNEL = "BindingChannel",
            ACCOUNT = "Account",
            PASSWORD = "Password",
            PLAYGAMENAME = "PlayGameName",
            NPLANGUAGE = "NPLanguage",
            TOOLLISTTOKEN = "9SToollistToken",
            TOOLLISTLOGDATE = "ToollistLogdate",
            MAILBOXID = "mailBoxId",
            EMAILVERIFYCODETIME = "EmailVerifyCodetime",
            TESTJSON = "testjson";

    private static String get(Context context, String key) {
        // The default "" means a missing key never yields null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    private static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // Null is stored as "", so saveToken(ctx, null) followed by getToken gives "".
        editor.putString(key, value == null ? "" : value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    private static void clear(Context context, String key) {
        // After removal, the next get falls back to "".
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * isValue is ignored here and in every getter below; both flag values return the same stored
     * string.
     */
    public static String getNPUid(Context context, boolean isValue) { return get(context, NPUID); }
    public static void saveNPUid(Context context, String uid) { save(context, NPUID, uid); }

    public static String getNPGameUid(Context context, boolean isValue) { return get(context, NPGAMEUID); }
    public static void saveNPGameUid(Context context, String uid) { save(context, NPGAMEUID, uid); }

    public static String getToken(Context context, boolean isValue) { return get(context, TOKEN); }
    public static void saveToken(Context context, String token) { save(context, TOKEN, token); }

    /** Google open id of the signed-in player, "" when not bound to Google */
    public static String getOpenID(Context context, boolean isValue) { return get(context, OPENID); }
    public static void saveOpenID(Context context, String openID) { save(context, OPENID, openID); }

    /** Facebook open id of the signed-in player, "" when not bound to Facebook */
    public static String getFBOpenID(Context context, boolean isValue) { return get(context, FBOPENID); }
    public static void saveFBOpenID(Context context, String openID) { save(context, FBOPENID, openID); }

    /** JSON array of the channel names the account is bound to, e.g. ["GooglePlay","FB"] */
    public static String getBindingChannel(Context context, boolean isValue) { return get(context, BINDINGCHANNEL); }
    public static void saveBindingChannel(Context context, String channels) { save(context, BINDINGCHANNEL, channels); }

    public static String getAccount(Context context, boolean isValue) { return get(context, ACCOUNT); }

    public static String getPassword(Context context, boolean isValue) { return get(context, PASSWORD); }

    public static String getPlayGameName(Context context, boolean isValue) { return get(context, PLAYGAMENAME); }
    public static void savePlayGameName(Context context, String name) { save(context, PLAYGAMENAME, name); }

    /** SDK 語系代碼 "0".."4" (0 eng, 1 cht, 2 chs, 3 kr, 4 jp), "0" when unset */
    public static String getNPLanuage(Context context, boolean isValue) {
        String lang = get(context, NPLANGUAGE);
        // Worked example: never saved, or saved as "", gives "0"; saved "3" gives "3". The default
        // therefore applies to empty input as well as to missing input.
        return lang.length() == 0 ? "0" : lang;
    }
    public static void saveNPLanuage(Context context, String lang) { save(context, NPLANGUAGE, lang); }

    public static String get9StoollistToken(Context context, boolean isValue) { return get(context, TOOLLISTTOKEN); }
    public static void save9StoollistToken(Context context, String token) { save(context, TOOLLISTTOKEN, token); }
    public static void clear9StoollistToken(Context context) { clear(context, TOOLLISTTOKEN); }

    /** JSON of the last seen log dates: NP9SGROUPLOGDATE, NP9SVIPLOGDATE, NP9SMEMBERLOGDATE */
    public static String getToollistLogdate(Context context, boolean isValue) { return get(context, TOOLLISTLOGDATE); }
    public static void saveToollistLogdate(Context context, String json) { save(context, TOOLLISTLOGDATE, json); }

    public static String getmailBoxId(Context context, boolean isValue) { return get(context, MAILBOXID); }
    public static void savemailBoxId(Context context, String id) { save(context, MAILBOXID, id); }

    public static String getEmailVerifyCodetime(Context context, boolean isValue) { return get(context, EMAILVERIFYCODETIME); }
    public static void saveEmailVerifyCodetime(Context context, String ms) { save(context, EMAILVERIFYCODETIME, ms); }
    public static void clearEmailVerifyCodetime(Context context) { clear(context, EMAILVERIFYCODETIME); }

    public static void savetestjson(Context context, String json) { save(context, TESTJSON, json); }
}
