/*
 * Runs a GET on a background thread and sends the body, or "" on failure, to the handler as the
 * "data" string of one Message.
 */
package com.aldatia.niceplaytoollist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.aldatia.util.NPHttpUtil;

/**
 * GET 網址，完成後把回應字串以 Message 的 data ("data") 交給 handler；連線失敗時為 ""。
 */
public class NPToolHttpGet extends AsyncTask<String, Void, String> {

    private Handler handler;

    /**
     * Must be called before execute, since onPostExecute uses handler with no null check.
     */
    public void sethandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is fetched; a null reply is turned into "".
        String result = NPHttpUtil.get(urls[0], null);
        return result == null ? "" : result;
    }

    @Override
    protected void onPostExecute(String result) {
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("data", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
