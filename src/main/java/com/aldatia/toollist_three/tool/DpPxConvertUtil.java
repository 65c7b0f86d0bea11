/*
 * Converts dp to pixels by multiplying by the display density, so 10 dp at density 2.0 gives 20
 * px.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;

public class DpPxConvertUtil {

    /** dp 轉 px */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
