/*
 * Resolves string resources through AppHolder's context, which must already be initialized.
 */
package app.base.util;

import app.core.AppHolder;

public class ResourceUtil {

    public static String getString(int resId) {
        return AppHolder.getContext().getString(resId);
    }
}
