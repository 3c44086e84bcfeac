/*
 * A one-shot page listener that, on the first finished page, hides the progress bar and shows the
 * error page when no network is available. It then unregisters itself.
 */
package com.renrafen.cocos;

import android.view.View;
import android.webkit.WebView;

import com.renrafen.lib.net.NetUtil;

public class PageFinishListener extends InnerWebActivity.SimpleWebViewClient {
    public final InnerWebActivity outerActivity;

    public PageFinishListener(InnerWebActivity activity) {
        // The qualified super call binds the inner superclass to the given activity.
        activity.super();
        this.outerActivity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        InnerWebActivity.getProgressBar(outerActivity).setVisibility(View.GONE);
        if (!NetUtil.isNetworkAvailable(outerActivity))
            InnerWebActivity.getWebViewContainer(outerActivity).showErrorPage();
        InnerWebActivity.getWebViewContainer(outerActivity).getWebView().removeWebPageListener(this);
    }
}
