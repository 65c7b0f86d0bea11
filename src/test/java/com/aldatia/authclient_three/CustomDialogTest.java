/*
 * Robolectric tests of CustomDialog's content types. Each test opens one type and clicks buttons
 * by index. CustomDialog builds its views in code, so the helpers walk the decor view tree instead
 * of finding views by id. open builds a 300x200 dialog of the given type with all six listeners
 * recording into heard. MaintainDialogTest reuses views and texts.
 */
package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own Activity and an empty
     * heard.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /** the views of a type under root, in drawing order (the dialog builds its views in code) */
    static <T extends View> List<T> views(View root, Class<T> type) {
        // Pre-order walk: a view comes before its children, and children follow child index order.
        // The button indexes in the tests depend on this order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Collects the text of every TextView under root; Button and EditText count too, as both are
     * TextViews.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView tv : views(root, TextView.class)) {
            texts.add(tv.getText().toString());
        }
        return texts;
    }

    private View open(int type) {
        CustomDialog dialog = new CustomDialog(act, 300, 200, R.style.NPDialogTheme)
                .setDialogContentView(type).setTitle("Title").setContent("Content")
                .setBackListener(v -> heard.add("back")).setCancelListener(v -> heard.add("cancel"))
                .setLeftListener(v -> heard.add("left")).setRightListener(v -> heard.add("right"))
                .setCenterListener(v -> heard.add("center")).setConfirmListener((v, code) -> heard.add(code));
        // Type 3 gets its hint text and type 2 its button labels; other types take neither.
        if (type == 3) {
            dialog.setPsTxt("Twelve characters");
        } else if (type == 2) {
            dialog.setLeftButtonTxt("No", 0).setRightButtonTxt("Yes", 0);
        }
        dialog.show();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void transferCodeTypeConfirmsOnlyTwelveCharacters() {
        View root = open(3);
        assertTrue(texts(root).containsAll(Arrays.asList("Title", "Content", "Twelve characters")));
        // The indexes used below assume the order in the trailing comment.
        List<Button> buttons = views(root, Button.class); // back, cancel, confirm
        EditText code = views(root, EditText.class).get(0);
        code.setText("ABC123");
        // "ABC123" has 6 characters, so confirm records nothing.
        buttons.get(2).performClick();
        code.setText("ABCDEF123456");
        // "ABCDEF123456" has 12 characters, so the confirm listener receives it as the code.
        buttons.get(2).performClick();
        buttons.get(0).performClick();
        buttons.get(1).performClick();
        assertEquals(Arrays.asList("ABCDEF123456", "back", "cancel"), heard);
    }

    @Test
    public void leftRightTypeReachesBothListeners() {
        View root = open(2);
        assertTrue(texts(root).containsAll(Arrays.asList("Title", "Content", "No", "Yes")));
        List<Button> buttons = views(root, Button.class); // back, cancel, left, right
        buttons.get(2).performClick();
        buttons.get(3).performClick();
        assertEquals(Arrays.asList("left", "right"), heard);
    }

    @Test
    public void centreTypeHasItsDefaultLabelAndNoBackButton() {
        View root = open(1);
        // Index 0 is a back slot with no listener effect: clicking it adds nothing to heard.
        List<Button> buttons = views(root, Button.class); // blank back slot, cancel, centre
        // No centre label was set, so the default string resource must be shown.
        assertEquals(act.getString(R.string.bind_switch_dialog_button4), buttons.get(2).getText().toString());
        buttons.get(0).performClick();
        buttons.get(2).performClick();
        assertEquals(Arrays.asList("center"), heard);
    }
}
