/*
 * Only setters exist, so the order, image URL, link and link type set here cannot be read back
 * through this class. The ints default to 0 and the strings to null.
 */
package com.aldatia.toollist_three.data;

/**
 * 問卷 banner：順序、圖片網址、連結與連結類型 (1 browser, 3 webview)。
 */
public class NPSurveyData {

    private int index;
    private String bannerUrl;
    private String webViewUrl;
    private int linkType;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
