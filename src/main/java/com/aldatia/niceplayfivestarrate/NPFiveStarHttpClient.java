package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.util.Log;

import com.aldatia.util.NPHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 五星評分的 HTTP client: the rating content, the log of each page path and the player's
 * suggestion. Answers arrive on the main thread: code 1 with the content JSON, 2000 with the
 * reply to a log or a suggestion, -1 when the server can't be reached; sid names the call.
 */
public class NPFiveStarHttpClient {

    private final static String TAG = "NPFiveStarHttpClient";

    /** the game's AppID that every call sends; NPRateBuilder sets it */
    public static String AppID = "";

    private final String FIVE_STAR_DOMAIN = "https://api-sdk.example";
    private final String FIVE_STAR_DOMAINTEST = "http://api-sdktest.example";

    private final String CONTENT_PATH = "/api/ToolList/FiveStarRating_Get";
    private final String LOG_PATH = "/api/ToolList/FiveStarRatingLog_Add";
    private final String PROPOSAL_PATH = "/api/ToolList/FiveStarRatingProposal_Add";

    private final static int SID_CONTENT = 1;
    private final static int SID_LOG = 2;
    private final static int SID_PROPOSAL = 3;

    private String domain;

    private OnFiveStarRatingHttpListener mlistener = null;

    public interface OnFiveStarRatingHttpListener {
        void onEvent(int code, String message, String jsonDatas, int sid);
    }

    public NPFiveStarHttpClient(Activity act, boolean isTest) {
        domain = isTest ? FIVE_STAR_DOMAINTEST : FIVE_STAR_DOMAIN;
    }

    public void setFiveStarRatingHttpListener(OnFiveStarRatingHttpListener listener) {
        mlistener = listener;
    }

    public void queryFiveStarRatingContent() {
        Map<String, String> params = new HashMap<>();
        params.put("AppID", AppID);
        send(CONTENT_PATH, params, 1, SID_CONTENT);
    }

    /** actionrecord: the page path, e.g. "P1_1|P2_1" */
    public void sendFiveStarRatingLog(String serverid, String roleid, String gameUID, String id, String actionrecord, String memo) {
        Map<String, String> params = record(serverid, roleid, gameUID, id, memo);
        params.put("ActionRecord", actionrecord);
        send(LOG_PATH, params, 2000, SID_LOG);
    }

    /** proposal: the player's text, URL-encoded (UTF-8) by the dialog */
    public void sendFiveStarRatingProposal(String serverid, String roleid, String gameUID, String id, String proposal, String memo) {
        Map<String, String> params = record(serverid, roleid, gameUID, id, memo);
        params.put("Proposal", proposal);
        send(PROPOSAL_PATH, params, 2000, SID_PROPOSAL);
    }

    private Map<String, String> record(String serverid, String roleid, String gameUID, String id, String memo) {
        Map<String, String> params = new HashMap<>();
        params.put("AppID", AppID);
        params.put("ServerID", serverid);
        params.put("RoleID", roleid);
        params.put("UID", gameUID);
        params.put("ID", id);
        params.put("Memo", memo);
        return params;
    }

    private void send(final String path, final Map<String, String> params, final int code, final int sid) {
        final String url = domain + path;
        NPHttpUtil.async(() -> NPHttpUtil.postForm(url, params), result -> {
            Log.d(TAG, url + " : " + result);
            if (mlistener == null) {
                return;
            }
            if (result == null) {
                mlistener.onEvent(-1, "connection failed", null, sid);
            } else {
                mlistener.onEvent(code, path, result, sid);
            }
        });
    }
}
