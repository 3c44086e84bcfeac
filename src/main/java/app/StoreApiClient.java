/*
 * Hands out one Retrofit StoreService for the store server, built from the server_url setting with
 * Gson parsing and RxJava2 Observables. getService reads the setting again on every call and
 * rebuilds the service only when the value differs from the one it was built with, so callers
 * should fetch the service for each request rather than keep it.
 */
package app;

import com.renrafen.launcher.lib.store.model.StoreResult;

import app.config.AssetConfig;
import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The store API, at the server_url of assets/config.properties.
 */
public class StoreApiClient {

    /**
     * Retrofit resolves store/keyboards against the base URL, and it rejects a base URL that does
     * not end in a slash.
     */
    public interface StoreService {
        /** Keyboards from offset, at most count of them. */
        @GET("store/keyboards")
        Observable<StoreResult> requestStoreKeyboardsByPageIndex(@Query("locale") String locale,
                                                                 @Query("offset") int offset,
                                                                 @Query("count") int count);
    }

    private static StoreService service;
    private static String serviceUrl;

    /** Built again when the setting has changed. */
    public static synchronized StoreService getService() {
        String url = AssetConfig.getConfigValue("server_url");
        // A null service means first use and a changed URL means a rebuild; synchronized keeps
        // service and serviceUrl updated as one pair.
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(StoreService.class);
            serviceUrl = url;
        }
        return service;
    }
}
