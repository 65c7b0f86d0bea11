/*
 * Offers two tools: a web account login lookup and a rating dialog. getWebAccountLogin posts a
 * signed form describing the player and device, then answers its listener with the server's Status
 * and Message and, on Status 1, the account and password in a bundle. RateBuilder collects
 * optional images, texts and text style, and create builds a non-cancelable dialog of a banner and
 * three buttons; a click dismisses the dialog and reports Rating, Service or Cancel.
 */
package com.aldatia.niceplaytoollist;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.util.NPHttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * ToolList：網頁帳戶登入 (getWebAccountLogin) 與評分 Dialog (RateBuilder)。
 */
public class NPToolList {

    private static final String TAG = "NPToolList";

    private static final String GetWebAccountLoginUrl = "https://api.thirdpay.example/api/MemberV3/GetWebAccountLogin";

    /**
     * code is the server's Status, or -1 when no usable answer came; message is the server's
     * Message; bundle holds the credentials only on 1.
     */
    public interface onToolListListener {
        void onEvent(int code, String message, Bundle bundle);
    }

    public interface onCustomDialogListener {
        void onDialogClick(NPToolList.CustomDialogCode code);
    }

    /** the rating dialog's answer: its three buttons */
    public enum CustomDialogCode {
        Rating, Service, Cancel
    }

    /**
     * 取得玩家的網頁商城帳號與密碼。Answers on the main thread: 1 with AldaTiaToolKeys.Account and
     * Password in the bundle; -11 when the player is not bound to Google; -1 on failure.
     * Sign = MD5(NPUID + AppKey + PackageName + AppID + AppKey).
     */
    public void getWebAccountLogin(Activity act, String appid, String appkey, final onToolListListener listener) {
        String uid = LocalData.getNPUid(act, true);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("AppID", appid);
        params.put("PackageName", act.getPackageName());
        params.put("OpenIDChannel", "GooglePlay");
        params.put("OpenID", LocalData.getOpenID(act, true));
        params.put("NPUID", uid);
        // DeviceID is the Android ID from Settings.Secure; OSType is sent as "1" and OSVersion as
        // the SDK level.
        params.put("DeviceID", Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("OSType", "1");
        params.put("Language", LocalData.getNPLanuage(act, true));
        params.put("OSVersion", String.valueOf(Build.VERSION.SDK_INT));
        // For uid "U", appkey "K", package "p" and appid "A", the hashed text is "UKpAK".
        params.put("Sign", NPUtil.MD5(uid + appkey + act.getPackageName() + appid + appkey));
        NPHttpUtil.async(new Callable<String>() {
            @Override
            public String call() {
                return NPHttpUtil.postForm(GetWebAccountLoginUrl, params);
            }
        }, new NPHttpUtil.OnResultListener() {
            @Override
            public void onResult(String result) {
                NPGameLog.d(TAG, "GetWebAccountLogin : " + result);
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(result);
                    // Status is passed on as the code whatever its value, so -11 and other
                    // refusals come straight from the server.
                    int status = json.getInt("Status");
                    if (status == 1) {
                        bundle.putString(AldaTiaToolKeys.Account.toString(), json.getString("Account"));
                        bundle.putString(AldaTiaToolKeys.Password.toString(), json.getString("Password"));
                    }
                    // Message falls back to "" when the server omits it.
                    listener.onEvent(status, json.optString("Message"), bundle);
                } catch (Exception e) {
                    // A body that is not JSON or that lacks Status, Account or Password ends here
                    // with -1. The bundle may still hold an Account added before a missing
                    // Password threw.
                    listener.onEvent(-1, "no answer from the server", bundle);
                }
            }
        });
    }

    /**
     * 評分 Dialog：標題圖、評分/客服/取消三個按鈕。Images are drawable ids (-1 unset, 0 not found: the
     * default stays), texts "" unset, colour and size -1 unset. Orientation 0 (landscape) puts the
     * buttons in a row, 1 (portrait) in a column. A button closes the dialog and answers its code;
     * the game opens the rating or service page (appid, serverId and roleId are not needed for it).
     */
    public static class RateBuilder {

        private Activity mAct;
        private int orientation;
        /**
         * -1 means unset; image() also treats 0 and any other value of 0 or below as unset.
         */
        private int ratingImage = -1, serviceImage = -1, cancelImage = -1, bannerImage = -1, dialogImage = -1;
        private String ratingTxt = "", serviceTxt = "", cancelTxt = "";
        /**
         * -1 as the colour sentinel is the int for opaque white, the same as the default, so
         * choosing white explicitly changes nothing.
         */
        private int buttonTextColor = -1, buttonTextSize = -1;
        private onCustomDialogListener mListener;

        public RateBuilder(Activity act, int orientation, String appid, String serverId, String roleId) {
            this.mAct = act;
            this.orientation = orientation;
        }

        public RateBuilder setRatingButtonImage(int id) { ratingImage = id; return this; }

        public RateBuilder setServiceButtonImage(int id) { serviceImage = id; return this; }

        public RateBuilder setCancelButtonImage(int id) { cancelImage = id; return this; }

        public RateBuilder setBannerImage(int id) { bannerImage = id; return this; }

        public RateBuilder setDialogBackgroundImage(int id) { dialogImage = id; return this; }

        public RateBuilder setCancelButtonTxt(String txt) { cancelTxt = txt; return this; }

        public RateBuilder setRatingButtonTxt(String txt) { ratingTxt = txt; return this; }

        public RateBuilder setServiceButtonTxt(String txt) { serviceTxt = txt; return this; }

        public RateBuilder setButtonTextColor(int color) { buttonTextColor = color; return this; }

        public RateBuilder setButtonTextSize(int size) { buttonTextSize = size; return this; }

        public RateBuilder setCustomDialogListener(onCustomDialogListener listener) { mListener = listener; return this; }

        public Dialog create() {
            // Not cancelable, so back and outside taps do nothing and only the three buttons close
            // the dialog.
            final Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);

            DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
            // Width is four fifths of the shorter screen side: for 1080x1920 it is 864 px, and the
            // margin is 864/30 = 28 px after integer division.
            int width = Math.min(dm.widthPixels, dm.heightPixels) * 4 / 5;
            int margin = width / 30;

            LinearLayout layout = new LinearLayout(mAct);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(margin, margin, margin, margin);
            layout.setBackgroundResource(image(dialogImage, "np_rate_dialog_bg"));

            ImageView banner = new ImageView(mAct);
            banner.setAdjustViewBounds(true);
            banner.setImageResource(image(bannerImage, "np_rate_banner"));
            layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(mAct);
            // Only orientation 1 gives a column; any other value, not only 0, gives a row.
            buttons.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            buttons.addView(button(dialog, margin, ratingImage, "np_rate_rating_btn", ratingTxt, CustomDialogCode.Rating));
            buttons.addView(button(dialog, margin, serviceImage, "np_rate_service_btn", serviceTxt, CustomDialogCode.Service));
            buttons.addView(button(dialog, margin, cancelImage, "np_rate_cancel_btn", cancelTxt, CustomDialogCode.Cancel));
            layout.addView(buttons);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A transparent window background leaves only the layout's own background image
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        /** the given drawable, or the default when it is unset (-1) or was not found (0) */
        private int image(int id, String defaultName) {
            // Returns id only when it is above 0; otherwise it looks up the drawable named
            // defaultName.
            return id > 0 ? id : NPUtil.getIDFromDrawable(mAct, defaultName);
        }

        private Button button(final Dialog dialog, int margin, int imageId, String name, String txt, final CustomDialogCode code) {
            Button button = new Button(mAct);
            button.setBackgroundResource(image(imageId, name));
            // An empty text falls back to the string resource that has the same name as the
            // button's default drawable.
            button.setText(txt.isEmpty() ? NPUtil.getStringFromXml(mAct, name) : txt);
            button.setTextColor(buttonTextColor == -1 ? Color.WHITE : buttonTextColor);
            // Text size 16 is the default; the plain setTextSize(float) call reads the number in
            // sp.
            button.setTextSize(buttonTextSize == -1 ? 16 : buttonTextSize);
            button.setAllCaps(false);
            // Weight 1 with width 0 splits a row into three equal buttons; in a column each button
            // fills the width instead.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    orientation == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Half a margin on each side puts one full margin between neighbouring buttons.
            params.setMargins(margin / 2, margin, margin / 2, 0);
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens a
                    // page does so after the dialog is gone.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onDialogClick(code);
                    }
                }
            });
            return button;
        }
    }
}
