/*
 * Shows the payment progress dialog on a plain activity and checks two things: that setMessage
 * puts its text into the message view, and that the loading image's frame animation is running
 * once the dialog's window gains focus.
 */
package com.aldatia.thirdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NPPayProgressDialogTest {

    @Test
    public void showsItsMessageAndSpinsOnFocus() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // setMessage returns the dialog itself, so creating it and setting its message chain into
        // one expression.
        NPPayProgressDialog dialog = NPPayProgressDialog.createDialog(act).setMessage("Paying");
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Paying", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        // Robolectric does not deliver window focus, so the test calls the focus callback itself
        // to start the animation.
        dialog.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) dialog.findViewById(R.id.loadingImageView).getBackground()).isRunning());
    }
}
