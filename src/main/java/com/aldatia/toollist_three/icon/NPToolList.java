package com.aldatia.toollist_three.icon;

import com.aldatia.auth.util.NPGameLog;

/**
 * ToolList 圖示的紅點：各分頁 (公告 9sGroup、VIP、會員 Active6) 是否有新訊息。
 * NPPlayGameSDK.showToolList sets the flags from the server's log dates against the dates the
 * player has seen; NPToolListActivity clears a tab's flag when the tab is opened. The game opens
 * the tool list itself (nsNewClient_ShowToolList) and draws its own button, so no icon view is
 * kept here: the icon's dot is shown while any flag is set.
 */
public class NPToolList {

    private static final String TAG = "NPToolList";

    private static NPToolList instance;

    public static boolean isGroupNewMessage = false;
    public static boolean isVIPNewMessage = false;
    public static boolean isMemberNewMessage = false;

    public static synchronized NPToolList getInstance() {
        if (instance == null) {
            instance = new NPToolList();
        }
        return instance;
    }

    /** 依三個旗標更新圖示紅點 */
    public void updateToollistDot() {
        NPGameLog.d(TAG, "toollist dot " + (isGroupNewMessage || isVIPNewMessage || isMemberNewMessage));
    }
}
