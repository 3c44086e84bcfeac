/*
 * Sends a request synchronously on one shared OkHttpClient with 15-second connect and read
 * timeouts. It builds the URL from the given string plus Params as query parameters and copies the
 * headers onto the request. Every failure path returns null rather than throwing, so a caller
 * cannot tell a bad URL from a network error or a non-2xx answer.
 */
package com.renrafen.lib.net;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requests through one shared OkHttp client.
 */
public class NetManager {

    private static final NetManager sInstance = new NetManager();

    /**
     * One client for every request, so its connection pool and threads are shared.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static NetManager getInstance() {
        return sInstance;
    }

    /**
     * Blocks, so call it off the main thread. Params go in the query. Returns the body of a 2xx
     * answer; null for any other answer or failure.
     */
    public String fastRequestString(Context context, String url, Method method, Map<String, String> headers, Params params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A string that does not parse as an http or https URL gives null before any network use.
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getValues().entrySet()) {
                // addQueryParameter encodes and appends, so a key already in the URL is kept and
                // repeated, not replaced.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // A null body fits GET, the only Method.
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).method(method.name(), null);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value of the same name, so a later map entry wins
                // over the builder's default.
                request.header(entry.getKey(), entry.getValue());
            }
        }
        // try-with-resources closes the response on every path, which frees its connection.
        try (Response response = mClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // string() reads the whole body into memory at once.
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
