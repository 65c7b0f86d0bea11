package com.aldatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.toollist_three.ToolListHost;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import replacement.CustomerCalls;
import replacement.ServerRule;

/** The customer service's HTTP tasks: answers on the main thread, the progress view, JSON bodies. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final List<String> results = new ArrayList<>();

    @Test
    public void aPostedArrayStaysAnArrayAndTheProgressShowsWhileItRuns() throws Exception {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String uid = ToolListHost.signIn(act);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> form = new HashMap<>();
        form.put("UID", uid);
        form.put("AppID", AuthHttpClient.AppID);
        form.put("TriggerID", "10001");
        form.put("Answerdata", new JSONArray().put(new JSONObject().put("TitleID", "71").put("OptionID", "1")));
        form.put("timeStamp", timestamp);
        form.put("sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey + uid + timestamp + AuthHttpClient.AppKey));
        FrameLayout progress = new FrameLayout(act);
        progress.setVisibility(View.GONE);
        HttpPostJSONAsyncTask task = new HttpPostJSONAsyncTask(form, null, progress);
        task.setOnPostFinishListener(result -> results.add(progress.getVisibility() + " " + result));
        task.execute("https://api-sdk.example/api/CustomerV2/Question_Answer_Add");
        assertEquals(View.VISIBLE, progress.getVisibility());
        ServerRule.waitForHttp();

        assertEquals(View.GONE + " {\"code\":1,\"msg\":\"Thank you\"}", results.get(0));
        JSONObject kept = CustomerCalls.of(rule.server).answers.get(0);
        assertEquals("71", kept.getJSONArray("Answerdata").getJSONObject(0).getString("TitleID"));
    }

    @Test
    public void aGetThatCantConnectAnswersNull() {
        rule.server.stop();
        Map<String, String> params = new HashMap<>();
        params.put("Language", "en");
        new HttpGetAsyncTask(params, result -> results.add(String.valueOf(result)))
                .execute("https://api-sdk.example/api/CustomerV2/ReportType_GetV2");
        ServerRule.waitForHttp();
        assertEquals("null", results.get(0));
    }
}
