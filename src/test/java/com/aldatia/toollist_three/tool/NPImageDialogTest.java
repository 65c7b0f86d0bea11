/*
 * Checks under Robolectric that NPImageDialog shows the very bitmap it was given in its big image
 * view, and closes when its cancel image is clicked.
 */
package com.aldatia.toollist_three.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.aldatia.authclient_three.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPImageDialogTest {

    @Test
    public void showsTheImageAndClosesOnItsButton() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A 4 by 4 bitmap is enough, since assertSame compares the object and not its pixels.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        NPImageDialog dialog = new NPImageDialog(act, R.style.dialogWindowAnim, 0, -300, image);
        dialog.show();
        ImageView view = dialog.findViewById(R.id.imageview_head_big);
        // The image view's drawable must be a BitmapDrawable wrapping the passed bitmap, or the
        // cast fails.
        assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
        dialog.findViewById(R.id.img_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
