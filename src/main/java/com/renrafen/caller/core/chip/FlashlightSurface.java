/*
 * A surface view that owns the camera used as a torch. The camera object is static, so every
 * instance and the torch switch share a single opened camera. surfaceCreated opens the camera and
 * attaches the preview. surfaceChanged sets parameters, starts the preview and turns the torch
 * back on if the saved state says it was on. surfaceDestroyed stops the camera and releases it.
 * setFlashlightSwitch records the requested state and sets the flash mode, opening the camera
 * itself if no surface has.
 */
package com.renrafen.caller.core.chip;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.caller.NotificationPrefs;

public class FlashlightSurface extends SurfaceView implements SurfaceHolder.Callback {
    public static Camera camera;
    public Camera.Parameters parameters;
    public Context context;
    public SurfaceHolder holder;

    public FlashlightSurface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        // Push buffers are what camera preview needed on old platforms. The setting is deprecated
        // and applied automatically from API 11.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setFlashlightSwitch(boolean on) {
        // The requested state is saved before the camera is touched, so it survives a failed open,
        // and surfaceChanged replays it.
        NotificationPrefs.setNotificationStarted(context, on);
        try {
            if (camera == null) {
                // Camera.open() opens the first back-facing camera, or returns null if there is
                // none; the getParameters call then throws and is caught below.
                camera = Camera.open();
                parameters = camera.getParameters();
            }
            if (parameters == null) {
                parameters = camera.getParameters();
            }
        } catch (Exception e) {
            // If the camera cannot be opened or read, the switch is skipped without logging.
            return;
        }
        try {
            if (parameters != null) {
                if (on) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Normally already opened by surfaceCreated. If that failed, opening is retried here with
        // the preview attached.
        if (camera == null) {
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // Parameters are read fresh from the camera on every surface change.
            parameters = camera.getParameters();
        } catch (Exception e) {
            parameters = null;
            e.printStackTrace();
        }
        if (parameters == null) {
            return;
        }

        if (parameters != null) {
            parameters.setPictureFormat(ImageFormat.JPEG);
        }

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Restores the torch after the surface comes back, using the state that
        // setFlashlightSwitch saved.
        if (NotificationPrefs.isNotificationStarted(context)) {
            setFlashlightSwitch(true);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // The camera the torch switch or another surface already opened is shared, not
            // opened twice.
            if (camera == null) {
                camera = Camera.open();
            }
            camera.setPreviewDisplay(holder);
            setZOrderOnTop(true);
        } catch (Exception e) {
            // On failure the partly set-up camera is released and the static reference is cleared,
            // so the next caller opens a fresh one.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.release();
            // Clearing the static reference lets the next surface or torch switch reopen the
            // camera.
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
