/*
 * Shows a dialog that reports whether the user is linked to Facebook and toggles between login and
 * logout. onCreate registers the login callback on a CallbackManager, and onActivityResult feeds
 * that manager, so login results arrive only through this fragment. onCreateView inflates a layout
 * and finds views by resource names resolved at runtime, and onViewCreated wires the login and
 * close buttons. An AccessTokenTracker refreshes the status text and button image when the token
 * changes; it is started when a login begins and stopped in onStop.
 */
package com.aldatia.authclient_three;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * A dialog fragment that houses a login button for Facebook.
 * The button shows whether the user is linked with Facebook;
 * for a logged in user, the button allows them to log out.
 */
public class NPFBLogInDialogFragment extends DialogFragment {
    /**
     * Callers chain setFBConnectListener onto the new instance before showing it.
     */
    static NPFBLogInDialogFragment newInstance() {
        return new NPFBLogInDialogFragment();
    }

    private CallbackManager mFacebookCallbackManager;

    LoginManager mLoginManager;
    private AccessTokenTracker mAccessTokenTracker;
    /**
     * A snapshot taken in onCreate, used only for the expiry check there; later checks read
     * AccessToken.getCurrentAccessToken() directly.
     */
    private AccessToken accessToken;
    TextView mButtonLogin, FBstatus;
    /**
     * Resource ids are looked up by name at runtime through NPUtil rather than taken from R.
     */
    private int txt_id, txt_btn_id, txt_details2;
    private ImageButton text_close;

    private int layout_id, layout_bg_id, layout_bar_id,
            txt_title_id, close_btn_id;
    LinearLayout bgLinearLayout = null;
    RelativeLayout barRelativeLayout = null;
    ImageButton closeBtn = null;
    TextView titleTxt = null;
    TextView detailsTxt = null;

    /**
     * Stays null until setFBConnectListener; the login callbacks and handleFacebookLogin call it
     * without a null check.
     */
    private onFBConnectListener fbConnectListener = null;

    public interface onFBConnectListener {
        void onEvent(int status, Bundle data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FB", "FBonCreate");
        setCancelable(true);
        // LoginManager is a process-wide singleton, so logging out here clears the login for the
        // whole app.
        mLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();
        // Login results come through mFacebookCallbackManager, which is fed from onActivityResult.
        // Every branch calls fbConnectListener, so it must be set before a login finishes.
        // Status 1 means success with fbID and fbName, 0 cancel, -1 error, and 10 logout (sent
        // from handleFacebookLogin).
        mLoginManager.registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("TAG", "onSuccess");
                        // Status 1 is not reported here. A Graph "me" request runs asynchronously
                        // and the listener fires from onCompleted after the network round trip.
                        GraphRequest graphRequest = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        Log.d("FB", object.optString("name"));
                                        Log.d("FB", object.optString("id"));
                                        String fbID = object.optString("id");
                                        String fbName = object.optString("name");
                                        Bundle data = new Bundle();
                                        data.putString("fbID", fbID);
                                        data.putString("fbName", fbName);
                                        fbConnectListener.onEvent(1, data);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Only id and name are requested; optString returns an empty string if
                        // either is absent.
                        parameters.putString("fields", "id,name");
                        graphRequest.setParameters(parameters);
                        graphRequest.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        //not login
                        fbConnectListener.onEvent(0, null);
                    }

                    @Override
                    public void onError(final FacebookException error) {
                        fbConnectListener.onEvent(-1, null);
                        // The toast is posted to the UI thread because Toast must be shown from a
                        // thread with a Looper.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "FacebookException : " + error.toString(),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
        // Each token change redraws the status views, which exist only after setupLoginButton.
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken,
                                                       AccessToken currentAccessToken) {
                Log.d("currentAccessToken", currentAccessToken + "");
                updateFacebookButtonUI();
            }
        };

        accessToken = AccessToken.getCurrentAccessToken();

        // An expired token is logged out at once, so the dialog shows the unlinked state instead
        // of a stale link.
        if (accessToken != null && accessToken.isExpired()) {
            if (mLoginManager != null)
                mLoginManager.logOut();
        }
    }

    /**
     * Linked shows the state1 text in black with the fb_link_yes image; unlinked shows state2 in
     * white with fb_link_no. Both views come from setupLoginButton, so this must not run before
     * it.
     */
    private void updateFacebookButtonUI() {
        if (AccessToken.getCurrentAccessToken() != null) {
            FBstatus.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_state1"));
            FBstatus.setTextColor(Color.BLACK);
            FBstatus.setTextSize(20);
            mButtonLogin.setBackgroundResource(NPUtil.getIDFromDrawable(getActivity(), "fb_link_yes"));
        } else {
            FBstatus.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_state2"));
            FBstatus.setTextColor(Color.WHITE);
            FBstatus.setTextSize(20);
            mButtonLogin.setBackgroundResource(NPUtil.getIDFromDrawable(getActivity(), "fb_link_no"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("FB", "FBonCreateView");
        // The layout and every id below are resolved by name; if the layout lacks a named id,
        // findViewById returns null and the next call on it throws.
        layout_id = NPUtil.getIDFromLayout(getActivity(), "np_fb_fragment_dialog");
        View view = inflater.inflate(layout_id, container, false);

        layout_bg_id = NPUtil.getIDFromID(getActivity(), "np_fb_layout");
        bgLinearLayout = view.findViewById(layout_bg_id);
        bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "fb_bg_dialog")));

        layout_bar_id = NPUtil.getIDFromID(getActivity(), "np_fb_bar");
        barRelativeLayout = view.findViewById(layout_bar_id);
        barRelativeLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_fb_bar")));

        txt_title_id = NPUtil.getIDFromID(getActivity(), "text_title");
        titleTxt = view.findViewById(txt_title_id);

        titleTxt.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_title"));


        txt_details2 = NPUtil.getIDFromID(getActivity(), "text_details2");
        detailsTxt = view.findViewById(txt_details2);
        detailsTxt.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_message"));

        // Done here because onCreateView runs before DialogFragment attaches this view to its
        // dialog, and requestWindowFeature must precede setting content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background means only the layout's own drawable is visible around
        // the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Log.d("FB", "FBonViewCreated");
        // The buttons can only be wired here, once the inflated views exist.
        setupLoginButton(v);
        setupCloseButton(v);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startTracking in handleFacebookLogin so the tracker stops calling into views
        // that are no longer shown.
        mAccessTokenTracker.stopTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login is started with this fragment as host, so its result returns here; without this
        // forwarding, none of the registered callbacks would ever fire.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setupCloseButton(View v) {
        close_btn_id = NPUtil.getIDFromID(getActivity(), "text_close");
        closeBtn = v.findViewById(close_btn_id);

        closeBtn.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_close_btn")));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends no event to fbConnectListener.
                dismiss();
            }
        });
    }

    private void setupLoginButton(View v) {
        txt_btn_id = NPUtil.getIDFromID(getActivity(), "login_button2");
        txt_id = NPUtil.getIDFromID(getActivity(), "FBstatus");

        mButtonLogin = v.findViewById(txt_btn_id);
        FBstatus = v.findViewById(txt_id);

        // Sets the initial state from the current token before any click.
        updateFacebookButtonUI();
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFacebookLogin();
            }
        });

    }

    /**
     * With a token present, this logs out, redraws at once and reports status 10. Otherwise it
     * starts the tracker so the UI follows the new token, and asks for the public_profile read
     * permission.
     */
    private void handleFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            // logout
            mLoginManager.logOut();
            updateFacebookButtonUI();
            fbConnectListener.onEvent(10, null);
        } else {
            // login
            mAccessTokenTracker.startTracking();
            mLoginManager.logInWithReadPermissions(this,
                    Arrays.asList("public_profile"));
        }
    }


    public NPFBLogInDialogFragment setFBConnectListener(onFBConnectListener fbConnectListener) {
        this.fbConnectListener = fbConnectListener;
        return this;
    }
}
