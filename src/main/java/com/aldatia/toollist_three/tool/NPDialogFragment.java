/*
 * Builds an AlertDialog from argument strings and routes each of its three buttons to an optional
 * listener. onCreateDialog reads "content", "leftbtn", "rightbtn" and "canterbtn", so setArguments
 * must be called before show. The listeners sit in plain fields set before showing; a fragment
 * recreated by the system starts with them null, and its buttons then only close the dialog.
 */
package com.aldatia.toollist_three.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 確認對話框 (例如「以瀏覽器開啟？」)。Arguments: "content" the message, "leftbtn" the text of
 * the button that answers the positive listener, "rightbtn" the one that answers the negative
 * listener, "canterbtn" the centre one, answering the centre listener (a button without its text
 * is not shown). The listeners dismiss it.
 */
public class NPDialogFragment extends DialogFragment {

    /**
     * Null until its setter is called; a button without a listener still closes the dialog.
     */
    private onPositiveButtonListener positiveButtonListener;
    private onNegativeButtonListener negativeButtonListener;
    private onCenterButtonListener centerButtonListener;

    public interface onPositiveButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onNegativeButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onCenterButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public void setPositiveButtonListener(onPositiveButtonListener listener) {
        positiveButtonListener = listener;
    }

    public void setNegativeButtonListener(onNegativeButtonListener listener) {
        negativeButtonListener = listener;
    }

    public void setCenterButtonListener(onCenterButtonListener listener) {
        centerButtonListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is null unless setArguments was called before show, and the builder calls
        // below would then fail.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("content"))
                .setPositiveButton(args.getString("leftbtn"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog closes itself after this click handler returns, whether
                        // or not a listener is set.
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
                .setNeutralButton(args.getString("canterbtn"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (centerButtonListener != null) {
                            centerButtonListener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }
}
