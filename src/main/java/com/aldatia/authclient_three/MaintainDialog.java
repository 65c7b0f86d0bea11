/*
 * Builds a notice dialog entirely in code: a title row, a scrolling body text and one centered
 * image button with a text label, laid over a board background that depends on orientation. The
 * setters for orientation, size, button size and alignment only store values, and dialogUI reads
 * them when setDialogContentView builds the view tree, so they must be called before it. setTitle
 * and setContent write into TextViews that dialogUI creates, so they only work after
 * setDialogContentView. Button clicks go to the onCenterListener, which is read at click time.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;

/**
 * 內容dialog.
 * 樣式分為三項，標題，中間內文，底下有一個按鈕
 */
public class MaintainDialog extends Dialog {

    private static int default_height = 200;
    private static int default_width = 300;

    //背景樣式
    private String dialogBg = "";


    //Dialog寬高
    private int width;
    /**
     * width and height (pixels) become the window size and also drive every margin and padding
     * computed in dialogUI, so they must be final before setDialogContentView runs.
     */
    private int height;

    //按鈕
    private String buttonBg = "btn";

    private String noneBackBg = "none";


    /**
     * May stay null; the click handler checks for null, so it can be set before or after the view
     * is built.
     */
    private onCenterListener centerListener;
    private Activity mAct;
    /**
     * Used as the exact pixel size of the button frame; left at 0 unless setButtonWidthHeight is
     * called before setDialogContentView, which gives the frame a size of zero.
     */
    private int buttonWidth;
    private int buttonHeight;

    private BitmapDrawable ob6;
    private BitmapDrawable ob7;

    private int buttonType = 0;

    private boolean isConfirm = false;

    /**
     * 設定標題文字
     * 在dialogUI()中tv產生，固setTitle在dialogUI()產生之後
     */
    private TextView titleTextView;

    /**
     * Body text view, null until dialogUI runs; setContent writes into it.
     */
    private TextView tv;

    /**
     * 文字排序，預設靠左上
     */
    private int align = -1;
    //0：橫式，1：直式
    private int npOrientation = 0;


    /**
     * The dialog ignores outside touches and the back key, so the caller must close it, for
     * example from the center listener. requestWindowFeature has to run before any content view is
     * set, which is why it runs in the constructor.
     */
    public MaintainDialog(Activity act, int width, int height, int themeResId) {
        super(act, themeResId);
        mAct = act;
        this.height = height;
        this.width = width;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //點選Dialog外部不會關閉
        this.setCanceledOnTouchOutside(false);
        //無法以返回鍵取消Dialog
        this.setCancelable(false);
    }


    /**
     * Builds the layout from the current fields, then sizes the window. The argument is stored in
     * buttonType. Returns this so setTitle and setContent can be chained after it.
     */
    public MaintainDialog setDialogContentView(int button_status) {

        buttonType = button_status;
        this.setContentView(dialogUI(mAct));


        WindowManager.LayoutParams params = getWindow().getAttributes();
        /**
         * 再設定視窗管理員屬性
         * 設定寬width,設定高height
         */

        params.width = width;
        // These pixel values replace the theme's window size; the layout inside uses FILL_PARENT,
        // so it takes exactly this area.
        params.height = height;

        /**
         * 背景灰暗程度.
         * 指示應該在視窗後面弄暗多少內容。此值可以是0.0到1.0之間的任何東西，
         *  其中0.0表示無黑暗，並且當完全不活動時，1.0表示黑暗。僅當符合FLAG_DIM_BEHIND被設置時才使用。
         */
        params.dimAmount = 0.4f;


        /**
         * 設定dialog對齊位置。
         * 置中對齊
         */
        params.gravity = Gravity.CENTER;

        // dimAmount set above has no effect until FLAG_DIM_BEHIND is added on the next line.
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /**
     * 設定Dialog的方向（0：橫式，1：直式）。
     */
    public MaintainDialog setOrientation(int orientation) {
        // Only 0 and 1 are handled in dialogUI; any other value leaves the dialog without a
        // background, margins or orientation-specific padding, and the button text at the default
        // size.
        npOrientation = orientation;
        return this;
    }

    /**
     * 設定Dialog寬度與高度。
     */
    public MaintainDialog setWidthHeight(int width, int height) {
        // Has no effect on a layout that is already built; the window size and derived paddings
        // are computed only in setDialogContentView.
        this.width = width;
        this.height = height;
        return this;
    }


    /**
     * 設定中間按鈕
     */
    public MaintainDialog setButtonWidthHeight(int width, int height) {
        // Must be called before setDialogContentView, because dialogUI copies these values into
        // the frame's LayoutParams.
        buttonWidth = width;
        buttonHeight = height;
        return this;
    }


    /**
     * 設定內容對齊方向。
     */
    public MaintainDialog setContentAlign(int align) {
        // Passed straight to TextView.setGravity, so it takes Gravity flags; -1 keeps the default
        // top-left placement.
        this.align = align;
        return this;
    }

    /**
     * 中間按鈕點選監聽
     *
     * @param listener the on click listener
     */
    public MaintainDialog setCenterListener(onCenterListener listener) {
        this.centerListener = listener;
        return this;
    }

    /**
     * Dialog標題。
     */
    public MaintainDialog setTitle(String txt) {
        // titleTextView is null until setDialogContentView has run, so calling this earlier throws
        // a NullPointerException.
        titleTextView.setText(txt);
        return this;
    }

    /**
     * Dialog內容。
     */
    public MaintainDialog setContent(String msg) {
        // Same precondition as setTitle: tv exists only after setDialogContentView.
        tv.setText(msg);

        return this;
    }


    /**
     * Tree: background RelativeLayout, then a vertical LinearLayout holding the title row, a
     * content area with a ScrollView and body text, and a button row with a FrameLayout that
     * stacks the image button and its label.
     */
    private View dialogUI(Activity mAct) {

        //背景佈局
        RelativeLayout layout = new RelativeLayout(mAct);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The background drawable is looked up by name through NPUtil; orientation 0 uses the
        // horizontal board and 1 the straight board.
        if (npOrientation == 0) {
            dialogBg = "board_horizontal";
            layout.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, dialogBg));
        } else if (npOrientation == 1) {
            dialogBg = "board_straight";
            layout.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, dialogBg));
        }

        layout.setMinimumHeight(100);


        //佈局
        LinearLayout linearLayoutParent = new LinearLayout(mAct);
        linearLayoutParent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        linearLayoutParent.setOrientation(LinearLayout.VERTICAL);
        layout.addView(linearLayoutParent);


        LinearLayout linearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams lp_ln;
        lp_ln = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Top margin scales with the dialog size, for example width 1300 in horizontal mode gives
        // 1300 / 13 = 100 px above the title.
        if (npOrientation == 0) {
            lp_ln.setMargins(//左，上，右，下
                    0, width / 13, 0, 0);
        } else if (npOrientation == 1) {
            lp_ln.setMargins(//左，上，右，下
                    0, height / 13, 0, 0);
        }
        linearLayout.setLayoutParams(lp_ln);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParent.addView(linearLayout);

        /**
         *  標題文字
         */
        titleTextView = new TextView(mAct);

        LinearLayout.LayoutParams lp_title =
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Weight 1 with FILL_PARENT lets the title take the whole row, so CENTER gravity centers
        // it across the dialog.
        lp_title.weight = 1;
        titleTextView.setGravity(Gravity.CENTER);

        titleTextView.setTextSize(18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        titleTextView.setLayoutParams(lp_title);
        titleTextView.setTextColor(Color.BLACK);
        linearLayout.addView(titleTextView);

        /**
         * 設定背景長寬之Layout
         */
        RelativeLayout rl = new RelativeLayout(mAct);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // As the only weighted child of the vertical parent, the content area absorbs whatever
        // height is left between the title row and the button row.
        contentParams.weight = 1;

        rl.setLayoutParams(contentParams);
        if (npOrientation == 0) {
            // Horizontal example: width 1100, height 600 gives left and right padding 600 / 6 =
            // 100 and top and bottom padding 1100 / 22 = 50 (integer division).
            rl.setPadding(height / 6, width / 22, height / 6, width / 22);
        } else if (npOrientation == 1) {
            // Vertical example: width 900, height 1800 gives left and right padding 900 / 9 = 100
            // and top and bottom padding 1800 / 18 = 100.
            rl.setPadding(width / 9, height / 18, width / 9, height / 18);
        }
        linearLayoutParent.addView(rl);

        ScrollView scrollView = new ScrollView(mAct);
        // Long content scrolls inside the padded area instead of pushing the button off the
        // dialog; the scrollbar is hidden.
        scrollView.setVerticalScrollBarEnabled(false);
        final LinearLayout.LayoutParams lp_scroll = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        scrollView.setLayoutParams(lp_scroll);
        rl.addView(scrollView);

        /**
         * 公告
         */
        tv = new TextView(mAct);


        tv.setTextSize(16);
        LinearLayout.LayoutParams contentTextParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);


        if (align != -1) {
            tv.setGravity(align);
        } else {
            tv.setGravity(Gravity.LEFT);
            tv.setGravity(Gravity.TOP);
        }
        tv.setLayoutParams(contentTextParams);
        tv.setTextColor(Color.GRAY);


        scrollView.addView(tv);

        LinearLayout buttonRow = new LinearLayout(mAct);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);


        if (npOrientation == 0) {
            // Bottom margin uses the same divisor as the title's top margin, so the content is
            // framed symmetrically.
            buttonRowParams.setMargins(0, 0, 0, width / 13);
        } else if (npOrientation == 1) {
            buttonRowParams.setMargins(0, 0, 0, height / 13);

        }

        buttonRow.setOrientation(LinearLayout.VERTICAL);
        buttonRow.setLayoutParams(buttonRowParams);

        linearLayoutParent.addView(buttonRow);

        /**
         * 設定按鈕之實體
         */
        FrameLayout buttonFrame = new FrameLayout(mAct);
        // The frame is sized exactly buttonWidth × buttonHeight pixels and centered horizontally
        // within the full-width button row.
        LinearLayout.LayoutParams buttonFrameParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

        buttonFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
        //設定按扭之長與寬
        buttonFrame.setLayoutParams(buttonFrameParams);
        buttonRow.addView(buttonFrame);

        /**
         *  置中按鈕
         */
        ImageButton centerButton = new ImageButton(mAct);

        // The image button fills the frame; the label added later is drawn on top of it because
        // FrameLayout draws its children in the order they were added.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonParams.gravity = Gravity.CENTER;
        centerButton.setLayoutParams(buttonParams);

        centerButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click before any listener is set does nothing.
                if (centerListener != null) {
                   centerListener.onClick(v);
                }
            }
        });
        buttonFrame.addView(centerButton);

        TextView buttonText = new TextView(mAct);
        buttonText.setTextColor(Color.WHITE);

        if (npOrientation == 0) {
            buttonText.setTextSize(17);
        } else if (npOrientation == 1) {
            buttonText.setTextSize(15);
        }

        // The label comes from a string resource looked up by name through NPUtil.
        buttonText.setText(NPUtil.getStringFromXml(mAct, "transfer_dialog_button5"));


        //設定此TextView在layout中的排序
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textParams.gravity = Gravity.CENTER;
        buttonText.setLayoutParams(textParams);
        buttonFrame.addView(buttonText);

        return layout;
    }

    /**
     * Flag 0 is Base64.DEFAULT. Base64.decode throws IllegalArgumentException on malformed input,
     * and decodeByteArray returns null if the bytes are not a supported image.
     */
    private Bitmap decodeBase64(String input) {
        byte[] decodeByte = Base64.decode(input, 0);

        return BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
    }


    /*********************************************
     * interface
     **********************************************/
    public interface onCenterListener {

        /**
         * Receives the ImageButton that was clicked.
         */
        void onClick(View v);
    }
}
