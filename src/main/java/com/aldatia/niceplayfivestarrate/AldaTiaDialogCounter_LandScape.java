package com.aldatia.niceplayfivestarrate;

/**
 * Sizes (px) of the five-star dialog and its parts for a landscape screen (see AldaTiaDialogCounter).
 */
public class AldaTiaDialogCounter_LandScape extends AldaTiaDialogCounter {

    @Override
    protected void countDialog(int shortSide, int longSide) {
        // 橫向: 9/10 of the short side high, 3:2 wide at most
        dialogHeight = shortSide * 9 / 10;
        dialogWidth = Math.min(dialogHeight * 3 / 2, longSide * 9 / 10);
    }
}
