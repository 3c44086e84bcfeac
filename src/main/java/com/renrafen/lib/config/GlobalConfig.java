/*
 * Process-wide key-value store with change listeners, reached through the one static instance.
 * init stores an application context once and then calls InitManager; getGlobalContext falls back
 * to reflection on ActivityThread when init was never called. The value map and the listener map
 * each have their own read-write lock. setGlobalConfig writes under the map's write lock, then
 * releases it and calls every listener for that key synchronously on the caller's thread, holding
 * only the listener read lock. Because of that, a listener must not register or unregister, since
 * that needs the write lock the caller is still reading under.
 */
package com.renrafen.lib.config;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 全局配置管理器
 * <p>
 * 系统配置以及一些公用配置，可通过此管理器实现存取
 * 功能：
 * 1、提供一套读写锁的存取配置的方法；
 * 2、提供监听获取配值的方法。
 */
@Keep
public final class GlobalConfig {

    public static final String TAG = "GlobalConfig";
    public static final String KEY_FIRST_OPEN_TIME = "global_config_first_open_time";
    public static final String KEY_REFERRER = "global_config_referrer";
    public static final String KEY_DEVICE_ID = "global_config_device_id";

    @SuppressLint("StaticFieldLeak")
    public static final GlobalConfig sGlobalConfig = new GlobalConfig();
    /**
     * Keys are non-empty strings; values may be null, so getGlobalConfig returns null both for a
     * missing key and for a stored null.
     */
    public final Map<String, Object> mMap = new HashMap<>();
    public final ReadWriteLock mMapLock = new ReentrantReadWriteLock();
    public final Map<String, List<OnGlobalConfigChangeListener>> mListener = new HashMap<>();
    public final ReadWriteLock mListenerLock = new ReentrantReadWriteLock();

    public Context mApplication;

    public static GlobalConfig getInstance() {
        return sGlobalConfig;
    }

    public GlobalConfig init(Context context) {
        // Only the first successful init takes effect; later calls, even with a different context,
        // return early without running InitManager again.
        if (mApplication != null) {
            return this;
        }

        if (context == null) {
            throw new IllegalArgumentException("The param of context must be not null.");
        }

        if (context instanceof Application) {
            // Keeps an application-level context so that no Activity is held by this static
            // singleton.
            mApplication = context;
        } else {
            mApplication = context.getApplicationContext();
        }

        InitManager.getInstance().init();

        return this;
    }

    public Context getGlobalContext() {
        if (mApplication == null) {
            // Lazy fallback: if init was never called, the context is found by reflection and
            // passed to init, which also runs InitManager.
            Context context = getGlobalContextByReflect();
            if (context != null) {
                init(context);
            }
        }

        return mApplication;
    }

    private Context getGlobalContextByReflect() {
        Class<?> activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activityThreadClass == null) {
            return null;
        }

        try {
            // First attempt: the static currentApplication method; if it fails or returns null,
            // the second block below tries instead.
            Method method = activityThreadClass.getMethod("currentApplication");
            method.setAccessible(true);
            Application application = (Application) method.invoke(null);
            if (application != null) {
                return application.getApplicationContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Second attempt: takes the current ActivityThread object and asks it for its
            // Application.
            Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Method getApplication = activityThreadClass.getMethod("getApplication");
            Application app = (Application) getApplication.invoke(activityThread);
            if (app != null) {
                return app.getApplicationContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public synchronized GlobalConfig setGlobalConfig(String key, Object val) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        mMapLock.writeLock().lock();
        // put returns the previous value, or null for a new key, and that value becomes oldV in
        // the notification.
        Object old = mMap.put(key, val);
        mMapLock.writeLock().unlock();

        // Runs after the map lock is released, so listeners can read the config without blocking.
        notify(key, old, val);
        return this;
    }

    @Nullable
    public <T> T getGlobalConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        T ret;

        mMapLock.readLock().lock();
        // The cast to T is unchecked and erased, so a wrong type throws ClassCastException only
        // where the caller assigns the result.
        ret = (T) mMap.get(key);
        mMapLock.readLock().unlock();
        return ret;
    }

    private void notify(String key, Object oldV, Object newV) {
        List<OnGlobalConfigChangeListener> list;
        mListenerLock.readLock().lock();
        list = mListener.get(key);
        if (list != null) {
            for (OnGlobalConfigChangeListener listener : list) {
                listener.onConfigChanged(key, oldV, newV);
            }
        }
        mListenerLock.readLock().unlock();
    }

    public void registerGlobalConfigChangeListener(String key, @NonNull OnGlobalConfigChangeListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        mListenerLock.writeLock().lock();
        List<OnGlobalConfigChangeListener> list;
        // Creates the key's list on first registration; the contains check below skips a listener
        // that is already registered, comparing with equals.
        if (mListener.containsKey(key)) {
            list = mListener.get(key);
        } else {
            list = new ArrayList<>();
            mListener.put(key, list);
        }

        if (!list.contains(listener)) {
            list.add(listener);
        }
        mListenerLock.writeLock().unlock();
    }

    public void unregisterGlobalConfigChangeListener(String key, @NonNull OnGlobalConfigChangeListener listener) {
        if (listener == null) {
            return;
        }
        mListenerLock.writeLock().lock();
        // An empty key removes the listener from every key's list; emptied lists stay in the map.
        if (TextUtils.isEmpty(key)) {
            for (Map.Entry<String, List<OnGlobalConfigChangeListener>> item : mListener.entrySet()) {
                item.getValue().remove(listener);
            }
        } else {
            List<OnGlobalConfigChangeListener> list = mListener.get(key);
            if (list != null) {
                list.remove(listener);
            }
        }
        mListenerLock.writeLock().unlock();
    }

    public interface OnGlobalConfigChangeListener<T> {
        void onConfigChanged(@NonNull String key, @Nullable T oldV, @Nullable T newV);
    }
}
