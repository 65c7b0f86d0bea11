package replacement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's web-shop account call GetWebAccountLogin (NPToolList's web login;
 * AldaTiaThirdPay asks it too): each player bound to Google has one web-shop account and password,
 * made on the first ask and the same afterwards. Answers {Status, Message, Account, Password}:
 * Status 1; -11 when the player (NPUID) has no Google binding; -1 for an unknown player, another
 * Google account than the player's (OpenID), or a bad Sign = MD5(NPUID + AppKey + PackageName +
 * AppID + AppKey), the AppKey being the app's in signin.json.
 */
public class WebAccountCalls {

    private static final Map<ReplacementServer, WebAccountCalls> CALLS = new WeakHashMap<>();

    private final ReplacementServer server;
    private final JSONObject appKeys = ReplacementServer.data("signin").getJSONObject("apps");

    /** by uid: {account, password} */
    public final Map<String, String[]> accounts = new HashMap<>();

    private WebAccountCalls(ReplacementServer server) throws Exception {
        this.server = server;
    }

    static void register(ReplacementServer s) throws Exception {
        WebAccountCalls calls = new WebAccountCalls(s);
        CALLS.put(s, calls);
        s.route("/api/MemberV3/GetWebAccountLogin", calls::getWebAccountLogin);
    }

    /** the web-shop accounts on that server */
    public static WebAccountCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    private Object getWebAccountLogin(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = server.player(call.param("NPUID"));
        String key = appKeys.optString(call.param("AppID"));
        String sign = ReplacementServer.md5(call.param("NPUID") + key + call.param("PackageName") + call.param("AppID") + key);
        if (player == null || key.isEmpty() || !sign.equals(call.param("Sign"))) {
            return new JSONObject().put("Status", -1).put("Message", "bad request");
        }
        if (player.googleId.isEmpty()) {
            return new JSONObject().put("Status", -11).put("Message", "not bound to Google");
        }
        if (!player.googleId.equals(call.param("OpenID"))) {
            return new JSONObject().put("Status", -1).put("Message", "another Google account");
        }
        String[] account = accounts.get(player.uid);
        if (account == null) {
            account = new String[]{"web" + player.uid, UUID.randomUUID().toString().substring(0, 8)};
            accounts.put(player.uid, account);
        }
        return new JSONObject().put("Status", 1).put("Message", "ok").put("Account", account[0]).put("Password", account[1]);
    }
}
