/*
 * Receives the outcome of one permission request. Subclasses must implement the two result
 * methods; the rationale hook does nothing unless it is overridden.
 */
package lib.permission.core;

import java.util.List;

/**
 * Result of a request. After the system (or a settings screen) answers, onPermissionsGranted gets
 * the request's granted permissions if there are any, then onPermissionsDenied the missing ones if
 * there are any; a partial result calls both.
 */
public abstract class PermissionCallback {

    /**
     * allGranted is true only when nothing is missing, and in that case onPermissionsDenied does
     * not follow. granted keeps the order of the requested permissions.
     */
    public abstract void onPermissionsGranted(int requestCode, List<String> granted, boolean allGranted);

    /**
     * permanentlyDenied: the denied runtime permissions the system will no longer ask for.
     */
    public abstract void onPermissionsDenied(int requestCode, List<String> denied, List<String> permanentlyDenied);

    /**
     * Called before asking when the system says the user should first be told why (the user denied
     * before). If the requesting activity is finishing when this returns, the request is dropped
     * without a result.
     */
    public void onRationaleShouldShow(int requestCode) {
    }
}
