package replacement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's VIP and phone-binding server (NPVIPHttpClient). A verification code
 * sent to a number is kept and printed, as the SMS would carry it; binding with that code binds
 * the number to the player (by UID), a wrong code is refused. vip.json holds the area codes, the
 * gift of each VIP level and the level of each VIP account (by Google account, as signin.json's
 * vipAccounts; others are level 0). Calls other than the bind check carry the Sign of the
 * sign-in calls, checked with signin.json's app keys.
 */
public class VipCalls {

    private static final Map<ReplacementServer, VipCalls> CALLS = new WeakHashMap<>();

    private final ReplacementServer server;
    private final JSONObject data = ReplacementServer.data("vip");
    private final Random random = new Random();

    /** the last code sent to each number */
    public final Map<String, String> codes = new HashMap<>();
    /** by UID: the bound number */
    public final Map<String, String> phones = new HashMap<>();

    private VipCalls(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer s) {
        VipCalls calls = new VipCalls(s);
        CALLS.put(s, calls);
        s.route("/api/VIP/CheckBinded", calls::checkBinded);
        s.route("/api/VIP/CheckVerifyCode", calls::sendCode);
        s.route("/api/VIP/BindPhoneAccount", calls::bind);
        s.route("/api/VIP/GameToolsGameBindVIP", calls::vipData);
    }

    /** the VIP calls' state on that server */
    public static VipCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    /** UID: 1 not bound, -2 bound */
    private Object checkBinded(ReplacementServer.Call call) throws Exception {
        if (server.player(call.param("UID")) == null) {
            return ReplacementServer.answer(-3, "unknown player");
        }
        return phones.containsKey(call.param("UID"))
                ? ReplacementServer.answer(-2, "phone already bound") : ReplacementServer.answer(1, "phone not bound");
    }

    /** UID, Phone (area code and number): a new code for the number */
    private Object sendCode(ReplacementServer.Call call) throws Exception {
        String refused = refused(call);
        if (refused != null || call.param("Phone").isEmpty()) {
            return ReplacementServer.answer(-3, refused != null ? refused : "enter a phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(call.param("Phone"), code);
        System.out.println("SMS to " + call.param("Phone") + ": verification code " + code);
        return ReplacementServer.answer(1, "verification code sent");
    }

    /** UID, Phone, VerifyCode: the number is bound to the player */
    private Object bind(ReplacementServer.Call call) throws Exception {
        String refused = refused(call);
        String code = codes.get(call.param("Phone"));
        if (refused != null || code == null || !code.equals(call.param("VerifyCode"))) {
            return ReplacementServer.answer(-3, refused != null ? refused : "wrong verification code");
        }
        codes.remove(call.param("Phone"));
        phones.put(call.param("UID"), call.param("Phone"));
        return ReplacementServer.answer(1, "phone bound");
    }

    /** UID: the area codes, the player's VIP level and its gift */
    private Object vipData(ReplacementServer.Call call) throws Exception {
        String refused = refused(call);
        if (refused != null) {
            return ReplacementServer.answer(-3, refused);
        }
        int level = data.getJSONObject("levels").optInt(server.player(call.param("UID")).googleId, 0);
        return ReplacementServer.answer(1, "ok", "AreaCode", data.getJSONArray("AreaCode"),
                "VIPLevel", level, "VIPGift", data.getJSONArray("gifts").getString(level));
    }

    /** why the call is refused: a bad Sign or an unknown player; null when it is not */
    private String refused(ReplacementServer.Call call) throws Exception {
        if (!ReplacementServer.signed(call, call.param("UID"))) {
            return "bad sign";
        }
        return server.player(call.param("UID")) == null ? "unknown player" : null;
    }
}
