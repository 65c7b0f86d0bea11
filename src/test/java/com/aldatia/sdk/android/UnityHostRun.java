/*
 * Drives the SDK's LaunchActivity from a script inside Robolectric and keeps its own stack of
 * started screens, so each result goes back to the screen that asked for it. run reads each line
 * and hands it to step. step either acts as the player, starts a service, or calls a
 * LaunchActivity method by reflection. settle then waits for HTTP work, launches the screens
 * requested and delivers the results of finished ones until nothing changes. dialog and root
 * choose the view tree the player sees, which find, emptyBox and texts walk.
 */
package com.aldatia.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer;
import replacement.ServerRule;

/**
 * The example: plays Unity's part. It starts the replacement server, points the SDK at it
 * (aldatia.server), builds LaunchActivity as the game does, then reads Unity calls from the file
 * named by -Dcalls, one a line ("nsNewClient_Auth Main OnAuth cht"; arrays and maps in JSON), and
 * invokes each by name as Unity does. After each call it lets the looper and the pending HTTP work
 * finish and prints the Unity messages sent and the screen now on top with its visible texts.
 * Three more line forms stand for the player: "tap TEXT" presses the control showing TEXT (or
 * "#ID" the control with that id), "type TEXT" types into the first empty text box, and "back"
 * presses the back key. "startService CLASS {extras}" starts a service as the game does (the
 * floating toolbar); the windows it adds over the screens are printed with their texts, a control
 * without words as "#ID". Run: mvn -q test -Dtest=UnityHostRun -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostRun {

    /** a started screen and the screen that started it, with its request code */
    private static class Screen {
        Activity activity;
        /**
         * The activity whose onActivityResult receives this screen's result; it stays null for the
         * first screen, which is never popped.
         */
        Activity starter;
        /**
         * Taken from the start request; a negative code makes settle pop the screen without
         * delivering any result.
         */
        int requestCode;
    }

    /**
     * push adds at the front, so peek is the newest screen on top and peekLast is the first
     * LaunchActivity, which settle never pops.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        // The server's address is set as a system property before LaunchActivity is built, so it
        // is already in place when the activity's setup runs.
        System.setProperty("aldatia.server", server.url());
        ServerRule.contentAsStream();
        // A fixed ANDROID_ID gives every run the same device id to read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "unity-host-device");
        Screen first = new Screen();
        first.activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        screens.push(first);
        // Lets the work started by the launch finish before the first scripted call.
        settle();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
                line = line.trim();
                // A "tap #ID" line still runs, because only lines whose first character is '#' are
                // skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                } catch (Exception e) {
                    // Reflection wraps the invoked method's exception, so the cause is printed
                    // when present; the run then goes on, and settle and printScreen still run for
                    // this line.
                    System.out.println("  failed: " + (e.getCause() != null ? e.getCause() : e));
                }
                settle();
                printScreen();
            }
        } finally {
            // Runs even when the calls file cannot be read, so the server is always stopped and
            // the property cleared.
            server.stop();
            System.clearProperty("aldatia.server");
        }
    }

    private void step(String line) throws Exception {
        List<String> tokens = tokens(line);
        String name = tokens.get(0);
        if (name.equals("tap")) {
            // Takes the rest of the line rather than one token, so "tap Sign in" searches for
            // "Sign in" with its inner space.
            String label = line.substring(4).trim();
            View view = find(root(), label);
            // The screen or dialog is searched first; overlay windows are searched only while
            // nothing is found, and the first match found is kept.
            for (View window : overlays()) {
                view = view != null ? view : find(window, label);
            }
            if (view == null) {
                System.out.println("  no control shows \"" + label + "\"");
            } else if (!view.hasOnClickListeners() && shadowOf(view).getOnTouchListener() != null) {
                // a control that answers touches alone (the toolbar's menu button): a finger down and up
                long now = SystemClock.uptimeMillis();
                // Down and up share one timestamp at coordinates 0,0, which is enough for a touch
                // listener that reacts to ACTION_UP.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            } else {
                view.performClick();
            }
            return;
        }
        if (name.equals("startService")) {
            // The extras JSON is required as the third word; a line without it throws, and run
            // reports it as failed.
            Class<? extends Service> cls = Class.forName(tokens.get(1)).asSubclass(Service.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            JSONObject extras = new JSONObject(tokens.get(2));
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only Integer values become int extras; booleans, longs and strings all go in as
                // their string form, so {"x":true} gives the string "true".
                if (extras.get(key) instanceof Integer) {
                    intent.putExtra(key, extras.getInt(key));
                } else {
                    intent.putExtra(key, extras.getString(key));
                }
            }
            // Runs onCreate, then onStartCommand with flags 0 and start id 1, as one start by the
            // game would.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            return;
        }
        if (name.equals("back")) {
            // A dialog showing over the top screen takes the back press first; if the activity
            // finishes instead, the next settle pops it.
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                screens.peek().activity.onBackPressed();
            }
            return;
        }
        if (name.equals("type")) {
            EditText box = emptyBox(root());
            if (box != null) {
                // Drops the "type " prefix. Each typed box is no longer empty, so with two boxes
                // "type a" fills the first and "type b" fills the second.
                box.setText(line.substring(5).trim());
            }
            return;
        }
        for (Method m : LaunchActivity.class.getMethods()) {
            // The first public method, inherited ones included, whose name and argument count both
            // match is used; argument types are not compared.
            if (m.getName().equals(name) && m.getParameterCount() == tokens.size() - 1) {
                Object[] args = new Object[m.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(tokens.get(i + 1), m.getParameterTypes()[i]);
                }
                // Called on the first LaunchActivity even when later screens are on top of it.
                Object result = m.invoke(screens.peekLast().activity, args);
                if (m.getReturnType() != void.class) {
                    System.out.println("  returns: " + result);
                }
                return;
            }
        }
        System.out.println("  LaunchActivity has no " + name + " with " + (tokens.size() - 1) + " arguments");
    }

    /** words; a [...] or {...} JSON value or a "quoted string" is one word */
    private static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int start = i;
            // Groups a JSON value or a quoted string into one token. For example, `Foo ["a b",
            // "c"] x` gives three tokens: Foo, ["a b", "c"] and x.
            if (c == '[' || c == '{' || c == '"') {
                int depth = 0;
                boolean quoted = false;
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    // A quote preceded by a backslash does not toggle the quoted state, and
                    // brackets inside quotes do not change depth, so {"k":"]"} stays whole.
                    if (d == '"' && (i == start || line.charAt(i - 1) != '\\')) {
                        quoted = !quoted;
                    } else if (!quoted && (d == '[' || d == '{')) {
                        depth++;
                    } else if (!quoted && (d == ']' || d == '}')) {
                        depth--;
                    }
                    // The token ends just after the character that brings depth back to 0 outside
                    // quotes; an unclosed value runs to the end of the line.
                    if (depth == 0 && !quoted) {
                        i++;
                        break;
                    }
                }
            } else {
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
            }
            tokens.add(line.substring(start, i));
        }
        return tokens;
    }

    private static Object convert(String token, Class<?> type) throws Exception {
        if (type == int.class) {
            return Integer.parseInt(token);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(token);
        } else if (type == double.class) {
            return Double.parseDouble(token);
        } else if (type == String[].class) {
            JSONArray array = new JSONArray(token);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getString(i);
            }
            return values;
        } else if (Map.class.isAssignableFrom(type)) {
            JSONObject json = new JSONObject(token);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        }
        // Any other parameter type gets the raw token. A quoted token is parsed as a JSON string,
        // so its quotes are dropped and its escapes resolved; for example "a b" becomes a b.
        return token.startsWith("\"") ? new JSONArray("[" + token + "]").getString(0) : token;
    }

    /** Lets the looper and the HTTP work finish; starts the screens asked for and hands results back. */
    private void settle() throws Exception {
        // Each round handles at most one event: it starts one requested screen or pops one
        // finished screen. It returns as soon as neither applies, and 20 rounds bound a chain of
        // screens that keep opening others.
        for (int round = 0; round < 20; round++) {
            // Called on every round, so requests made by a screen started in the previous round
            // also finish before it is checked.
            ServerRule.waitForHttp();
            // Taking the next start request removes it from the activity's shadow, so each request
            // starts only one screen.
            ShadowActivity.IntentForResult next = shadowOf(screens.peek().activity).getNextStartedActivityForResult();
            Screen top = screens.peek();
            if (next != null) {
                start(next.intent, next.requestCode);
            } else if (top.activity.isFinishing() && screens.size() > 1) {
                screens.pop();
                if (top.requestCode >= 0) {
                    // onActivityResult is protected, so it is reached by reflection on Activity
                    // and made accessible.
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(top.starter, top.requestCode, shadowOf(top.activity).getResultCode(),
                            shadowOf(top.activity).getResultIntent());
                }
            } else {
                return;
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<?> cls = null;
        try {
            if (intent.getComponent() != null) {
                cls = Class.forName(intent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException ignored) {
        }
        // An intent without a component, or one naming an unknown or non-Activity class, such as a
        // browser VIEW intent, is only printed and no screen is pushed.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("  opens outside the app: " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        Screen screen = new Screen();
        screen.starter = screens.peek().activity;
        screen.requestCode = requestCode;
        // The intent is passed to the new activity so its extras reach getIntent, and setup takes
        // it through create, start and resume.
        screen.activity = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        screens.push(screen);
    }

    /** the newest dialog still showing over the screen on top */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // Unwraps context wrappers until an Activity is reached, so a dialog built on a themed
            // wrapper still matches its screen.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Dismissed dialogs and dialogs of screens lower in the stack are skipped.
            if (shown.get(i).isShowing() && context == screens.peek().activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : screens.peek().activity.getWindow().getDecorView();
    }

    private void printScreen() {
        Dialog dialog = dialog();
        String name = dialog != null ? "dialog " + dialog.getClass().getSimpleName()
                : "activity " + screens.peek().activity.getClass().getSimpleName();
        List<String> texts = new ArrayList<>();
        texts(root(), texts, false);
        System.out.println("  screen: " + name + (texts.isEmpty() ? "" : " " + texts));
        for (View window : overlays()) {
            List<String> controls = new ArrayList<>();
            texts(window, controls, true);
            System.out.println("  window of " + window.getContext().getClass().getSimpleName() + " " + controls);
        }
    }

    /** the windows a service added over the screens (the floating toolbar's) */
    private static List<View> overlays() {
        // The window manager lists every added view; only views whose context is a Service are
        // kept, which leaves out activity and dialog windows.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View window : windows.getViews()) {
            if (window.getContext() instanceof Service) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    /** the visible texts; with controls, a control without words as "#ID" */
    private static void texts(View view, List<String> into, boolean controls) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line; a TextView's children are
            // still walked.
            into.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (controls && (view.hasOnClickListeners() || shadowOf(view).getOnTouchListener() != null)) {
            into.add("#" + view.getId());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into, controls);
            }
        }
    }

    /** the visible control showing the text (or its nearest clickable parent) */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // "#" plus the view id matches the control by id before any text comparison.
        if (text.equals("#" + view.getId())) {
            return view;
        }
        // Texts are compared trimmed and case-insensitively, so "tap ok" finds a button labelled
        // "OK".
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) {
            // the label's own listener, else its nearest parent's, else a sibling's (a label over an image button)
            for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
                if (target.hasOnClickListeners()) {
                    return target;
                }
            }
            // Reached when neither the label nor any parent has a click listener; the first
            // sibling with one wins.
            ViewGroup parent = (ViewGroup) view.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).hasOnClickListeners()) {
                    return parent.getChildAt(i);
                }
            }
            // With no listener anywhere nearby, the label itself is returned so that performClick
            // still runs on it.
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first through visible views and returns the first EditText with no text yet.
     */
    private static EditText emptyBox(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = emptyBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
