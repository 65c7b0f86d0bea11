package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes (px) of the five-star dialog and its parts, from the display: StartCount gives 0 once they
 * are computed, -1 when the display has no size. The orientation's counter (AldaTiaDialogCounter_LandScape,
 * AldaTiaDialogCounter_Portrait) sizes the dialog; its parts follow from that size.
 */
abstract class AldaTiaDialogCounter {

    protected int dialogWidth, dialogHeight;
    private int titleBar_Width, titleBar_Height;
    private int bannerPic_Width, bannerPic_Height;
    private int submitBtn_Width, submitBtn_Height;
    private int cancelBtn_Width, cancelBtn_Height;
    private int edittext_Width, edittext_Height;

    /** sets dialogWidth and dialogHeight for the orientation */
    protected abstract void countDialog(int shortSide, int longSide);

    public int StartCount(Activity act) {
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (shortSide <= 0) {
            return -1;
        }
        countDialog(shortSide, longSide);
        titleBar_Width = dialogWidth;
        titleBar_Height = dialogHeight / 7;
        bannerPic_Width = dialogWidth / 3;
        bannerPic_Height = dialogHeight * 7 / 10;
        submitBtn_Width = dialogWidth / 3;
        submitBtn_Height = dialogHeight / 8;
        cancelBtn_Width = dialogHeight / 10;
        cancelBtn_Height = dialogHeight / 10;
        edittext_Width = dialogWidth * 9 / 10;
        edittext_Height = bannerPic_Height / 2;
        return 0;
    }

    public int getDialogWidth() { return dialogWidth; }
    public int getDialogHeight() { return dialogHeight; }
    public int getTitleBar_Width() { return titleBar_Width; }
    public int getTitleBar_Height() { return titleBar_Height; }
    public int getBannerPic_Width() { return bannerPic_Width; }
    public int getBannerPic_Height() { return bannerPic_Height; }
    public int getSubmitBtn_Width() { return submitBtn_Width; }
    public int getSubmitBtn_Height() { return submitBtn_Height; }
    public int getCancelBtn_Width() { return cancelBtn_Width; }
    public int getCancelBtn_Height() { return cancelBtn_Height; }
    public int getEdittext_Width() { return edittext_Width; }
    public int getEdittext_Height() { return edittext_Height; }
}
