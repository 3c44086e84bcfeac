/*
 * Runs a top-anchored, non-touch-modal window that flips the notification switch to the opposite
 * of its current state. onCreate asks for the overlay permission, and once it is granted initData
 * picks the direction and plays the matching Lottie animation. Whichever comes first, the
 * animation's end or a 4.5 s timeout, calls updateSwitchState, which stores the new state and
 * tells NotificationUiService to update. On the animation path, showAd then attaches the ad view
 * when isAdReady allows it. The animation and tips then shrink toward the top-left corner for one
 * second, and afterwards the ad container is shown.
 */
package com.renrafen.launcher.bluray;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.NotificationUiService;
import com.renrafen.launcher.Launcher;
import com.renrafen.launcher.lib.R;
import com.renrafen.lib.tools.ToolUtils;

import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionUtils;
import lib.permission.core.PermissionRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventLogger;
import app.common.launcher.ads.loader.AdLoader;
import app.common.launcher.notification.NotificationSwitchManager;
import app.common.launcher.notification.NotificationSwitchState;
import app.common.launcher.notification.SwitchTimeText;

public class BluraySwitchActivity extends AppCompatActivity {
    public Context context;
    public LottieAnimationView turnOnAnimationView;
    public LottieAnimationView turnOffAnimationView;
    public ViewGroup adContainer;
    public TextView switchTip;
    public TextView switchTimeTip;
    public View closeButton;
    public AnimatorSet animatorSet;
    public AdLoader adHelper;
    public View adView;
    /**
     * True when the switch was off at the last initData, so this run turns it on; it stays false
     * until initData runs.
     */
    public boolean turningOn;
    /**
     * Reset to false at each animation start and set to true by updateSwitchState, so showAd
     * cannot fire before the state has been written.
     */
    public boolean switchDone = false;
    /**
     * Set when the overlay permission is denied, just before the activity finishes.
     */
    public boolean permissionDenied;
    /**
     * Back presses are ignored, so the page closes only through the close button (visible once the
     * switch is done), the timeout, or a permission denial.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    // Fallback that completes the switch if the Lottie animation does not report its end in time
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The timeout path finishes right after updating the state, so no ad is shown when the
            // animation runs too long.
            if (turnOnAnimationView != null) {
                turnOnAnimationView.cancelAnimation();
            }
            if (turnOffAnimationView != null) {
                turnOffAnimationView.cancelAnimation();
            }
            updateSwitchState();
            finish();
        }
    };

    /**
     * One of the four conditions checked by isAdReady; it defaults to false.
     */
    public boolean adAllowed = false;

    /**
     * Shared by both Lottie views; startLottieAnimation clears and re-registers it on each run.
     */
    public final AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            finishSwitch();
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entry without the overlay permission does nothing; with it, the switch runs again
        // from whatever state is current.
        if (!PermissionUtils.areGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return;
        }
        initData();
        // Set after initData, yet it still takes effect, because isAdReady reads it only when the
        // new animation ends.
        returnedFromSettings = true;
    }

    public boolean returnedFromSettings = false;

    @Override
    public void onResume() {
        super.onResume();
        Launcher.notifyActivityResumed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setupWindow, which passes context to the status-bar height lookup.
        context = this;
        setContentView(R.layout.activity_bluray_setting);

        setupWindow();
        // Views must be bound before the permission grant can run initData, which touches them.
        bindViews();

        Runnable task = this::initData;

        PermissionRequest.PermissionRequestBuilder builder = PermissionUtils.getInstance().newRequest(context);
        builder.setType(PermissionRequest.TYPE_DIALOG);
        builder.setRequestCode(1);
        builder.setRationale(null, getString(R.string.permission_float_content));
        builder.setPermissions(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
        builder.useDefaults();
        builder.setOnGranted(task);
        builder.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> granted, boolean allGranted) {
                task.run();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> denied, List<String> permanentlyDenied) {
                // Denial closes the page without changing the switch.
                permissionDenied = true;
                finish();
            }
        });
        builder.build().request();

        // Reads turningOn as it is at this moment; if initData has not run yet, the default false
        // logs "close".
        reportPageView();
    }

    public final void initData() {
        closeButton.setVisibility(View.GONE);
        switchTimeTip.setVisibility(View.INVISIBLE);
        switchTip.setTextColor(getResources().getColor(R.color.black));
        // Example: if notifications are currently enabled, turningOn is false, so the turn-off
        // animation and text are shown.
        turningOn = !NotificationSwitchState.isEnabled(this);
        if (turningOn) {
            turnOnAnimationView.setVisibility(View.VISIBLE);
            turnOffAnimationView.setVisibility(View.INVISIBLE);
            switchTip.setText(getString(R.string.bluray_turnon));
        } else {
            turnOnAnimationView.setVisibility(View.INVISIBLE);
            turnOffAnimationView.setVisibility(View.VISIBLE);
            switchTip.setText(getString(R.string.bluray_turnoff));
        }

        startLottieAnimation();
    }

    public final void reportPageView() {
        Map<String, String> param = new HashMap<>(5);
        String operation = turningOn ? "open" : "close";
        param.put("operation", operation);
        EventLogger.logEvent("noti_nf_switch_pv", param);
    }

    public final boolean isAdReady() {
        // All four must hold; after a re-entry through onNewIntent, returnedFromSettings alone
        // blocks the ad.
        return adAllowed && adView != null && switchDone && !returnedFromSettings;
    }

    public final void showAd() {
        if (!isAdReady()) {
            return;
        }
        // Clearing first lets the same adView be added again without already having this container
        // as its parent.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        playTurnOffAnimation();
    }

    public final void finishSwitch() {
        updateSwitchState();
        showAd();
    }

    /**
     * Runs after a switch in either direction, as called from showAd, and moves the finished state
     * into a compact corner layout.
     */
    public final void playTurnOffAnimation() {
        animatorSet = new AnimatorSet();

        Context context = this;
        // The same 30 dp offset is used for both the X and Y targets.
        float adjustY = ToolUtils.dpToPx(context, 30);
        int tipX = ToolUtils.dip2px(context, 60f);
        int tipY = ToolUtils.dip2px(context, 10f);

        ValueAnimator sizeAnimation = ValueAnimator.ofFloat(1f, 0.3f);
        sizeAnimation.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            turnOnAnimationView.setScaleX(value);
            turnOnAnimationView.setScaleY(value);
            turnOffAnimationView.setScaleX(value);
            turnOffAnimationView.setScaleY(value);
        });
        ValueAnimator tipSizeAnimation = ValueAnimator.ofFloat(1f, 0.5f);
        tipSizeAnimation.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            switchTimeTip.setScaleX(value);
            switchTimeTip.setScaleY(value);
        });

        // Example: with left = 200 px and adjustY = 90 px (30 dp at 3x density), the target
        // translation is -290 px. The unscaled left edge ends 90 px past the parent's left, and
        // the 0.3 scale around the centre then shrinks it inward.
        ValueAnimator positionX = ValueAnimator.ofFloat(0f, -turnOffAnimationView.getLeft() - adjustY);
        positionX.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            turnOffAnimationView.setTranslationX(value);
            turnOnAnimationView.setTranslationX(value);
        });
        ValueAnimator positionY = ValueAnimator.ofFloat(0f, -turnOffAnimationView.getTop() - adjustY);
        positionY.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            turnOffAnimationView.setTranslationY(value);
            turnOnAnimationView.setTranslationY(value);
        });
        // shrink the animation and the tips and move them towards the top-left corner together
        animatorSet.playTogether(sizeAnimation,
                positionX,
                positionY,
                ObjectAnimator.ofFloat(switchTip, "translationX", 0f, -switchTip.getLeft() + tipX),
                ObjectAnimator.ofFloat(switchTip, "translationY", 0f, -switchTip.getTop() + tipY),
                ObjectAnimator.ofFloat(switchTimeTip, "translationX", 0f, -switchTimeTip.getLeft()
                        + tipX + switchTip.getPaint().measureText(getString(R.string.bluray_turnoff_success))),
                ObjectAnimator.ofFloat(switchTimeTip, "translationY", 0f, -switchTimeTip.getTop() +
                        -switchTimeTip.getHeight() / 4.0f + tipY),
                tipSizeAnimation
        );

        animatorSet.setDuration(1000).start();
        // The listener is added after start, but the set runs for 1000 ms, so it still receives
        // the end and then reveals the ad container.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void startLottieAnimation() {
        switchDone = false;
        // Removing the listeners first keeps a repeated initData (from onNewIntent) from
        // registering animatorEndListener twice and running finishSwitch twice.
        turnOffAnimationView.removeAllAnimatorListeners();
        turnOnAnimationView.removeAllAnimatorListeners();
        turnOnAnimationView.setRepeatCount(0);
        turnOffAnimationView.setRepeatCount(0);
        turnOnAnimationView.addAnimatorListener(animatorEndListener);
        turnOffAnimationView.addAnimatorListener(animatorEndListener);
        // If the chosen view is already animating, nothing is replayed and no new timeout is
        // posted.
        if (turningOn && !turnOnAnimationView.isAnimating()) {
            turnOnAnimationView.playAnimation();
            // The timeout is posted on adContainer, and updateSwitchState and onDestroy remove it
            // from the same view.
            adContainer.postDelayed(timeoutTask, 4500);
        } else if (!turningOn && !turnOffAnimationView.isAnimating()) {
            turnOffAnimationView.playAnimation();
            adContainer.postDelayed(timeoutTask, 4500);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both resources removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // A pending timeout is dropped so it cannot call updateSwitchState and finish on a
        // destroyed activity.
        adContainer.removeCallbacks(timeoutTask);
        super.onDestroy();
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    public final void bindViews() {
        turnOnAnimationView = findViewById(R.id.lottie_animation_view_turnon);
        turnOffAnimationView = findViewById(R.id.lottie_animation_view_turnoff);
        adContainer = findViewById(R.id.bluray_ad_container);
        switchTip = findViewById(R.id.bluray_switch_tip);
        switchTimeTip = findViewById(R.id.bluray_switch_time_tip);
        closeButton = findViewById(R.id.iv_close_btn);
        closeButton.setOnClickListener(v -> finish());
    }

    public final void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With this flag, touches outside the window go to the windows behind it instead of being
        // consumed.
        params.flags |=  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int statusHeight = ToolUtils.getStatusBarHeight(context);
        // Falls back to 25 dp of top padding when the reported status-bar height is zero or less.
        decorView.setPadding(0, statusHeight > 0 ? statusHeight : ToolUtils.dip2px(context, 25f), 0, 0);
        window.setAttributes(params);
    }

    public final void updateSwitchState() {
        // Removing the timeout here means whichever path arrives first (animation end or timeout)
        // performs the update, and the timeout no longer fires after the animation has ended.
        adContainer.removeCallbacks(timeoutTask);
        closeButton.setVisibility(View.VISIBLE);
        if (turningOn) {
            switchTip.setTextColor(getResources().getColor(R.color.bluray_switch_tip));
            switchTip.setText(getString(R.string.bluray_turnon_success));
            NotificationSwitchManager.getInstance(context).turnOn();
        } else {
            NotificationSwitchManager.getInstance(context).turnOff();
            switchTip.setText(getString(R.string.bluray_turnoff_success));
            // The time tip appears only when turning off, which is also the only case whose text
            // playTurnOffAnimation measures.
            switchTimeTip.setVisibility(View.VISIBLE);
            switchTimeTip.setText(SwitchTimeText.getText(context));
        }

        switchDone = true;
        NotificationUiService.sendCommand(context, "update");
    }
}
