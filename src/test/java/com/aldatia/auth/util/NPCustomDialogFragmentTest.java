/*
 * Robolectric tests of NPCustomDialogFragment. They cover the builder's text setters reaching the
 * views, the two tick rows gating the positive answer, the tick icons toggling when none are
 * supplied, and the fragment removing itself when recreated. Each test shows the fragment on a
 * plain Activity and runs pending transactions so getDialog returns the built dialog.
 */
package com.aldatia.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPCustomDialogFragmentTest {

    @Test
    public void positiveAnswersMinusOneUntilBothRowsAreTickedThenOne() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> heard = new ArrayList<>();
        // One 2x2 bitmap serves as both the ticked and unticked icon, so this test checks status
        // values, not pictures.
        BitmapDrawable box = new BitmapDrawable(act.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The positive listener records its status and the negative one records 0, so heard shows
        // which button fired and with what value.
        NPCustomDialogFragment fragment = NPCustomDialogFragment.newInstance()
                .setMessage("I agree to the policy").setPrivateTitle("Terms").setPositiveButtonTxt("Accept")
                .setCheckIcon(box, box)
                .setPositiveButtonListener((v, status) -> heard.add(status))
                .setNegativeButtonListener(v -> heard.add(0));
        fragment.show(act.getFragmentManager(), "custom");
        act.getFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        assertEquals("I agree to the policy", ((TextView) dialog.findViewById(R.id.np_content)).getText().toString());
        assertEquals("Terms", ((TextView) dialog.findViewById(R.id.privacy_title)).getText().toString());
        assertEquals("Accept", ((TextView) dialog.findViewById(R.id.np_r_button)).getText().toString());

        dialog.findViewById(R.id.private_layout).performClick(); // both rows start ticked: untick
        dialog.findViewById(R.id.privacy_layout).performClick();
        // With both rows unticked, positive reports -1 and the dialog stays open.
        dialog.findViewById(R.id.np_r_button).performClick();
        dialog.findViewById(R.id.private_layout).performClick();
        // With only one row ticked, positive still reports -1.
        dialog.findViewById(R.id.np_r_button).performClick();
        dialog.findViewById(R.id.privacy_layout).performClick();
        // Both rows are ticked again now. Negative reports 0 but, as the next assertion shows,
        // leaves the dialog open.
        dialog.findViewById(R.id.np_l_button).performClick();
        assertTrue(dialog.isShowing());
        // With both rows ticked, positive reports 1 and dismisses the dialog.
        dialog.findViewById(R.id.np_r_button).performClick();
        assertEquals(Arrays.asList(-1, -1, 0, 1), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutSetCheckIconARowUnticksAndTicksAgain() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // No setCheckIcon call, so the fragment's own drawables are used for the rows.
        NPCustomDialogFragment fragment = NPCustomDialogFragment.newInstance().setPositiveButtonListener((v, status) -> { });
        fragment.show(act.getFragmentManager(), "custom");
        act.getFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        ImageView box = dialog.findViewById(R.id.private_img);
        Drawable ticked = box.getDrawable();
        dialog.findViewById(R.id.private_layout).performClick();
        assertNotNull(box.getDrawable());
        // Unticking swaps in a different, non-null drawable. Ticking again must restore the same
        // object, checked by identity.
        assertNotSame(ticked, box.getDrawable());
        dialog.findViewById(R.id.private_layout).performClick();
        assertSame(ticked, box.getDrawable());
    }

    @Test
    public void recreatedWithoutItsListenersItClosesItself() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The lambda listener is held only by this instance and is not restored with the fragment.
        NPCustomDialogFragment.newInstance().setPositiveButtonListener((v, status) -> { })
                .show(controller.get().getFragmentManager(), "custom");
        controller.get().getFragmentManager().executePendingTransactions();
        controller.recreate();
        // Runs work posted during recreation so the fragment's own removal is done before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the restored fragment removed itself rather than staying without a listener.
        assertNull(controller.get().getFragmentManager().findFragmentByTag("custom"));
    }
}
