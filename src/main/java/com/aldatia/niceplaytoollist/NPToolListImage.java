/*
 * Draws the tool list's built-in pictures at run time instead of loading art. GetImage maps each
 * ListImage value to a size, an opaque ARGB colour and a choice of circle or rectangle, and shape
 * paints that one filled shape on a new bitmap. Each call allocates a fresh bitmap that belongs to
 * the caller.
 */
package com.aldatia.niceplaytoollist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 行動看板的內建圖：紅點、選單按鈕 (收合/展開)、連線錯誤與選單尾端。
 * Placeholder art: one solid shape each, drawn here.
 */
public class NPToolListImage {

    public enum ListImage {
        reddotimg, bananaclosebtn, bananaopenbtn, Connectionerror, lastimg
    }

    public static Bitmap GetImage(ListImage image) {
        switch (image) {
            case reddotimg:
                return shape(24, 24, 0xFFE53935, true);
            case bananaclosebtn:
                return shape(96, 96, 0xFFFFC107, true);
            case bananaopenbtn:
                return shape(96, 96, 0xFFEF6C00, true);
            case Connectionerror:
                return shape(178, 135, 0xFF616161, false);
            default:
                // Every other enum value has its own case, so only lastimg reaches this default: a
                // 60x135 grey rectangle.
                return shape(60, 135, 0xFFBDBDBD, false);
        }
    }

    private static Bitmap shape(int width, int height, int color, boolean circle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (circle) {
            // The radius is half the shorter side, so the circle touches the nearer edges. For the
            // square sizes used here (24 and 96), it fills the bitmap from edge to edge.
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        } else {
            canvas.drawRect(0, 0, width, height, paint);
        }
        return bitmap;
    }
}
