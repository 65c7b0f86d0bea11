package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (the host engine): UnitySendMessage prints one line per message
 * (game object, method, payload) and keeps it for a reader, as the game's scripts would receive it.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /** every message sent so far, each {gameObject, method, payload} */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, payload});
        }
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + payload);
    }
}
