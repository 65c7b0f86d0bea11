/*
 * Robolectric test of NPFBLogInDialogFragment. It checks that the title and the initial state text
 * appear, and that repeated presses of one button toggle the state. Linking reports status 1 with
 * the account id and name; unlinking reports 10 with no data.
 */
package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPFBLogInDialogFragmentTest {

    @Test
    public void linkThenUnlinkReachTheListenerAsOneThenTen() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // Formats each call as the status, then " fbID fbName" when data is present. A null bundle
        // yields the status alone.
        NPFBLogInDialogFragment fb = NPFBLogInDialogFragment.newInstance().setFBConnectListener((status, data) ->
                heard.add(status + (data == null ? "" : " " + data.getString("fbID") + " " + data.getString("fbName"))));
        fb.show(act.getFragmentManager(), "fb");
        act.getFragmentManager().executePendingTransactions();
        Dialog dialog = fb.getDialog();
        TextView status = dialog.findViewById(R.id.FBstatus);
        assertEquals(act.getString(R.string.np_fb_dialog_title),
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals(act.getString(R.string.np_fb_dialog_state2), status.getText().toString());

        dialog.findViewById(R.id.login_button2).performClick();
        // Runs work posted by the click before the state text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.np_fb_dialog_state1), status.getText().toString());
        // The second press changes the state without idling, so unlinking completes within the
        // click.
        dialog.findViewById(R.id.login_button2).performClick();
        assertEquals(act.getString(R.string.np_fb_dialog_state2), status.getText().toString());

        assertEquals(2, heard.size());
        // Status 1, a numeric fbID, then a name beginning with a non-space character.
        assertTrue(heard.get(0), heard.get(0).matches("1 \\d+ \\S.*"));
        // Unlinking reports 10 with null data, so no id or name follows.
        assertEquals("10", heard.get(1));
    }
}
