package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (Facebook's app analytics, a service that can't
 * be reached here): prints one line for each app activation and each event it is given, and keeps
 * the lines for a reader.
 */
public class AppEventsLogger {

    /** every line printed so far */
    public static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static void activateApp(Application application) {
        String line = "AppEventsLogger " + application.getPackageName() + " activateApp";
        logged.add(line);
        System.out.println(line);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        print(eventName, "", null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        print(eventName, "", parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        print(eventName, " valueToSum=" + valueToSum, parameters);
    }

    private void print(String eventName, String value, Bundle parameters) {
        StringBuilder line = new StringBuilder("AppEventsLogger " + packageName + " logEvent " + eventName + value);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        logged.add(line.toString());
        System.out.println(line);
    }
}
