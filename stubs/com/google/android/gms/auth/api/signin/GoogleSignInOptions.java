package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options (play-services-auth; a sign-in service that can't run
 * here): the games sign-in the SDK asks for.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
