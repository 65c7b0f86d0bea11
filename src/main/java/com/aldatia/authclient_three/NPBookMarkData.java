/*
 * Immutable holder for one tool-list tab. It pairs the tab's type and title with the four bitmaps
 * drawn for its idle, selected, touched and selected-while-touched states. The values are set once
 * in the constructor and read through getters.
 */
package com.aldatia.authclient_three;

import android.graphics.Bitmap;

/**
 * ToolList 書籤 (NPPlayGameSDK.npBookMarkDataList)：類型 ("Banner", "9sGroup", "Account", "9sCs",
 * "VIP", "Active6", "Active7")、標題，與一般 / 選取 / 觸碰 / 選取且觸碰四種狀態的圖。
 */
public class NPBookMarkData {

    private final String bookmarkType;
    private final String bookmarkTitle;
    private final Bitmap bookmarkBitmapRelease;
    private final Bitmap bookmarkBitmapPressed;
    private final Bitmap bookmarkBitmapTouched;
    private final Bitmap bookmarkBitmapSelectTouched;

    /**
     * The bitmaps are taken in the order release, pressed, touched, selectTouched, so swapped
     * arguments swap pictures. Any of them may be null, because showToolList passes null for a
     * picture whose download returned no bytes.
     */
    public NPBookMarkData(String bookmarkType, String bookmarkTitle, Bitmap release, Bitmap pressed,
                          Bitmap touched, Bitmap selectTouched) {
        this.bookmarkType = bookmarkType;
        this.bookmarkTitle = bookmarkTitle;
        this.bookmarkBitmapRelease = release;
        this.bookmarkBitmapPressed = pressed;
        this.bookmarkBitmapTouched = touched;
        this.bookmarkBitmapSelectTouched = selectTouched;
    }

    public String getBookmarkType() {
        return bookmarkType;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public Bitmap getBookmarkBitmapRelease() {
        return bookmarkBitmapRelease;
    }

    public Bitmap getBookmarkBitmapPressed() {
        return bookmarkBitmapPressed;
    }

    public Bitmap getBookmarkBitmapTouched() {
        return bookmarkBitmapTouched;
    }

    public Bitmap getBookmarkBitmapSelectTouched() {
        return bookmarkBitmapSelectTouched;
    }
}
