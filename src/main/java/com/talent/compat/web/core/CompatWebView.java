/*
 * A WebView with JavaScript enabled that keeps a list of WebPageListener objects. Title and
 * progress events arrive through its own chrome client. Page start, finish and error events must
 * be pushed in from outside through the dispatch methods. Every fan-out goes over a copy of the
 * list.
 */
package com.talent.compat.web.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import app.web.compat.client.core.listener.WebPageListener;

/**
 * A WebView that hands its page events (from the WebClientFactory client and its own chrome
 * client) to the added listeners; a listener may remove itself while being called.
 */
public class CompatWebView extends WebView {
    /**
     * ArrayList allows duplicates: a listener added twice is called twice, and one remove call
     * drops only one of the copies.
     */
    private final List<WebPageListener> listeners = new ArrayList<>();

    public CompatWebView(Context context) {
        this(context, null);
    }

    public CompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript is enabled for every instance, before any page loads.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                for (WebPageListener listener : snapshot()) {
                    listener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                for (WebPageListener listener : snapshot()) {
                    listener.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void addWebPageListener(WebPageListener listener) {
        listeners.add(listener);
    }

    public void removeWebPageListener(WebPageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every dispatch works on a fresh copy, so add or remove calls made during a callback only
     * take effect from the next event and cause no ConcurrentModificationException.
     */
    private List<WebPageListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    /**
     * Nothing in this class calls this; the web client has to forward its page-started event here.
     */
    public void dispatchPageStarted(String url, Bitmap favicon) {
        for (WebPageListener listener : snapshot()) {
            listener.onPageStarted(this, url, favicon);
        }
    }

    public void dispatchPageFinished(String url) {
        for (WebPageListener listener : snapshot()) {
            listener.onPageFinished(this, url);
        }
    }

    public void dispatchReceivedError(int errorCode, String description, String failingUrl) {
        for (WebPageListener listener : snapshot()) {
            listener.onReceivedError(this, errorCode, description, failingUrl);
        }
    }
}
