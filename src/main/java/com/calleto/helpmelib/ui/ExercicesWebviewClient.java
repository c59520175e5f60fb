/*
 * Reports WebView page events to a listener: a finished page calls onPageLoaded, and an error for
 * the main document calls onErrorReceived. The listener is used without a null check, so it must
 * be non-null. No load state is kept, so one load can lead to both callbacks if WebView issues
 * both events.
 */
package com.calleto.helpmelib.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calleto.helpmelib.listeners.WebviewClientListener;

public class ExercicesWebviewClient extends WebViewClient {

    private WebviewClientListener listener;

    public ExercicesWebviewClient(WebviewClientListener listener_) {
        this.listener = listener_;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        listener.onPageLoaded();

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // A failed image, script or stylesheet leaves the page itself as it is
        if (request.isForMainFrame()) listener.onErrorReceived();
    }
}
