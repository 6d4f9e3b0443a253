// Replacement for the JockeyJS Android library (served by no registry). The protocol, as the
// page-side jockey.js speaks it: the page navigates to jockey://event/<id>?<URL-encoded JSON
// {id, type, host, payload}>, the app runs the handlers of that type and then calls
// Jockey.triggerCallback(<id>) on the page. The app sends with Jockey.trigger(<type>, <id>,
// <payload JSON>), evaluated on the page; the page answers jockey://callback/<id>?..., and the send's callback runs.
package com.zenrilix;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JockeyImpl implements Jockey {
    private final Gson gson = new Gson();
    private final Map<String, List<JockeyHandler>> handlers = new HashMap<>();
    private final Map<Integer, JockeyCallback> callbacks = new HashMap<>();
    private int nextId = 0;
    private WebViewClient delegate = new WebViewClient();

    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void configure(WebView webView) {
        webView.setWebViewClient(new ForwardingClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        delegate = client;
    }

    @Override
    public void on(String type, JockeyHandler handler) {
        if (!handlers.containsKey(type)) {
            handlers.put(type, new ArrayList<JockeyHandler>());
        }
        handlers.get(type).add(handler);
    }

    @Override
    public void send(String type, WebView webView, Map<?, ?> payload, JockeyCallback callback) {
        int id = nextId++;
        if (callback != null) {
            callbacks.put(id, callback);
        }
        webView.evaluateJavascript("Jockey.trigger(" + gson.toJson(type) + ", " + id + ", " + gson.toJson(payload) + ")", null);
    }

    /** Handles a jockey:// URL; false for any other. */
    @SuppressWarnings("unchecked")
    private boolean handleJockeyUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"jockey".equals(uri.getScheme())) {
            return false;
        }
        String id = uri.getLastPathSegment();
        if ("event".equals(uri.getHost())) {
            Map<String, Object> event = gson.fromJson(uri.getQuery(), Map.class);
            Map<Object, Object> payload = (Map<Object, Object>) event.get("payload");
            List<JockeyHandler> list = handlers.get(String.valueOf(event.get("type")));
            if (list != null) {
                for (JockeyHandler handler : list) {
                    handler.doPerform(payload == null ? new HashMap<Object, Object>() : payload);
                }
            }
            view.loadUrl("javascript:Jockey.triggerCallback(" + gson.toJson(id) + ")");
        } else if ("callback".equals(uri.getHost())) {
            JockeyCallback callback = callbacks.remove(Integer.valueOf(id));
            if (callback != null) {
                callback.call();
            }
        }
        return true;
    }

    /** Takes the jockey:// URLs and hands every other callback to the app's client. */
    private class ForwardingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleJockeyUrl(view, url) || delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleJockeyUrl(view, request.getUrl().toString()) || delegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            delegate.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }
}
