package com.aldatia.sdk.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startKeepsTheTokenThePushServiceIssued() {
        shadowOf(getMainLooper()).idle();
        App app = App.getIntance();
        String issued = FirebaseMessaging.getInstance().getToken().getResult();
        assertFalse(issued.isEmpty());
        assertEquals(1, app.getFirebaseStatusCode);
        assertEquals(issued, app.mFirebaseToken);
        // the new token came through the app's messaging service and is stored as new
        assertEquals(issued, NPFirebaseLocalData.getFirebaseToken(app));
        assertEquals("0", NPFirebaseLocalData.getTokenStatus(app));
    }
}
