/*
 * Checks that NPToolWebView loads the page given in its "url" extra and finishes itself when its
 * WebViewClient is asked to load the Close page, while another page keeps it open.
 */
package com.aldatia.authclient_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class NPToolWebViewTest {

    private static WebResourceRequest request(String url) {
        // The dynamic proxy answers getUrl with the parsed url and null for every other method, so
        // only the url carries data into shouldOverrideUrlLoading.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void showsTheUrlAndClosesItselfOnTheClosePage() {
        String page = "https://service-webpage.example/Contact/Index";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPToolWebView.class).putExtra("url", page);
        NPToolWebView act = Robolectric.buildActivity(NPToolWebView.class, intent).setup().get();
        assertEquals(page, shadowOf(act.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(act.webView).getWebViewClient();
        // A Contact page other than Close leaves the activity running.
        client.shouldOverrideUrlLoading(act.webView, request("https://service-webpage.example/Contact/Case"));
        assertFalse(act.isFinishing());
        // The Close page makes the activity finish.
        client.shouldOverrideUrlLoading(act.webView, request("https://service-webpage.example/Contact/Close"));
        assertTrue(act.isFinishing());
    }
}
