package com.aldatia.thirdpay.serverutil;

import com.aldatia.util.NPHttpUtil;

import java.util.Map;

/**
 * POST 參數為一個 JSON 物件到 execute(url) 的網址 (null 值照送)；get() 或 listener 取得回應，連線失敗為 null。
 */
public class HttpPostJSONAsyncTask extends HttpPostAsyncTask {

    public HttpPostJSONAsyncTask(Map<String, String> params, OnHttpPostListener listener) {
        super(params, listener);
    }

    @Override
    protected String doInBackground(String... urls) {
        return NPHttpUtil.postJSON(urls[0], params);
    }
}
