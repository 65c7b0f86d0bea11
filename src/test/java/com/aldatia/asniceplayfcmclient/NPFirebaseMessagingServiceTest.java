package com.aldatia.asniceplayfcmclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.aldatia.sdk.android.App;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NPFirebaseMessagingServiceTest {

    @Test
    public void newTokenIsStoredWithItsStatusAndHandedOn() {
        shadowOf(getMainLooper()).idle();
        NPFirebaseMessagingService service = Robolectric.setupService(NPFirebaseMessagingService.class);
        service.onNewToken("token-2");
        assertEquals("token-2", NPFirebaseLocalData.getFirebaseToken(service));
        assertEquals("0", NPFirebaseLocalData.getTokenStatus(service));
        assertEquals("token-2", App.getIntance().mFirebaseToken);
        service.onNewToken("token-2");
        assertEquals("1", NPFirebaseLocalData.getTokenStatus(service));
    }

    @Test
    public void receivedMessageIsLogged() {
        Bundle data = new Bundle();
        data.putString("from", "100000000001");
        data.putString("body", "The event starts now");
        Robolectric.setupService(NPFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Message Notification Body: The event starts now")));
    }
}
