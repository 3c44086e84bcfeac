/*
 * Loads optional modules by reflection: each listed class needs a public no-argument constructor
 * and must implement ModuleCallback.
 */
package app.core;

import android.content.Context;

/**
 * Runs each module's ModuleCallback once. Modules are named here by class, so one that is not
 * built in is left out.
 */
public class ModuleLoader {

    public interface ModuleCallback {
        void init(Context context);
    }

    static final String[] MODULES = {"app.provider.ModuleInitializer"};

    private static boolean loaded;

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        // The flag is set before the loop, so a module that throws is not tried again;
        // synchronized makes concurrent first calls run the modules only once.
        loaded = true;
        for (String name : MODULES) {
            try {
                ((ModuleCallback) Class.forName(name).newInstance()).init(context);
            } catch (ClassNotFoundException e) {
                // not built in
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
