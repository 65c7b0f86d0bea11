/*
 * Holds one tool list banner as a mutable bean. The values from the server (order, image URL,
 * link, link type and pre-registration app id) are kept next to the views that show the banner, so
 * its ImageView and its page dot are reached through the same object. Ints start at 0 and the
 * other fields at null until they are set.
 */
package com.aldatia.toollist_three.data;

import android.view.View;
import android.widget.ImageView;

/**
 * ToolList banner：順序、圖片網址、連結、連結類型 (1 browser, 2 none, 3 webview,
 * 4 pre-registration, 5 fast login)、事前登錄 AppID，與顯示它的 ImageView 和頁面圓點。
 */
public class NPBannerData {

    private int index;
    private String bannerUrl;
    private String webViewUrl;
    private int linkType;
    private String preAppID;
    private ImageView imageView;
    /**
     * The page-indicator dot for this banner, kept with its data so that the dot and the image
     * always belong to the same banner.
     */
    private View dotView;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getPreAppID() {
        return preAppID;
    }

    public void setPreAppID(String preAppID) {
        this.preAppID = preAppID;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public View getDotView() {
        return dotView;
    }

    public void setDotView(View dotView) {
        this.dotView = dotView;
    }
}
