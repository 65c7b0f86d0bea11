/*
 * Robolectric tests of NPGuestPromptDialogFragment. They check that the title and button text from
 * the builder appear, that the single button dismisses the dialog and reaches its listener once,
 * and that after activity recreation the restored fragment, having lost its listener, removes
 * itself.
 */
package com.aldatia.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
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
public class NPGuestPromptDialogFragmentTest {

    @Test
    public void showsThePromptAndItsButtonClosesThenReachesTheListener() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        NPGuestPromptDialogFragment fragment = NPGuestPromptDialogFragment.newInstance()
                .setguestbindTitle("Bind your guest account").setPositiveButtonTxt("Bind")
                .setPositiveButtonListener(v -> heard.add("positive"));
        fragment.show(act.getFragmentManager(), "guest");
        act.getFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        assertEquals("Bind your guest account",
                ((TextView) dialog.findViewById(R.id.guestbindprompt_txt)).getText().toString());
        TextView bind = dialog.findViewById(R.id.np_r_button);
        assertEquals("Bind", bind.getText().toString());
        // One click must both dismiss the dialog and call the listener.
        bind.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("positive"), heard);
    }

    @Test
    public void recreatedWithoutItsListenerItClosesItself() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        NPGuestPromptDialogFragment.newInstance().setPositiveButtonListener(v -> { })
                .show(controller.get().getFragmentManager(), "guest");
        controller.get().getFragmentManager().executePendingTransactions();
        // Destroys and rebuilds the Activity; the fragment is restored by the framework without
        // its lambda listener.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment may remain under the tag once posted work has run.
        assertNull(controller.get().getFragmentManager().findFragmentByTag("guest"));
    }
}
