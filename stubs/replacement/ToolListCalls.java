package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's tool list API (ToolListHttpClient): the banners (pictures served
 * from /img on this server; the fast-login one, LinkType 5, only in the layout that opens it, the
 * server's memo "4"), a fast-login URL with a new ticket, pre-registrations (a player's
 * registration is kept), the board with its second pages and log dates, and each player's mailbox
 * (copies of the seeded mails, made on first use) with its unread count: the list, a mail's
 * content (which marks it read) and its deletion; for NPPlayGameSDK the tool list's tabs
 * (bookmarks) with the pages' log dates, the survey banners and the fan page. Seeded from
 * toollist.json;
 * `board` and `mails(uid)` are the state that later calls (and tests, as the maker's editors
 * would) change. Every call is signed for a signed-in player (AppID, UID, Timestamp, Sign as the
 * sign-in calls check it) or answers Code -100. Answers are {Code, Msg, ...}.
 */
public class ToolListCalls {

    private static final Map<ReplacementServer, ToolListCalls> CALLS = new WeakHashMap<>();

    private final ReplacementServer server;
    private final JSONObject data = ReplacementServer.data("toollist");

    /** the board's main page; a "Nextpage" entry holds its second page in "Posts" */
    public final JSONArray board = data.getJSONArray("board");
    /** by UID: the mails {mailBoxID, mailTitle, mailContent, sendDate, endDate, isRead "0"/"1"} */
    private final Map<String, JSONArray> mails = new HashMap<>();
    /** UID + "/" + PreAppID */
    public final Set<String> preRegistered = new HashSet<>();

    private ToolListCalls(ReplacementServer server) throws Exception {
        this.server = server;
    }

    static void register(ReplacementServer s) throws Exception {
        ToolListCalls calls = new ToolListCalls(s);
        CALLS.put(s, calls);
        s.route("/api/ToolList/GetToollistBanner", calls::banners);
        s.route("/api/ToolList/FastLogin", calls::fastLogin);
        s.route("/api/ToolList/PreLogin", call -> calls.preRegistration(call, false));
        s.route("/api/ToolList/PreRegistration", call -> calls.preRegistration(call, true));
        s.route("/api/ToolList/GetAnnouncementListMainPage", calls::boardMainPage);
        s.route("/api/ToolList/GetAnnouncementListSecondPage", calls::boardSecondPage);
        s.route("/api/ToolList/GetMailIsCheck", calls::mailIsCheck);
        s.route("/api/ToolList/GetMail", calls::getMail);
        s.route("/api/ToolList/MailBox", calls::mailBox);
        s.route("/api/ToolList/MailDelete", calls::mailDelete);
        s.route("/api/ToolList/GetBookMark", calls::bookmarks);
        s.route("/api/ToolList/GetSurveyBanner", calls::surveys);
        s.route("/api/ToolList/GetFBFanpage", calls::fanPage);
    }

    /** the tool list calls' state on that server */
    public static ToolListCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    /** the player's mailbox, seeded with unread copies of the data file's mails */
    public JSONArray mails(String uid) throws Exception {
        JSONArray box = mails.get(uid);
        if (box == null) {
            box = new JSONArray(data.getJSONArray("mails").toString());
            for (int i = 0; i < box.length(); i++) {
                box.getJSONObject(i).put("isRead", "0");
            }
            mails.put(uid, box);
        }
        return box;
    }

    private Object banners(ReplacementServer.Call call) throws Exception {
        if (player(call) == null) {
            return signError();
        }
        JSONArray banners = new JSONArray();
        JSONArray seeded = data.getJSONArray("banners");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject banner = new JSONObject(seeded.getJSONObject(i).toString());
            banner.put("PicUrl", image(call, (String) banner.remove("Pic")));
            if (banner.getInt("LinkType") != 5 || server.memo.equals("4")) {
                banners.put(banner);
            }
        }
        return answer(1, "ok", "Data", banners);
    }

    /** Msg: the web shop's login URL with a new ticket for the player */
    private Object fastLogin(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        return answer(1, data.getString("fastLoginUrl") + "?UID=" + player.uid
                + "&Ticket=" + UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * PreAppID: PreLogin (register false) answers 1 registered, -103 not yet; PreRegistration
     * registers the player first, 1; -1 no such pre-registration
     */
    private Object preRegistration(ReplacementServer.Call call, boolean register) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        String preAppID = call.param("PreAppID");
        JSONObject pre = data.getJSONObject("preRegistrations").optJSONObject(preAppID);
        if (pre == null) {
            return answer(-1, "no such pre-registration");
        }
        if (register) {
            preRegistered.add(player.uid + "/" + preAppID);
        }
        return preRegistered.contains(player.uid + "/" + preAppID)
                ? answer(1, "registered", "ResultObj", preInfo(call, preAppID, pre))
                : answer(-103, "not registered", "ResultObj", preInfo(call, preAppID, pre));
    }

    private JSONArray preInfo(ReplacementServer.Call call, String preAppID, JSONObject pre) throws Exception {
        return new JSONArray().put(new JSONObject().put("PreAppID", preAppID).put("Title", pre.getString("Title"))
                .put("Content", pre.getString("Content")).put("PicUrl", image(call, pre.getString("Pic"))));
    }

    /** LogDate: the newest post's date on the whole board; Data: {Index, Title, Type, NewPost, Url, Sort} */
    private Object boardMainPage(ReplacementServer.Call call) throws Exception {
        if (player(call) == null) {
            return signError();
        }
        int logDate = boardLogDate();
        JSONArray entries = new JSONArray();
        for (int i = 0; i < board.length(); i++) {
            JSONObject post = board.getJSONObject(i);
            entries.put(entry(post, logDate).put("Sort", post.getInt("Sort")));
        }
        return answer(1, "ok", "LogDate", String.valueOf(logDate), "Data", entries);
    }

    /** the newest post's date on the whole board */
    private int boardLogDate() throws Exception {
        int logDate = 0;
        for (int i = 0; i < board.length(); i++) {
            logDate = Math.max(logDate, date(board.getJSONObject(i)));
        }
        return logDate;
    }

    /** Index: a "Nextpage" entry's; LogDate: its newest post's date; Data: {Index, Title, Type, NewPost, Url} */
    private Object boardSecondPage(ReplacementServer.Call call) throws Exception {
        if (player(call) == null) {
            return signError();
        }
        for (int i = 0; i < board.length(); i++) {
            JSONObject page = board.getJSONObject(i);
            if (String.valueOf(page.getInt("Index")).equals(call.param("Index")) && page.has("Posts")) {
                int logDate = date(page);
                JSONArray entries = new JSONArray();
                JSONArray posts = page.getJSONArray("Posts");
                for (int j = 0; j < posts.length(); j++) {
                    entries.put(entry(posts.getJSONObject(j), logDate));
                }
                return answer(1, "ok", "LogDate", logDate, "Data", entries);
            }
        }
        return answer(-1, "no such page");
    }

    /** a post's date, or a page's: its newest post's */
    private static int date(JSONObject post) throws Exception {
        if (!post.has("Posts")) {
            return post.getInt("Date");
        }
        int newest = 0;
        JSONArray posts = post.getJSONArray("Posts");
        for (int i = 0; i < posts.length(); i++) {
            newest = Math.max(newest, date(posts.getJSONObject(i)));
        }
        return newest;
    }

    /** NewPost 1: dated within newDays of the newest date shown with it */
    private JSONObject entry(JSONObject post, int logDate) throws Exception {
        LocalDate newest = LocalDate.parse(String.valueOf(logDate), DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate posted = LocalDate.parse(String.valueOf(date(post)), DateTimeFormatter.BASIC_ISO_DATE);
        boolean isNew = posted.plusDays(data.getInt("newDays")).isAfter(newest);
        return new JSONObject().put("Index", post.getInt("Index")).put("Title", post.getString("Title"))
                .put("Type", post.getString("Type")).put("NewPost", isNew ? 1 : 0).put("Url", post.getString("Url"));
    }

    /** ResultObj[0].isRead: the number of the player's unread mails */
    private Object mailIsCheck(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        int unread = 0;
        JSONArray box = mails(player.uid);
        for (int i = 0; i < box.length(); i++) {
            if ("0".equals(box.getJSONObject(i).getString("isRead"))) {
                unread++;
            }
        }
        return answer(1, "ok", "ResultObj", new JSONArray().put(new JSONObject().put("isRead", String.valueOf(unread))));
    }

    /** ResultObj: the player's mails {mailBoxID, mailTitle, isRead, sendDate}; -2 when there are none */
    private Object getMail(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        JSONArray box = mails(player.uid);
        JSONArray list = new JSONArray();
        for (int i = 0; i < box.length(); i++) {
            JSONObject mail = box.getJSONObject(i);
            list.put(new JSONObject().put("mailBoxID", mail.getString("mailBoxID")).put("mailTitle", mail.getString("mailTitle"))
                    .put("isRead", mail.getString("isRead")).put("sendDate", mail.getString("sendDate")));
        }
        return list.length() == 0 ? answer(-2, "no mail") : answer(1, "ok", "ResultObj", list);
    }

    /** MailBoxID: ResultObj [{mailContent, endDate}], the mail now read; -2 no such mail */
    private Object mailBox(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        JSONArray box = mails(player.uid);
        int i = mailIndex(box, call.param("MailBoxID"));
        if (i < 0) {
            return answer(-2, "no such mail");
        }
        JSONObject mail = box.getJSONObject(i).put("isRead", "1");
        return answer(1, "ok", "ResultObj", new JSONArray().put(new JSONObject()
                .put("mailContent", mail.getString("mailContent")).put("endDate", mail.getString("endDate"))));
    }

    /** MailBoxID: the mail is deleted; -2 no such mail */
    private Object mailDelete(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        JSONArray box = mails(player.uid);
        int i = mailIndex(box, call.param("MailBoxID"));
        if (i < 0) {
            return answer(-2, "no such mail");
        }
        box.remove(i);
        return answer(1, "deleted");
    }

    private static int mailIndex(JSONArray box, String mailBoxID) throws Exception {
        for (int i = 0; i < box.length(); i++) {
            if (box.getJSONObject(i).getString("mailBoxID").equals(mailBoxID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Data: the tabs {BookmarkType, BookmarkTitle, and the tab's pictures ReleaseUrl, PressedUrl,
     * TouchedUrl, SelectTouchedUrl}, the VIP tab only for a VIP player (signin.json's vipAccounts);
     * BoardLogDate (the board's newest post), VIPLogDate and MemberLogDate: the pages' newest dates
     */
    private Object bookmarks(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = player(call);
        if (player == null) {
            return signError();
        }
        boolean vip = ReplacementServer.data("signin").getJSONArray("vipAccounts").toString()
                .contains("\"" + player.googleId + "\"");
        JSONArray tabs = new JSONArray();
        JSONArray seeded = data.getJSONArray("bookmarks");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject tab = new JSONObject(seeded.getJSONObject(i).toString());
            String pic = "tab_" + tab.remove("Pic") + "_";
            if (vip || !"VIP".equals(tab.getString("BookmarkType"))) {
                tabs.put(tab.put("ReleaseUrl", image(call, pic + "release.png")).put("PressedUrl", image(call, pic + "pressed.png"))
                        .put("TouchedUrl", image(call, pic + "touched.png")).put("SelectTouchedUrl", image(call, pic + "selecttouched.png")));
            }
        }
        return answer(1, "ok", "Data", tabs, "BoardLogDate", String.valueOf(boardLogDate()),
                "VIPLogDate", data.getString("vipLogDate"), "MemberLogDate", data.getString("memberLogDate"));
    }

    /** Data: the survey banners {PicUrl, Url, LinkType} */
    private Object surveys(ReplacementServer.Call call) throws Exception {
        if (player(call) == null) {
            return signError();
        }
        JSONArray surveys = new JSONArray();
        JSONArray seeded = data.getJSONArray("surveys");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject survey = new JSONObject(seeded.getJSONObject(i).toString());
            surveys.put(survey.put("PicUrl", image(call, (String) survey.remove("Pic"))));
        }
        return answer(1, "ok", "Data", surveys);
    }

    /** Url: the game's fan page */
    private Object fanPage(ReplacementServer.Call call) throws Exception {
        if (player(call) == null) {
            return signError();
        }
        return answer(1, "ok", "Url", data.getString("fanPage"));
    }

    private static String image(ReplacementServer.Call call, String name) {
        return "http://" + call.host + "/img/" + name;
    }

    /** the signed-in player the call is signed for: Sign = MD5(AppID + AppKey + UID + Timestamp + AppKey) */
    ReplacementServer.Player player(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = server.player(call.param("UID"));
        boolean signed = ReplacementServer.signed(call, call.param("UID"));
        return signed && player != null && player.token != null ? player : null;
    }

    static JSONObject signError() throws Exception {
        return answer(-100, "sign error");
    }

    /** {Code, Msg} plus the given pairs */
    static JSONObject answer(int code, String msg, Object... pairs) throws Exception {
        JSONObject json = new JSONObject().put("Code", code).put("Msg", msg);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }
}
