package com.aldatia.authclient_three;

/**
 * NPPlayGameSDK 事件代碼。LaunchActivity switches on ordinal(), so the order is part of the
 * contract; ReservedN are positions LaunchActivity does not handle, kept so the others stay in place.
 */
public enum NPCallBackKeys {
    LoginFailed(0),         // 登入失敗
    Reserved1(1),
    Reserved2(2),
    TokenAcquired(3),       // 取得 Token
    Reserved4(4),
    Reserved5(5),
    Reserved6(6),
    PlayerProfile(7),       // 使用者資料
    Reserved8(8),
    Reserved9(9),
    BindSuccess(10),        // 綁定
    SwitchSuccess(11),
    Reserved12(12),
    TransferSuccess(13),
    InformalLogin(14),      // 不記名帳號登入
    LogOut(15),             // 登出當前帳號
    SwitchError(16),
    SwitchFailed(17),
    TransferFailed(18);

    private final int code;

    NPCallBackKeys(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** the key of an event code, null for an unknown code */
    public static NPCallBackKeys valueOf(int code) {
        for (NPCallBackKeys key : values()) {
            if (key.code == code) {
                return key;
            }
        }
        return null;
    }
}
