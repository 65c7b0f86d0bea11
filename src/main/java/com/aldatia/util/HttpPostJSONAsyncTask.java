/*
 * Wraps NPHttpUtil.postJSON in an AsyncTask. The progress view is shown before the request and
 * hidden after it on the main thread, and then the listener gets the body.
 */
package com.aldatia.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * POST 參數為一個 JSON 物件到 execute(url) 的網址 (值為 String、Boolean 或 JSONArray，陣列照原樣巢狀送出)；
 * 連線中顯示 progress (可為 null)，完成後在主執行緒把回應交給 OnPostFinishListener，連線失敗為 null。
 */
public class HttpPostJSONAsyncTask extends AsyncTask<String, Void, String> {

    public interface OnPostFinishListener {
        void onFinish(String result);
    }

    private final Map<String, ?> params;
    private final FrameLayout progress;
    private OnPostFinishListener listener;

    public HttpPostJSONAsyncTask(Map<String, ?> params, OnPostFinishListener listener, FrameLayout progress) {
        this.params = params;
        this.listener = listener;
        this.progress = progress;
    }

    /**
     * The listener is read only in onPostExecute, so it can be set or replaced any time before the
     * request finishes.
     */
    public void setOnPostFinishListener(OnPostFinishListener listener) {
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
        // Only urls[0] is used, and the whole map becomes the body as new JSONObject(params). A
        // status of 400 or more still returns the error body, not null.
        return NPHttpUtil.postJSON(urls[0], params);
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
