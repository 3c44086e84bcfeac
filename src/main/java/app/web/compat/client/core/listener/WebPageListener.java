/*
 * Callback contract for page events. It mirrors WebViewClient's start, finish and error callbacks,
 * plus title and progress callbacks of the kind WebChromeClient delivers.
 */
package app.web.compat.client.core.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** The page events a CompatWebView hands to its listeners. */
public interface WebPageListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    void onProgressChanged(WebView view, int newProgress);
}
