/*
 * Shared OkHttp client with 10-second connect, read and write timeouts; enqueueGet sends an
 * asynchronous GET and OkHttp reports the result to the callback on one of its own background
 * threads.
 */
package app.caller.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    public static final HttpClient instance = new HttpClient();
    public OkHttpClient client;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        this.client = builder.build();
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Returns at once; a malformed url throws from Request.Builder.url before anything is queued.
     */
    public void enqueueGet(String url, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        this.client.newCall(requestBuilder.build()).enqueue(callback);
    }
}
