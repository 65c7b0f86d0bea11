/*
 * Shows NPConfirmDialog in a plain activity with a listener that records each callback in heard.
 * The tests check its texts, that both buttons reach the listener, and that an empty cancel text
 * hides the cancel button.
 */
package com.aldatia.toollist_three.tool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPConfirmDialogTest {

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private NPConfirmDialog open(String cancelText) {
        // Each test builds its dialog through open(), with the same title and confirm texts; only
        // the cancel text varies.
        NPConfirmDialog dialog = new NPConfirmDialog(act, "Close the case?", "Yes", cancelText, 300, 200);
        dialog.setClicklistener(new NPConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                heard.add("confirm");
            }

            @Override
            public void doCancel() {
                heard.add("cancel");
            }
        });
        // The dialog is shown before it is returned, so findViewById finds its views.
        dialog.show();
        return dialog;
    }

    @Test
    public void showsItsTextsAndBothButtonsReachTheListener() {
        NPConfirmDialog dialog = open("No");
        assertEquals("Close the case?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        // Both clicks reach the listener, in the order they were made, so the first click does not
        // cut off the second.
        assertEquals(Arrays.asList("cancel", "confirm"), heard);
    }

    @Test
    public void emptyCancelTextHidesCancel() {
        assertEquals(View.GONE, open("").findViewById(R.id.cancel).getVisibility());
    }
}
