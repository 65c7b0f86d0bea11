package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the maker's widget-data call GetWidgetData (NPToolListService's floating
 * toolbar): each AppID's toolbar from widget.json, its images named there served from /img on
 * this server. An AppID with no toolbar gets Code -1.
 */
public class WidgetCalls {

    private final JSONObject apps;

    private WidgetCalls() throws Exception {
        apps = ReplacementServer.data("widget").getJSONObject("apps");
    }

    static void register(ReplacementServer s) throws Exception {
        s.route("/api/Open/GetWidgetData", new WidgetCalls()::widgetData);
    }

    /** appid, uid, Serverid, Role, system: Code 1, the icons' URLs and ResultObj.Obj.Menu */
    private Object widgetData(ReplacementServer.Call call) throws Exception {
        JSONObject app = apps.optJSONObject(call.param("appid"));
        if (app == null) {
            return new JSONObject().put("Code", -1).put("Message", "no widget for this appid");
        }
        String img = "http://" + call.host + "/img/";
        JSONArray menu = new JSONArray();
        for (int i = 0; i < app.getJSONArray("Menu").length(); i++) {
            JSONObject entry = new JSONObject(app.getJSONArray("Menu").getJSONObject(i).toString());
            menu.put(entry.put("IconUrl", img + entry.getString("IconUrl")));
        }
        JSONObject answer = new JSONObject().put("Code", 1);
        for (String icon : new String[]{"Openicon", "Closeicon", "Lefticon", "Righticon"}) {
            answer.put(icon, img + app.getString(icon));
        }
        return answer.put("ResultObj", new JSONObject().put("Obj", new JSONObject().put("Menu", menu)));
    }
}
