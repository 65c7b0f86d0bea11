package com.aldatia.vip_three;

/**
 * NPVIPHttpClient 的指令；名稱即 VIP API 的路徑，getIntValue() 是回呼中的 command。
 */
public enum NPVIPCommandType {
    CheckBinded(1),             // 手機綁定檢查：1 未綁定，-2 已綁定
    CheckVerifyCode(2),         // 發送簡訊驗證碼
    BindPhoneAccount(3),        // 以驗證碼綁定手機
    GameToolsGameBindVIP(4);    // VIP 資料：地區碼列表、VIP 等級與禮物

    private final int intValue;

    NPVIPCommandType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
