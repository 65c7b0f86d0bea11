package com.aldatia.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The SDK's one place for HTTP: every request of its HTTP clients goes through here.
 * The system property "aldatia.server" (e.g. http://127.0.0.1:8765), when set, replaces the
 * scheme, host and port of every URL opened; unset, a URL goes out as the code names it.
 */
public class NPHttpUtil {

    private static final String TAG = "NPHttpUtil";
    private static final int TIMEOUT = 15000;

    public interface OnResultListener {
        void onResult(String result);
    }

    /** The URL as it goes out, after the "aldatia.server" setting. */
    public static String resolve(String url) {
        String server = System.getProperty("aldatia.server", "");
        if (server.length() == 0 || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    /** form-urlencoded pairs, null values as "" */
    public static String encodeParams(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return sb.toString();
    }

    /** GET url?params; the body, or null on a connection error */
    public static String get(String url, Map<String, ?> params) {
        String query = encodeParams(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return request("GET", url, null, null);
    }

    /** POST a form; the body, or null on a connection error */
    public static String postForm(String url, Map<String, ?> params) {
        return request("POST", url, encodeParams(params), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /** POST the params as one JSON object; the body, or null on a connection error */
    public static String postJSON(String url, Map<String, ?> params) {
        return request("POST", url, new JSONObject(params).toString(), "application/json; charset=UTF-8");
    }

    private static String request(String method, String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            Log.d(TAG, method + " " + url + " : " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The bytes at url (an image), or null on a connection error */
    public static byte[] download(String url) {
        try {
            InputStream in = new URL(resolve(url)).openStream();
            return readAll(in);
        } catch (Exception e) {
            Log.d(TAG, "download " + url + " : " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    /** Runs the request on AsyncTask's pool and hands its result to the listener on the main thread. */
    public static void async(final Callable<String> request, final OnResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = request.call();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                final String answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(answer);
                        }
                    }
                });
            }
        });
    }
}
