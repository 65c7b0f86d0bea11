package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth; a sign-in service that can't run here). The
 * sign-in screen (GoogleSignInActivity) signs in one stand-in account and keeps it as the last
 * signed-in account on this device; results come as real play-services-tasks Tasks.
 */
public final class GoogleSignIn {

    static final String PREFS = "google_signin_standin";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** the account the sign-in screen last signed in, null when none or signed out */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", "");
        return id.length() == 0 ? null
                : new GoogleSignInAccount(id, prefs.getString("name", ""), prefs.getString("photo", ""));
    }

    /** the account in the sign-in screen's result, or a cancelled failure */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("name"), data.getStringExtra("photo")));
    }
}
