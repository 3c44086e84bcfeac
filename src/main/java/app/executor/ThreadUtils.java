/*
 * Two static executors back every method: a Handler on the main looper, and a worker for
 * background runnables. Only runOnUiThread and runOnMainThread may run the task inline. Every
 * other main-thread method posts it, so it runs after the current message even when called from
 * the main thread.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler and background work. Background work runs on one WorkThreadExecutor.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WorkThreadExecutor WORKER = new WorkThreadExecutor();

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread, the runnable runs at once, before this call returns.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postOnMainThread(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * Cancels only runnables posted to the main handler, not work sent to the worker.
     */
    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        WORKER.handler.post(runnable);
    }

    /**
     * Background work keyed by task id: a still-queued task with the same id is replaced.
     */
    public static void execute(int taskId, Runnable runnable) {
        WORKER.postTask(taskId, runnable);
    }
}
