package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in, a service that can't be reached
 * here). There is no Facebook login screen: logInWithReadPermissions answers at once, posted to the
 * main looper, as that screen does when the player accepts: the fragment gets the activity result,
 * its CallbackManager hands it to the callback registered here, and that signs in the stand-in user
 * (a made-up id and name), whose token becomes the current one. logOut clears the current token.
 */
public class LoginManager {

    static final int LOGIN_REQUEST_CODE = 64206;
    static final String STAND_IN_USER_ID = "100000000000123";
    static final String STAND_IN_USER_NAME = "Stand-in Player";

    private static LoginManager instance;
    private static int logins;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken("stand-in-token-" + (++logins),
                    STAND_IN_USER_ID, STAND_IN_USER_NAME);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(
                () -> fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, null));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
