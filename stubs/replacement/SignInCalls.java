package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the maker's sign-in calls (a sign-in service: a plain stand-in). It issues a uid
 * and a token to the Google account or the device (guest) that asks; the same account or device
 * gets the same uid again, a refresh gets a new token, a sign-out drops the token. A device signs
 * in only once its player accepted the terms (Agree=1). signin.json holds the app keys the Sign is
 * checked with, what the answer carries (memo, VIP accounts), the banned devices and accounts, and
 * the maintenance notice that refuses every sign-in while it is on. The member terms and privacy
 * URLs that the answer carries are this server's own plain pages, /Member/Terms and /Member/Privacy.
 * A signed-in player binds a Google or Facebook account that no other player has (a later sign-in
 * or switch with it is this player) or unbinds one; a switch signs in as the player an account is
 * bound to. A transfer code (12 characters, valid for signin.json's transferHours) moves its player
 * to the device that redeems it, once; that device's own guest player gives way.
 */
class SignInCalls {

    private final ReplacementServer server;
    private final JSONObject data = ReplacementServer.data("signin");
    private final Set<String> agreedDevices = new HashSet<>();
    /** transfer code -> {uid, expiry ms} */
    private final Map<String, String[]> transferCodes = new HashMap<>();
    private long nextUid = data.optLong("firstUid");
    private final SecureRandom random = new SecureRandom();

    private SignInCalls(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer s) {
        SignInCalls calls = new SignInCalls(s);
        s.route("/api/MemberV3/SignIn", calls::signIn);
        s.route("/api/MemberV3/RefreshToken", calls::refreshToken);
        s.route("/api/MemberV3/SignOut", calls::signOut);
        s.route("/api/MemberV3/BindAccount", calls::bind);
        s.route("/api/MemberV3/UnbindAccount", calls::unbind);
        s.route("/api/MemberV3/SwitchAccount", calls::switchAccount);
        s.route("/api/MemberV3/TransferCode", calls::transferCode);
        s.route("/api/MemberV3/TransferAccount", calls::transfer);
        s.route("/Member/Terms", call -> page("Membership Terms", "These are the membership terms of the game's account service."));
        s.route("/Member/Privacy", call -> page("Privacy Policy", "The game keeps your account's identifiers to sign you in."));
    }

    /** OpenIDChannel "GooglePlay" with OpenID, or "Guest"; DeviceID, Name, Photo, Agree */
    private Object signIn(ReplacementServer.Call call) throws Exception {
        boolean guest = "Guest".equals(call.param("OpenIDChannel"));
        String device = call.param("DeviceID");
        String id = guest ? device : call.param("OpenID");
        if (id.length() == 0 || !ReplacementServer.signed(call, id)) {
            return ReplacementServer.answer(-4, "bad request");
        }
        JSONObject maintain = data.getJSONObject("maintain");
        if (maintain.getBoolean("on")) {
            return ReplacementServer.answer(-2, "maintenance",
                    "MaintainTitle", maintain.getString("title"), "MaintainContent", maintain.getString("content"));
        }
        JSONArray banned = data.getJSONArray("banned");
        if (has(banned, device) || has(banned, id)) {
            return ReplacementServer.answer(-3, "This account is suspended.");
        }
        if (!agreedDevices.contains(device)) {
            if (!"1".equals(call.param("Agree"))) {
                return ReplacementServer.answer(2, "terms to accept",
                        "MemberURL", url(call, "Terms"), "PrivacyURL", url(call, "Privacy"));
            }
            agreedDevices.add(device);
        }
        ReplacementServer.Player player = null;
        for (ReplacementServer.Player p : server.players.values()) {
            if (guest ? p.deviceId.equals(device) && p.googleId.isEmpty() && p.fbId.isEmpty() : p.googleId.equals(id)) {
                player = p;
            }
        }
        if (player == null) {
            player = new ReplacementServer.Player();
            player.uid = String.valueOf(nextUid++);
            player.deviceId = device;
            player.googleId = guest ? "" : id;
            server.players.put(player.uid, player);
        }
        if (!guest) {
            player.name = call.param("Name");
            player.photo = call.param("Photo");
        }
        return account(call, player);
    }

    /** UID, Token: a new token for the player's token */
    private Object refreshToken(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signedIn(call);
        return player == null ? ReplacementServer.answer(-1, "token invalid") : account(call, player);
    }

    /** UID, Token: the token is dropped */
    private Object signOut(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signedIn(call);
        if (player == null) {
            return ReplacementServer.answer(-1, "token invalid");
        }
        player.token = null;
        return ReplacementServer.answer(1, "signed out");
    }

    /** UID, Token, OpenIDChannel ("GooglePlay" or "FB"), OpenID, Name, Photo */
    private Object bind(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signedIn(call);
        String channel = call.param("OpenIDChannel");
        String id = call.param("OpenID");
        if (player == null || id.length() == 0) {
            return ReplacementServer.answer(-1, "token invalid");
        }
        ReplacementServer.Player owner = boundTo(channel, id);
        if (owner != null && owner != player) {
            return ReplacementServer.answer(-5, "This account is bound to another player: switch to it instead.");
        }
        if (openID(player, channel).length() > 0 && owner == null) {
            return ReplacementServer.answer(-6, "This player is bound to another account of this kind already.");
        }
        if ("FB".equals(channel)) {
            player.fbId = id;
        } else {
            player.googleId = id;
            player.name = call.param("Name");
            player.photo = call.param("Photo");
        }
        return account(call, player);
    }

    /** UID, Token, OpenIDChannel */
    private Object unbind(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signedIn(call);
        if (player == null) {
            return ReplacementServer.answer(-1, "token invalid");
        }
        if ("FB".equals(call.param("OpenIDChannel"))) {
            player.fbId = "";
        } else {
            player.googleId = "";
        }
        return account(call, player);
    }

    /** OpenIDChannel, OpenID, DeviceID: the player the account is bound to */
    private Object switchAccount(ReplacementServer.Call call) throws Exception {
        String id = call.param("OpenID");
        if (id.length() == 0 || !ReplacementServer.signed(call, id)) {
            return ReplacementServer.answer(-4, "bad request");
        }
        ReplacementServer.Player player = boundTo(call.param("OpenIDChannel"), id);
        return player == null ? ReplacementServer.answer(-1, "No player is bound to this account.") : account(call, player);
    }

    /** UID, Token: a new transfer code for the player, replacing the one it had */
    private Object transferCode(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = signedIn(call);
        if (player == null) {
            return ReplacementServer.answer(-1, "token invalid");
        }
        transferCodes.values().removeIf(t -> t[0].equals(player.uid));
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < 12) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        long expiry = System.currentTimeMillis() + data.getLong("transferHours") * 3600000L;
        transferCodes.put(code.toString(), new String[]{player.uid, String.valueOf(expiry)});
        return ReplacementServer.answer(1, "ok", "TransferCode", code.toString(), "ExpireTime", expiry);
    }

    /** TransferCode, DeviceID: the code's player moves to this device */
    private Object transfer(ReplacementServer.Call call) throws Exception {
        String device = call.param("DeviceID");
        if (device.length() == 0 || !ReplacementServer.signed(call, device)) {
            return ReplacementServer.answer(-4, "bad request");
        }
        String[] transfer = transferCodes.remove(call.param("TransferCode"));
        if (transfer == null || Long.parseLong(transfer[1]) < System.currentTimeMillis()) {
            return ReplacementServer.answer(-1, "This transfer code is unknown, used or expired.");
        }
        ReplacementServer.Player player = server.player(transfer[0]);
        for (ReplacementServer.Player p : server.players.values()) {
            if (p != player && p.deviceId.equals(device) && p.googleId.isEmpty() && p.fbId.isEmpty()) {
                p.deviceId = "";
            }
        }
        player.deviceId = device;
        return account(call, player);
    }

    private ReplacementServer.Player boundTo(String channel, String id) {
        for (ReplacementServer.Player p : server.players.values()) {
            if (openID(p, channel).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String openID(ReplacementServer.Player player, String channel) {
        return "FB".equals(channel) ? player.fbId : player.googleId;
    }

    private ReplacementServer.Player signedIn(ReplacementServer.Call call) throws Exception {
        ReplacementServer.Player player = server.player(call.param("UID"));
        boolean valid = player != null && ReplacementServer.signed(call, player.uid) && call.param("Token").equals(player.token);
        return valid ? player : null;
    }

    /** this server's terms or privacy page, on the host that the SDK asked */
    private static String url(ReplacementServer.Call call, String page) {
        return "http://" + call.host + "/Member/" + page;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** a new token and what the SDK keeps of the player */
    private JSONObject account(ReplacementServer.Call call, ReplacementServer.Player player) throws Exception {
        player.token = UUID.randomUUID().toString().replace("-", "");
        JSONArray channels = new JSONArray();
        if (!player.googleId.isEmpty()) {
            channels.put("GooglePlay");
        }
        if (!player.fbId.isEmpty()) {
            channels.put("FB");
        }
        return ReplacementServer.answer(1, "ok", "UID", player.uid, "Token", player.token,
                "OpenID", player.googleId, "FBOpenID", player.fbId, "BindingChannel", channels,
                "Name", player.name, "Photo", player.photo, "Memo", server.memo,
                "MemberURL", url(call, "Terms"), "PrivacyURL", url(call, "Privacy"),
                "IsVIP", has(data.getJSONArray("vipAccounts"), player.googleId));
    }

    private static boolean has(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
