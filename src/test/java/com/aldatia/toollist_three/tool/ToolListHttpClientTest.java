package com.aldatia.toollist_three.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.ToolListHost;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.Rule;

import java.util.HashMap;
import java.util.Map;

import replacement.ServerRule;
import replacement.VipCalls;

@RunWith(RobolectricTestRunner.class)
public class ToolListHttpClientTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** by listener: {code, message, data, commandType} */
    private final Map<String, Object[]> answers = new HashMap<>();

    private void answer(String listener, int code, String message, String data, int commandType) {
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
        answers.put(listener, new Object[]{code, message, data, commandType});
    }

    @Test
    public void eachAnswerReachesTheListenerOfItsCommandOnTheMainThread() throws Exception {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String uid = ToolListHost.signIn(act);
        ToolListHttpClient client = new ToolListHttpClient(act);
        client.setBoardHttpListener((code, message, data, type) -> answer("board", code, message, data, type));
        client.setMemberHttpListener((code, message, data, type) -> answer("member", code, message, data, type));
        client.setMailIsCheckHttpListener((code, message, data, type) -> answer("mail", code, message, data, type));
        client.toolListHttpConnection(act, ToolListCommandType.GetAnnouncementListSecondPage, 12, "");
        client.toolListHttpConnection(act, ToolListCommandType.FastLogin, -1, "");
        client.getMailIsCheckData();
        ServerRule.waitForHttp();

        assertEquals(ToolListCommandType.GetAnnouncementListSecondPage.getIntValue(), answers.get("board")[3]);
        JSONObject secondPage = new JSONObject((String) answers.get("board")[2]);
        assertEquals(20261214, secondPage.getInt("LogDate"));
        assertEquals("Login bonus", secondPage.getJSONArray("Data").getJSONObject(1).getString("Title"));
        assertEquals(ToolListCommandType.FastLogin.getIntValue(), answers.get("member")[3]);
        assertTrue(((String) answers.get("member")[1]).startsWith("https://shop.example/FastLogin?UID=" + uid + "&Ticket="));
        JSONObject mail = new JSONObject((String) answers.get("mail")[2]);
        assertEquals("2", mail.getJSONArray("ResultObj").getJSONObject(0).getString("isRead"));
    }

    @Test
    public void memberAndMailCommandsReachTheirListenersAndTheMailOnesActOnTheSavedMail() throws Exception {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        VipCalls.of(rule.server).phones.put(ToolListHost.signIn(act), "886912345678");
        ToolListHttpClient client = new ToolListHttpClient(act);
        client.setMemberDetailInfoListener((code, message, data, type) -> answer("detail", code, message, data, type));
        client.setGetMailHttpListener((code, message, data, type) -> answer("list", code, message, data, type));
        client.setMailBoxHttpListener((code, message, data, type) -> answer("mail", code, message, data, type));
        client.setMailDeleteHttpListener((code, message, data, type) -> answer("delete", code, message, data, type));
        client.toolListHttpConnection(act, ToolListCommandType.PhoneMemberDetailInfo, -1, "");
        LocalData.savemailBoxId(act, "M1");
        client.toolListHttpConnection(act, ToolListCommandType.MailBox, -1, "");
        ServerRule.waitForHttp();
        LocalData.savemailBoxId(act, "M2");
        client.toolListHttpConnection(act, ToolListCommandType.MailDelete, -1, "");
        ServerRule.waitForHttp();
        client.toolListHttpConnection(act, ToolListCommandType.GetMail, -1, "");
        ServerRule.waitForHttp();

        assertEquals(ToolListCommandType.PhoneMemberDetailInfo.getIntValue(), answers.get("detail")[3]);
        JSONObject detail = new JSONObject((String) answers.get("detail")[2]).getJSONArray("ResultObj").getJSONObject(0);
        assertEquals("8869*****678", detail.getString("PhoneAccount_cover"));
        assertEquals(1, detail.getInt("isFirstEdit"));
        assertEquals("2027-01-31", new JSONObject((String) answers.get("mail")[2]).getJSONArray("ResultObj").getJSONObject(0).getString("endDate"));
        assertEquals(1, answers.get("delete")[0]);
        JSONObject list = new JSONObject((String) answers.get("list")[2]);
        assertEquals(1, list.getJSONArray("ResultObj").length());
        assertEquals("1", list.getJSONArray("ResultObj").getJSONObject(0).getString("isRead"));
    }
}
