/*
 * Robolectric test of MaintainDialog. It checks that the title, content and default button label
 * appear, that the back key does not close the dialog, and that the one ImageButton reaches the
 * centre listener. It uses CustomDialogTest's tree helpers because the views are built in code.
 */
package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaintainDialogTest {

    @Test
    public void showsTheNoticeAndOnlyItsButtonReachesTheListener() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        MaintainDialog dialog = new MaintainDialog(act, 600, 400, R.style.NPDialogTheme)
                .setOrientation(0).setButtonWidthHeight(200, 60).setContentAlign(-1)
                .setDialogContentView(0).setTitle("Maintenance").setContent("Back at ten")
                .setCenterListener(v -> heard.add("center"));
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertTrue(CustomDialogTest.texts(root).containsAll(Arrays.asList("Maintenance", "Back at ten",
                act.getString(R.string.transfer_dialog_button5))));
        dialog.onBackPressed();
        // Back must be ignored, so the notice cannot be dismissed that way.
        assertTrue(dialog.isShowing());
        // The first ImageButton in child order is the centre button; heard must hold only its
        // entry.
        CustomDialogTest.views(root, ImageButton.class).get(0).performClick();
        assertEquals(Arrays.asList("center"), heard);
    }
}
