/*
 * Shows NPVIPPage in a fixed-width dialog; its close button and every other way of dismissing it
 * report 0 to the same listener that hears the page's events.
 */
package com.aldatia.vip_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.aldatia.authclient_three.R;

/**
 * VIP 綁定畫面 (NPPlayGameSDK.showVIPDialog)：NPVIPPage 加上關閉按鈕。
 * The listener hears the page's events (1 bound, negative errors) and 0 when the dialog closes.
 */
public class NPVIPDialog extends Dialog {

    public interface OnVIPBindingListener {
        void onEvent(int code, String info);
    }

    /** @param orientation 0 橫式，1 直式 */
    public NPVIPDialog(Activity act, int orientation, final OnVIPBindingListener listener) {
        super(act, R.style.NPDialogTheme);
        View view = new NPVIPPage(act, listener).createVIPView();
        // The page's own close button is made visible here and only dismisses, so the 0 event
        // always comes from the dismiss listener below.
        View closeBtn = view.findViewById(R.id.np_vip_close_btn);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fires on every dismissal, from the close button or the back key alike, so the listener
        // gets exactly one 0 per close.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onEvent(0, "close");
            }
        });
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(view);
        // 橫式佔螢幕寬 6/10，直式 9/10
        int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen, orientation 0 gives 648 px and any other value gives
        // 972 px.
        getWindow().setLayout(screenWidth * (orientation == 0 ? 6 : 9) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
