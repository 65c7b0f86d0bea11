package com.google.android.play.core.review;

/** Stand-in for Play Core 1.x's ReviewInfo: the Play Store's leave to show its review sheet once. */
public class ReviewInfo {
}
