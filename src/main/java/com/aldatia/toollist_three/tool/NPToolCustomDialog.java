package com.aldatia.toollist_three.tool;

import android.app.Dialog;
import android.content.Context;

/**
 * ToolList 自訂對話框 (NPBoardFragment keeps a field of this type and shows none).
 */
public class NPToolCustomDialog extends Dialog {

    public NPToolCustomDialog(Context context) {
        super(context);
    }
}
