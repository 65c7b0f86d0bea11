/*
 * Wraps NPHttpUtil.get in an AsyncTask. onPreExecute shows the progress view, doInBackground
 * fetches the first URL passed to execute with the params, and onPostExecute hides the progress
 * and hands the body to the listener, with both UI steps on the main thread.
 */
package com.aldatia.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * GET execute(url) 加上參數 (url?params)；連線中顯示 progress (可為 null)，完成後在主執行緒把回應交給
 * OnGetFinishListener，連線失敗為 null。
 */
public class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

    public interface OnGetFinishListener {
        void onFinish(String result);
    }

    private final Map<String, ?> params;
    private final FrameLayout progress;
    private OnGetFinishListener listener;

    public HttpGetAsyncTask(Map<String, ?> params, OnGetFinishListener listener) {
        this(params, listener, null);
    }

    public HttpGetAsyncTask(Map<String, ?> params, OnGetFinishListener listener, FrameLayout progress) {
        this.params = params;
        this.listener = listener;
        this.progress = progress;
    }

    /**
     * The listener is read only in onPostExecute, so it can be set or replaced any time before the
     * request finishes.
     */
    public void setOnGetFinishListener(OnGetFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only urls[0] is used. Params are appended with '&' if the URL already has '?', e.g.
        // ".../x?a=1" with {b=2} becomes ".../x?a=1&b=2". A status of 400 or more still returns
        // the error body, not null.
        return NPHttpUtil.get(urls[0], params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
