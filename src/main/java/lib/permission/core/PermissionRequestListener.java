/*
 * Callback pair for a request's start and end; PermissionRequest.request() calls onRequestStarted
 * just before it launches the helper.
 */
package lib.permission.core;

/**
 * Told when a request leaves the caller for the system's dialog or a settings screen, and when it ends.
 */
public interface PermissionRequestListener {
    void onRequestStarted(PermissionRequest request);

    void onRequestFinished(PermissionRequest request);
}
