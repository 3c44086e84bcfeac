/*
 * Blinks or holds the camera flash in response to local broadcasts, using a tiny overlay window
 * that hosts the FlashlightSurface whose camera drives the torch. Every broadcast first ensures
 * the overlay exists, and layoutParams guards against adding it twice. The broadcast's flash_type
 * then picks an action: 0 plays a short pattern once, 1 starts or stops a looping pattern, and 2
 * sets the torch steadily. Flash threads walk an on/off pattern in milliseconds through
 * setFlashlight, and the static flashlightSurface is shared by the overlay, the threads and
 * releaseFlash. loopRunning and flashThread together decide whether a looping thread goes on and
 * whether it releases the overlay when it ends.
 */
package com.renrafen.caller.core.chip;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrafen.caller.core.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.caller.core.CallerManager;

public class FlashService extends Service {
    public boolean lightOn = false;
    /**
     * Written by the receiver on the main thread and read by flash threads between rounds, hence
     * volatile.
     */
    public volatile boolean loopRunning = false;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public FlashReceiver flashReceiver;
    /**
     * Static, so it outlives a single service instance. addFloatView sets it from the overlay and
     * releaseFlash clears it.
     */
    public static FlashlightSurface flashlightSurface;
    public Button flashButton;
    public LinearLayout flashLayout;
    /**
     * Milliseconds, alternating on and off and starting with on. One round lasts
     * 100+300+100+300+300+700+500+800 = 3100 ms.
     */
    public int[] loopPattern = {100, 300, 100, 300, 300, 700, 500, 800};
    /**
     * One-shot pattern of 300+200+200+200 = 900 ms, ending with the light off.
     */
    public int[] oncePattern = {300, 200, 200, 200};
    /**
     * Only the thread stored here keeps looping. A looping thread that finds another thread here,
     * or null, stops after its current round.
     */
    public volatile Thread flashThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startFlashThread() {
        // Only creates the thread; the receiver starts it.
        flashThread = createFlashThread(loopPattern, true);
    }

    public void releaseFlash() {
        // Clearing layoutParams lets the next broadcast's addFloatView build the overlay again.
        layoutParams = null;
        if (windowManager != null) {
            removeFloatView(flashLayout);
            windowManager = null;
        }
        if (flashlightSurface != null) {
            // Destroying the surface stops the preview and releases the shared camera before the
            // static reference is dropped.
            flashlightSurface.surfaceDestroyed(flashlightSurface.holder);
            flashlightSurface = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        flashReceiver = new FlashReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action set in sendFlashCommand, or commands never reach this receiver.
        intentFilter.addAction("com.renrafen.callerlive.torch.light.FlashService");
        // LocalBroadcastManager keeps delivery inside this process, and onReceive runs on the main
        // thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(flashReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(flashReceiver);
        // Like a stop command: the flash thread ends after its current round and releases the
        // camera.
        loopRunning = false;
        if (flashThread != null) {
            // The interrupt wakes a thread sleeping in flashStep. The InterruptedException is
            // caught there, and the pattern moves on to its next step.
            flashThread.interrupt();
        }
        if (flashLayout != null) {
            // The light is switched off before the overlay holding its surface is removed.
            setFlashlight(false);
            removeFloatView(flashLayout);
        }
    }

    public static void startFlashing(Context context) {
        // Sends type 1 with loopFlag true, so the receiver starts the looping pattern.
        sendFlashCommand(context, true);
    }

    public final void addFloatView() {
        // The overlay already exists. layoutParams stays set until releaseFlash, so repeated
        // broadcasts add the overlay only once.
        if (layoutParams != null) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) CallerManager.getContext().getSystemService(WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the overlay never takes key input from the window beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(CallerManager.getContext());
        flashLayout = (LinearLayout) inflater.inflate(R.layout.caller_core_float_layout, null);

        // Fallback: build a 1x1 layout holding the button and the camera surface
        if (flashLayout == null) {
            flashLayout = new LinearLayout(CallerManager.getContext());
            LinearLayout.LayoutParams layoutSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutSize.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            layoutSize.width = 1;
            layoutSize.height = 1;
            flashLayout.setLayoutParams(layoutSize);
            Button flashButton = new Button(CallerManager.getContext());
            flashButton.setLayoutParams(layoutSize);
            flashButton.setId(R.id.float_id);
            flashLayout.addView(flashButton);
            // The surface registers itself as its holder's callback, so the camera opens once this
            // view's surface is created.
            SurfaceView surfaceView = new FlashlightSurface(CallerManager.getContext(), null);
            surfaceView.setId(R.id.surfaceview_id);
            surfaceView.setLayoutParams(layoutSize);
            surfaceView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            flashLayout.addView(surfaceView);
        }

        if (windowManager != null) {
            // If adding the window fails, the exception is only printed, and the views are still
            // looked up below.
            try {
                windowManager.addView(flashLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (flashLayout == null) {
            return;
        }
        // Both ids must exist in the inflated layout or in the fallback. A missing surface id
        // leaves flashlightSurface null, and setFlashlight then does nothing.
        flashButton = flashLayout.findViewById(R.id.float_id);
        flashlightSurface = flashLayout.findViewById(R.id.surfaceview_id);
        flashLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Starts dark. Through the surface, this also opens the camera if it is not open yet.
        setFlashlight(false);
    }

    public final void removeFloatView(View view) {
        // A null view or a missing window manager makes this a no-op. Removal errors are printed,
        // not thrown.
        if (view == null) {
            return;
        }
        if (windowManager == null) {
            return;
        }
        try {
            windowManager.removeView(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With isRepeat, the pattern plays at least once and repeats while loopRunning is true and
     * this is still the service's flashThread. The flag is checked only between rounds, so a stop
     * takes effect after the current round. The overlay and camera are released when the thread
     * ends with no repeated flashing asked for, so a thread started meanwhile keeps them.
     */
    public Thread createFlashThread(final int[] flashPattern, final boolean isRepeat) {
        return new Thread(() -> {
            if (isRepeat) {
                do {
                    playPattern(flashPattern);
                } while (loopRunning && flashThread == Thread.currentThread());
            } else {
                playPattern(flashPattern);
            }
            if (!loopRunning) {
                releaseFlash();
            }
        });
    }

    // Even indices switch the light on, odd indices switch it off, each for the given milliseconds
    public final void playPattern(int[] flashPattern) {
        // A null or empty pattern does nothing.
        if (flashPattern == null || flashPattern.length <= 0) {
            return;
        }
        for (int i = 0; i < flashPattern.length; i++) {
            // With oncePattern the steps are on for 300 ms, off for 200, on for 200, then off for
            // 200.
            boolean isLightOn = i % 2 == 0;
            flashStep(isLightOn, flashPattern[i]);
        }
    }

    public void flashStep(boolean isOn, int duration) {
        // Every exception is printed and swallowed, including the InterruptedException from
        // interrupt(). An interrupt therefore only cuts the current step short, and the pattern
        // continues.
        try {
            setFlashlight(isOn);
            Thread.sleep(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFlashlight(boolean isOn) {
        // Does nothing until the overlay has supplied a surface. Read once, as a flash thread
        // ending meanwhile clears it.
        FlashlightSurface surface = flashlightSurface;
        if (surface == null) {
            return;
        } else {
            surface.setFlashlightSwitch(isOn);
        }
    }

    public static void stopFlashing(Context context) {
        sendFlashCommand(context, false);
    }

    public static void sendFlashCommand(Context context, boolean isRepeat) {
        // Always sends flash_type 1. isRepeat becomes loopFlag: true starts the loop and false
        // stops it.
        Intent intent = new Intent();
        intent.setAction("com.renrafen.callerlive.torch.light.FlashService");
        intent.putExtra("flash_type", 1);
        intent.putExtra("loopFlag", isRepeat);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public class FlashReceiver extends BroadcastReceiver {
        public FlashReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast, whatever its type, makes sure the overlay and the surface exist
            // first.
            FlashService.addFloatViewFor(FlashService.this);
            // A missing flash_type gives -1, which matches no case, so only the overlay is added.
            int type = intent.getIntExtra("flash_type", -1);

            switch (type) {
                case 0: {
                    // Type 0 plays oncePattern once on a fresh thread.
                    createFlashThread(oncePattern, false).start();
                    break;
                }
                case 1: {
                    // Set before the thread starts, since the thread checks this flag after its
                    // first round.
                    loopRunning = intent.getBooleanExtra("loopFlag", false);
                    if (loopRunning) {
                        try {
                            // A null flashThread is replaced with a fresh looping thread before
                            // starting.
                            if (flashThread == null) {
                                startFlashThread();
                            }
                            flashThread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Clearing flashThread makes the running thread fail its identity
                            // check and stop after its round. Because loopRunning is already
                            // false, that thread releases the overlay when it ends.
                            if (flashThread != null) {
                                flashThread.interrupt();
                            }
                            flashThread = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 2: {
                    // Type 2 sets the torch from "lightFlag"; switching it off also tears down the
                    // overlay, whose camera the torch needs.
                    lightOn = intent.getBooleanExtra("lightFlag", false);
                    setFlashlight(lightOn);
                    lightOn = !lightOn;
                    if (!intent.getBooleanExtra("lightFlag", false)) {
                        releaseFlash();
                    }
                }
            }
        }
    }

    public static void addFloatViewFor(FlashService service) {
        service.addFloatView();
    }
}
