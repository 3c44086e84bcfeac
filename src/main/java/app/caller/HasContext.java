/*
 * A contract for objects that can hand out an Android Context.
 */
package app.caller;

import android.content.Context;

public interface HasContext {
    Context getContext();
}
