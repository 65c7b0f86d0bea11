package replacement;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Replacement for the maker's payment server: the purchase check of a Google Play or ONE store
 * purchase (the order is recorded for the signed-in player and gets a trade id; an order is taken
 * once), the player's web-shop account (GetWebAccountLogin, for players bound to Google), and the
 * third-pay page: ThirdPayUrl_Get answers the URL of this server's page for the player and the
 * price, and the page shows the order. The page is a billing stand-in: it takes no payment.
 * Signs are checked with the app keys of signin.json.
 */
public class PayCalls {

    private static final Map<ReplacementServer, PayCalls> CALLS = new WeakHashMap<>();

    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private final ReplacementServer server;
    private final JSONObject apps;
    /** the checked orders: {TradeID, UID, BillingType, ItemID, OrderID, Server, Role, GameOrder} */
    public final List<JSONObject> orders = new ArrayList<>();
    /** by uid: {account, password} of the player's web-shop account */
    public final Map<String, String[]> webAccounts = new HashMap<>();

    private PayCalls(ReplacementServer server) throws Exception {
        this.server = server;
        apps = ReplacementServer.data("signin").getJSONObject("apps");
    }

    static void register(ReplacementServer s) throws Exception {
        PayCalls calls = new PayCalls(s);
        CALLS.put(s, calls);
        s.route("/api/PayV3/PurchaseCheck", calls::purchaseCheck);
        s.route("/api/MemberV3/GetWebAccountLogin", calls::webAccountLogin);
        s.route("/api/ToolList/ThirdPayUrl_Get", calls::thirdPayUrl);
        s.route("/ThirdPay/Pay", calls::payPage);
    }

    /** the purchase calls on that server */
    public static PayCalls of(ReplacementServer s) {
        return CALLS.get(s);
    }

    /** AppID, UID, Token, BillingType, ItemID, PurchaseData (the store's JSON), Server, Role, GameOrder, Timestamp, Sign */
    private Object purchaseCheck(ReplacementServer.Call call) throws Exception {
        String uid = call.param("UID");
        if (!ReplacementServer.signed(call, uid)) {
            return ReplacementServer.answer(-4, "bad sign");
        }
        ReplacementServer.Player player = server.player(uid);
        if (player == null || player.token == null || !player.token.equals(call.param("Token"))) {
            return ReplacementServer.answer(-1, "player not signed in");
        }
        JSONObject purchase = new JSONObject(call.param("PurchaseData"));
        String orderId = purchase.optString("orderId");
        if (!purchase.optString("productId").equals(call.param("ItemID")) || purchase.optInt("purchaseState", -1) != 0 || orderId.isEmpty()) {
            return ReplacementServer.answer(-2, "not a paid purchase of " + call.param("ItemID"));
        }
        for (JSONObject order : orders) {
            if (order.getString("OrderID").equals(orderId)) {
                return ReplacementServer.answer(-3, "order already checked");
            }
        }
        String tradeId = String.format("TR%08d", orders.size() + 1);
        orders.add(new JSONObject().put("TradeID", tradeId).put("UID", uid).put("BillingType", call.param("BillingType"))
                .put("ItemID", call.param("ItemID")).put("OrderID", orderId).put("Server", call.param("Server"))
                .put("Role", call.param("Role")).put("GameOrder", call.param("GameOrder")));
        System.out.println("order " + orders.get(orders.size() - 1));
        return ReplacementServer.answer(1, "ok", "TradeID", tradeId);
    }

    /**
     * AppID, PackageName, OpenIDChannel, OpenID (or Account and Password), NPUID, DeviceID, ..., Sign
     * = MD5(NPUID + key + PackageName + AppID + key). Status 1 with Account and Password; -11 when the
     * player is not bound to Google; -1 otherwise.
     */
    private Object webAccountLogin(ReplacementServer.Call call) throws Exception {
        String key = apps.optString(call.param("AppID"));
        String uid = call.param("NPUID");
        ReplacementServer.Player player = server.player(uid);
        boolean signed = !key.isEmpty() && ReplacementServer.md5(uid + key + call.param("PackageName") + call.param("AppID") + key).equals(call.param("Sign"));
        if (!signed || player == null) {
            return new JSONObject().put("Status", -1).put("Message", "unknown player");
        }
        if (player.googleId.isEmpty()) {
            return new JSONObject().put("Status", -11).put("Message", "not bound to Google");
        }
        String[] account = webAccount(uid);
        String openID = call.param("OpenID");
        boolean known = openID.isEmpty() ? account[0].equals(call.param("Account")) && account[1].equals(call.param("Password"))
                : openID.equals(player.googleId) || openID.equals(player.fbId);
        if (!known) {
            return new JSONObject().put("Status", -1).put("Message", "wrong sign-in");
        }
        return new JSONObject().put("Status", 1).put("Account", account[0]).put("Password", account[1]);
    }

    /**
     * AppID, Timestamp, Sign = MD5(AppID + key + Timestamp + salt + key), UID, Account, Password (from
     * GetWebAccountLogin), Server, Role, ItemPrice, Language, ...: Code 1 and the page's Url.
     */
    private Object thirdPayUrl(ReplacementServer.Call call) throws Exception {
        String key = apps.optString(call.param("AppID"));
        if (key.isEmpty() || !ReplacementServer.md5(call.param("AppID") + key + call.param("Timestamp") + SIGN_SALT + key).equals(call.param("Sign"))) {
            return new JSONObject().put("Code", -4).put("Message", "bad sign");
        }
        String uid = call.param("UID");
        String[] account = webAccounts.get(uid);
        if (server.player(uid) == null || account == null || !account[0].equals(call.param("Account"))
                || !account[1].equals(call.param("Password"))) {
            return new JSONObject().put("Code", -1).put("Message", "wrong web account");
        }
        if (call.param("ItemPrice").isEmpty()) {
            return new JSONObject().put("Code", -2).put("Message", "no price");
        }
        StringBuilder url = new StringBuilder("http://" + call.host + "/ThirdPay/Pay?");
        for (String name : new String[]{"AppID", "UID", "Server", "Role", "ItemPrice", "Language"}) {
            url.append(name).append('=').append(URLEncoder.encode(call.param(name), "UTF-8")).append('&');
        }
        url.setLength(url.length() - 1);
        return new JSONObject().put("Code", 1).put("Url", url.toString());
    }

    /** the payment page of the order in the query; it takes no payment */
    private Object payPage(ReplacementServer.Call call) {
        StringBuilder rows = new StringBuilder();
        for (String name : new String[]{"UID", "Server", "Role", "ItemPrice"}) {
            rows.append("<tr><th>").append(name).append("</th><td>").append(ReplacementServer.html(call.param(name))).append("</td></tr>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + "<h1>Payment</h1><table>" + rows + "</table>"
                + "<p>Payments can't be made on this replacement server.</p></body></html>";
    }

    private String[] webAccount(String uid) {
        String[] account = webAccounts.get(uid);
        if (account == null) {
            account = new String[]{"np" + uid, UUID.randomUUID().toString().substring(0, 8)};
            webAccounts.put(uid, account);
        }
        return account;
    }
}
