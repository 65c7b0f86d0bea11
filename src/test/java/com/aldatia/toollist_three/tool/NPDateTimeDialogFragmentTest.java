/*
 * Builds NPDateTimeDialogFragment with a bundle of page titles and button texts, then steps from
 * the date page to the time page with the same button. The test checks that the listener gets the
 * picked values and that the dialog closes.
 */
package com.aldatia.toollist_three.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPDateTimeDialogFragmentTest {

    @Test
    public void handsBackThePickedDateAndTime() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle texts = new Bundle();
        texts.putString("selectDateTitle", "Pick a day");
        texts.putString("selectDateBtn1", "Next");
        texts.putString("selectTimeTitle", "Pick a time");
        texts.putString("selectDateBtn2", "Done");
        // An array holds the result because the lambda can only assign into an effectively final
        // variable.
        Bundle[] picked = new Bundle[1];
        NPDateTimeDialogFragment fragment = NPDateTimeDialogFragment.newInstance().setDialogBundle(texts)
                .setDateTimePickerListener((code, bundle) -> picked[0] = code == 1 ? bundle : null);
        fragment.show(act.getFragmentManager(), "datetime");
        // Pending transactions run so getDialog returns the shown dialog.
        act.getFragmentManager().executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        TextView title = dialog.findViewById(R.id.text_title);
        TextView next = dialog.findViewById(R.id.textView2);
        assertEquals("Pick a day", title.getText().toString());
        assertEquals("Next", next.getText().toString());

        // DatePicker months count from 0, so 1 is February, and 2024 is a leap year, making the
        // 29th valid. The expected "2024-2-29" shows the month is handed back counting from 1.
        fragment.datePicker.updateDate(2024, 1, 29);
        next.performClick();
        assertEquals("Pick a time", title.getText().toString());
        assertEquals("Done", next.getText().toString());
        fragment.timePicker.setHour(21);
        fragment.timePicker.setMinute(5);
        // The second click on the same button finishes. It hands the bundle to the listener and
        // closes the dialog.
        next.performClick();

        // The values are joined as plain ints, so minute 5 prints as "5" with no leading zero.
        assertEquals("2024-2-29 21:5", picked[0].getInt("year") + "-" + picked[0].getInt("month") + "-"
                + picked[0].getInt("day") + " " + picked[0].getInt("hour") + ":" + picked[0].getInt("minute"));
        assertFalse(dialog.isShowing());
    }
}
