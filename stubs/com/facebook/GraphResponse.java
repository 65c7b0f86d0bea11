package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (Facebook's Graph API, which can't be reached
 * here): handed to a request's callback beside the answer; no caller reads it.
 */
public class GraphResponse {
}
