/*
 * Supplies CallerManager's global context for any HasContext and ignores the object passed in.
 */
package app.caller;

import android.content.Context;

import app.caller.core.CallerManager;

public final class ContextHelper {

    /**
     * {@link HasContext#getContext()} 的默认实现，返回全局上下文。
     */
    public static Context getContext(final HasContext obj) {
        return CallerManager.getContext();
    }
}
