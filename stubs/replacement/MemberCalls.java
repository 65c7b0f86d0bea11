package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's member API of the tool list (ToolListHttpClient's
 * PhoneMemberDetailInfo, EmailVerifyCode, MemberInfo, CheckSurvey): each player's profile (name,
 * email, gender, birthday, first-edit flag) with the VIP level of vip.json and the phone bound in
 * VipCalls, shown masked. A verification code mailed to an address is kept and printed, as the
 * email would carry it; the first profile edit made with it is kept and answers a new gift code,
 * later ones are refused. Signed as the tool list calls (ToolListCalls) or Code -100; without a
 * bound phone Code -103. member.json holds the survey's address.
 */
public class MemberCalls {

    private static final Map<ReplacementServer, MemberCalls> CALLS = new WeakHashMap<>();

    private final ReplacementServer server;
    private final JSONObject data = ReplacementServer.data("member");
    private final JSONObject levels = ReplacementServer.data("vip").optJSONObject("levels");
    private final Random random = new Random();

    /** by UID: {Name, EMail, Gender (101 blank, 100 not shown, 1 male, 0 female), Birthday, isFirstEdit, BindDate, GiftCode once given} */
    public final Map<String, JSONObject> profiles = new HashMap<>();
    /** the last code mailed to each address */
    public final Map<String, String> codes = new HashMap<>();
    /** EncryptEmailVerifyCode -> UID + "/" + the address it was mailed to */
    private final Map<String, String> tokens = new HashMap<>();

    private MemberCalls(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer s) {
        MemberCalls calls = new MemberCalls(s);
        CALLS.put(s, calls);
        s.route("/api/ToolList/PhoneMemberDetailInfo", calls::detail);
        s.route("/api/ToolList/EmailVerifyCode", calls::sendCode);
        s.route("/api/ToolList/MemberInfo", calls::edit);
        s.route("/api/ToolList/CheckSurvey", calls::survey);
    }

    /** the member calls' state on that server */
    public static MemberCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    private JSONObject profile(String uid) throws Exception {
        JSONObject profile = profiles.get(uid);
        if (profile == null) {
            profile = new JSONObject().put("Name", "").put("EMail", "").put("Gender", 101).put("Birthday", "")
                    .put("isFirstEdit", 1).put("BindDate", "");
            profiles.put(uid, profile);
        }
        return profile;
    }

    /** ResultObj [the profile, its masked *_cover values, VIPLevel, PhoneAccount]: 1, or -103 without a bound phone */
    private Object detail(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = ToolListCalls.of(server).player(call);
        if (player == null) {
            return ToolListCalls.signError();
        }
        String phone = VipCalls.of(server).phones.getOrDefault(player.uid, "");
        JSONObject profile = profile(player.uid);
        if (phone.length() > 0 && profile.getString("BindDate").isEmpty()) {
            profile.put("BindDate", LocalDate.now().toString());
        }
        String email = profile.getString("EMail");
        int at = Math.max(email.indexOf('@'), 0);
        JSONObject detail = new JSONObject(profile.toString()).put("VIPLevel", levels.optInt(player.googleId, 0))
                .put("PhoneAccount", phone).put("PhoneAccount_cover", cover(phone, 4, 3))
                .put("EMail_cover", cover(email.substring(0, at), 2, 0) + email.substring(at))
                .put("Name_cover", cover(profile.getString("Name"), 1, 0));
        return ToolListCalls.answer(phone.isEmpty() ? -103 : 1, phone.isEmpty() ? "phone not bound" : "ok",
                "ResultObj", new JSONArray().put(detail));
    }

    /** EMail: a new code mailed there; ResultObj [{EncryptEmailVerifyCode}], to be sent back with it */
    private Object sendCode(ReplacementServer.Call call) throws Exception {
        String refused = refused(call);
        if (refused != null) {
            return refused.equals("sign") ? ToolListCalls.signError() : ToolListCalls.answer(-103, refused);
        }
        String email = call.param("EMail");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ToolListCalls.answer(-201, "the email address is not valid");
        }
        for (Map.Entry<String, JSONObject> profile : profiles.entrySet()) {
            if (!profile.getKey().equals(call.param("UID")) && profile.getValue().getString("EMail").equalsIgnoreCase(email)) {
                return ToolListCalls.answer(-204, "the email address belongs to another member");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String token = UUID.randomUUID().toString().replace("-", "");
        codes.put(email, code);
        tokens.put(token, call.param("UID") + "/" + email);
        System.out.println("Email to " + email + ": verification code " + code);
        return ToolListCalls.answer(1, "verification code sent", "ResultObj",
                new JSONArray().put(new JSONObject().put("EncryptEmailVerifyCode", token)));
    }

    /**
     * EMail, EmailVerifyCode, EncryptEmailVerifyCode, Name, Birthday (Y-M-D), Gender: the first edit
     * is kept, ResultObj [{GiftCode}]; -1 edited before, -203 wrong code, -300 bad birth date
     */
    private Object edit(ReplacementServer.Call call) throws Exception {
        String refused = refused(call);
        if (refused != null) {
            return refused.equals("sign") ? ToolListCalls.signError() : ToolListCalls.answer(-103, refused);
        }
        JSONObject profile = profile(call.param("UID"));
        String email = call.param("EMail");
        if (profile.getInt("isFirstEdit") == 0) {
            return ToolListCalls.answer(-1, "the profile has been set already");
        }
        if (!call.param("EmailVerifyCode").equals(codes.get(email))
                || !(call.param("UID") + "/" + email).equals(tokens.get(call.param("EncryptEmailVerifyCode")))) {
            return ToolListCalls.answer(-203, "wrong email verification code");
        }
        LocalDate birthday;
        try {
            String[] ymd = call.param("Birthday").split("-");
            birthday = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (Exception e) {
            birthday = null;
        }
        if (birthday == null || birthday.getYear() < 1900 || birthday.isAfter(LocalDate.now())) {
            return ToolListCalls.answer(-300, "the birth date is not valid");
        }
        codes.remove(email);
        tokens.remove(call.param("EncryptEmailVerifyCode"));
        String gender = call.param("Gender");
        profile.put("Name", call.param("Name")).put("EMail", email).put("Birthday", birthday.toString())
                .put("Gender", gender.equals("1") || gender.equals("0") ? Integer.parseInt(gender) : 100).put("isFirstEdit", 0);
        String giftCode = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        profile.put("GiftCode", giftCode);
        return ToolListCalls.answer(1, "profile saved", "ResultObj", new JSONArray().put(new JSONObject().put("GiftCode", giftCode)));
    }

    /** Url: the member survey for the player */
    private Object survey(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = ToolListCalls.of(server).player(call);
        if (player == null) {
            return ToolListCalls.signError();
        }
        return ToolListCalls.answer(1, "ok", "Url", data.getString("surveyUrl") + "?UID=" + player.uid);
    }

    /** "sign" for a bad Sign, the message for a player without a bound phone, null when neither */
    private String refused(ReplacementServer.Call call) throws Exception {
        if (ToolListCalls.of(server).player(call) == null) {
            return "sign";
        }
        return VipCalls.of(server).phones.containsKey(call.param("UID")) ? null : "phone not bound";
    }

    /** the text with all but its first head and last tail characters starred */
    private static String cover(String text, int head, int tail) {
        if (text.length() <= head + tail) {
            return text;
        }
        return text.substring(0, head) + "*".repeat(text.length() - head - tail) + text.substring(text.length() - tail);
    }
}
