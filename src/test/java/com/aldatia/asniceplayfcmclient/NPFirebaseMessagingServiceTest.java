package com.aldatia.asniceplayfcmclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.aldatia.sdk.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
