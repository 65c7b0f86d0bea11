/*
 * Shows a confirm dialog with a title, a confirm button and an optional cancel button, sized in
 * density-independent units. The constructor stores the texts and size and picks the style: the
 * cancel button is hidden when its text is empty. onCreate calls init, which inflates the layout,
 * fills the views, wires both buttons to one listener and resizes the window. Button taps go to
 * the callback given through setClicklistener, which must be set before any tap.
 */
package com.aldatia.toollist_three.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

public class NPConfirmDialog extends Dialog {

    private String title;
    private String confirmButtonText;
    /**
     * Cancel button text; the empty string selects the one-button style, and it must not be null
     * because the constructor calls equals on it.
     */
    private String cacelButtonText;
    private Context context;
    /**
     * Width and height are in dp and are converted to pixels in init, for example 300 at density
     * 2.0 becomes 600 px.
     */
    private int width;
    private int height;
    private float density;
    private ClickListenerInterface clickListenerInterface;

    /**
     * 0 hides the cancel button and 1 shows it, decided once in the constructor.
     */
    private int dialogstyle=0;

    /**
     * Callback for the two buttons; exactly one method runs per tap, chosen by the tapped view's
     * id.
     */
    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();

    }

    public NPConfirmDialog(Context context, String title, String confirmButtonText, String cacelButtonText, int width, int height) {
        // The translucent full-screen no-title theme leaves the window free to be resized to the
        // requested dp size in init.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.title = title;
        this.height=height;
        this.width=width;
        density = getDensity(context);
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;
        if(cacelButtonText.equals("")){
            dialogstyle=0;
        }
        else{
            dialogstyle=1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, so the views and window size are set when the dialog is first shown, not
     * when it is constructed.
     */
    public void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.np_confirm_dialog,null);
        setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_confirm = (TextView) view.findViewById(R.id.confirm);

        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        if(dialogstyle==0){
            tv_cancel.setVisibility(view.GONE);
        }
        else{
            tv_cancel.setVisibility(view.VISIBLE);
        }

        tv_title.setText(title);
        tv_confirm.setText(confirmButtonText);
        // The cancel text is set even when the button is hidden, so the view state stays the same
        // for both styles.
        tv_cancel.setText(cacelButtonText);

        tv_confirm.setOnClickListener(new clickListener());
        // One listener class serves both buttons and tells them apart by view id.
        tv_cancel.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The cast truncates, so 250 dp at density 1.5 gives 375 px, and 101 dp at 1.5 gives 151
        // px.
        lp.width = (int) (width * density); // 宽度
        lp.height = (int) (height* density); // 高度
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids other than confirm and cancel are ignored.
            int id = v.getId();
            if(id == R.id.confirm){
                clickListenerInterface.doConfirm();
            }
            else if(id == R.id.cancel){
                clickListenerInterface.doCancel();
            }
        }
    }

    private float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }
}
