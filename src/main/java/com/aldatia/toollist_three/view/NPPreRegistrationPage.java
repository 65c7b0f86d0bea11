/*
 * Builds the pre-registration view from a PreLogin answer and registers the player when asked.
 * createBindingView lays out the picture, title, text, state line, register button and close
 * button, and stores the state line and button in fields. showState fills the state line and shows
 * the button only to an unregistered player. register posts PreRegistration through a new
 * ToolListHttpClient and, on code 1, updates the state and tells both listeners. createBindingView
 * must run first, since showState and register use the views it stores.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONObject;

/**
 * Banner 的事前登錄頁：the pre-registered game's picture, title and text from the PreLogin answer,
 * whether the player is registered, a button that registers an unregistered player and a close
 * button. A registration is told to the game (NPGameInfo.toollistPreListener) and to the page's
 * listener (code 1); closing answers code 0.
 */
public class NPPreRegistrationPage {

    private static final String TAG = "NPPreRegistrationPage";

    private final Activity mAct;
    private final int width;
    private final int height;
    private final NPGameInfo.OnToollistPreListener gameListener;
    /**
     * Called without a null check on close and on success, so it must not be null; gameListener
     * may be null.
     */
    private final OnPreRegListener listener;

    private TextView stateTextView;
    private Button registerButton;

    public interface OnPreRegListener {
        void onEvent(int code, String msg);
    }

    /** @param orientation portrait or landscape (Configuration); the page fills the banner's sides */
    public NPPreRegistrationPage(Activity act, int orientation, int shortSide, int longSide,
                                 NPGameInfo.OnToollistPreListener gameListener, OnPreRegListener listener) {
        this.mAct = act;
        // Example: portrait with sides 720 and 1280 gives a page of 720 x 1280, while landscape
        // gives 1280 x 720.
        this.width = orientation == Configuration.ORIENTATION_PORTRAIT ? shortSide : longSide;
        this.height = orientation == Configuration.ORIENTATION_PORTRAIT ? longSide : shortSide;
        this.gameListener = gameListener;
        this.listener = listener;
    }

    /**
     * @param bindState  1 registered, 0 not registered, other: not known
     * @param serverBody the PreLogin answer, ResultObj [{Title, Content, PicUrl}]
     */
    public View createBindingView(int bindState, String serverBody, final String preAppID) {
        RelativeLayout page = new RelativeLayout(mAct);
        page.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        page.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
        // A clickable page consumes touches, so taps on empty parts of the page do not reach views
        // beneath it.
        page.setClickable(true);

        LinearLayout column = new LinearLayout(mAct);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column is 9/10 of the page width, e.g. 648 of 720 px, and is centred in the page.
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        column.setLayoutParams(columnParams);
        page.addView(column);

        ImageView picture = new ImageView(mAct);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The picture takes a third of the page height, e.g. 1280 / 3 = 426 px with integer
        // division.
        picture.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 3));
        column.addView(picture);
        // Text views are added empty first, so if the body fails to parse the page still shows,
        // with a blank title and text.
        TextView titleTextView = addText(column, "");
        TextView contentTextView = addText(column, "");
        try {
            // Only the first ResultObj entry is read. A null body, an empty array or a missing key
            // throws, is only logged, and leaves the rest of the page working.
            JSONObject info = new JSONObject(serverBody).getJSONArray("ResultObj").getJSONObject(0);
            titleTextView.setText(info.getString("Title"));
            contentTextView.setText(info.getString("Content"));
            new NPBitmapUtils(mAct).disPlay(picture, info.getString("PicUrl"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        // Both fields are assigned before showState below, which uses them.
        stateTextView = addText(column, "");
        registerButton = new Button(mAct);
        registerButton.setText(NPToolUtils.getStringFromXml(mAct, "pre_registration_btn"));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(preAppID);
            }
        });
        column.addView(registerButton);
        showState(bindState);

        Button closeButton = new Button(mAct);
        closeButton.setText(NPToolUtils.getStringFromXml(mAct, "np_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(0, "close");
            }
        });
        column.addView(closeButton);
        return page;
    }

    private TextView addText(LinearLayout column, String text) {
        TextView textView = new TextView(mAct);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#BEBEBE"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 10, 0, 10);
        column.addView(textView);
        return textView;
    }

    /**
     * A state other than 0 or 1 (e.g. -1) leaves the state line as it was, empty at first, and
     * hides the button.
     */
    private void showState(int bindState) {
        if (bindState == 1) {
            stateTextView.setText(NPToolUtils.getStringFromXml(mAct, "pre_registration_state_1"));
        } else if (bindState == 0) {
            stateTextView.setText(NPToolUtils.getStringFromXml(mAct, "pre_registration_state_0"));
        }
        registerButton.setVisibility(bindState == 0 ? View.VISIBLE : View.GONE);
    }

    private void register(final String preAppID) {
        // Disabled so a second tap cannot send another registration while one is pending; any
        // answer, even -99, enables it again.
        registerButton.setEnabled(false);
        // A new client per tap, whose only listener is the pre-login one.
        ToolListHttpClient client = new ToolListHttpClient(mAct);
        client.setPreLoginListener(new ToolListHttpClient.OnPreLoginListener() {
            @Override
            public void onEvent(int code, String message, String data, int commandType) {
                registerButton.setEnabled(true);
                // On any other code the server's Msg is shown in a toast, e.g. for -1 (unknown
                // PreAppID), or "no answer from the server" for -99.
                if (code == 1) {
                    showState(1);
                    if (gameListener != null) {
                        gameListener.onEvent(1, preAppID);
                    }
                    // The game listener hears first, with the PreAppID; then the page listener
                    // gets code 1 with the server's Msg.
                    listener.onEvent(1, message);
                } else {
                    Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        client.preRegistration(preAppID);
    }
}
