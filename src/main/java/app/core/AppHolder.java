/*
 * Static holder for the application context and one shared Gson instance. init must run before
 * getContext is used, or getContext returns null; getGson and getJsonConverter return the same
 * Gson.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

/**
 * Holds the application context and the app's one Gson, set up once by the application.
 */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();
    private static final Gson GSON = new Gson();
    private static Context context;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Only the application context is stored, so holding it statically keeps no activity
        // alive.
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The JSON converter: toJson(Object) and fromJson(String, Class).
     */
    public static Gson getJsonConverter() {
        return GSON;
    }
}
