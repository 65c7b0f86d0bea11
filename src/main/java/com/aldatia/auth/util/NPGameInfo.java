package com.aldatia.auth.util;

/**
 * 遊戲端設定的監聽：toollistPreListener hears the result of a pre-registration made in the tool
 * list's banner page (null: nobody listens).
 */
public class NPGameInfo {

    public static OnToollistPreListener toollistPreListener;

    public interface OnToollistPreListener {
        /** code 1: the player pre-registered for preAppID */
        void onEvent(int code, String preAppID);
    }
}
