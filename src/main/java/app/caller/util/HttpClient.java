package app.caller.util;

import java.util.concurrent.TimeUnit;

import s.a0;
import s.f;
import s.x;

/**
 * One eagerly created shared client. Each builder call takes the value 10 with TimeUnit.SECONDS.
 */
public class HttpClient {
    public static final HttpClient instance = new HttpClient();
    public x client;

    public HttpClient() {
        x.b builder = new x.b();
        builder.a(10, TimeUnit.SECONDS);
        builder.b(10, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        this.client = builder.a();
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Queues a request built from url, and the outcome goes to callback.
     */
    public void enqueueGet(String url, f callback) {
        a0.a_2 requestBuilder = new a0.a_2();
        requestBuilder.b(url);
        this.client.a(requestBuilder.a()).a(callback);
    }
}
