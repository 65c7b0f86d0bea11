package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (Facebook sign-in, a service that can't be
 * reached here): how a login answers.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
