/*
 * Robolectric tests of Firebase token handling and local storage. The tests check that onNewToken
 * stores the token, its status and App's copy; that register hands on the token Firebase returns;
 * and that Sendtoken keeps the token with no listener set. They also check where
 * NPFirebaseLocalData keeps the user UID and alarm indexes. The tests share static state:
 * NPFirebaseMessagingService.Token and the client singleton's listener.
 */
package com.aldatia.asniceplayfcmclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.aldatia.sdk.android.App;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPFirebaseMessagingServiceTest {

    @Test
    public void newTokenIsStoredWithItsStatusAndHandedOn() {
        // Idles the main looper first so work queued while the application started has run before
        // the service is built.
        shadowOf(getMainLooper()).idle();
        NPFirebaseMessagingService service = Robolectric.setupService(NPFirebaseMessagingService.class);
        service.onNewToken("token-2");
        assertEquals("token-2", NPFirebaseLocalData.getFirebaseToken(service));
        // The test expects status "0" for a token not seen before.
        assertEquals("0", NPFirebaseLocalData.getTokenStatus(service));
        assertEquals("token-2", App.getIntance().mFirebaseToken);
        service.onNewToken("token-2");
        // The same token arriving a second time is expected to set status "1".
        assertEquals("1", NPFirebaseLocalData.getTokenStatus(service));
    }

    @Test
    public void registerHandsOnTheTokenItGetsNotTheOneBefore() {
        shadowOf(getMainLooper()).idle();
        NPFirebaseMessagingService service = Robolectric.setupService(NPFirebaseMessagingService.class);
        service.onNewToken("token-1");
        List<String> handedOn = new ArrayList<>();
        // Records only the token argument; the status is ignored.
        NPFirebaseClinet.getInstance().setFcmTokenListener((status, token) -> handedOn.add(token));
        NPFirebaseClinet.register(service);
        // Lets callbacks posted to the main thread run, so handedOn has an entry before it is
        // read.
        shadowOf(getMainLooper()).idle();
        // Compared with the token FirebaseMessaging returns, not "token-1", so the earlier stored
        // token must not be what register hands on.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), handedOn.get(0));
    }

    @Test
    public void tokenIsKeptWhenNoListenerIsSet() {
        // A null listener is the case under test; Sendtoken must still keep the token.
        NPFirebaseClinet.getInstance().setFcmTokenListener(null);
        NPFirebaseClinet.Sendtoken(RuntimeEnvironment.getApplication(), "token-3");
        assertEquals("token-3", NPFirebaseMessagingService.Token);
    }

    @Test
    public void userUidIsKeptWhenTheSystemSettingsRefuseIt() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // as Android refuses an app's own name in the system settings (targetSdk 23 and later)
        act.getContentResolver().registerContentObserver(Settings.System.getUriFor("UserUid"), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        throw new IllegalArgumentException("You cannot keep your settings in the system settings.");
                    }
                });
        NPFirebaseLocalData.saveUserUid("100000001", act);
        ShadowSettings.ShadowSystem.reset(); // the refused write kept nothing
        // The UID must come from storage other than the system settings, since those were reset
        // just above.
        assertEquals("100000001", NPFirebaseLocalData.getUserUid(act));
    }

    @Test
    public void alarmIndexOfKeyZeroLeavesTheTokenStatus() {
        Context context = RuntimeEnvironment.getApplication();
        NPFirebaseLocalData.saveTokenStatus(context, "1");
        // Key 0 for the alarm index must not share storage with the token status; the test expects
        // status "1" to remain after 5 is saved under key 0.
        NPFirebaseLocalData.saveNotifiAlarmindex(context, 0, 5);
        assertEquals("1", NPFirebaseLocalData.getTokenStatus(context));
        assertEquals(5, NPFirebaseLocalData.getNotifiAlarmindex(context, 0));
    }
}
