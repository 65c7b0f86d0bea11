/*
 * Helpers shared by the tool-list fragment tests. signIn walks NPPlayGameSDK's guest sign-in
 * screens until a token is stored. show attaches a tab with the arguments the tool list passes it
 * and waits for the tab's HTTP traffic. find, texts and withText search a view tree depth first.
 * Every test class shown calls signIn in setUp before any call to show.
 */
package com.aldatia.toollist_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.tool.NPResolutionCounter;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import replacement.ServerRule;

/** A guest sign-in through NPPlayGameSDK, and a tab hosted as NPToolListActivity hosts it (portrait). */
public class ToolListHost {

    /** signs the game's activity (UnityPlayer.currentActivity) in as a guest; the player's uid */
    public static String signIn(Activity act) {
        // Fixes ANDROID_ID in Robolectric's settings store, so the device id seen during sign-in
        // is the same in every run.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "device-toollist");
        NPPlayGameSDK.getInstance().setLogInDialog();
        // Clicks the view labelled "Guest" in the newest dialog's window; if no view shows that
        // text, withText returns null and this line throws.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guest").performClick();
        // The terms dialog appears only after the guest click has been handled, so the test polls
        // for its fragment tag before clicking its button.
        ServerRule.waitFor(() -> act.getFragmentManager().findFragmentByTag("NPCustomDialogFragment") != null);
        ((DialogFragment) act.getFragmentManager().findFragmentByTag("NPCustomDialogFragment")).getDialog()
                .findViewById(R.id.np_r_button).performClick(); // the terms
        // A non-empty stored token marks sign-in as done; only then is the uid read, so callers
        // get the uid of a finished sign-in.
        ServerRule.waitFor(() -> LocalData.getToken(act, true).length() > 0);
        return LocalData.getNPUid(act, true);
    }

    /** adds the tab with the tool list's arguments and waits for its first answers */
    public static <F extends Fragment> F show(Activity act, F fragment) {
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // Height is passed before width; the ratio's short side becomes bannerWidth and its long
        // side becomes bannerHeight.
        Bundle sizes = NPResolutionCounter.countbannerratio("", metrics.heightPixels, metrics.widthPixels);
        Bundle args = new Bundle();
        args.putInt("bannerWidth", sizes.getInt("bannershortside"));
        args.putInt("bannerHeight", sizes.getInt("bannerlongside"));
        args.putInt("npToolListOrientation", Configuration.ORIENTATION_PORTRAIT);
        args.putString("Banner", "Events");
        args.putString("9sGroup", "Board");
        args.putString("9sCs", "Customer Service");
        fragment.setArguments(args);
        FrameLayout frame = new FrameLayout(act);
        // A generated id gives the fragment transaction a container to target; setContentView
        // replaces whatever tab was shown before.
        frame.setId(View.generateViewId());
        act.setContentView(frame);
        act.getFragmentManager().beginTransaction().add(frame.getId(), fragment).commit();
        // Runs the add now, so the fragment's views exist and its requests have started before the
        // wait for HTTP.
        act.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();
        return fragment;
    }

    /** the first view of the class in the tree, depth first */
    public static <V extends View> V find(View view, Class<V> type) {
        // The view itself is checked before its children, giving pre-order search; null when
        // nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the texts shown in the tree, depth first, empty ones left out */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // TextViews with empty text are skipped, so the result lists only visible wording, in tree
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** the view showing the text */
    public static TextView withText(View view, String text) {
        // The match must be exact, so "Mail" does not match "Mail (2)"; contentEquals compares
        // against the CharSequence, spans included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
