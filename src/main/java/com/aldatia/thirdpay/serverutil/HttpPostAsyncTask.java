/*
 * Runs one form POST off the main thread. execute(url) passes the URL to doInBackground, which
 * sends params through NPHttpUtil.postForm. onPostExecute then hands the response to the listener
 * on the main thread.
 */
package com.aldatia.thirdpay.serverutil;

import android.os.AsyncTask;

import com.aldatia.util.NPHttpUtil;

import java.util.Map;

/**
 * POST 表單 (application/x-www-form-urlencoded) 到 execute(url) 的網址；get() 或 listener 取得回應，連線失敗為 null。
 */
public class HttpPostAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Protected so that a subclass can send the same map in a different encoding.
     */
    protected final Map<String, String> params;
    private final OnHttpPostListener listener;

    public interface OnHttpPostListener {
        void onFinish(String result);
    }

    public HttpPostAsyncTask(Map<String, String> params, OnHttpPostListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        return NPHttpUtil.postForm(urls[0], params);
    }

    @Override
    protected void onPostExecute(String result) {
        // A null listener is allowed; the result is then only available through get().
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
