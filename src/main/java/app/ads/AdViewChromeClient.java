/*
 * WebChromeClient for an AdView's web content: it sends console output to a logger, confirms every
 * JavaScript alert, confirm, prompt and before-unload dialog without showing anything, hands
 * new-window requests to the AdView, and supplies a transparent video poster.
 */
package app.ads;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.monet.bidder.AdView;

public class AdViewChromeClient extends WebChromeClient {
    public static final AppMonetLogger LOGGER = new AppMonetLogger("AdView-JS");
    public final AdView adView;

    public AdViewChromeClient(AdView adView) {
        this.adView = adView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Returning a bitmap here replaces the WebView's default placeholder image shown before a
        // video plays.
        return EmbeddedIcon.TRANSPARENT.decodeBitmap(adView.getContext());
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LOGGER.log(consoleMessage, consoleMessage.message());

        // Returning true marks the message as handled, so WebView does not log it again.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Confirming at once and returning true settles the dialog, so page script never waits on
        // a user.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        adView.openWindow(view, resultMsg);
        // Returning true claims the request; WebView then expects the new window to come back
        // through resultMsg, which is left to openWindow.
        return true;
    }
}
