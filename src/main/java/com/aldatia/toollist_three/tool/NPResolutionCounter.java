package com.aldatia.toollist_three.tool;

import android.os.Bundle;

/**
 * ToolList 視窗尺寸 (px)，由螢幕長邊與短邊算出：the banner (content) area, the tab buttons
 * ("titlebutton": the tab strip's height in portrait, the tab column's width in landscape), the
 * close button and the whole dialog in each orientation. The dialog holds the banner, the tabs
 * and a close bar of one and a half close buttons: in portrait they are stacked along the long
 * side, in landscape the tabs stand beside the banner and the bar above both.
 */
public class NPResolutionCounter {

    public static Bundle countbannerratio(String type, int longSide, int shortSide) {
        int titlebutton = shortSide / 7;
        int cancelbutton = shortSide / 12;
        int bar = cancelbutton * 3 / 2;
        int bannershortside = shortSide * 4 / 5;
        int bannerlongside = longSide * 3 / 5;

        Bundle bundle = new Bundle();
        bundle.putInt("titlebutton", titlebutton);
        bundle.putInt("cancelbutton", cancelbutton);
        bundle.putInt("bannershortside", bannershortside);
        bundle.putInt("bannerlongside", bannerlongside);
        bundle.putInt("webviewshortport", bannershortside);
        bundle.putInt("webviewlongport", bannerlongside + titlebutton + bar);
        bundle.putInt("webviewlongland", bannerlongside + titlebutton);
        bundle.putInt("webviewshortland", bannershortside + bar);
        return bundle;
    }
}
