package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's customer service (NPSuggestFragmentV2's CustomerV2 calls, on
 * whichever of the three hosts the SDK names, and the contact page that
 * NPPlayGameSDK.showCustomerService opens). customer.json holds the servers and their roles, the
 * device / question type / question detail lists, each detail's answer or report form, the case
 * statuses and the satisfaction survey. A report (with its pictures, served back from
 * /api/CustomerV2/CaseImage) becomes a case of the player, acknowledged at once by a reply of the
 * service ("Replied", 8: the tab then asks whether it is solved); a reply of the player reopens it
 * ("Processing"); the player's "solved" resolves it and a survey answer rates it. Calls carrying a Sign are checked as the sign-in calls
 * check theirs (AppID, the player's UID, Timestamp) and refused with code -1 otherwise.
 * Answers are {code, msg, ResultObj}.
 */
public class CustomerCalls {

    private static final Map<ReplacementServer, CustomerCalls> CALLS = new WeakHashMap<>();

    private final ReplacementServer server;
    private final JSONObject data = ReplacementServer.data("customer");
    private int nextCase = 10001;

    /** by UID: the player's cases {caseID, questionType, status, statusName, createDate, ServerId, RoleId, ..., replyList} */
    private final Map<String, JSONArray> cases = new HashMap<>();
    /** the pictures of the cases, by "caseID-n" */
    private final Map<String, byte[]> images = new HashMap<>();
    /** the survey answers {UID, TriggerID, QuestionnaireTypeID, Answerdata}, in order */
    public final List<JSONObject> answers = new ArrayList<>();

    private CustomerCalls(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer s) {
        CustomerCalls calls = new CustomerCalls(s);
        CALLS.put(s, calls);
        String api = "/api/CustomerV2/";
        s.route(api + "NeedServerRole_GET", call -> ok(new JSONArray().put(new JSONObject()
                .put("needServ", calls.data.getInt("needServ")).put("needRole", calls.data.getInt("needRole")))));
        s.route(api + "ServerInfo_Get", call -> ok(calls.data.getJSONArray("servers")));
        s.route(api + "GetRoleInfo_Get", call -> ok(calls.roles(call.param("ServerID"))));
        s.route(api + "Combobox_Get", calls::combobox);
        s.route(api + "Question_Get", call -> ok(calls.data.getJSONObject("questions").optJSONArray(call.param("detailId"))));
        s.route(api + "CsToolsSubmit", calls::submit);
        s.route(api + "ReportType_GetV2", call -> ok(calls.data.getJSONArray("statuses")));
        s.route(api + "UserCustomerList_GetV2", calls::list);
        s.route(api + "CaseImage", call -> calls.images.get(call.param("id")));
        s.route(api + "AnsDetailSubmit", calls::reply);
        s.route(api + "CSTools_UserCustomer_UpdateV2", calls::resolve);
        s.route(api + "CustomerQuestion_Get", call -> ok(calls.data.getJSONArray("survey")));
        s.route(api + "Question_Answer_Add", calls::answer);
        s.route("/Contact/Index", calls::contactPage);
    }

    /** the customer service calls' state on that server */
    public static CustomerCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    /** the player's cases, oldest first */
    public JSONArray cases(String uid) {
        JSONArray list = cases.get(uid);
        if (list == null) {
            list = new JSONArray();
            cases.put(uid, list);
        }
        return list;
    }

    private static JSONObject ok(JSONArray result) throws Exception {
        return result == null ? ReplacementServer.answer(-1, "not found")
                : ReplacementServer.answer(1, "ok", "ResultObj", result);
    }

    private JSONArray roles(String serverId) throws Exception {
        return data.getJSONObject("roles").optJSONArray(serverId);
    }

    /** comboboxType 1 devices, 2 question types of device comboboxId, 3 question details of type comboboxId */
    private Object combobox(ReplacementServer.Call call) throws Exception {
        String[] lists = {"devices", "questionTypes", "details"};
        String[] parents = {"", "deviceID", "questionTypeID"};
        int type = Integer.parseInt(call.param("comboboxType"));
        if (type < 1 || type > 3) {
            return ReplacementServer.answer(-1, "no such combobox");
        }
        JSONArray all = data.getJSONArray(lists[type - 1]);
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (type == 1 || item.getString(parents[type - 1]).equals(call.param("comboboxId"))) {
                result.put(item);
            }
        }
        return ok(result);
    }

    /** the signed-in player whose UID (uid) the Sign is made with, or null */
    private ReplacementServer.Player signed(ReplacementServer.Call call) throws Exception {
        return ReplacementServer.signed(call, call.param("UID")) ? server.player(call.param("UID")) : null;
    }

    private static JSONObject signError() throws Exception {
        return ReplacementServer.answer(-1, "bad sign");
    }

    /** Pic1-3 (base64 pictures, "" for none) as the URLs of the stored copies */
    private String[] pictures(ReplacementServer.Call call, String caseId, int replyNo) {
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            String pic = call.param("Pic" + (i + 1));
            urls[i] = "";
            if (!pic.isEmpty()) {
                String id = caseId + "-" + replyNo + "-" + (i + 1);
                images.put(id, Base64.getMimeDecoder().decode(pic));
                urls[i] = "http://" + call.host + "/api/CustomerV2/CaseImage?id=" + id;
            }
        }
        return urls;
    }

    private static JSONObject replyOf(int type, String content, String[] pictures) throws Exception {
        return new JSONObject().put("replyType", type).put("replyContent", content)
                .put("image1", pictures[0]).put("image2", pictures[1]).put("image3", pictures[2]);
    }

    private void setStatus(JSONObject kase, int status) throws Exception {
        JSONArray statuses = data.getJSONArray("statuses");
        for (int i = 0; i < statuses.length(); i++) {
            if (statuses.getJSONObject(i).getInt("typeValue") == status) {
                kase.put("status", status).put("statusName", statuses.getJSONObject(i).getString("name"));
            }
        }
    }

    /** the text of each ReplyData answer {TitleID, ReplyData}, after its title's name */
    private String answersText(String detailId, JSONArray replies) throws Exception {
        Map<String, String> titles = new HashMap<>();
        JSONArray forms = data.getJSONObject("questions").optJSONArray(detailId);
        for (int i = 0; forms != null && i < forms.length(); i++) {
            JSONArray titleData = forms.getJSONObject(i).optJSONArray("titleData");
            for (int j = 0; titleData != null && j < titleData.length(); j++) {
                titles.put(titleData.getJSONObject(j).getString("titleID"), titleData.getJSONObject(j).getString("titleName"));
            }
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < replies.length(); i++) {
            JSONObject reply = replies.getJSONObject(i);
            String title = titles.get(reply.getString("TitleID"));
            text.append("<br>").append(ReplacementServer.html(title == null ? reply.getString("TitleID") : title))
                    .append(": ").append(ReplacementServer.html(reply.getString("ReplyData")));
        }
        return text.toString();
    }

    /**
     * Email, AskContent, ReplyData (the form's answers or ""), Memo, ServerId, RoleId, DeviceID,
     * QuestionTypeID, DetailID, isAnswer, Pic1-3: a new case of the player, acknowledged by the service
     */
    private Object submit(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signed(call);
        if (player == null) {
            return signError();
        }
        String caseId = String.valueOf(nextCase++);
        JSONObject kase = new JSONObject().put("caseID", caseId).put("createDate", LocalDate.now().toString());
        for (String name : new String[]{"Email", "ServerId", "RoleId", "DeviceID", "QuestionTypeID", "DetailID", "Memo"}) {
            kase.put(name, call.param(name));
        }
        JSONArray types = data.getJSONArray("questionTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("questionTypeID").equals(call.param("QuestionTypeID"))) {
                kase.put("questionType", types.getJSONObject(i).getString("questionTypeName"));
            }
        }
        JSONArray replyData = call.json.optJSONArray("ReplyData");
        String content = ReplacementServer.html(call.param("AskContent"))
                + (replyData == null ? "" : answersText(call.param("DetailID"), replyData))
                + (call.param("Memo").isEmpty() ? "" : "<br>" + ReplacementServer.html(call.param("Memo")));
        JSONArray replies = new JSONArray().put(replyOf(1, content, pictures(call, caseId, 0)))
                .put(replyOf(2, String.format(data.getString("received"), caseId), new String[]{"", "", ""}));
        kase.put("replyList", replies);
        setStatus(kase, 8);
        cases(player.uid).put(kase);
        return ReplacementServer.answer(1, "Your report was sent (case " + caseId + ").");
    }

    /** uid, typeValue ("0" all), sdate and edate (yyyy-MM-dd, optional), caseId (optional) */
    private Object list(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signed(call);
        if (player == null) {
            return signError();
        }
        String type = call.param("typeValue");
        String from = call.param("sdate");
        String to = call.param("edate");
        String caseId = call.param("caseId");
        JSONArray mine = cases(player.uid);
        JSONArray result = new JSONArray();
        for (int i = mine.length() - 1; i >= 0; i--) {
            JSONObject kase = mine.getJSONObject(i);
            String date = kase.getString("createDate");
            if ((type.equals("0") || type.equals(kase.getString("status")))
                    && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)
                    && (caseId.isEmpty() || caseId.equals(kase.getString("caseID")))) {
                result.put(kase);
            }
        }
        return ok(result);
    }

    /** the player's case, or null */
    private JSONObject caseOf(String uid, String caseId) throws Exception {
        JSONArray mine = cases(uid);
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("caseID").equals(caseId)) {
                return mine.getJSONObject(i);
            }
        }
        return null;
    }

    /** CaseID, ReplyContent, Pic1-3: the player's reply is added and the case waits for the service */
    private Object reply(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signed(call);
        if (player == null) {
            return signError();
        }
        JSONObject kase = caseOf(player.uid, call.param("CaseID"));
        if (kase == null) {
            return ReplacementServer.answer(-1, "no such case");
        }
        JSONArray replies = kase.getJSONArray("replyList");
        replies.put(replyOf(1, ReplacementServer.html(call.param("ReplyContent")), pictures(call, kase.getString("caseID"), replies.length())));
        setStatus(kase, 1);
        return ReplacementServer.answer(1, "reply sent");
    }

    /** caseId: the player confirms the case solved */
    private Object resolve(ReplacementServer.Call call) throws Exception {
        for (JSONArray mine : cases.values()) {
            for (int i = 0; i < mine.length(); i++) {
                if (mine.getJSONObject(i).getString("caseID").equals(call.param("caseId"))) {
                    setStatus(mine.getJSONObject(i), 5);
                    return ReplacementServer.answer(1, "resolved");
                }
            }
        }
        return ReplacementServer.answer(-1, "no such case");
    }

    /** TriggerID (the case), QuestionnaireTypeID, Answerdata, timeStamp, sign: the survey answer is kept, the case rated */
    private Object answer(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signed(call);
        if (player == null) {
            return signError();
        }
        answers.add(new JSONObject().put("UID", player.uid).put("TriggerID", call.param("TriggerID"))
                .put("QuestionnaireTypeID", call.param("QuestionnaireTypeID"))
                .put("Answerdata", call.json.optJSONArray("Answerdata")));
        JSONObject kase = caseOf(player.uid, call.param("TriggerID"));
        if (kase != null) {
            setStatus(kase, 6);
        }
        return ReplacementServer.answer(1, "Thank you");
    }

    /** appid, uid, serverid, roleid, lang: the contact page for that server and character */
    private Object contactPage(ReplacementServer.Call call) throws Exception {
        String serverName = call.param("serverid");
        JSONArray servers = data.getJSONArray("servers");
        for (int i = 0; i < servers.length(); i++) {
            if (servers.getJSONObject(i).getString("Value").equals(call.param("serverid"))) {
                serverName = servers.getJSONObject(i).getString("Text");
            }
        }
        String roleName = call.param("roleid");
        JSONArray roles = roles(call.param("serverid"));
        for (int i = 0; roles != null && i < roles.length(); i++) {
            if (roles.getJSONObject(i).getString("Value").equals(call.param("roleid"))) {
                roleName = roles.getJSONObject(i).getString("Text");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Customer Service</title></head><body>"
                + "<h1>Customer Service</h1><p>Server: " + ReplacementServer.html(serverName) + "</p><p>Character: " + ReplacementServer.html(roleName)
                + "</p><p>Player: " + ReplacementServer.html(call.param("uid")) + "</p>"
                + "<p><a href=\"https://service-webpage.example/Contact/Close\">Close</a></p></body></html>";
    }
}
