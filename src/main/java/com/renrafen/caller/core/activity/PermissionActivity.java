/*
 * Shows the permissions the caller screen needs next to a scaled preview of that screen, and takes
 * the user through granting them in a fixed chain. The chain runs from the contacts/phone/call
 * dialog to the float window and then to the notification listener. Each grant callback marks its
 * row in items and starts the next step, while each denial re-enables the confirm button so the
 * chain can be started again. While the float window or notification request is open,
 * PermissionRequester polls the system and relaunches this page, which rechecks every row. Once
 * every row is granted, the button area hides and the page exits after one second, starting the
 * call monitor and reporting grantedPermissions.
 */
package com.renrafen.caller.core.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.bean.ContactInfo;

import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionRequest;
import lib.permission.core.PermissionRequestListener;
import lib.permission.core.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import app.call.monitor.CallServiceStarter;
import app.caller.core.CallerFacade;
import app.caller.core.CallerManager;
import app.executor.ThreadUtils;
import app.callscreen.view.CallActionType;
import app.callscreen.view.CallViewFactory;
import app.callscreen.view.CallViewHolder;
import app.callscreen.view.ViewLifecycle;
import app.util2.AppUtils;
import app.util.DensityUtils;

public class PermissionActivity extends BaseActivity {
    /**
     * Row order is fixed by setupItemsAndPreview, and the callbacks rely on it by index: 0 float
     * window, 1 contacts, 2 phone state, 3 notification listener (present only on KitKat and
     * above).
     */
    private final List<PermissionItem> items = new ArrayList<>();
    private PermissionAdapter adapter;
    /**
     * Passed to notifyPermissionsResult on exit. It is replaced on each contacts/phone grant and
     * appended to for the float window and notification listener.
     */
    private final List<String> grantedPermissions = new ArrayList<>();
    /**
     * Set once both phone and contacts come back granted; a later confirm press then skips the
     * runtime dialog and goes straight to the float window step.
     */
    private boolean retryMode = false;
    /**
     * Stays null when PermissionUtils.isWatcherDisabled() returns true, in which case no polling
     * is attached to the float window request.
     */
    private PermissionRequester floatWindowRequester;
    private PermissionRequester notificationRequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallerFacade.notifyPermissionScreenShown(this);
        // bindViews must run before setupItemsAndPreview, which uses listView and the preview
        // containers and may reach confirmButton through refreshPermissionStates.
        setFullscreen();
        setContentView(R.layout.caller_core_activity_permission_layout);
        bindViews();
        setupItemsAndPreview();
    }

    @Override
    public void onDestroy() {
        // Stops any pending poll, otherwise checkRunnable would keep running after this page is
        // gone and could start it again.
        if (floatWindowRequester != null) {
            floatWindowRequester.cancelCheck();
        }
        if (notificationRequester != null) {
            notificationRequester.cancelCheck();
        }
        // Each caller screen has its own pair of facade calls (see CallerLifecycleTracker): this
        // page opens with notifyPermissionScreenShown and closes with notifyPermissionScreenClosed.
        CallerFacade.notifyPermissionScreenClosed(this);
        // Each layer may be null when the factory supplied none, so each is stopped only if it was
        // created.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so leaving goes through the close button or the scheduled
        // exit, both of which report results first.
        if (KeyEvent.KEYCODE_BACK == keyCode) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // PermissionRequester relaunches this page once a polled permission is granted; the list
        // is re-checked and redrawn when that intent arrives.
        refreshPermissionStates();
        adapter.notifyDataSetChanged();
    }

    /**
     * On Android O and above the phone row counts as granted only when both ANSWER_PHONE_CALLS and
     * READ_PHONE_STATE are granted. Every other row is checked by its own permission name. The
     * results are ANDed, so one missing row (say the float window) keeps allGranted false and the
     * button visible. CALL_PHONE has no row, so it does not affect this check.
     */
    private void refreshPermissionStates() {
        boolean allGranted = true;
        for (PermissionItem item : items) {
            if (PermissionItem.getPermission(item).equals("android.permission.READ_PHONE_STATE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean result = PermissionUtils.areGranted(this, "android.permission.ANSWER_PHONE_CALLS", "android.permission.READ_PHONE_STATE");
                allGranted &= result;
                item.setGranted(result);
            } else {
                boolean result = PermissionUtils.isGranted(this, 0, PermissionItem.getPermission(item));
                allGranted &= result;
                item.setGranted(result);
            }
        }
        // This also runs from onCreate, so a user who already granted everything sees the page
        // close after the exit delay without any dialog.
        if (allGranted) hideButtonAndScheduleExit();
    }

    /**
     * Kept in a field so hideButtonAndScheduleExit can remove an earlier posting of the same
     * instance before posting it again.
     */
    final Runnable exitRunnable = this::exitPermissionPage;

    /**
     * Shared by the close button and the scheduled exit. It reports whatever grantedPermissions
     * holds at that moment, which is empty if the user closes before granting anything.
     */
    private void exitPermissionPage() {
        CallerManager.getInstance().startMonitorIfPermitted();
        CallerFacade.notifyPermissionsResult(grantedPermissions);
        finish();
    }

    /**
     * The list holds three permissions, plus ANSWER_PHONE_CALLS on O and above, for four in total.
     */
    private void requestAllPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.READ_CONTACTS");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.CALL_PHONE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) permissions.add("android.permission.ANSWER_PHONE_CALLS");
        // On a retry the dialog is skipped, and grantedPermissions is refilled with the full list
        // before jumping to the float window step.
        if (retryMode) {
            grantedPermissions.clear();
            grantedPermissions.addAll(permissions);
            requestFloatWindowPermission();
            return;
        }
        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);
        PermissionRequest.PermissionRequestBuilder requestBuilder = PermissionUtils.getInstance().newRequest(this);
        requestBuilder.setPermissions(permissionArray);
        requestBuilder.setType(PermissionRequest.TYPE_DIALOG);
        requestBuilder.setRequestCode(0);
        requestBuilder.setFlags(PermissionRequest.FLAG_APP_SETTINGS_IF_BLOCKED);
        requestBuilder.setCancelable(true);
        // grantContactsAndPhoneItems is registered through setOnGranted, while the callback below
        // handles the granted list itself.
        requestBuilder.setOnGranted(this::grantContactsAndPhoneItems);
        requestBuilder.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> granted, boolean isAllGranted) {
                // This replaces, rather than appends to, the list with exactly what this request
                // returned.
                grantedPermissions.clear();
                grantedPermissions.addAll(granted);
                // phoneAndContacts ends true only when both READ_PHONE_STATE and READ_CONTACTS are
                // present. For example, granted = [READ_CONTACTS] marks row 1 and leaves phone and
                // phoneAndContacts false, so the chain stops here.
                boolean phone = false;
                boolean phoneAndContacts = false;
                if (granted.contains("android.permission.READ_PHONE_STATE")) {
                    items.get(2).setGranted(true);
                    phone = true;
                }
                if (granted.contains("android.permission.READ_CONTACTS")) {
                    items.get(1).setGranted(true);
                    phoneAndContacts = phone;
                }
                adapter.notifyDataSetChanged();
                // Continue with the float window only once both phone and contacts are granted
                if (phoneAndContacts) {
                    // The 600 ms delay separates this dialog from the float window dialog that
                    // follows.
                    retryMode = true;
                    confirmButton.postDelayed(() -> requestFloatWindowPermission(), 600L);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions, List<String> permissions) {
                // The button was disabled on click, and re-enabling it lets the user start the
                // chain again.
                confirmButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.caller_core_permission_deny_tip), Toast.LENGTH_SHORT).show();
            }
        });
        requestBuilder.build().request();
    }

    private Button confirmButton;
    private ListView listView;
    private ViewLifecycle backgroundView;
    private CallViewHolder previewView;
    private ViewLifecycle foregroundView;
    private FrameLayout previewContainer, actionPreviewContainer;

    private void bindViews() {
        this.confirmButton = findViewById(R.id.permissionBtn);
        this.listView = findViewById(R.id.permissionListView);
        final ImageButton exitButton = findViewById(R.id.ic_close);
        this.previewContainer = findViewById(R.id.previewContainer);
        this.actionPreviewContainer = findViewById(R.id.ActionPreView);

        exitButton.setOnClickListener(v -> {
            CallerFacade.notifyPermissionCloseClicked();
            exitPermissionPage();
        });
        // Disabling the button keeps a second chain from starting while dialogs are open; only a
        // denial callback turns it back on.
        confirmButton.setOnClickListener(v -> {
            confirmButton.setEnabled(false);
            CallerFacade.notifyPermissionConfirmClicked();
            requestAllPermissions();
        });
        // Below Lollipop, the button's parent gets a drawable background.
        ViewGroup parentView = (ViewGroup) confirmButton.getParent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            parentView.setBackgroundResource(R.drawable.caller_core_shape_boarder_solid);
    }

    /**
     * refreshPermissionStates runs before the adapter is attached, so the first draw already shows
     * the current states.
     */
    private void setupItemsAndPreview() {
        PermissionItem item = new PermissionItem();
        item.setGranted(false);
        item.setPermission("android.permission.SYSTEM_ALERT_WINDOW");
        item.setTitle(getString(R.string.caller_title_float_window));
        item.setSummary(getString(R.string.caller_summary_float_window));
        items.add(item);
        item = new PermissionItem();
        item.setGranted(false);
        item.setPermission("android.permission.READ_CONTACTS");
        item.setTitle(getString(R.string.caller_title_contacts));
        item.setSummary(getString(R.string.caller_summary_contacts));
        items.add(item);
        item = new PermissionItem();
        item.setGranted(false);
        item.setPermission("android.permission.READ_PHONE_STATE");
        item.setTitle(getString(R.string.caller_title_phone));
        item.setSummary(getString(R.string.caller_summary_phone));
        items.add(item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            item = new PermissionItem();
            item.setGranted(false);
            item.setPermission("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE");
            item.setTitle(getString(R.string.caller_title_notification));
            item.setSummary(getString(R.string.caller_summary_notification));
            items.add(item);
        }
        refreshPermissionStates();
        adapter = new PermissionAdapter();
        listView.setAdapter(adapter);

        // This sample contact with the default avatar feeds the call screen preview.
        ContactInfo mock = new ContactInfo();
        mock.setContactName("Lily");
        mock.setPhoneNum("137 **** 0000");
        mock.setPhotoThumbnailUri(AppUtils.getResourceUri(this, R.drawable.caller_core_ic_default_avatar));

        // Three optional layers come from the factory. The background goes into previewContainer,
        // and the call view and foreground go into actionPreviewContainer, each added only if both
        // the layer and its view exist.
        CallViewFactory callViewFactory = CallerFacade.getCallViewFactory();
        //顶层背景
        backgroundView = callViewFactory.makeBackgroundView(activityContext);
        if (null != backgroundView) {
            View v = backgroundView.getView();
            if (null != v) previewContainer.addView(v);
            backgroundView.start();
        }
        //按钮区域
        previewView = callViewFactory.createView(activityContext);
        if (null != previewView) {
            View v = previewView.getView();
            if (null != v) actionPreviewContainer.addView(v);
            previewView.setCallType(CallActionType.PREVIEW);
            previewView.bindContact(mock);
            previewView.start();
        }
        //自定义顶层区域
        foregroundView = callViewFactory.makeForegroundView(activityContext);
        if (null != foregroundView) {
            View v = foregroundView.getView();
            if (null != v) actionPreviewContainer.addView(v);
            foregroundView.start();
        }
        if (previewView != null) previewView.bindContact(mock);
        // Posting defers the measurement until after layout, when the widths are non-zero. The
        // full-size action preview is scaled to the preview box and shifted. For example, a
        // 1080x1920 container in a 540x960 box gets scale 0.5 on both axes and translationY =
        // -(1920-960)/2 + 60dp, which is -480px plus 60dp in pixels.
        actionPreviewContainer.post(() -> {
            int pw = actionPreviewContainer.getWidth();
            int ph = actionPreviewContainer.getHeight();
            int currentWidth = previewContainer.getWidth();
            int currentHeight = previewContainer.getHeight();
            float translationY = -(ph - currentHeight) / 2f + DensityUtils.dpToPx(PermissionActivity.this, 60f);
            actionPreviewContainer.setScaleX((float) currentWidth / pw);
            actionPreviewContainer.setScaleY((float) currentHeight / ph);
            actionPreviewContainer.setTranslationY(translationY);
        });

    }

    /**
     * This path marks rows 1 and 2 and moves to the float window with no delay.
     */
    private void grantContactsAndPhoneItems() {
        items.get(1).setGranted(true);
        items.get(2).setGranted(true);
        adapter.notifyDataSetChanged();
        requestFloatWindowPermission();
    }

    private void requestFloatWindowPermission() {
        // Only one float window poller exists at a time; the previous one is cancelled before a
        // new request.
        if (floatWindowRequester != null) {
            floatWindowRequester.cancelCheck();
            floatWindowRequester = null;
        }
        // Once granted, a retry skips the dialog. Each pass through here appends
        // SYSTEM_ALERT_WINDOW again, so the list may hold it more than once.
        if (floatWindowGranted) {
            items.get(0).setGranted(true);
            adapter.notifyDataSetChanged();
            requestNotificationPermission();
            grantedPermissions.add("android.permission.SYSTEM_ALERT_WINDOW");
            return;
        }
        if (!PermissionUtils.isWatcherDisabled())
            floatWindowRequester = new PermissionRequester("android.permission.SYSTEM_ALERT_WINDOW");
        Bundle extras = new Bundle();
        extras.putBoolean("key_negative", false);
        extras.putString("key_rationale", getString(R.string.caller_core_permission_grant_tip, "SYSTEM_ALERT_WINDOW"));
        PermissionRequest.PermissionRequestBuilder requestBuilder = PermissionUtils.getInstance().newRequest(this);
        requestBuilder.setPermissions(new String[]{"android.permission.SYSTEM_ALERT_WINDOW"});
        requestBuilder.setRequestCode(1);
        requestBuilder.setType(PermissionRequest.TYPE_DIALOG);
        requestBuilder.setFlags(PermissionRequest.FLAG_APP_SETTINGS_IF_BLOCKED);
        requestBuilder.setExtras(extras);
        requestBuilder.setListener(floatWindowRequester);
        // This request is not cancelable, unlike the runtime dialog, and its rationale names
        // SYSTEM_ALERT_WINDOW.
        requestBuilder.setCancelable(false);
        requestBuilder.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                grantedPermissions.add("android.permission.SYSTEM_ALERT_WINDOW");
                // Recorded so that later passes through requestFloatWindowPermission skip the
                // dialog; nothing resets this flag.
                floatWindowGranted = true;
                items.get(0).setGranted(true);
                adapter.notifyDataSetChanged();
                // The 600 ms delay separates this step from the notification dialog.
                confirmButton.postDelayed(() -> requestNotificationPermission(), 600L);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions, List<String> permissions) {
                confirmButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.caller_core_permission_deny_tip), Toast.LENGTH_SHORT).show();
            }
        });
        requestBuilder.build().request();
    }
    private boolean floatWindowGranted = false;
    private void requestNotificationPermission() {
        if (notificationRequester != null) {
            notificationRequester.cancelCheck();
            notificationRequester = null;
        }
        // Below KitKat there is no notification row, so the chain ends here and the exit is
        // scheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            hideButtonAndScheduleExit();
            return;
        }
        // Unlike the float window step, this poller is created without checking isWatcherDisabled.
        notificationRequester = new PermissionRequester("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE");
        Bundle extras = new Bundle();
        extras.putString("key_rationale", getString(R.string.caller_core_permission_grant_tip, "BIND_NOTIFICATION_LISTENER_SERVICE"));
        PermissionRequest.PermissionRequestBuilder requestBuilder = PermissionUtils.getInstance().newRequest(this);
        requestBuilder.setPermissions(new String[]{"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"});
        requestBuilder.setCancelable(false);
        requestBuilder.setType(PermissionRequest.TYPE_DIALOG);
        requestBuilder.setListener(notificationRequester);
        requestBuilder.setFlags(PermissionRequest.FLAG_APP_SETTINGS_IF_BLOCKED);
        requestBuilder.setExtras(extras);
        requestBuilder.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                grantedPermissions.add("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE");
                items.get(3).setGranted(true);
                adapter.notifyDataSetChanged();
                // After marking row 3, the listener service is started and the exit is scheduled
                // without rechecking the other rows.
                CallServiceStarter.ensureListenerRunning(PermissionActivity.this);
                hideButtonAndScheduleExit();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions, List<String> permissions) {
                confirmButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.caller_core_permission_deny_tip), Toast.LENGTH_SHORT).show();
            }
        });
        requestBuilder.build().request();
    }

    /**
     * The whole button area is hidden, not just the button. Removing the earlier posting first
     * means that repeated calls (from onNewIntent rechecks and the notification grant) produce one
     * exit, 1000 ms after the last call.
     */
    private void hideButtonAndScheduleExit() {
        ViewGroup parent = (ViewGroup) confirmButton.getParent();
        if (parent != null) parent.setVisibility(View.GONE);
        confirmButton.removeCallbacks(exitRunnable);
        confirmButton.postDelayed(exitRunnable, 1000L);
    }

    /**
     * The adapter reads items directly, so every change to it is followed by notifyDataSetChanged.
     * Each row's icon enabled state shows whether the permission is granted, and convertView is
     * reused when given.
     */
    private class PermissionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PermissionItem getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.caller_core_item_layout_permission_state, parent, false);
            }
            PermissionItem item = getItem(position);
            ImageView icon = convertView.findViewById(R.id.imageView);
            icon.setEnabled(PermissionItem.isGranted(item));
            TextView title = convertView.findViewById(R.id.titleTex);
            title.setText(PermissionItem.getTitle(item));
            TextView summary = convertView.findViewById(R.id.summaryTex);
            summary.setText(PermissionItem.getSummary(item));
            return convertView;
        }
    }

    /**
     * A plain row holder: setters are instance methods and getters are static methods that take
     * the item.
     */
    private static class PermissionItem {
        boolean granted;
        String permission;
        String title;
        String summary;

        static boolean isGranted(PermissionItem item) {
            return item.granted;
        }

        static String getPermission(PermissionItem item) {
            return item.permission;
        }

        static String getTitle(PermissionItem item) {
            return item.title;
        }

        static String getSummary(PermissionItem item) {
            return item.summary;
        }

        void setGranted(boolean isGranted) {
            this.granted = isGranted;
        }

        void setTitle(String title) {
            this.title = title;
        }

        void setSummary(String summary) {
            this.summary = summary;
        }

        void setPermission(String permission) {
            this.permission = permission;
        }
    }

    // Polls every 500 ms while a request is running and reopens this page once the permission is granted
    private class PermissionRequester implements PermissionRequestListener {
        private final String permission;
        /**
         * The runnable first removes its own pending posting, then checks the permission. If it is
         * granted, it starts this page once and posts nothing more, which ends the polling.
         * Otherwise it reposts itself every 500 ms until granted or cancelled.
         */
        private final Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                ThreadUtils.removeCallbacks(this);
                if (PermissionUtils.isGranted(PermissionActivity.this, 0, permission)) {
                    Intent launchIntent = new Intent(PermissionActivity.this, PermissionActivity.class);
                    startActivity(launchIntent);
                } else {
                    ThreadUtils.postDelayed(this, 500L);
                }
            }
        };

        public PermissionRequester(String permission) {
            this.permission = permission;
        }

        public void cancelCheck() {
            ThreadUtils.removeCallbacks(checkRunnable);
        }

        @Override
        public void onRequestFinished(PermissionRequest session) {
            ThreadUtils.removeCallbacks(checkRunnable);
        }

        @Override
        public void onRequestStarted(PermissionRequest session) {
            // The removal before posting keeps a restarted request from running two polling
            // chains.
            ThreadUtils.removeCallbacks(checkRunnable);
            ThreadUtils.postDelayed(checkRunnable, 500L);
        }
    }

}
