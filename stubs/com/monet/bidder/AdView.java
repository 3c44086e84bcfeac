// Stand-in for the AppMonet SDK's com.monet.bidder.AdView (the WebView that renders a bid).
package com.monet.bidder;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import app.ads.AdViewChromeClient;
import app.ads.CachingWebViewClient;

public class AdView extends WebView {
    public AdView(Context context) {
        super(context);
        setWebChromeClient(new AdViewChromeClient(this));
        CachingWebViewClient client = new CachingWebViewClient();
        client.setInterceptEnabled(true);
        setWebViewClient(client);
    }

    /** Pop-up windows are not opened. */
    public void openWindow(WebView view, Message resultMsg) {
    }
}
