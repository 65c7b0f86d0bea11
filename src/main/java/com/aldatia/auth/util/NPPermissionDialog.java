package com.aldatia.auth.util;

import android.os.Parcelable;
import android.view.View;

/**
 * 權限說明對話框的按鈕監聽 (NPSuggestPermissionUtil.showPermissionDialog)。
 * The listeners are Parcelable so that they can travel with a dialog's arguments.
 */
public class NPPermissionDialog {

    public interface onPositiveButtonListener extends Parcelable {
        void onClick(View v);
    }

    public interface onNegativeButtonListener extends Parcelable {
        void onClick(View v);
    }
}
