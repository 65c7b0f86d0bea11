package com.aldatia.niceplaytoollist;

/**
 * ToolList 回傳 Bundle 的 Key (toString)：網頁帳戶登入的帳號與密碼。
 */
public enum AldaTiaToolKeys {
    Account, Password
}
