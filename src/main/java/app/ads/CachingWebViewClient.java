/*
 * A WebViewClient that wraps each overridden callback in try/catch, logging failures through
 * ErrorLogger and falling back to the superclass. With interception on and API 21 or later,
 * requests are looked up through ErrorLogger.CachedResponse using the stored headers. A hit is
 * served; on a miss, fallback mode returns the blank default response instead of letting the
 * WebView load it. The setters change the flags and headers that both the normal and the exception
 * paths read.
 */
package app.ads;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CachingWebViewClient extends WebViewClient {

     public boolean interceptEnabled = false;
     public boolean fallbackEnabled = false;
     public Map<String, String> headers = new HashMap<>();
     /**
      * Blank text/plain body, served for misses and errors when interception and fallback are both
      * on.
      */
     public WebResourceResponse defaultResponse = createResponse("", "text/plain");

    public static String stripUrl(String url) {
        int idx = url.indexOf('?');
        int endIndex = idx >= 0 ? idx : url.length();

        String stripped = url.substring(0, endIndex);
        int hashIndex = stripped.indexOf('#');
        endIndex = hashIndex >= 0 ? hashIndex : stripped.length();
        return url.substring(0, endIndex);
    }

    public WebResourceResponse getDefaultResponse(){
        return defaultResponse;
    }

    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request){
        // WebResourceRequest methods used here need API 21, so older devices get only the
        // superclass string path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (interceptEnabled) {
                try {
                    ErrorLogger.CachedResponse hit = ErrorLogger.CachedResponse.fromRequest(request, headers, fallbackEnabled);
                    if (hit != null) {
                        WebResourceResponse response = hit.toResponse();
                        if (response != null) {
                            return response;
                        }
                    }


                } catch (Exception e){
                    // cache lookup failures fall through to the fallback handling
                }

                // Reached on a miss, a null response or a lookup exception; fallback then blocks
                // the real load with the blank body.
                if (fallbackEnabled){
                    return getDefaultResponse();
                }
            }
            return super.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request.getUrl().toString());
        }
    }

    public WebResourceResponse interceptUrl(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    public WebResourceResponse htmlResponse(String html){
        return createResponse(html, "text/html");
    }
    
    public WebResourceResponse createResponse(String content, String contentType){
        ByteArrayInputStream body = new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8")));
        return new WebResourceResponse(contentType, "UTF-8", body);
    }

    public void notifyPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public void setHeaders(Map<String, String> headers){
        if (headers != null) {
            this.headers = headers;
        }
    }

    public void setInterceptEnabled(boolean enabled){
        this.interceptEnabled = enabled;
    }

    public void setFallbackEnabled(boolean enabled){
        this.fallbackEnabled = enabled;
    }

    public boolean overrideRequest(WebView view, WebResourceRequest request){
        // Below API 24 the request is routed through this class's string override, so it gets the
        // same logging wrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return super.shouldOverrideUrlLoading(view, request);
        } else {
           return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }
    public boolean overrideUrl(WebView view, String url){
        return super.shouldOverrideUrlLoading(view, url);
    }

    public boolean urlsMatch(String url0, String url1) {
        if (url0 == null || url1 == null) {
            return false;
        }

        String strip = stripUrl(url0);
        return (strip.startsWith(url1) || url1.startsWith(strip)) && Math.abs(strip.length() - url1.length()) < 4;
    }

    //fallback to super

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){
        // If the delegate throws, the superclass is still notified once.
        try {
            notifyPageStarted(view, url, favicon);
        } catch (Exception e){
            ErrorLogger.log(e, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
        try {
            return interceptRequest(view, request);
        } catch (Exception e){
            ErrorLogger.log(e, "shouldInterceptRequest");
            // The error path serves the blank body only when both flags are set, matching the
            // fallback rule in interceptRequest.
            if (interceptEnabled && fallbackEnabled){
                return getDefaultResponse();
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url){
        try {
            // The string-URL path never consults the cache; it always delegates to the superclass.
            return interceptUrl(view, url);
        } catch (Exception e){
            ErrorLogger.log(e, "shouldInterceptRequest");
            if (interceptEnabled && fallbackEnabled){
                return getDefaultResponse();
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
        try {
            return overrideRequest(view, request);
        } catch (Exception e){
            ErrorLogger.log(e, "shouldOverrideUrlLoading");
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        try {
            return overrideUrl(view, url);
        } catch (Exception e){
            ErrorLogger.log(e, "shouldOverrideUrlLoading");
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
