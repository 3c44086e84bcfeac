/*
 * A store entry as parsed by Gson, plus a per-type file cache. Each list type is stored as JSON at
 * files/store/<type>.json. Reads happen on the calling thread and fall back to an empty list.
 * Writes copy the list, then write it in the background to a temporary file that is renamed over
 * the cache file.
 */
package com.renrafen.launcher.lib.store.model.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.renrafen.launcher.lib.store.model.StoreResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.AppHolder;
import app.executor.ThreadUtils;

/**
 * A store entry (theme, wallpaper or keyboard app). Lists are cached as JSON, one file per type
 * (101 theme, 102 wallpaper, 103 keyboard).
 */
public class StoreItem {
    public String name;
    public String imgUrl;
    public String gifUrl;
    public String pkgName;
    public List<String> tags;

    public static List<StoreItem> convertFromResult(StoreResult result) {
        // A null result or null data gives null rather than an empty list; otherwise the items are
        // copied into a new list.
        return result == null || result.data == null ? null : new ArrayList<>(result.data);
    }

    /**
     * The cached list of that type; empty when there is none or it can't be read.
     */
    public static List<StoreItem> readItemsFromFileCache(Context context, int type) {
        File file = cacheFile(context, type);
        List<StoreItem> items = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                items = AppHolder.getGson().fromJson(reader, new TypeToken<List<StoreItem>>() { }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also covers a file that holds JSON null.
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * Copies the list now and writes it on the worker thread, replacing the file as a whole.
     */
    public static void saveListToFileAsync(Context context, List<StoreItem> items, int type) {
        // Copying before leaving the calling thread means later changes to the caller's list don't
        // reach the file.
        final List<StoreItem> copy = new ArrayList<>(items);
        final File file = cacheFile(context, type);
        ThreadUtils.runInBackground(() -> {
            // Writing to "<name>.tmp" first means a failed write leaves the previous cache file in
            // place.
            File tmp = new File(file.getPath() + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
                AppHolder.getGson().toJson(copy, writer);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Runs only after the writer has closed without error, because the catch returns
            // first.
            tmp.renameTo(file);
        });
    }

    public static File cacheFile(Context context, int type) {
        // Creates the directory on every call, so readers and writers can assume it exists; type
        // 102, for example, maps to files/store/102.json.
        File dir = new File(context.getFilesDir(), "store");
        dir.mkdirs();
        return new File(dir, type + ".json");
    }
}
