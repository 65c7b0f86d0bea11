package com.aldatia.niceplayevent;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * SDK 事件紀錄：hands each event to Facebook App Events (AppEventsLogger), with its parameters
 * and, for a purchase, its value. logEvent(name, params, true) adds the time of the event to the
 * parameters as "Timestamp" (ms).
 */
public class AldaTiaEvent {

    private final AppEventsLogger logger;

    public AldaTiaEvent(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public void logEvent(String eventName) {
        logger.logEvent(eventName);
    }

    public void logEvent(String eventName, Bundle params) {
        logger.logEvent(eventName, params);
    }

    public void logEvent(String eventName, double valueToSum, Bundle params) {
        logger.logEvent(eventName, valueToSum, params);
    }

    public void logEvent(String eventName, Bundle params, boolean withTime) {
        if (withTime) {
            params.putString("Timestamp", String.valueOf(System.currentTimeMillis()));
        }
        logger.logEvent(eventName, params);
    }
}
