package com.aldatia.toollist_three.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 確認對話框 (例如「以瀏覽器開啟？」)。Arguments: "content" the message, "leftbtn" the text of
 * the button that answers the positive listener, "rightbtn" the one that answers the negative
 * listener. The listeners dismiss it.
 */
public class NPDialogFragment extends DialogFragment {

    private onPositiveButtonListener positiveButtonListener;
    private onNegativeButtonListener negativeButtonListener;

    public interface onPositiveButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onNegativeButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public void setPositiveButtonListener(onPositiveButtonListener listener) {
        positiveButtonListener = listener;
    }

    public void setNegativeButtonListener(onNegativeButtonListener listener) {
        negativeButtonListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("content"))
                .setPositiveButton(args.getString("leftbtn"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveButtonListener != null) {
                            positiveButtonListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(args.getString("rightbtn"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeButtonListener != null) {
                            negativeButtonListener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }
}
