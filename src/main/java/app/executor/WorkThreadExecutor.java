/*
 * An ExecutorService backed by one HandlerThread started in the constructor. execute queues work
 * on that thread only when called from the main looper, otherwise it runs inline. postTask always
 * queues, replacing a pending task with the same id. Shutdown is never reported and the shutdown
 * methods throw.
 */
package app.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public class WorkThreadExecutor extends AbstractExecutorService {
    public final Handler handler;

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }


    @Override
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void execute(Runnable command) {
        // Callers off the main thread, the worker included, run the command synchronously.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handler.post(command);
        } else {
            command.run();
        }
    }

    // 以 taskId 为消息标识投递任务，同一 taskId 尚未执行的任务会被替换
    public void postTask(int taskId, Runnable r) {
        // Drops pending messages with this id first, so only the newest task per id runs.
        handler.removeMessages(taskId);
        Message msg = handler.obtainMessage(taskId, r);
        // Marker checked by the handler callback; messages without it are consumed but not run.
        msg.arg1 = 0x00001234;
        msg.sendToTarget();
    }

    public WorkThreadExecutor() {
        HandlerThread thread = new HandlerThread("WorkThreadExecutor");
        thread.start();
        // 只执行带有 0x1234 标记的任务消息
        this.handler = new Handler(thread.getLooper(), msg -> {
            if (msg.arg1 ==0x00001234 && msg.obj instanceof Runnable) {
                Runnable r = (Runnable) msg.obj;
                r.run();
            }
            return true;
        });
    }
}
