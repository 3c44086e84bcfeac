// Stand-in for the ad SDK's ErrorLogger (error reporting, logged only) and its cache of web responses.
package app.ads;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ErrorLogger {
    private static final String TAG = "AppMonet/Error";

    public static void report(Exception e, String where) {
        Log.e(TAG, where, e);
    }

    public static void report(String message) {
        Log.i(TAG, message);
    }

    public static void log(Exception e, String where) {
        Log.w(TAG, where, e);
    }

    public static class CachedResponse {
        /** Keyed by CachingWebViewClient.stripUrl of the URL; values are {mime type, body}. */
        private static final Map<String, String[]> CACHE = new HashMap<>();

        private final String[] entry;
        private final Map<String, String> headers;

        private CachedResponse(String[] entry, Map<String, String> headers) {
            this.entry = entry;
            this.headers = headers;
        }

        public static void put(String url, String mimeType, String body) {
            CACHE.put(CachingWebViewClient.stripUrl(url), new String[] {mimeType, body});
        }

        public static CachedResponse fromRequest(WebResourceRequest request, Map<String, String> headers,
            boolean fallback) {
            String[] entry = CACHE.get(CachingWebViewClient.stripUrl(request.getUrl().toString()));
            return entry == null ? null : new CachedResponse(entry, headers);
        }

        public WebResourceResponse toResponse() {
            WebResourceResponse response = new WebResourceResponse(entry[0], "UTF-8",
                new ByteArrayInputStream(entry[1].getBytes(Charset.forName("UTF-8"))));
            response.setResponseHeaders(headers);
            return response;
        }
    }
}
