package com.aldatia.sdk.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摺疊螢幕支援：視窗版面改變時（展開、摺疊、轉向、分割畫面），把視窗資訊交給 Unity 註冊的 listener。
 * The window's layout comes from the display's own metrics (bounds and orientation); fold and
 * hinge features are reported by androidx.window's Java API alone, which this build does not
 * have, so displayFeatures stays empty.
 */
public class FoldableHelper {

    private static final String TAG = "FoldablePlayerActivity";

    /** Unity implements this (AndroidJavaProxy) and attaches it through LaunchActivity.attachUnityListener. */
    public interface WindowInfoLayoutListener {
        /** JSON: {"width", "height", "orientation": "portrait"|"landscape", "displayFeatures": []} */
        void onWindowInfoLayoutChanged(String windowLayoutInfo);
    }

    private static Activity mAct;
    private static WindowInfoLayoutListener mListener;
    private static String lastInfo = "";

    private static final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            report();
        }
    };

    public static void init(Activity activity) {
        mAct = activity;
    }

    public static void start(Activity activity) {
        mAct = activity;
        activity.getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
        report();
    }

    public static void stop() {
        if (mAct != null) {
            mAct.getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    public static void attachNativeListener(WindowInfoLayoutListener listener) {
        mListener = listener;
        lastInfo = "";
        report();
    }

    /** Sends the window's layout to the listener when it differs from the last one sent. */
    private static void report() {
        if (mAct == null || mListener == null) {
            return;
        }
        try {
            Rect bounds = new Rect();
            mAct.getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
            if (bounds.isEmpty()) {
                bounds.set(0, 0, mAct.getResources().getDisplayMetrics().widthPixels,
                        mAct.getResources().getDisplayMetrics().heightPixels);
            }
            JSONObject info = new JSONObject();
            info.put("width", bounds.width());
            info.put("height", bounds.height());
            info.put("orientation", mAct.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            info.put("displayFeatures", new JSONArray());
            String text = info.toString();
            if (!text.equals(lastInfo)) {
                lastInfo = text;
                mListener.onWindowInfoLayoutChanged(text);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
