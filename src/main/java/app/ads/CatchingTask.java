/*
 * Runnable that runs runTask and hands any Exception it throws to onError; Errors still propagate.
 */
package app.ads;

public abstract class CatchingTask implements Runnable {
    public abstract void runTask();
    public abstract void onError(Exception e);

    @Override
    public void run() {
        try {
            runTask();
        } catch (Exception e) {
            onError(e);
        }
    }
}
