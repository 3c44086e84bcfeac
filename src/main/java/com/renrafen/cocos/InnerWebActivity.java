/*
 * A full-screen web page host built on a WebViewContainer, which takes the page URL from the
 * key_url extra both at creation and when a new intent arrives. onCreate wires a custom web client
 * from WebClientFactory and registers a PageFinishListener. That listener reaches back into the
 * progress bar and the container through the static accessors. Back presses go to the container
 * first and close the activity only when the container does not consume them.
 */
package com.renrafen.cocos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.renrafen.launcher.lib.R;
import com.talent.compat.web.core.CompatWebView;
import com.talent.compat.web.core.useage.WebViewContainer;

import app.web.compat.client.core.builder.WebClientFactory;
import app.web.compat.client.core.listener.WebPageListener;

/**
 * 漫画内部webview的Activity
 */

public class InnerWebActivity extends AppCompatActivity {
    public String url;
    public WebViewContainer webViewContainer;
    public ProgressBar progressBar;

    /**
     * These static accessors give PageFinishListener, a separate top-level class, access to the
     * activity's views.
     */
    public static ProgressBar getProgressBar(InnerWebActivity activity) {
        return activity.progressBar;
    }

    public static WebViewContainer getWebViewContainer(InnerWebActivity activity) {
        return activity.webViewContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_comic);
        webViewContainer = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        webViewContainer.setErrorLayout(R.layout.layout_web_error, R.id.error_page);
        CompatWebView webView = webViewContainer.getWebView();
        WebClientFactory.Builder builder = WebClientFactory.builder();
        builder.setEnabled(true);
        builder.setContext(this);
        builder.setOverrideUrlLoading(true);
        builder.setMode(1);
        webView.setWebViewClient(builder.build());
        // The listener is added before any URL is loaded, so the first page finish is seen.
        webViewContainer.getWebView().addWebPageListener(new PageFinishListener(this));
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        loadIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (!webViewContainer.handleBackPressed())
            super.onBackPressed();
    }

    public final void loadIntent(Intent intent) {
        url = intent.getStringExtra("key_url");
        intent.getStringExtra("key_referrer");
        intent.getStringExtra("key_arg1");
        intent.getStringExtra("key_arg2");

        webViewContainer.loadUrl(url);
    }
    /**
     * An inner, non-static adapter with empty callbacks that leaves onPageFinished to subclasses.
     * Creating one needs an enclosing InnerWebActivity instance.
     */
    public abstract class SimpleWebViewClient implements WebPageListener {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                      String failingUrl) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }
}
