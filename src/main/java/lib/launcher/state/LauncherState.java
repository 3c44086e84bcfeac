/*
 * One process-wide instance. adRemoved is a plain mutable field that starts false and is lost when
 * the process ends.
 */
package lib.launcher.state;

/**
 * The launcher's state for this run of the app.
 */
public class LauncherState {

    private static final LauncherState INSTANCE = new LauncherState();

    /** Set when the remove-ads plugin opened the launcher (ForceActivity). */
    public boolean adRemoved;

    public static LauncherState getInstance() {
        return INSTANCE;
    }
}
