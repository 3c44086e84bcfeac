/*
 * Shows a full-screen sample call screen in test-call mode, built from the same three factory
 * layers stacked in one FrameLayout, with a sample contact. onCreate reports the screen as shown,
 * registers a local receiver for the CLOSE action and starts each layer. That broadcast finishes
 * the page, and onDestroy then reports the close, unregisters the receiver and stops each layer.
 */
package com.renrafen.caller.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.bean.ContactInfo;

import app.caller.core.CallerFacade;
import app.callscreen.view.CallActionType;
import app.callscreen.view.CallViewFactory;
import app.callscreen.view.CallViewHolder;
import app.callscreen.view.ViewLifecycle;
import app.util2.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TestCallActivity extends BaseActivity {
    private ViewLifecycle backgroundView;
    private CallViewHolder previewView;
    private ViewLifecycle foregroundView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        // Each caller screen has its own pair of facade calls (see CallerLifecycleTracker): this
        // page opens with notifyTestCallShown and closes with notifyTestCallClosed.
        CallerFacade.notifyTestCallShown(this);
        // Because this is registered with LocalBroadcastManager, only in-process broadcasts of
        // this action reach it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.renrafen.caller.core.activity.CLOSE"));

        // The layers are added in order (background, call view, foreground), so each later layer
        // draws on top.
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ContactInfo info = new ContactInfo();
        info.setContactName("Lily");
        info.setPhoneNum("137 **** 0000");
        info.setPhotoThumbnailUri(AppUtils.getResourceUri(this, R.drawable.caller_core_ic_default_avatar));

        CallViewFactory callViewFactory = CallerFacade.getCallViewFactory();
        //顶层背景
        backgroundView = callViewFactory.makeBackgroundView(activityContext);
        if (backgroundView != null) {
            View v = backgroundView.getView();
            if (v != null) root.addView(v);
            backgroundView.start();
        }
        //按钮区域
        previewView = callViewFactory.createView(activityContext);
        if (previewView != null) {
            View v = previewView.getView();
            if (v != null) root.addView(v);
            // TEST_CALL here, where the permission page uses PREVIEW for the same view.
            previewView.setCallType(CallActionType.TEST_CALL);
            previewView.bindContact(info);
            previewView.start();
        }
        //自定义顶层背景
        foregroundView = callViewFactory.makeForegroundView(activityContext);
        if (foregroundView != null) {
            View v = foregroundView.getView();
            if (v != null) root.addView(v);
            foregroundView.start();
        }
        if (previewView != null) previewView.bindContact(info);
        // The root is attached only after every available layer has been added and started.
        setContentView(root);
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter accepts only this one.
            if ("com.renrafen.caller.core.activity.CLOSE".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        CallerFacade.notifyTestCallClosed(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        if (backgroundView != null) {
            backgroundView.stop();
        }
        if (previewView != null) {
            previewView.stop();
        }
        if (foregroundView != null) {
            foregroundView.stop();
        }
        super.onDestroy();
    }
}
