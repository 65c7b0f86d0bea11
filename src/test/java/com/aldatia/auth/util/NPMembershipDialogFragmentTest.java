/*
 * Robolectric tests of NPMembershipDialogFragment. They check that the title and URL reach the
 * dialog, that the negative button calls its listener without closing, that only the positive
 * button dismisses, and that the fragment removes itself after activity recreation.
 */
package com.aldatia.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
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
public class NPMembershipDialogFragmentTest {

    @Test
    public void showsTheTermsPageAndOnlyPositiveCloses() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        NPMembershipDialogFragment fragment = NPMembershipDialogFragment.newInstance()
                .setmembershipTitle("Membership").setMemberURL("https://member.example/terms")
                .setPositiveButtonTxt("Join").setNegativeButtonTxt("Later")
                .setPositiveButtonListener(v -> heard.add("positive"))
                .setNegativeButtonListener(v -> heard.add("negative"));
        fragment.show(act.getFragmentManager(), "membership");
        act.getFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        assertEquals("Membership", ((TextView) dialog.findViewById(R.id.membership_title)).getText().toString());
        assertEquals("https://member.example/terms",
                shadowOf((WebView) dialog.findViewById(R.id.membership_webview)).getLastLoadedUrl());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.np_l_button)).getText().toString());

        dialog.findViewById(R.id.np_l_button).performClick();
        // The negative button has run its listener but must leave the dialog showing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.np_r_button).performClick();
        assertFalse(dialog.isShowing());
        // The order shows each listener ran once, in click order.
        assertEquals(Arrays.asList("negative", "positive"), heard);
    }

    @Test
    public void recreatedWithoutItsListenersItClosesItself() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A URL is given here too, so recreation runs with the same setup as a real show.
        NPMembershipDialogFragment.newInstance().setMemberURL("https://member.example/terms")
                .setPositiveButtonListener(v -> { }).setNegativeButtonListener(v -> { })
                .show(controller.get().getFragmentManager(), "membership");
        controller.get().getFragmentManager().executePendingTransactions();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the restored fragment removed itself instead of showing without listeners.
        assertNull(controller.get().getFragmentManager().findFragmentByTag("membership"));
    }
}
