/*
 * Maps ONE store IapResult values to the result codes that AldaTiaOneStore17V3 returns, and shows
 * the caller a prompt for a failed purchase.
 */
package com.aldatia.niceplayonestorebilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.aldatia.auth.util.NPUtil;
import com.onestore.iap.api.IapResult;

/**
 * AldaTiaOneStore17V3 的結果碼，與 ONE store 錯誤的提示 (安裝/更新 ONE store、登入 ONE store)。
 */
public class AldaTiaOneStoreResult {

    public static final int Code_Success = 1;
    public static final int ErrorCode_Billing = -1;
    public static final int ErrorCode_NeedUpdate = -2;
    public static final int ErrorCode_NeedLogin = -3;
    public static final int ErrorCode_ServerCheck = -12;

    /**
     * Only RESULT_NEED_UPDATE and RESULT_NEED_LOGIN get their own codes; every other result, a
     * cancel included, becomes -1.
     */
    static int errorCode(IapResult result) {
        switch (result) {
            case RESULT_NEED_UPDATE:
                return ErrorCode_NeedUpdate;
            case RESULT_NEED_LOGIN:
                return ErrorCode_NeedLogin;
            default:
                return ErrorCode_Billing;
        }
    }

    /** ONE store 需要安裝/更新或登入時以對話框提示，其他錯誤以 Toast 顯示訊息 */
    public static void handleErrorStatus(Activity act, int code, String message) {
        // Only -2 and -3 get a dialog, whose text comes from a string resource; any other code, 1
        // included, shows message in a Toast.
        if (code == ErrorCode_NeedUpdate || code == ErrorCode_NeedLogin) {
            new AlertDialog.Builder(act)
                    .setMessage(NPUtil.getStringFromXml(act, code == ErrorCode_NeedUpdate ? "onestore_need_update" : "onestore_need_login"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
        }
    }
}
