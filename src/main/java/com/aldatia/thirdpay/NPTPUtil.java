package com.aldatia.thirdpay;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 取得 Google 廣告 id。The look-up runs on AsyncTask's pool (it may not run on the main thread)
 * and onFinish is called there too, with "" when no advertising id can be had.
 */
public class NPTPUtil {

    private Context mContext;
    private OnAdIdListener onAdIdListener;

    public interface OnAdIdListener {
        void onFinish(String id);
    }

    public void setAdIdListener(Context context, OnAdIdListener listener) {
        mContext = context.getApplicationContext();
        onAdIdListener = listener;
    }

    public void getAdId() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    if (!info.isLimitAdTrackingEnabled()) {
                        id = info.getId();
                    }
                } catch (Exception e) {
                    NPTPLog.d("Advertising id : " + e);
                }
                onAdIdListener.onFinish(id == null ? "" : id);
            }
        });
    }
}
