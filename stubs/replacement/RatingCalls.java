package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's five-star rating server (NPFiveStarHttpClient): the rating content
 * of each AppID from rating.json, its image served from /img on this server; each page-path log
 * and each suggestion kept for the player (by UID). An AppID with no content is refused (code -1).
 */
public class RatingCalls {

    private static final Map<ReplacementServer, RatingCalls> CALLS = new WeakHashMap<>();

    /** by AppID: its ratings */
    private final JSONObject content;

    /** by UID: the logs ({ServerID, RoleID, ID, ActionRecord, Memo}) and the suggestions (plain text) */
    public final Map<String, List<JSONObject>> logs = new HashMap<>();
    public final Map<String, List<String>> proposals = new HashMap<>();

    private RatingCalls() throws Exception {
        content = ReplacementServer.data("rating").getJSONObject("FiveStarRating");
    }

    static void register(ReplacementServer s) throws Exception {
        RatingCalls calls = new RatingCalls();
        CALLS.put(s, calls);
        s.route("/api/ToolList/FiveStarRating_Get", calls::query);
        s.route("/api/ToolList/FiveStarRatingLog_Add", calls::log);
        s.route("/api/ToolList/FiveStarRatingProposal_Add", calls::proposal);
    }

    /** the rating calls' state on that server */
    public static RatingCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    private Object query(ReplacementServer.Call call) throws Exception {
        JSONArray ratings = content.optJSONArray(call.param("AppID"));
        if (ratings == null) {
            return ReplacementServer.answer(-1, "unknown AppID");
        }
        JSONArray answer = new JSONArray();
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject rating = new JSONObject(ratings.getJSONObject(i).toString());
            rating.put("ImageURL", "http://" + call.host + "/img/" + rating.remove("Image"));
            answer.put(rating);
        }
        return ReplacementServer.answer(1, "ok", "ResultObj",
                new JSONObject().put("Obj", new JSONObject().put("FiveStarRating", answer)));
    }

    private Object log(ReplacementServer.Call call) throws Exception {
        if (!content.has(call.param("AppID"))) {
            return ReplacementServer.answer(-1, "unknown AppID");
        }
        JSONObject log = new JSONObject();
        for (String key : new String[]{"ServerID", "RoleID", "ID", "ActionRecord", "Memo"}) {
            log.put(key, call.param(key));
        }
        logs.computeIfAbsent(call.param("UID"), uid -> new ArrayList<>()).add(log);
        return ReplacementServer.answer(1, "ok");
    }

    /** the dialog sends the text URL-encoded, inside the form's own encoding */
    private Object proposal(ReplacementServer.Call call) throws Exception {
        if (!content.has(call.param("AppID"))) {
            return ReplacementServer.answer(-1, "unknown AppID");
        }
        proposals.computeIfAbsent(call.param("UID"), uid -> new ArrayList<>())
                .add(URLDecoder.decode(call.param("Proposal"), "UTF-8"));
        return ReplacementServer.answer(1, "ok");
    }
}
