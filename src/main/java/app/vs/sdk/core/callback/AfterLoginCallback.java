/*
 * A single-method callback, run with no arguments and returning nothing.
 */
package app.vs.sdk.core.callback;

/** What to run once the user is logged in. */
public interface AfterLoginCallback {
    void call();
}
