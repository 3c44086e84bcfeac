/*
 * Backs the caller settings screen. Each toggle row's click is routed by the id of the clicked
 * view's parent SettingsItemView, flips the matching CallerManager setting and then updates the
 * row. Turning flash on first needs the camera permission. onResume checks the phone, contacts,
 * overlay and notification-listener permissions and shows a banner while any is missing. It also
 * opens the permission screen by itself once, recording that in preferences. On unsupported
 * devices every row click only shows a toast, and the banner is hidden.
 */
package com.renrafen.launcher.caller;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.settings.ActionBarBaseActivity;
import com.renrafen.launcher.view.SettingsItemView;

import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionUtils;
import lib.permission.core.PermissionRequest;
import lib.permission.core.rationale.PermissionRationale;

import java.util.List;

import app.caller.core.CallerManager;
import app.statistics.Statistics;

public class CallerSettingsActivity extends ActionBarBaseActivity implements View.OnClickListener {
    /**
     * Bound in bindPermissionAlert and shown or hidden in onResume, so it must be bound before
     * onResume reads it.
     */
    public View openNotifyLayout;

    @Override
    public void clearState() {
    }

    @Override
    public void bindPermissionAlert() {
        openNotifyLayout = findViewById(R.id.open_notify_pemsi_layout);
        View okBtn = findViewById(R.id.actionView);
        // The banner's action button logs an event and opens the same permission screen as the
        // first-visit guide.
        okBtn.setOnClickListener(v -> {
            Statistics.logEvent(CallerSettingsActivity.this.getApplicationContext(), "caller_settings_click_permission_alert");
            CallerManager.getInstance().openPermissionScreen(CallerSettingsActivity.this);
        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_caller_settings_layout);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        SettingsItemView callerIncome = findViewById(R.id.siv_caller_income);
        // Each toggle starts from the value CallerManager currently holds.
        callerIncome.setChecked(CallerManager.getInstance().isCallerEnabled());
        callerIncome.setOnClickListener(this);

        SettingsItemView callerFlash = findViewById(R.id.siv_caller_flash);
        callerFlash.setChecked(CallerManager.getInstance().isFlashEnabled());
        callerFlash.setOnClickListener(this);

        SettingsItemView endCall = findViewById(R.id.siv_caller_end_call);
        endCall.setChecked(CallerManager.getInstance().isEndCallEnabled());
        endCall.setOnClickListener(this);

        // The block row has no checked state; clicking it only opens the block manager.
        SettingsItemView call_block = findViewById(R.id.siv_caller_block);
        call_block.setOnClickListener(this);

        Button preview_btn = findViewById(R.id.siv_caller_preview);
        preview_btn.setOnClickListener(v -> CallerManager.getInstance().showPreview());

    }

    @Override
    public void onClick(View view) {
        // This check runs before the id dispatch, so on unsupported devices the block row is
        // refused as well.
        if (!CallerManager.getInstance().isSupported()) {
            Toast.makeText(view.getContext(), R.string.not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        // The cast fails unless the view passed in sits directly inside a SettingsItemView; the
        // parent's id chooses the row.
        SettingsItemView itemView = (SettingsItemView) view.getParent();
        int id = itemView.getId();
        if (id == R.id.siv_caller_income) {
            boolean enabled = !itemView.isChecked();
            CallerManager.getInstance().setCallerEnabled(enabled);
            itemView.setCheckedState(enabled, true);
        } else if (id == R.id.siv_caller_flash) {
            // Enabling flash happens only after the camera permission is granted; a denial leaves
            // both the setting and the row unchecked. Disabling needs no permission.
            if (!itemView.isChecked()) {
                Runnable task = () -> {
                    CallerManager.getInstance().setFlashEnabled(true);
                    itemView.setCheckedState(true, true);
                };
                PermissionRequest.PermissionRequestBuilder builder = PermissionUtils.getInstance().newRequest(this);
                builder.setPermissions(new String[]{Manifest.permission.CAMERA});
                builder.setRequestCode(1);
                builder.setType(PermissionRequest.TYPE_DIALOG);
                builder.setCancelable(false);
                builder.setAutoFinish(false);
                builder.useDefaults();
                builder.setOnGranted(task);
                builder.setShowRationale(true);
                builder.withRationale(PermissionRationale.create(null, getString(R.string.fl_permission_desc)));
                builder.setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> granted, boolean allGranted) {
                        task.run();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> denied, List<String> permanentlyDenied) {

                    }
                });
                builder.build().request();
            } else {
                CallerManager.getInstance().setFlashEnabled(false);
                itemView.setCheckedState(false, true);
            }
        } else if (id == R.id.siv_caller_end_call) {
            boolean endCall = !itemView.isChecked();
            CallerManager.getInstance().setEndCallEnabled(endCall);
            itemView.setCheckedState(endCall, true);
        } else if (id == R.id.siv_caller_block) {
            CallerManager.getInstance().openBlockManager(this);
        }
    }


    public final boolean hasAllPermissions() {
        // On Android O and later both ANSWER_PHONE_CALLS and READ_PHONE_STATE are needed; earlier
        // versions need only READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.areGranted(this, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE)) {
                return false;
            }
        } else {
            if (!PermissionUtils.isGranted(this, 0, Manifest.permission.READ_PHONE_STATE)) {
                return false;
            }
        }
        if (!PermissionUtils.isGranted(this, 0, Manifest.permission.READ_CONTACTS)) {
            return false;
        }
        if (!PermissionUtils.isGranted(this, 0, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return false;
        }
        // Returns false at the first missing permission. Example: on API 25 with phone state,
        // contacts and overlay granted but no notification listener, the result is false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || PermissionUtils.isGranted(this, 0, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unsupported devices get neither the banner nor the first-visit guide.
        if (!CallerManager.getInstance().isSupported()) {
            openNotifyLayout.setVisibility(View.GONE);
            return;
        }
        boolean has = hasAllPermissions();
        if (!has) {
            SharedPreferences preferences = getSharedPreferences("CallerSettings", MODE_PRIVATE);
            String SHOW_GUIDE = "key_show_guide";
            // The flag is written right after the screen opens, so the guide appears at most once,
            // even if the permissions stay missing.
            boolean showGuide = preferences.getBoolean(SHOW_GUIDE, false);
            if (!showGuide) {
                // 第一次进入Caller设置页显示引导页
                CallerManager.getInstance().openPermissionScreen(CallerSettingsActivity.this);
                preferences.edit().putBoolean(SHOW_GUIDE, true).apply();
            }
        }
        openNotifyLayout.setVisibility(has ? View.GONE : View.VISIBLE);
        if (!has) {
            TextView textView = openNotifyLayout.findViewById(R.id.tipView);
            // Marks the tip as selected, which a TextView needs before marquee scrolling can run.
            textView.setSelected(true);
        }
    }
}
