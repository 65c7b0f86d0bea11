package com.aldatia.niceplayfivestarrate;

/**
 * Sizes (px) of the five-star dialog and its parts for a portrait screen (see AldaTiaDialogCounter).
 */
public class AldaTiaDialogCounter_Portrait extends AldaTiaDialogCounter {

    @Override
    protected void countDialog(int shortSide, int longSide) {
        // 直向: 9/10 of the short side wide, 3:4 high at most
        dialogWidth = shortSide * 9 / 10;
        dialogHeight = Math.min(dialogWidth * 4 / 3, longSide * 8 / 10);
    }
}
