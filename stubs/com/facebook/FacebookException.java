package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (Facebook sign-in, a service that can't be
 * reached here).
 */
public class FacebookException extends RuntimeException {
}
