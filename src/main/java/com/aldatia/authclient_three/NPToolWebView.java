/*
 * Opens the address passed in the "url" intent extra in a WebView inset from the screen edges,
 * over a transparent base layout. Links load inside the same WebView, and reaching one exact close
 * address finishes the activity. JavaScript is enabled, while file and content access are turned
 * off.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class NPToolWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raw pixel size of the screen, used to size and inset the WebView.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        layout_base = new RelativeLayout(this);

        layout_base.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout_base.setPadding(0, 0, 0, 0);
        layout_base.setLayoutParams(params);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView = new WebView(this);
        int limit = 0;


        // The inset is 1/20 of the shorter side. Example: 1080×1920 gives limit 54, so the WebView
        // is 972×1812 with a 54 px margin on each side.
        if (width > height) {
            limit = height / 20;
        } else {
            limit = width / 20;

        }
        Log.i("tag", "limit" + limit);
        params = new RelativeLayout.LayoutParams(width - 2 * limit, height - 2 * limit);
        params.setMargins(limit, limit, limit, limit);
        webView.setLayoutParams(params);
        webView.setKeepScreenOn(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The page is laid out at its own viewport width and then zoomed out to fit the WebView.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String urlString = uri.toString();
                if (urlString.compareTo("https://service-webpage.example/Contact/Close") == 0) {
                    NPToolWebView.this.finish();
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            @Deprecated
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag", "url " + url);
                if (url.compareTo("https://service-webpage.example/Contact/Close") == 0) {
                    NPToolWebView.this.finish();
                    return false;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        webView.loadUrl(url);
        layout_base.addView(webView);
        // The WebView is added to the base layout before that layout becomes the content view.
        setContentView(layout_base);
    }

    /**
     * Both fields are assigned in onCreate and are null before it runs.
     */
    WebView webView;
    RelativeLayout layout_base;
}
