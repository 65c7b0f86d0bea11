package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Core 1.x's ReviewManager, the Play Store's in-app review sheet, which is
 * not served and can't run here: a request gets a ReviewInfo, and a launch of the flow is
 * kept in launchedOn (the activity it was launched on) and completes, as the sheet does once
 * the player closes it.
 */
public class ReviewManager {

    /** the activities the review flow was launched on, in order */
    public static final List<Activity> launchedOn = new ArrayList<>();

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedOn.add(activity);
        return new Task<>(null);
    }
}
