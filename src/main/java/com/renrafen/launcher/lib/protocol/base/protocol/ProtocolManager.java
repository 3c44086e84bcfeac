/*
 * Routes protocol requests from skins to data sources. requestProtocolData either opens a system
 * screen (mode 2) or loads data. Only CityWeather is loaded: the weather JSON is fetched from
 * WeatherSource and restored into a new CityWeather. The result is handed to the result callback
 * and then to every observer registered for that class. Observers live in a map keyed by protocol
 * class; registration and the snapshot taken for notifying are synchronized on this instance.
 */
package com.renrafen.launcher.lib.protocol.base.protocol;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CalendarContract;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.data.base.CalendarProtocol;
import com.renrafen.launcher.lib.protocol.data.base.ClockProtocol;
import com.renrafen.launcher.lib.protocol.data.cityWeather.CityWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppHolder;
import weather.WeatherSource;

/**
 * Hands protocol data from the data sources to the skins. Mode 1 loads the data (CityWeather from
 * the weather source) and passes it to the result and to the observers of that class; mode 2 opens
 * the source's own screen (clock, weather, calendar).
 */
public class ProtocolManager {

    public static final int MODE_LOAD = 1;
    public static final int MODE_OPEN = 2;

    private static final ProtocolManager sInstance = new ProtocolManager();

    /**
     * One list per protocol class, created on first registration; the lists only ever shrink to
     * empty and are never removed from the map.
     */
    private final Map<Class<?>, List<IProtocolObserver>> observers = new HashMap<>();

    public static ProtocolManager getInstance() {
        return sInstance;
    }

    public synchronized void registerSubject(Class<?> protocol, IProtocolObserver observer) {
        List<IProtocolObserver> list = observers.get(protocol);
        if (list == null) observers.put(protocol, list = new ArrayList<>());
        // Registering the same observer twice for one class keeps a single entry, so it is
        // notified once.
        if (!list.contains(observer)) list.add(observer);
    }

    public synchronized void unregisterSubject(Class<?> protocol, IProtocolObserver observer) {
        List<IProtocolObserver> list = observers.get(protocol);
        if (list != null) list.remove(observer);
    }

    /**
     * Runs on the caller's thread, including the weather query and all callbacks. Any mode other
     * than MODE_OPEN is treated as a load.
     */
    public void requestProtocolData(Class<?> protocol, int mode, Bundle bundle, IProtocolDataResult result) {
        Context context = AppHolder.getContext();
        if (mode == MODE_OPEN) {
            open(context, protocol);
            return;
        }
        // Loads for any other class end here with no callback at all, so a caller waiting on
        // onComplete would never be called back.
        if (protocol != CityWeather.class) return;
        CityWeather cityWeather = new CityWeather(context);
        try {
            // A null bundle counts as a request for the non-current weather; only a bundle whose
            // builder reports isCurrent asks for the current one.
            boolean current = bundle != null && new CityWeather.BundleBuilder(bundle).isCurrent();
            cityWeather.revertJson(WeatherSource.query(current), cityWeather.getVersion());
        } catch (Exception e) {
            // On failure the result gets code -1 and the exception's text, then onComplete;
            // observers are not told.
            if (result != null) {
                result.onError(-1, String.valueOf(e));
                result.onComplete();
            }
            return;
        }
        if (result != null) {
            result.onSuccess(cityWeather);
            result.onComplete();
        }
        List<IProtocolObserver> list;
        // A copy is taken under the lock and iterated outside it, so an observer may unregister
        // itself during onUpdate without breaking the loop.
        synchronized (this) {
            list = observers.containsKey(protocol) ? new ArrayList<>(observers.get(protocol)) : new ArrayList<>();
        }
        for (IProtocolObserver observer : list) {
            // The observer itself is passed as the first argument.
            observer.onUpdate(observer, cityWeather);
        }
    }

    private void open(Context context, Class<?> protocol) {
        Intent intent;
        if (protocol == ClockProtocol.class) {
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        } else if (protocol == CalendarProtocol.class) {
            intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
                    CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build(), System.currentTimeMillis()));
        } else if (protocol == CityWeather.class) {
            intent = WeatherSource.showIntent();
        } else {
            return;
        }
        try {
            // NEW_TASK lets the activity start from a non-Activity context; when no app handles
            // the intent, the failure is only logged.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Debug.showLog("no app for " + intent);
        }
    }

    public interface IProtocolObserver {
        void onUpdate(IProtocolObserver observer, IProtocol protocol);
    }

    public interface IProtocolDataResult {
        void onComplete();

        void onError(int code, String message);

        void onSuccess(IProtocol protocol);
    }
}
