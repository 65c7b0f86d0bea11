/*
 * Builds a modal dialog entirely in code, with no layout XML, whose body depends on an integer
 * button type. Every variant has a title row with back and cancel image buttons and a message
 * text, then adds one of these: a centred button, a left/right pair, a 12-character code entry
 * with a confirm button, or a read-only code box with a time line. Callers construct the dialog,
 * set its size and alignment, then call setDialogContentView, which builds the views and sizes the
 * window. The text setters only work after that call, and taps go to listener fields that are
 * checked at click time.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;

/**
 * Every public setter returns this so calls can be chained, but the ones that write text need
 * views built by setDialogContentView, while size and alignment setters only matter if called
 * before it.
 */
public class CustomDialog extends Dialog {


    private static int default_width = 300; // 默认宽度
    private static int default_height = 200;// 默认高度

    private Activity mAct;

    /**
     * Dialog size in dp. setDialogContentView multiplies both by density and applies them only
     * when both are positive; otherwise the window keeps the size given by the theme.
     */
    private int width, height;
    private int buttonWidth, buttonHeight;

    private TextView titleTextView;
    private Button leftImageButton, centerImageButton, rightImageButton;
    /**
     * Listener fields are read when a button is clicked, not when it is built, so a listener set
     * after setDialogContentView still takes effect. A null listener makes the tap do nothing.
     */
    private onLeftListener leftListener;
    private onCenterListener centerListener;
    private onRightListener rightListener;
    private onBackListener backListener;
    private onCancelListener cancelListener;
    private onConfirmListener confirmListener;


    private TextView tv;
    private EditText inputTokenEt;
    private TextView tokenTv;
    /**
     * Pixels per dp, read once in the constructor. Every dp size below is multiplied by it and
     * truncated to int, e.g. 30 dp at density 2.75 gives 82.5, stored as 82 pixels.
     */
    private float density;
    private TextView psTv;
    private TextView timeTv;

    private BitmapDrawable ob6;
    private BitmapDrawable ob7;

    /**
     * Names of drawable resources, turned into ids through NPUtil each time a background is set.
     * Each button pairs a normal name with a pressed name that its touch listener swaps in.
     */
    private String dialogBg = "bg_horizontal";
    private String buttonBg = "btn_horizontal";
    private String buttonBgClick = "btn_horizontal_click";

    private String cancelBg = "btn_close";
    private String cancelBgClick = "btn_close_click";

    private String backBg = "btn_back";
    private String backBgClick = "btn_back_click";

    /**
     * Image given to the back or cancel button for the button types that hide it. The button still
     * occupies its 30 dp slot in the title row.
     */
    private String noneBackBg = "none";

    private String editBg = "input";

    private String confirm1 = "btn_confirm";
    private String confirm2 = "btn_confirm2";
    private String confirm2Click = "btn_confirm2_click";


    private Button confirmBtn;

    private String tokenBg = "input";
    /**
     * Set by setDialogContentView just before dialogUI runs. dialogUI reads it to decide which
     * rows and buttons are created, following the table below.
     */
    private int buttonType = 0;
    /**
     * True only while the code field holds exactly 12 characters. The TextWatcher in dialogUI
     * keeps it in step, and the confirm button checks it before calling confirmListener.
     */
    private boolean isConfirm = false;
    /**
     * Gravity for the message text. Both -1 and -2 select the default gravity. Only dialogUI reads
     * it, so setContentAlign must come before setDialogContentView.
     */
    private int align = -1;

    private int npOrientation = 0;//方向

    //buttonType=0 (無按鈕)
    //buttonType=1 置中按鈕,不帶back按鈕
    //buttonType=2 (左右按鈕)
    //buttonType=3 (手動輸入代碼)
    //buttonType=4 (顯示代碼與時間)
    //buttonType=9 置中按鈕,不帶back與cancel按鈕
    //buttonType=10 左右按鈕,不帶back與cancel按鈕
    //buttonType=-1 置中按鈕
    //buttonType=-2 置中按鈕


    /**
     *
     * @param act
     * @param width
     * @param height
     * @param base
     */
    public CustomDialog(Activity act, int width, int height, int base) {
        // base is passed to Dialog as the theme resource id.
        super(act, base);
        this.mAct = act;
        this.height = height;
        this.width = width;
        density = getDensity(mAct);
        // requestWindowFeature has to run before any content is set on the window, which is why it
        // sits here rather than in setDialogContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
        // Closing with the back key is a separate setting, controlled through setDialogCancelable.
        this.setCanceledOnTouchOutside(false); //dialog開啟時點其他沒有反應

    }


    /**
     * 依buttonType建立內容
     *
     * @return
     */
    public CustomDialog setDialogContentView(int buttonType) {
        // Stored before dialogUI runs because building the views reads buttonType, align and
        // density.
        this.buttonType = buttonType;
        setContentView(dialogUI(mAct));
        // 設置寬度
        Window dialogWindow = getWindow();
        // The window size is in pixels. For example, width 300 and height 200 at density 2.0 give
        // 600 by 400. If either value is 0 or less, neither side is changed.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (width > 0 && height > 0) {
            lp.width = (int) (width * density); // 宽度
            lp.height = (int) (height * density); // 高度
        }

        lp.gravity = Gravity.CENTER; // 居中
        dialogWindow.setAttributes(lp);
        return this;
    }

    public CustomDialog setOrientation(int npOrientation) {
        this.npOrientation = npOrientation;
        return this;
    }


    /**
     * 設置是否可以返回關閉
     *
     * @param cancelable
     * @return
     */
    public CustomDialog setDialogCancelable(boolean cancelable) {
        // Affects only the back key; touches outside the dialog stay ignored because the
        // constructor turned that off.
        this.setCancelable(cancelable);
        return this;
    }


    /**
     * 客制化彈窗的大小
     *
     * @param width
     * @param height
     * @return
     */
    public CustomDialog setWidthHeight(int width, int height) {
        // Must be called before setDialogContentView. After that call the window is already sized,
        // and this only changes the stored values.
        this.width = width;
        this.height = height;
        return this;
    }


    /**
     * 客制化彈窗button的大小
     *
     * @param width
     * @param height
     * @return
     */
    public CustomDialog setButtonWidthHeight(int width, int height) {
        this.buttonWidth = width;
        this.buttonHeight = height;
        return this;
    }

    /**
     * 內容的對齊
     *
     * @param align
     * @return
     */
    public CustomDialog setContentAlign(int align) {
        this.align = align;
        return this;
    }

    /**
     * 點到左邊按鈕的動作
     *
     * @param leftListener
     * @return
     */
    public CustomDialog setLeftListener(onLeftListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    /**
     * 點到中間按鈕的動作
     *
     * @param centerListener
     * @return
     */
    public CustomDialog setCenterListener(onCenterListener centerListener) {
        this.centerListener = centerListener;
        return this;
    }

    /**
     * 點到右邊按鈕的動作
     *
     * @param rightListener
     * @return
     */
    public CustomDialog setRightListener(onRightListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * 點到back按鈕的動作
     *
     * @param backListener
     * @return
     */
    public CustomDialog setBackListener(onBackListener backListener) {
        this.backListener = backListener;
        return this;
    }

    /**
     * 點到cancel按鈕的動作
     *
     * @param cancelListener
     * @return
     */
    public CustomDialog setCancelListener(onCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * 點到confirm按鈕的動作
     *
     * @param confirmListener
     * @return
     */
    public CustomDialog setConfirmListener(onConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    /**
     * DisplayMetrics.density is 1.0 on a 160 dpi baseline screen and scales with dpi, so
     * multiplying a dp value by it gives pixels.
     */
    private float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;

    }

    /**
     * 用來設置標題
     *
     * @param txt
     */
    public CustomDialog setTitle(String txt) {
        // titleTextView is created by dialogUI, so calling this before setDialogContentView throws
        // a NullPointerException.
        titleTextView.setText(txt);
        return this;
    }

    /**
     * 主要用來呈現內容的TextView
     *
     * @param msg
     */
    public CustomDialog setContent(String msg) {
        // tv exists for every button type once setDialogContentView has run.
        tv.setText(msg);
        return this;
    }

    /**
     * psTv is created only for button types 3 and 4. For any other type it stays null and this
     * call throws a NullPointerException.
     */
    public CustomDialog setPsTxt(String txt) {
        psTv.setText(txt);
        return this;
    }

    public CustomDialog setTokenTxt(String txt) {
        // tokenTv is created only for button type 4.
        tokenTv.setText(txt);
        return this;
    }

    public CustomDialog setTimeTv(String txt) {
        // timeTv exists only for type 4, where dialogUI has already filled it with a default
        // string that this call replaces.
        timeTv.setText(txt);
        return this;
    }

    /**
     * @param txt
     * @param textSize
     */

    public CustomDialog setLeftButtonTxt(String txt, int textSize) {
        // leftImageButton exists only for types 2 and 10. A textSize of 0 keeps the 10 sp size set
        // in dialogUI; any other value is applied in sp.
        leftImageButton.setText(txt);
        if (textSize != 0) {
            leftImageButton.setTextSize(textSize);
        }
        return this;
    }

    /**
     * @param txt
     * @param textSize
     */

    public CustomDialog setRightButtonTxt(String txt, int textSize) {
        // Same rules as setLeftButtonTxt, applied to the right button of types 2 and 10.
        rightImageButton.setText(txt);
        if (textSize != 0) {
            rightImageButton.setTextSize(textSize);
        }
        return this;
    }

    /**
     * @param txt
     * @param textSize
     */

    public CustomDialog setCenterButtonTxt(String txt, int textSize) {
        // The centre button exists only for types 1, -1, -2 and 9. This replaces any default label
        // dialogUI gave it, and a textSize of 0 keeps its 11 sp size.
        centerImageButton.setText(txt);
        if (textSize != 0) {
            centerImageButton.setTextSize(textSize);
        }
        return this;
    }

    /**
     * 用來對話框中內容的部分
     *
     * @param act
     * @return
     */

    private View dialogUI(final Activity act) {

        // The root RelativeLayout carries the dialog background and holds one vertical
        // LinearLayout. Each row below is appended to that LinearLayout in turn, so the order of
        // the addView calls is the top-to-bottom order on screen.
        RelativeLayout dialog_top_main_rl = new RelativeLayout(act);
        RelativeLayout.LayoutParams rl_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog_top_main_rl.setLayoutParams(rl_param);
        dialog_top_main_rl.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, dialogBg));
        dialog_top_main_rl.setMinimumHeight(100);

        LinearLayout dialog_top_main_ll = new LinearLayout(act);
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dialog_top_main_ll.setLayoutParams(ll_param);
        dialog_top_main_ll.setOrientation(LinearLayout.VERTICAL); // 垂直排列
        dialog_top_main_rl.addView(dialog_top_main_ll);
        //*************************************************************標題列

        LinearLayout dialog_top_title_ll = new LinearLayout(act);
        // Title row holding the back button, title text and cancel button side by side, inset 12
        // dp at the sides and 10 dp from the top.
        LinearLayout.LayoutParams ll_title_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置 Margins 属性
        ll_title_param.setMargins((int) (density * 12), (int) (density * 10),
                (int) (density * 12), 0);
        dialog_top_title_ll.setLayoutParams(ll_title_param);
        dialog_top_title_ll
                .setOrientation(LinearLayout.HORIZONTAL);
        dialog_top_main_ll.addView(dialog_top_title_ll);


        //back鍵

        final Button backImageButton = new Button(act);
        // Both title buttons are a fixed 30 by 30 dp, and the rightMargin of 2 is raw pixels, not
        // dp.
        LinearLayout.LayoutParams backTitle_param = new LinearLayout.LayoutParams(
                (int) (30 * density),
                (int) (30 * density));
        // 设置 Margins 属性
        backTitle_param.rightMargin = 2;
        backTitle_param.gravity = Gravity.CENTER_HORIZONTAL;
        // Types 1, 9 and 10 show the empty image instead of the back image, but the button keeps
        // its place so the title layout does not shift.
        if (buttonType == 1 || buttonType == 10 || buttonType == 9) {//不顯示back鍵(設為空img)
            backImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, noneBackBg));
        } else {
            backImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, backBg));
        }

        backImageButton.setLayoutParams(backTitle_param);
        dialog_top_title_ll.addView(backImageButton);
        // Without this handler, taps on the blank back button of types 1 and 10 reach no listener.
        if (buttonType != 1 && buttonType != 10) {
            backImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backListener != null) {
                        backListener.onClick(v);
                    }
                }
            });
        }
        // Shows the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP.
        // Returning false leaves the event unconsumed, so the button's click handling still runs.
        backImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    default:
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, backBgClick));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, backBg));
                }
                return false;
            }
        });
        titleTextView = new TextView(act);
        LinearLayout.LayoutParams titleText_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the title take all the width left between the two 30 dp buttons, and its
        // gravity centres the text in that space.
        titleText_param.weight = 1;
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setLayoutParams(titleText_param);
        titleTextView.setTextColor(Color.BLACK);
        dialog_top_title_ll.addView(titleTextView);

        final Button cancelImageButton = new Button(act);
        LinearLayout.LayoutParams cancelTitle_param = new LinearLayout.LayoutParams(
                (int) (30 * density),
                (int) (30 * density));
        // 设置 Margins 属性
        cancelTitle_param.rightMargin = 2;
        cancelTitle_param.gravity = Gravity.CENTER_HORIZONTAL;

        // Types 9 and 10 blank the cancel image. The click handler below is attached for every
        // type.
        if (buttonType == 10 || buttonType == 9) {//不顯示cancel鍵(設為空img)
            cancelImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, noneBackBg));
        } else {
            cancelImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, cancelBg));
        }
        cancelImageButton.setLayoutParams(cancelTitle_param);
        dialog_top_title_ll.addView(cancelImageButton);
        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }

            }
        });
        // Same pressed/normal swap as the back button, using the cancel images.
        cancelImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    default:
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, cancelBgClick));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, cancelBg));
                }
                return false;
            }
        });


        //**********************************************************主要的說明文字

        tv = new TextView(act);
        // Message text, filled later through setContent.
        LinearLayout.LayoutParams content_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the message absorb spare height, pushing any button row to the bottom.
        // The test buttonType < 3 also covers -1 and -2. For types 3 and 4 the text only wraps its
        // content, so the input or code rows sit directly under it.
        if (buttonType < 3 || buttonType == 10 || buttonType == 9) {//按鈕類型小於3或為9、10時佔滿剩餘空間
            content_param.weight = 1;
        }
        // Type 0 has no button row, so a 25 dp bottom margin keeps the text off the dialog edge.
        // The later else-if excludes type 0, so this margin is not overwritten.
        if (buttonType == 0) {
            content_param.setMargins(
                    (int) (density * 20),
                    0,
                    (int) (density * 20),
                    (int) (density * 25));
        }

        // Type 3 uses smaller 11 sp text and leaves a 6 dp gap above the input row. Every other
        // non-zero type gets side margins only.
        if (buttonType == 3) {
            tv.setTextSize(11);
            content_param.setMargins((int) (density * 20),
                    0,
                    (int) (density * 20),
                    (int) (6 * density));
        } else if (buttonType != 0) {
            content_param.setMargins(
                    (int) (density * 20),
                    0,
                    (int) (density * 20),
                    0);
        }


        // Any value other than -1 or -2 is used directly as a Gravity constant.
        if (align != -1 && align != -2) {
            tv.setGravity(align);
        } else {
            tv.setGravity(Gravity.LEFT);
            tv.setGravity(Gravity.CENTER_VERTICAL);
        }

        tv.setLayoutParams(content_param);
        tv.setTextColor(Color.BLACK);
        dialog_top_main_ll.addView(tv);

        //*********************************************************手動輸入token
        if (buttonType == 3) {
            // Type 3 adds a horizontal row holding the code field and a confirm button, followed
            // by a note line under it.
            LinearLayout dialog_top_main_input_ll = new LinearLayout(act);
            LinearLayout.LayoutParams ll_input_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置 Margins 属性
            ll_input_param.setMargins((int) (density * 20), 0,
                    (int) (density * 20), 0);
            dialog_top_main_input_ll.setLayoutParams(ll_input_param);
            dialog_top_main_input_ll
                    .setOrientation(LinearLayout.HORIZONTAL);
            dialog_top_main_ll.addView(dialog_top_main_input_ll);
            inputTokenEt = new EditText(act);
            inputTokenEt.setTextColor(Color.BLACK);


            // The field holds one line of plain text. The LengthFilter stops input at 12
            // characters, so typed or pasted text beyond that is cut off.
            inputTokenEt.setSingleLine();
            inputTokenEt.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter[] filters = {new InputFilter.LengthFilter(12)};
            inputTokenEt.setFilters(filters);

            // The field is 40 dp high and, through weight 1, takes all the row width left after
            // the 30 dp confirm button.
            LinearLayout.LayoutParams inputToken_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
            inputToken_param.setMargins(
                    (int) (5 * density),
                    0,
                    (int) (2 * density),
                    0);
            inputToken_param.weight = 1;
            inputTokenEt.setGravity(Gravity.LEFT);
            inputTokenEt.setGravity(Gravity.CENTER_VERTICAL);
            inputTokenEt.setLayoutParams(inputToken_param);
            inputTokenEt.setPadding((int) (density * 10), 0, 0, 0);

            inputTokenEt.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, editBg));

            dialog_top_main_input_ll.addView(inputTokenEt);

            // Runs on every edit. Exactly 12 characters switch the button to the confirm1 image
            // and set isConfirm. Any other length shows confirm2 and clears it; for example, 11
            // characters after one deletion. confirmBtn is assigned a few lines below, and the
            // watcher reads it only when the text changes.
            inputTokenEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (inputTokenEt.getText().length() == 12) {
                        confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm1));
                        isConfirm = true;

                    } else {
                        confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2));
                        isConfirm = false;

                    }


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The button starts with the confirm2 image while isConfirm is false, matching the
            // empty field.
            confirmBtn = new Button(act);
            LinearLayout.LayoutParams confirmBtn_param = new LinearLayout.LayoutParams(
                    (int) (30 * density),
                    (int) (30 * density));
            // 设置 Margins 属性
            confirmBtn_param.setMargins(5, 0, 10, 0);
            // This replaces the left margin of 5 set just above, leaving left 2 and right 10.
            // These are raw pixels, not scaled by density.
            confirmBtn_param.leftMargin = 2;
            confirmBtn_param.gravity = Gravity.CENTER_VERTICAL;

            confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2));
            confirmBtn.setLayoutParams(confirmBtn_param);
            dialog_top_main_input_ll.addView(confirmBtn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps are ignored unless isConfirm is set. When they go through,
                    // confirmListener receives the button and the field text, which is then
                    // exactly 12 characters long.
                    if (confirmListener != null && isConfirm == true) {
                        confirmListener.onClick(v, inputTokenEt.getText().toString());
                    }

                }

            });

            // While pressed the button shows confirm2Click, and on release it is set to confirm2.
            confirmBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (v.getId()) {
                        default:
                            break;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2Click));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2));
                    }
                    return false;
                }
            });


            // Note line under the input row, 6 dp below it, in 11 sp text, filled through
            // setPsTxt.
            psTv = new TextView(act);
            LinearLayout.LayoutParams ps_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            ps_param.setMargins(
                    (int) (density * 20),
                    (int) (6 * density),
                    (int) (density * 20),
                    0);

            if (buttonType == 3) {
                psTv.setTextSize(11);
            }
            psTv.setGravity(Gravity.LEFT);
            psTv.setGravity(Gravity.CENTER_VERTICAL);
            psTv.setLayoutParams(ps_param);
            psTv.setTextColor(Color.BLACK);

            dialog_top_main_ll.addView(psTv);
        }


        // Type 4 shows a read-only code box styled like the type 3 input, then a time line and a
        // note line. Their texts come from setTokenTxt, setTimeTv and setPsTxt, and the time line
        // starts with a string resource.
        if (buttonType == 4) {
            tokenTv = new TextView(act);
            LinearLayout.LayoutParams token_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            token_param.setMargins((int) (density * 20), (int) (5 * density),
                    (int) (density * 20), 0);

            // Overrides the WRAP_CONTENT height so the code box matches the 40 dp input field of
            // type 3.
            token_param.height = (int) (40 * density);
            tokenTv.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, tokenBg));
            tokenTv.setGravity(Gravity.LEFT);
            tokenTv.setGravity(Gravity.CENTER_VERTICAL);

            tokenTv.setLayoutParams(token_param);
            tokenTv.setTextColor(Color.BLACK);
            tokenTv.setPadding((int) (density * 10), 0, 0, 0);
            dialog_top_main_ll.addView(tokenTv);

            timeTv = new TextView(act);
            LinearLayout.LayoutParams time_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            time_param.setMargins(
                    (int) (density * 20), 0,
                    (int) (density * 20), 0);
            timeTv.setGravity(Gravity.LEFT);
            // The initial text comes from a string resource looked up by name through NPUtil.
            timeTv.setText(NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt13"));
            timeTv.setGravity(Gravity.CENTER_VERTICAL);
            timeTv.setLayoutParams(time_param);
            timeTv.setTextColor(Color.BLACK);
            dialog_top_main_ll.addView(timeTv);

            psTv = new TextView(act);
            LinearLayout.LayoutParams timePs_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            timePs_param.setMargins(
                    (int) (density * 20),
                    0,
                    (int) (density * 20),
                    0);
            psTv.setGravity(Gravity.LEFT);
            psTv.setGravity(Gravity.CENTER_VERTICAL);
            psTv.setLayoutParams(timePs_param);
            psTv.setTextColor(Color.BLACK);
            dialog_top_main_ll.addView(psTv);

        }


        //*******************************************************下方按鈕_置中類型
        if (buttonType == 1 || buttonType == -1 || buttonType == -2 || buttonType == 9) {//置中按鈕
            // Centre-button row for types 1, -1, -2 and 9, inset 13 dp at the sides and bottom.
            // Only type 9 also gets an 8 dp top margin.
            LinearLayout dialog_top_main_btn_ll = new LinearLayout(act);
            LinearLayout.LayoutParams ll_mainbtn_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (buttonType == 9) {

                ll_mainbtn_param.setMargins((int) (density * 13), (int) (density * 8),
                        (int) (density * 13), (int) (density * 13));
            } else {
                // 设置 Margins 属性
                ll_mainbtn_param.setMargins((int) (density * 13), 0,
                        (int) (density * 13), (int) (density * 13));
            }
            dialog_top_main_btn_ll.setOrientation(LinearLayout.VERTICAL);
            dialog_top_main_btn_ll.setLayoutParams(ll_mainbtn_param);
            dialog_top_main_ll.addView(dialog_top_main_btn_ll);

            centerImageButton = new Button(act);
            centerImageButton.setTextColor(Color.WHITE);
            // Types 1, -1 and -2 each get their own default label from string resources. Type 9
            // starts blank, so it needs setCenterButtonTxt.
            if (buttonType == 1) {
                centerImageButton.setText(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
            } else if (buttonType == -1) {
                centerImageButton.setText(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button3"));
            } else if (buttonType == -2) {
                centerImageButton.setText(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button2"));
            }

            centerImageButton.setTextSize(11);
            // A fixed 130 by 35 dp button, centred horizontally in its vertical row.
            LinearLayout.LayoutParams centerBtn_param = new LinearLayout.LayoutParams(
                    (int) (130 * density),
                    (int) (35 * density));
            centerBtn_param.gravity = Gravity.CENTER_HORIZONTAL;
            centerBtn_param.weight = 1;
            centerImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
            centerImageButton.setLayoutParams(centerBtn_param);
            dialog_top_main_btn_ll.addView(centerImageButton);
            centerImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (centerListener != null) {
                        centerListener.onClick(v);
                    }

                }
            });
            // Swaps between buttonBgClick and buttonBg, the same pair of images used by the left
            // and right buttons.
            centerImageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (v.getId()) {
                        default:
                            break;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        centerImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgClick));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        centerImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
                    }
                    return false;
                }
            });


        }
        //*******************************************************下方按鈕_左右類型
        if (buttonType == 2 || buttonType == 10) {//左右按鈕
            // Left/right row for types 2 and 10, and only type 10 adds an 8 dp top margin. Neither
            // button gets a default label, so callers set both through the text setters.
            LinearLayout dialog_top_main_btn_ll = new LinearLayout(act);
            LinearLayout.LayoutParams ll_mainbtn_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (buttonType == 10) {
                ll_mainbtn_param.setMargins(
                        (int) (density * 13),
                        (int) (density * 8),
                        (int) (density * 13),
                        (int) (density * 13));
            } else {
                // 设置 Margins 属性
                ll_mainbtn_param.setMargins((int) (density * 13), 0,
                        (int) (density * 13), (int) (density * 13));
            }
            dialog_top_main_btn_ll
                    .setOrientation(LinearLayout.HORIZONTAL);
            dialog_top_main_btn_ll.setLayoutParams(ll_mainbtn_param);
            dialog_top_main_ll.addView(dialog_top_main_btn_ll);
            leftImageButton = new Button(act);
            leftImageButton.setTextColor(Color.WHITE);
            leftImageButton.setTextSize(10);
            // WRAP_CONTENT width with weight 1 on both buttons shares the row's spare width
            // equally between them. The 3-pixel margins on their inner sides form the gap.
            LinearLayout.LayoutParams leftBtn_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) (35 * density));
            leftBtn_param.rightMargin = 3;
            leftBtn_param.gravity = Gravity.CENTER_HORIZONTAL;
            leftBtn_param.weight = 1;
            leftImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
            leftImageButton.setLayoutParams(leftBtn_param);
            dialog_top_main_btn_ll.addView(leftImageButton);
            // Forwards the tap to leftListener if one is set; the right button below does the same
            // with rightListener.
            leftImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }

                }
            });
            leftImageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (v.getId()) {
                        default:
                            break;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        leftImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgClick));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        leftImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
                    }
                    return false;
                }
            });

            rightImageButton = new Button(act);
            rightImageButton.setTextColor(Color.WHITE);
            rightImageButton.setTextSize(10);
            LinearLayout.LayoutParams rightBtn_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) (35 * density));
            rightBtn_param.leftMargin = 3;
            rightBtn_param.gravity = Gravity.CENTER_HORIZONTAL;
            rightBtn_param.weight = 1;
            rightImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
            rightImageButton.setLayoutParams(rightBtn_param);
            dialog_top_main_btn_ll.addView(rightImageButton);

            rightImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }


                }
            });
            rightImageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (v.getId()) {
                        default:
                            break;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rightImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgClick));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        rightImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
                    }
                    return false;
                }
            });

        }

        // Returned to setDialogContentView, which installs it as the dialog's content view.
        return dialog_top_main_rl;

    }


    private Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT. Malformed input makes Base64.decode throw
        // IllegalArgumentException, and BitmapFactory returns null when the bytes are not a
        // decodable image.
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    public void Btnselector(Button btn, int press, int normal) {
        // States are matched in the order they are added, so the pressed image is added first. A
        // pressed button is also enabled and would otherwise always match the normal image.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, mAct.getResources().getDrawable(press));
        drawable.addState(new int[]{android.R.attr.state_enabled}, mAct.getResources().getDrawable(normal));
        btn.setBackgroundDrawable(drawable);
    }


    /**
     * 中間按鈕監聽
     */
    public interface onCenterListener {
        void onClick(View v);
    }

    /**
     * 左邊按鈕監聽
     */
    public interface onLeftListener {
        void onClick(View v);
    }

    /**
     * 右邊按鈕監聽
     */
    public interface onRightListener {
        void onClick(View v);
    }

    /**
     * Back按鈕監聽
     */
    public interface onBackListener {
        void onClick(View v);
    }

    /**
     * Cancel按鈕監聽
     */
    public interface onCancelListener {
        void onClick(View v);
    }

    /**
     * confirm
     */
    public interface onConfirmListener {
        /**
         * strCode is the text of the code field, sent only when it holds exactly 12 characters.
         */
        void onClick(View v, String strCode);
    }


}
