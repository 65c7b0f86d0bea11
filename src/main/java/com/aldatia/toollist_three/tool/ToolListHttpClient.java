/*
 * Sends signed form posts to the tool list API and routes each answer to the listener slot for its
 * kind of answer. playerParams builds the signed base fields, and a command or query method adds
 * its own fields. post then runs the request off the main thread through NPHttpUtil.async and
 * turns the body into a code and a message. answer() or a fixed OnAnswer picks the listener.
 * Listener slots are read only when an answer arrives, so a setter called after a request but
 * before its answer still receives that answer.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.fragment.NPMemberInfoFragment;
import com.aldatia.util.NPHttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * ToolList API：banner、快速登入、事前登錄、公告、信件、會員資料與問卷。
 * Each request is a form posted to TOOLLIST_URL + its API name (a command's name), signed for the
 * signed-in player: AppID, UID, Timestamp, Sign = MD5(AppID + AppKey + UID + Timestamp + AppKey),
 * Language. The answer {Code, Msg, ...} reaches the listener of its command on the main thread as
 * onEvent(Code, Msg, the whole body, commandType); no answer gives -99.
 * A command's own fields go in toolListHttpConnection, its listener in answer().
 */
public class ToolListHttpClient {

    private static final String TAG = "ToolListHttpClient";
    /**
     * The API name is appended directly, so this must end with '/'; for example GetMail posts to
     * TOOLLIST_URL + "GetMail".
     */
    private static final String TOOLLIST_URL = "https://api-sdk.example/api/ToolList/";

    /** commandType of the answers to getMailIsCheckData, queryPREDialogData and preRegistration */
    private static final int NO_COMMAND = 0;

    /**
     * Activity used for every LocalData read this client makes: the UID and language on each
     * request, and the saved mail box ID.
     */
    private final Activity mAct;

    /**
     * One slot per kind of answer, each holding only the last listener set; an answer whose slot
     * is null is dropped without a call. FastLogin and CheckSurvey share memberHttpListener, and
     * both announcement pages share boardHttpListener, so the commandType argument is what tells
     * those answers apart.
     */
    private OnMailIsCheckListener mailIsCheckListener;
    private OnBannerHttpListener bannerHttpListener;
    private OnMemberHttpListener memberHttpListener;
    private OnPreLoginListener preLoginListener;
    private OnBoardHttpListener boardHttpListener;
    private OnMemberDetailInfoListener memberDetailInfoListener;
    private OnEmailVerifyCodeListener emailVerifyCodeListener;
    private OnMemberInfoEditListener memberInfoEditListener;
    private OnGetMailListener getMailListener;
    private OnMailBoxListener mailBoxListener;
    private OnMailDeleteListener mailDeleteListener;

    /** 未讀信件數：ResultObj[0].isRead */
    public interface OnMailIsCheckListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** GetToollistBanner：Data [{Index, PicUrl, Url, LinkType, PreAppID}] */
    public interface OnBannerHttpListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** FastLogin (Msg: the login URL) and CheckSurvey */
    public interface OnMemberHttpListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** 事前登錄狀態：1 registered, -103 not registered, both with ResultObj [{PreAppID, Title, Content, PicUrl}] */
    public interface OnPreLoginListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** 公告：LogDate and Data [{Index, Title, Type, NewPost, Url, Sort}] */
    public interface OnBoardHttpListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** PhoneMemberDetailInfo：ResultObj [{VIPLevel, PhoneAccount, Name, Gender, Birthday, EMail, BindDate, isFirstEdit, *_cover}], -103 phone not bound */
    public interface OnMemberDetailInfoListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** EmailVerifyCode：ResultObj [{EncryptEmailVerifyCode}] */
    public interface OnEmailVerifyCodeListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** MemberInfo (會員資料修改)：ResultObj [{GiftCode}] */
    public interface OnMemberInfoEditListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** GetMail：ResultObj [{mailBoxID, mailTitle, isRead, sendDate}], -2 no mail */
    public interface OnGetMailListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** MailBox：ResultObj [{mailContent, endDate}] of the mail saved by LocalData.savemailBoxId */
    public interface OnMailBoxListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** MailDelete：the mail saved by LocalData.savemailBoxId */
    public interface OnMailDeleteListener {
        void onEvent(int code, String message, String data, int commandType);
    }

    /** an answer: Code, Msg and the whole body */
    public interface OnAnswer {
        void onEvent(int code, String message, String data);
    }

    public ToolListHttpClient(Activity act) {
        mAct = act;
    }

    public void setMailIsCheckHttpListener(OnMailIsCheckListener listener) {
        mailIsCheckListener = listener;
    }

    public void setBannerHttpListener(OnBannerHttpListener listener) {
        bannerHttpListener = listener;
    }

    public void setMemberHttpListener(OnMemberHttpListener listener) {
        memberHttpListener = listener;
    }

    public void setPreLoginListener(OnPreLoginListener listener) {
        preLoginListener = listener;
    }

    public void setBoardHttpListener(OnBoardHttpListener listener) {
        boardHttpListener = listener;
    }

    public void setMemberDetailInfoListener(OnMemberDetailInfoListener listener) {
        memberDetailInfoListener = listener;
    }

    public void setEmailVerifyCodeListener(OnEmailVerifyCodeListener listener) {
        emailVerifyCodeListener = listener;
    }

    public void setMemberInfoEditListener(OnMemberInfoEditListener listener) {
        memberInfoEditListener = listener;
    }

    public void setGetMailHttpListener(OnGetMailListener listener) {
        getMailListener = listener;
    }

    public void setMailBoxHttpListener(OnMailBoxListener listener) {
        mailBoxListener = listener;
    }

    public void setMailDeleteHttpListener(OnMailDeleteListener listener) {
        mailDeleteListener = listener;
    }

    /**
     * @param index the main-page entry's Index for GetAnnouncementListSecondPage, else -1
     * @param extra unused ("")
     */
    public void toolListHttpConnection(Activity act, final ToolListCommandType command, int index, String extra) {
        // The switch only adds keys that playerParams does not set, so the signed fields always
        // reach the server as built.
        Map<String, String> params = playerParams();
        switch (command) {
            case GetAnnouncementListSecondPage:
                params.put("Index", String.valueOf(index));
                break;
            case EmailVerifyCode:
                // The static field is read at call time, so the member info fragment must have
                // stored the address before EmailVerifyCode is sent.
                params.put("EMail", NPMemberInfoFragment.EMail);
                break;
            case MemberInfo:
                params.put("EMail", NPMemberInfoFragment.EMail);
                // All six values are read from the fragment's static fields at this moment. The
                // address, the typed code, EncryptEmailVerifyCode, name, birthday and gender must
                // therefore all be stored before MemberInfo is sent.
                params.put("EmailVerifyCode", NPMemberInfoFragment.emailCode);
                params.put("EncryptEmailVerifyCode", NPMemberInfoFragment.EncryptEmailVerifyCode);
                params.put("Name", NPMemberInfoFragment.infoEditName);
                params.put("Birthday", NPMemberInfoFragment.infoBirthday);
                params.put("Gender", NPMemberInfoFragment.infoGenderkey);
                break;
            case MailBox:
            case MailDelete:
                // Both commands send the mail box ID saved last in LocalData, so the mail chosen
                // last is the one opened or deleted.
                params.put("MailBoxID", LocalData.getmailBoxId(mAct, true));
                break;
            default:
                break;
        }
        // The API path is the constant's name, e.g. MailDelete posts to TOOLLIST_URL +
        // "MailDelete". command is final so the anonymous OnAnswer can route the answer by it.
        post(command.toString(), params, new OnAnswer() {
            @Override
            public void onEvent(int code, String message, String data) {
                // Runs on the main thread, because NPHttpUtil.async posts the result to the main
                // looper, so listeners may touch views directly.
                answer(command, code, message, data);
            }
        });
    }

    private void answer(ToolListCommandType command, int code, String message, String data) {
        // The int the listener receives, e.g. GetMail gives 9 and MailBox gives 10.
        int commandType = command.getIntValue();
        switch (command) {
            case GetToollistBanner:
                if (bannerHttpListener != null) {
                    bannerHttpListener.onEvent(code, message, data, commandType);
                }
                break;
            case FastLogin:
            case CheckSurvey:
                if (memberHttpListener != null) {
                    memberHttpListener.onEvent(code, message, data, commandType);
                }
                break;
            case GetAnnouncementListMainPage:
            case GetAnnouncementListSecondPage:
                if (boardHttpListener != null) {
                    boardHttpListener.onEvent(code, message, data, commandType);
                }
                break;
            case PhoneMemberDetailInfo:
                if (memberDetailInfoListener != null) {
                    memberDetailInfoListener.onEvent(code, message, data, commandType);
                }
                break;
            case EmailVerifyCode:
                if (emailVerifyCodeListener != null) {
                    emailVerifyCodeListener.onEvent(code, message, data, commandType);
                }
                break;
            case MemberInfo:
                if (memberInfoEditListener != null) {
                    memberInfoEditListener.onEvent(code, message, data, commandType);
                }
                break;
            case GetMail:
                if (getMailListener != null) {
                    getMailListener.onEvent(code, message, data, commandType);
                }
                break;
            case MailBox:
                if (mailBoxListener != null) {
                    mailBoxListener.onEvent(code, message, data, commandType);
                }
                break;
            case MailDelete:
                if (mailDeleteListener != null) {
                    mailDeleteListener.onEvent(code, message, data, commandType);
                }
                break;
            default:
                NPGameLog.d(TAG, command + " : no listener for " + data);
                break;
        }
    }

    /** 未讀信件數，回 OnMailIsCheckListener */
    public void getMailIsCheckData() {
        // GetMailIsCheck is not a ToolListCommandType, so its answer skips answer() and carries
        // NO_COMMAND instead of a command number.
        post("GetMailIsCheck", playerParams(), new OnAnswer() {
            @Override
            public void onEvent(int code, String message, String data) {
                if (mailIsCheckListener != null) {
                    mailIsCheckListener.onEvent(code, message, data, NO_COMMAND);
                }
            }
        });
    }

    /** NPPlayGameSDK 的 ToolList 資料：書籤 GetBookMark、問卷 GetSurveyBanner、粉絲團 GetFBFanpage */
    public void query(String api, OnAnswer answer) {
        // The caller's OnAnswer receives code, message and body directly, with no listener slot
        // involved, so each query can have its own handler.
        post(api, playerParams(), answer);
    }

    /** 事前登錄狀態，回 OnPreLoginListener */
    public void queryPREDialogData(String preAppID) {
        Map<String, String> params = playerParams();
        params.put("PreAppID", preAppID);
        // The status answer shares preLoginAnswer with preRegistration. Both reach
        // preLoginListener with commandType 0, so that listener can only go by code: 1 means
        // registered in both cases.
        post("PreLogin", params, preLoginAnswer());
    }

    /** 事前登錄：1 registered now, -1 unknown PreAppID; answers OnPreLoginListener */
    public void preRegistration(String preAppID) {
        Map<String, String> params = playerParams();
        params.put("PreAppID", preAppID);
        post("PreRegistration", params, preLoginAnswer());
    }

    /**
     * A new OnAnswer is made per request, but preLoginListener is read only when the answer comes
     * back.
     */
    private OnAnswer preLoginAnswer() {
        return new OnAnswer() {
            @Override
            public void onEvent(int code, String message, String data) {
                if (preLoginListener != null) {
                    preLoginListener.onEvent(code, message, data, NO_COMMAND);
                }
            }
        };
    }

    /** the signed-in player's signed fields */
    private Map<String, String> playerParams() {
        // The UID is read fresh on each request, and the timestamp is in milliseconds, so two
        // requests in different milliseconds get different signs.
        String uid = LocalData.getNPUid(mAct, true);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("AppID", AuthHttpClient.AppID);
        params.put("UID", uid);
        params.put("Timestamp", timestamp);
        // Example: with AppID "A", AppKey "K", UID "U" and Timestamp "T", the hashed string is
        // "AKUTK". AppKey is never put in the form itself, only inside the hash.
        params.put("Sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey + uid + timestamp + AuthHttpClient.AppKey));
        params.put("Language", LocalData.getNPLanuage(mAct, true));
        return params;
    }

    private void post(String api, final Map<String, String> params, final OnAnswer answer) {
        final String url = TOOLLIST_URL + api;
        // postForm runs on AsyncTask's pool and returns null on a connection error; the listener
        // below runs on the main thread.
        NPHttpUtil.async(new Callable<String>() {
            @Override
            public String call() {
                return NPHttpUtil.postForm(url, params);
            }
        }, new NPHttpUtil.OnResultListener() {
            @Override
            public void onResult(String result) {
                NPGameLog.d(TAG, url + " : " + result);
                int code;
                String message;
                try {
                    // A null result makes new JSONObject throw, and so do a non-JSON body or a
                    // missing or non-integer "Code". All of these become -99; a missing Msg
                    // becomes "" through optString.
                    JSONObject json = new JSONObject(result);
                    code = json.getInt("Code");
                    message = json.optString("Msg");
                } catch (Exception e) {
                    code = -99;
                    message = "no answer from the server";
                }
                // data is the raw body, which is null when no connection was made, so listeners
                // that parse data must handle null after a -99.
                answer.onEvent(code, message, result);
            }
        });
    }
}
