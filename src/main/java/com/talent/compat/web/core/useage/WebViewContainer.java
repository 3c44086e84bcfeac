/*
 * Places a CompatWebView full size and, when needed, an error page layout over it. loadUrl and
 * tapping the error view both hide the error page. showErrorPage inflates the layout on first use
 * and only toggles its visibility afterwards.
 */
package com.talent.compat.web.core.useage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talent.compat.web.core.CompatWebView;

/** A CompatWebView with an error page over it; the error page's tap reloads. */
public class WebViewContainer extends FrameLayout {
    private final CompatWebView webView;
    /**
     * Stays 0 until setErrorLayout is called. showErrorPage needs it set before its first call,
     * because it inflates this id.
     */
    private int errorLayout;
    private int errorId;
    /**
     * The view found by errorId inside the inflated layout. This view, not the layout root, is the
     * one that gets hidden and shown.
     */
    private View errorPage;

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new CompatWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The layout shown as the error page, and the id of its view inside it. */
    public void setErrorLayout(int layout, int id) {
        errorLayout = layout;
        errorId = id;
    }

    public CompatWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // A new load hides any error page that is showing.
        if (errorPage != null) {
            errorPage.setVisibility(GONE);
        }
        webView.loadUrl(url);
    }

    /** Goes back in the page history; false when there is none. */
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void showErrorPage() {
        // The layout is inflated and added only once, so repeated errors reuse it.
        if (errorPage == null) {
            View layout = LayoutInflater.from(getContext()).inflate(errorLayout, this, false);
            // It is added after the web view, so it draws on top.
            addView(layout);
            errorPage = layout.findViewById(errorId);
            errorPage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error view is hidden before reloading; a fresh failure has to call
                    // showErrorPage again.
                    errorPage.setVisibility(GONE);
                    webView.reload();
                }
            });
        }
        errorPage.setVisibility(VISIBLE);
    }
}
