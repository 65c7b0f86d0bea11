package com.aldatia.toollist_three.tool;

/** ToolList VIP 分頁的事件 (NPPlayGameSDK.setToollistVIPListener)：1 綁定成功，負數為錯誤 */
public interface OnToollistVIPListener {
    void onEvent(int code, String info);
}
