/*
 * Builds a new Retrofit service on every create call, using the shared Gson from AppHolder and
 * RxJava2 call adapters.
 */
package app.core.net;

import app.config.AssetConfig;
import app.core.AppHolder;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the game platform's server, under "game/" at the server_url of
 * assets/config.properties.
 */
public class ServiceCreator {

    public static String baseUrl() {
        // Plain concatenation, so server_url must end in a slash: base/ gives base/game/, which
        // Retrofit accepts as a base URL.
        return AssetConfig.getConfigValue("server_url") + "game/";
    }

    public static <S> S create(Class<S> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create(AppHolder.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
