/*
 * Shows a bitmap in a dialog with a close button. The constructor that takes a theme, coordinates
 * and a bitmap also sets the window animation, background and position through windowDeploy, and
 * keeps the bitmap for onCreate. onCreate inflates the layout, sets the image and wires the close
 * button to dismiss. show makes a touch outside the dialog close it.
 */
package com.aldatia.toollist_three.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.aldatia.authclient_three.R;

public class NPImageDialog extends Dialog {
    private Bitmap bms;
    private String urlpath;
    private ImageView iv;
    private Button img_cancel;
    public static NPBitmapUtils npBitmapUtils;
    private Window window = null;
    /**
     * This constructor and the three-argument one leave bms null, so the image view gets no
     * bitmap.
     */
    public NPImageDialog(Context context) {
        super(context);
    }

    public NPImageDialog(Context context, int theme, int x, int y, Bitmap bitmap) {
        super(context, theme);
        // getWindow already returns the dialog's window inside the constructor, so the window can
        // be set up before the bitmap is stored and before onCreate.
        windowDeploy(x, y);
        bms=bitmap;
    }

    public NPImageDialog(Context context, boolean flag,
                         DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.np_imageview_dialog, null);
        iv=(ImageView)view.findViewById(R.id.imageview_head_big);
        img_cancel=(Button)view.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NPImageDialog.this.dismiss();
            }
        });
        // Minimum size is in pixels, so the image area stays at least 300 by 300 px even for a
        // small or missing bitmap.
        iv.setMinimumWidth(300);
        iv.setMinimumHeight(300);
        iv.setImageBitmap(bms);
        setContentView(view);
        super.onCreate(savedInstanceState);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.image_dialog); // 设置对话框背景
        WindowManager.LayoutParams wl = window.getAttributes();
        // x and y are written into the window's layout params, where the window manager reads them
        // as position offsets.
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
    }

    @Override
    public void show() {
        // This is set on each show, so touching outside closes the dialog whichever constructor
        // built it.
        setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
