package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google's sign-in screen (play-services-auth; a sign-in service that can't run
 * here): it signs in one stand-in Google account at once, keeps it as the last signed-in account
 * and answers the caller's request code with it.
 */
public class GoogleSignInActivity extends Activity {

    public static final String ACCOUNT_ID = "110000000000000000001";
    public static final String ACCOUNT_NAME = "Stand-in Player";
    public static final String ACCOUNT_PHOTO = "https://lh3.googleusercontent.example/stand-in-player.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .putString("id", ACCOUNT_ID).putString("name", ACCOUNT_NAME)
                .putString("photo", ACCOUNT_PHOTO).commit();
        setResult(RESULT_OK, new Intent().putExtra("id", ACCOUNT_ID)
                .putExtra("name", ACCOUNT_NAME).putExtra("photo", ACCOUNT_PHOTO));
        finish();
    }
}
