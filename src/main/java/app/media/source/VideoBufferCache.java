package app.media.source;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import app.caller.core.CallerManager;
import app.util2.StorageUtils;

public class VideoBufferCache {
    public static final VideoBufferCache INSTANCE = new VideoBufferCache();
    public SimpleCache cache;

    /**
     * Uses "video_buffer_cache" under the storage dir and creates it if missing. If mkdirs fails,
     * it falls back to a folder of that name in the app files directory, as the cache deletes the
     * files it does not know in its folder.
     */
    public static File createCacheDir() {
        final File cacheDir = new File(
                String.format("%s%svideo_buffer_cache", StorageUtils.getStorageDir().getAbsolutePath(), File.separator));
        if (cacheDir.exists()) {
            return cacheDir.getAbsoluteFile();
        } else {
            if (cacheDir.mkdirs()) {
                return cacheDir;
            } else {
                return new File(CallerManager.getContext().getFilesDir(), "video_buffer_cache");
            }
        }
    }

    public static VideoBufferCache getInstance() {
        return INSTANCE;
    }

    /**
     * Built once and reused, because only one SimpleCache may use a folder at a time.
     * NoOpCacheEvictor removes nothing, so the only limit on size is storage.
     */
    public synchronized SimpleCache getCache() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    cache = new SimpleCache(createCacheDir(), new NoOpCacheEvictor());
                }
            }
        }
        return cache;
    }
}
