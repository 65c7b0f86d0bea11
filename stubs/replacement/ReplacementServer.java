package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Replacement for the maker's servers (account, tool list, customer service, VIP, rating, third
 * pay, widget data), which can't be reached from here: one small HTTP server on a loopback port.
 * The SDK reaches it through the "aldatia.server" setting (see com.aldatia.util.NPHttpUtil).
 * Sign-in is a plain stand-in that issues a uid and token to whoever asks; every other call does
 * the real work on state kept in memory, seeded from the JSON data files beside this class.
 * Each area's calls are in their own class (SignInCalls, ...), registered in the constructor.
 */
public class ReplacementServer {

    /** one call's answer: a JSONObject, JSONArray or String (sent as JSON text) or byte[] (an image) */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** a request: its path and its parameters, from the query, a form or a JSON body */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public JSONObject json = new JSONObject();
        /** the request's Host header (host:port), for URLs that point back at this server */
        public String host = "";

        Call(String path) {
            this.path = path;
        }

        /** the parameter, looked up by exact name then ignoring case; "" when absent */
        public String param(String name) {
            String value = params.get(name);
            if (value == null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) {
                        return e.getValue();
                    }
                }
                return "";
            }
            return value;
        }
    }

    /** a signed-in player as the account calls know it */
    public static class Player {
        public String uid;
        public String token;
        public String deviceId = "";
        public String googleId = "";
        public String fbId = "";
        public String name = "";
        public String photo = "";
    }

    /** players by uid */
    public final Map<String, Player> players = new HashMap<>();
    /** the banner tab's layout that sign-in hands out (signin.json's memo), which decides the banners */
    public String memo = data("signin").getString("memo");

    /** the apps' keys by AppID, from signin.json */
    private static final JSONObject APPS = data("signin").optJSONObject("apps");

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    public ReplacementServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        route("/img", call -> image(call.path.substring("/img/".length())));
        SignInCalls.register(this);
        RatingCalls.register(this);
        WidgetCalls.register(this);
        ToolListCalls.register(this);
        VipCalls.register(this);
        PayCalls.register(this);
        CustomerCalls.register(this);
        MemberCalls.register(this);
    }

    /** starts a server on the port (0: a free one) */
    public static ReplacementServer start(int port) throws Exception {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** the server's base URL, the value for "aldatia.server" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** registers a path (matched ignoring case; "/img" matches everything below it) */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** the player the uid names, or null */
    public Player player(String uid) {
        return players.get(uid);
    }

    /** a data file beside this class, replacement/NAME.json */
    public static JSONObject data(String name) {
        try {
            return new JSONObject(new String(read(ReplacementServer.class.getResourceAsStream(name + ".json")), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("data file " + name + ".json: " + e);
        }
    }

    /** a placeholder image beside this class, replacement/img/NAME */
    public static byte[] image(String name) throws Exception {
        InputStream in = ReplacementServer.class.getResourceAsStream("img/" + name);
        return in == null ? null : read(in);
    }

    private synchronized void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Call call = new Call(path);
            call.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            String body = new String(read(exchange.getRequestBody()), "UTF-8").trim();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.startsWith("{")) {
                call.json = new JSONObject(body);
                for (Iterator<String> keys = call.json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    call.params.put(key, call.json.optString(key));
                }
            } else if (body.length() > 0 || type.contains("form")) {
                parseForm(body, call.params);
            }
            Route route = routes.get(path.toLowerCase());
            if (route == null && path.toLowerCase().startsWith("/img/")) {
                route = routes.get("/img");
            }
            Object answer = route == null ? null : route.answer(call);
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"code\":-404,\"msg\":\"no such call\"}".getBytes("UTF-8"));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else if (answer.toString().startsWith("<!DOCTYPE html>")) {
                send(exchange, 200, "text/html; charset=UTF-8", answer.toString().getBytes("UTF-8"));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "application/json", ("{\"code\":-500,\"msg\":" + JSONObject.quote(e.toString()) + "}").getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] read(InputStream in) throws Exception {
        try (in) {
            return in.readAllBytes();
        }
    }

    /** lower-case hex MD5 of the UTF-8 text, as the Sign fields are made */
    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** whether the call's Sign = MD5(AppID + key + id + Timestamp + key), with its app's key (signin.json) */
    public static boolean signed(Call call, String id) throws Exception {
        String key = APPS.optString(call.param("AppID"));
        return !key.isEmpty() && md5(call.param("AppID") + key + id + call.param("Timestamp") + key).equals(call.param("Sign"));
    }

    /** the text with &, <, > and " escaped, for the pages the server makes */
    public static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** a JSON answer {code, msg} plus the given pairs */
    public static JSONObject answer(int code, String msg, Object... pairs) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }
}
