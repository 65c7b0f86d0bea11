package com.google.android.play.core.review;

import android.content.Context;

/** Stand-in for Play Core 1.x's ReviewManagerFactory (see ReviewManager). */
public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
