/*
 * Combines action views, contact binding and start/stop lifecycle for one call screen.
 */
package app.callscreen.view;

public interface CallContentView extends ActionViews, ContactCallback, ViewLifecycle {

}
