/*
 * Builder whose build() copies the enabled and override flags into final locals and returns an
 * anonymous WebViewClient. That client forwards page-started, page-finished and error callbacks to
 * the view only when enabled is set and the view is a CompatWebView. Changing the builder after
 * build() does not affect clients already made.
 */
package app.web.compat.client.core.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talent.compat.web.core.CompatWebView;

/** Builds the WebViewClient that hands page events to a CompatWebView's listeners. */
public class WebClientFactory {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults to false, so an untouched builder yields a client that forwards nothing and
         * leaves link handling to the WebView.
         */
        private boolean enabled;
        private Context context;
        private boolean overrideUrlLoading;
        private int mode;

        /** Off: page events are not handed to the listeners. */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** On: links load in the same WebView. */
        public Builder setOverrideUrlLoading(boolean overrideUrlLoading) {
            this.overrideUrlLoading = overrideUrlLoading;
            return this;
        }

        /** Kept with the client; no mode changes its behaviour yet. */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public WebViewClient build() {
            final boolean enabled = this.enabled;
            final boolean override = this.overrideUrlLoading;
            return new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the URL itself. Returning true after
                    // loadUrl marks the load as handled here, while it still happens in this same
                    // view.
                    if (!override) {
                        return false;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The instanceof check keeps the cast from failing when this client is set on
                    // a plain WebView.
                    if (enabled && view instanceof CompatWebView) {
                        ((CompatWebView) view).dispatchPageStarted(url, favicon);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (enabled && view instanceof CompatWebView) {
                        ((CompatWebView) view).dispatchPageFinished(url);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (enabled && view instanceof CompatWebView) {
                        ((CompatWebView) view).dispatchReceivedError(errorCode, description, failingUrl);
                    }
                }
            };
        }
    }
}
