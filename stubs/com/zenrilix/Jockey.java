// Replacement for the JockeyJS Android library (served by no registry): the app's side of the
// jockey:// bridge between a WebView and the page's jockey.js.
package com.zenrilix;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public interface Jockey {
    /** Installs Jockey's own WebViewClient on the WebView. */
    void configure(WebView webView);

    /** The client that gets every callback that is not a jockey:// URL. */
    void setWebViewClient(WebViewClient client);

    /** Runs the handler for each event of this type that the page sends. */
    void on(String type, JockeyHandler handler);

    /** Triggers an event of this type on the page; the callback runs once the page answers. */
    void send(String type, WebView webView, Map<?, ?> payload, JockeyCallback callback);
}
