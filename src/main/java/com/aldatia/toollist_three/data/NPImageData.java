/*
 * Immutable link between one attached image file and the views that show it: the file path, the
 * RelativeLayout holding the thumbnail, its delete button and the LinearLayout that contains the
 * thumbnail. Removing an attachment can therefore find both its path and the views to take out.
 */
package com.aldatia.toollist_three.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 客服附圖：檔案路徑、顯示它的版面、刪除鈕，與放版面的父層。
 */
public class NPImageData {

    private final String path;
    private final RelativeLayout imageRLayout;
    private final ImageView deleteImgView;
    private final LinearLayout parentLayout;

    public NPImageData(String path, RelativeLayout imageRLayout, ImageView deleteImgView, LinearLayout parentLayout) {
        this.path = path;
        this.imageRLayout = imageRLayout;
        this.deleteImgView = deleteImgView;
        this.parentLayout = parentLayout;
    }

    public String getPath() {
        return path;
    }

    /**
     * The getters return the wider View and ViewGroup types, so a caller that needs the concrete
     * layout must cast.
     */
    public View getImageRLayout() {
        return imageRLayout;
    }

    public View getDeleteImgView() {
        return deleteImgView;
    }

    public ViewGroup getParentLayout() {
        return parentLayout;
    }
}
