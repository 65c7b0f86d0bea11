/*
 * Immutable reply within a support case. replyType 1 means the player wrote it, and any other
 * value means support wrote it. replyContent is HTML, and the three image URL fields are fixed
 * slots where "" means no image. The first two getters are named getimageOneUrl and
 * getimageTwoUrl, with a lowercase i.
 */
package com.aldatia.toollist_three.data;

/**
 * 案件的一則回覆：類型 (1 玩家，其他為客服)、內容 (HTML) 與最多三張附圖的網址 ("" 為無)。
 */
public class NPSuggestCaseReplyData {

    private final int replyType;
    private final String replyContent;
    private final String imageOneUrl;
    private final String imageTwoUrl;
    private final String imageThreeUrl;

    public NPSuggestCaseReplyData(int replyType, String replyContent, String imageOneUrl, String imageTwoUrl, String imageThreeUrl) {
        this.replyType = replyType;
        this.replyContent = replyContent;
        this.imageOneUrl = imageOneUrl;
        this.imageTwoUrl = imageTwoUrl;
        this.imageThreeUrl = imageThreeUrl;
    }

    public int getReplyType() {
        return replyType;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getimageOneUrl() {
        return imageOneUrl;
    }

    public String getimageTwoUrl() {
        return imageTwoUrl;
    }

    public String getImageThreeUrl() {
        return imageThreeUrl;
    }
}
