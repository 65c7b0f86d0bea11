/*
 * Builds the third-party payment screen in code: a white RelativeLayout holding a full-size
 * WebView with JavaScript and DOM storage on, and a close ImageButton over it. Both views are
 * public fields, so the owner loads the page into webView and sets the button's click action.
 */
package com.aldatia.thirdpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldatia.auth.util.NPUtil;

/**
 * 第三方支付頁面：全螢幕 WebView 顯示付款網頁，右上角的關閉鈕 (imageButton) 由 AldaTiaThirdPay 設定點擊動作。
 */
public class AldaTiaThirdPayView extends RelativeLayout {

    public WebView webView;
    public ImageButton imageButton;

    @SuppressLint("SetJavaScriptEnabled")
    public AldaTiaThirdPayView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 40 dp converted to pixels; at density 3.0 the button is 120x120 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        imageButton = new ImageButton(context);
        imageButton.setBackgroundResource(NPUtil.getIDFromDrawable(context, "np_close_btn"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The button is added after the WebView, so it is drawn on top of the page in the
        // top-right corner.
        addView(imageButton, params);
    }
}
