/*
 * Shows a screen after a call ends, with the number or contact name, the call's start time, its
 * duration or a blocked label, and buttons to block or unblock, call back, send a text or add the
 * number as a contact. The number and block type come from the launching intent, falling back to
 * CallStateMachine when the intent's number is not valid. Views are looked up in initViews and
 * filled by loadCallInfo 500 ms after creation and again on every new intent. The blocked field is
 * kept in step with the block store by button clicks and by ContactStateHolder events from
 * EventBus, while CallInfo events rebind the contact. An overlay is shown in the adRootView
 * container at creation and hidden on destroy.
 */
package com.renrafen.caller.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.bean.ContactInfo;

import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionRequest;
import lib.permission.core.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.caller.CallHandler;
import app.caller.CallerPrefs;
import app.call.monitor.CallStateMachine;
import app.event.TypedSubscriber;
import app.event.EventBus;
import app.caller.core.CallerManager;
import app.caller.core.CallerFacade;
import app.caller.util.CallLogInfoHelper;
import app.util2.ContactUtils;
import app.util2.AppUtils;
import app.executor.ThreadUtils;
import app.model.ContactStateHolder;
import app.call.info.CallInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class EndCallActivity extends BaseActivity implements View.OnClickListener, TypedSubscriber {

    public TextView typeText;
    public TextView numberText;
    public TextView timeText;
    public ImageView contactImage;
    public ImageView durationIcon;
    public ImageView blockButton;
    public TextView durationText;
    public TextView blockText;
    /**
     * Number that every action uses; taken from the intent extra or, failing validation, from
     * CallStateMachine, and it may still be invalid, which puts the screen into its hidden-number
     * state.
     */
    public String phoneNumber;
    /**
     * Stays null until bindContact runs; the message and block clicks and toggleBlock do nothing
     * while it is null.
     */
    public CallInfo contact;
    /**
     * Block type read from the intent and handed to addBlock when the user blocks the number.
     */
    public int blockType;
    /**
     * Block state the screen currently shows; the click handler flips it before calling
     * toggleBlock, and onBlockChanged compares incoming events against it.
     */
    public boolean blocked;
    /**
     * Avatar size in pixels for 72dp, rounded to the nearest pixel: at density 2.625, 72 × 2.625 +
     * 0.5 = 189.5, which truncates to 189.
     */
    public int avatarSize;

    /**
     * Static accessor that the permission callback uses to read phoneNumber when it runs rather
     * than when the request is built.
     */
    public static String getPhoneNumber(EndCallActivity activity) {
        return activity.phoneNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示圆形头像的大小，72dp
        avatarSize = (int) (getResources().getDisplayMetrics().density * 72 + 0.5f);
        CallerFacade.notifyEndCallScreenShown(this);
        // Runs before setContentView so the transition and fullscreen setup apply to this activity
        // as it opens.
        setupWindow();
        setContentView(R.layout.caller_core_activity_end_call_like_call_blocker);
        // Must run before loadCallInfo and the event listener, because both write into the view
        // fields assigned here.
        initViews();
        // From here on, ContactStateHolder and CallInfo events reach onTypedEvent until onDestroy
        // removes the listener.
        EventBus.getDefault().addTypedListener(this);
//        加载通话信息
        ThreadUtils.postOnMainThread(this::loadCallInfo, 500);
        loadAd();
    }

    @Override
    public void onDestroy() {
        // Hides the overlay and removes the listener before super.onDestroy, so no event touches
        // views after teardown.
        CallerFacade.hideOverlay();
        CallerFacade.notifyEndCallScreenClosed(this);
//        移除事件订阅
        EventBus.getDefault().removeTypedListener(EndCallActivity.this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because loadCallInfo reads getIntent(); without it the old extras
        // would be shown again.
        setIntent(intent);
        loadCallInfo();
    }

    public final void loadAd() {
        FrameLayout adRootView = findViewById(R.id.adRootView);
        CallerFacade.showOverlay(this, adRootView);
    }

    public final void loadCallInfo() {
        Intent intent = getIntent();
//        通话拦截的类型
        blockType = intent.getIntExtra("key_block_type", CallerPrefs.BLOCK_TYPE_DEFAULT);
        phoneNumber = intent.getStringExtra("key_phone_number");
        // The first check decides whether to fall back to CallStateMachine; the second treats a
        // number that is still invalid as hidden.
        if (!CallHandler.isValidNumber(phoneNumber)) {
            phoneNumber = CallStateMachine.getInstance().getNumber();
        }
        if (!CallHandler.isValidNumber(phoneNumber)) {
            numberText.setText(getString(R.string.caller_core_item_call_log_hidden_number));
            timeText.setText(formatDateTime(CallStateMachine.getInstance().getStartTime()));
            durationText.setText(R.string.caller_core_blocked);
            blockButton.setImageResource(R.drawable.caller_core_ic_unblock);
            blockText.setText(R.string.caller_core_unblock);
            contactImage.setImageResource(R.drawable.caller_core_icon_contact_blocked_avatar);
            // With no usable number the screen shows itself as blocked and disables the block
            // button, and contact is not set, so the message and block clicks return early.
            blockButton.setEnabled(false);
            blocked = true;
            durationIcon.setVisibility(View.VISIBLE);
        } else {
//            先尝试使用已有的联系人信息
            CallInfo fastContact = CallLogInfoHelper.getInstance().refreshCallInfo();
            // The cached entry is used only when its getPhoneNumber() equals the current number. This is
            // the only branch that binds on the calling thread.
            if (TextUtils.equals(phoneNumber, fastContact.getPhoneNumber())) {
//                已有信息属于当前号码时直接显示
                bindContact(fastContact);
                return;
            }
//            否则在后台从联系人中查询
            ThreadUtils.runInBackground(() -> {
                // This lambda runs off the main thread, so it uses only the application context
                // and the final phoneNumber string; view updates go back through runOnMainThread.
                final Context context = getApplicationContext();
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setPhoneNum(ContactUtils.normalizeNumber(phoneNumber));
                contactInfo.setContactId(ContactUtils.lookupContactId(context, phoneNumber));
                contactInfo.setContactName(ContactUtils.lookupDisplayName(context, phoneNumber));
                // The photo lookup is keyed on the contact id converted to a string, so it depends
                // on the id lookup on the line above.
                contactInfo.setPhotoThumbnailUri(ContactUtils.lookupPhotoUri(context, String.valueOf(contactInfo.getContactId())));

                CallLogInfoHelper.getInstance().fillCallInfo(contactInfo);
                // Binding happens on the main thread, because bindContact changes views.
                ThreadUtils.runOnMainThread(() -> bindContact(fastContact));
            });
        }
    }

    public final void toggleBlock(boolean isBlocked) {
        // Without a bound contact there is no name to store with the block, so the toggle does
        // nothing.
        if (contact == null) {
            return;
        }
        // isBlocked is the new state, which the caller has already written to the blocked field;
        // true adds the number to the store and shows the blocked look.
        if (isBlocked) {
            CallerFacade.notifyBlockClicked(phoneNumber);
            CallerFacade.getBlockStore().addBlock(phoneNumber, contact.getContactName(), blockType);//添加至拦截列表
            durationText.setText(R.string.caller_core_blocked);
            blockButton.setImageResource(R.drawable.caller_core_ic_unblock);
            blockText.setText(R.string.caller_core_unblock);
            contactImage.setImageResource(R.drawable.caller_core_icon_contact_blocked_avatar);
            // After blocking, the block manager screen is opened on top of this one.
            CallerManager.getInstance().openBlockManager(EndCallActivity.this);
        } else {
            CallerFacade.notifyUnblockClicked(phoneNumber);
            CallerFacade.getBlockStore().removeBlockByNumber(phoneNumber);//移除拦截列表
            blockButton.setImageResource(R.drawable.caller_core_ic_block);
            blockText.setText(R.string.caller_core_block);
            // On unblock the duration comes back; it is an empty string when CallStateMachine
            // reports a negative duration.
            durationText.setText(getLastCallDurationText());
            String thumbnail = contact.getPhotoUri();
            // Glide is called only while the activity is alive, because loading into a finishing
            // activity is not allowed. With no photo URI, the default avatar is shown.
            if (AppUtils.isActivityAlive(this)) {
                if (!TextUtils.isEmpty(thumbnail)) {
                    Glide.with(this).load(thumbnail).apply(new RequestOptions().circleCrop().override(avatarSize)).transition(new DrawableTransitionOptions().crossFade()).into(contactImage);
                } else {
                    contactImage.setImageResource(R.drawable.caller_core_ic_default_avatar);
                }
            }
        }
        // Both branches end here: the duration icon is hidden whenever the text is empty, which
        // happens only on the unblock path with no known duration.
        durationIcon.setVisibility(TextUtils.isEmpty(durationText.getText()) ? View.GONE : View.VISIBLE);
    }

    public final void bindContact(CallInfo contact) {
        this.contact = contact;
        // Block state is read again from the store on every bind, overwriting whatever the field
        // held before.
        blocked = CallerFacade.getBlockStore().isBlocked(phoneNumber);
        blockButton.setEnabled(true);
        if (!blocked) {
            blockButton.setImageResource(R.drawable.caller_core_ic_block);
            blockText.setText(R.string.caller_core_block);
        } else {
            blockButton.setImageResource(R.drawable.caller_core_ic_unblock);
            blockText.setText(R.string.caller_core_unblock);
        }
        if (blocked) {
            durationText.setText(R.string.caller_core_blocked);
        } else {
            durationText.setText(getLastCallDurationText());
        }
        // The block state, duration, type label and time are set before the null check, so a null
        // contact still updates these rows but leaves the avatar and number as they were.
        durationIcon.setVisibility(TextUtils.isEmpty(durationText.getText()) ? View.GONE : View.VISIBLE);
        typeText.setText(getString(R.string.caller_core_last_call));
        timeText.setText(formatDateTime(CallStateMachine.getInstance().getStartTime()));
        if (contact == null) {
            return;
        }
        //        显示头像
        if (blocked) {
            contactImage.setImageResource(R.drawable.caller_core_icon_contact_blocked_avatar);
        } else {
            String thumbnail = contact.getPhotoUri();
            // When the number is not blocked but has no photo URI, the avatar is left as it is,
            // unlike toggleBlock, which sets the default image.
            if (AppUtils.isActivityAlive(this) && !TextUtils.isEmpty(thumbnail)) {
                Glide.with(this).load(thumbnail)
                        .apply(new RequestOptions().circleCrop().override(avatarSize))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(contactImage);
            }
        }
//        显示电话号
        numberText.setText(!TextUtils.isEmpty(contact.getContactName()) ? contact.getContactName() : contact.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        // View ids are matched against the listeners registered in initViews.
        int id = v.getId();
        if (id == R.id.endcall_close) {
            finish();
        } else if (id == R.id.endcall_contact_img) {
            addToContacts();
        } else if (id == R.id.endcall_call) {
            callNumber();
        } else if (id == R.id.endcall_message) {
            // The message action is taken only after a contact is bound; it opens an SMS compose
            // screen addressed to phoneNumber with an empty body.
            if (contact == null) {
                return;
            }
            CallerFacade.notifyMessageClicked(phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", "");
            startActivity(intent);
        } else if (id == R.id.endcall_block) {
            if (contact == null) {
                return;
            }
            // In the hidden-number state the button is disabled; this check also keeps the blocked
            // field from flipping for an invalid number.
            if (CallHandler.isValidNumber(phoneNumber)) {
                blocked = !blocked;
                toggleBlock(blocked);
            }
        }
    }

    public void addToContacts() {
        // The insert screen opens only for a valid number whose contact name is empty or equals
        // the unknown-user string; a known name returns early.
        if (!CallHandler.isValidNumber(phoneNumber)) {
            return;
        }
        String name = contact == null ? null : contact.getContactName();
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, getString(R.string.caller_core_call_activity_unknown_user_name))) {
            return;
        }
        CallerFacade.notifyAddContactClicked(phoneNumber);
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        // The phone extra comes from the bound contact, so with no contact the insert screen opens
        // without a pre-filled number.
        if (contact != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhoneNumber());
        }
        startActivity(intent);
    }


    public final void callNumber() {
        // With no usable number there is nothing to call back, so the screen simply closes.
        if (!CallHandler.isValidNumber(phoneNumber)) {
            finish();
            return;
        }
        CallerFacade.notifyCallBackClicked(phoneNumber);
        PermissionRequest.PermissionRequestBuilder builder = PermissionUtils.getInstance().newRequest(this);
        builder.setPermissions(new String[]{"android.permission.CALL_PHONE"});
        // Request code 8 identifies this CALL_PHONE request when the permission callbacks run.
        builder.setRequestCode(8);
        builder.setCallback(new PermissionCallback() {//拨打

            @Override
            @SuppressLint("MissingPermission")
            public void onPermissionsGranted(int requestCode, List<String> grantedPermissions, boolean isAllGranted) {
                try {
                    // When permission is granted, a direct call is tried first; if starting it
                    // throws, the catch falls back to opening the dialer in a new task.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getPhoneNumber(EndCallActivity.this)));
                    startActivity(intent);
                } catch (Throwable e) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhoneNumber(EndCallActivity.this)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions, List<String> permanentDeniedPermissions) {
                // When permission is denied, the dialer is opened with the number, which leaves
                // placing the call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhoneNumber(EndCallActivity.this)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onRationaleShouldShow(int requestCode) {
                super.onRationaleShouldShow(requestCode);
                // When a rationale should be shown, the parent behaviour runs first and then the
                // screen closes without dialing.
                finish();
            }
        });
        builder.build().request();
    }

    public final String getLastCallDurationText() {
        long duration = CallStateMachine.getInstance().getCallDuration();
        // A negative duration yields an empty string, which hides the duration icon wherever the
        // text is checked.
        if (duration < 0) {
            return "";
        }
        return formatDuration(duration);
    }

    public final void initViews() {
        findViewById(R.id.endcall_close).setOnClickListener(this);
        findViewById(R.id.endcall_call).setOnClickListener(this);
        findViewById(R.id.endcall_message).setOnClickListener(this);
        blockButton = findViewById(R.id.endcall_block);
        blockButton.setOnClickListener(this);
        blockText = findViewById(R.id.text_block);
        typeText = findViewById(R.id.endcall_type_text);
        contactImage = findViewById(R.id.endcall_contact_img);
        contactImage.setOnClickListener(this);
        numberText = findViewById(R.id.endcall_num_text);
        timeText = findViewById(R.id.endcall_time_text);
        durationIcon = findViewById(R.id.end_call_iv_duration);
        durationText = findViewById(R.id.endcall_duration_text);

        TextView tvName = findViewById(R.id.app_name);
        tvName.setText(AppUtils.getAppName(this));
        ImageView icon = findViewById(R.id.app_icon);
        // If loading the app's own icon fails, the error is swallowed and the image from the
        // layout stays.
        if (getPackageManager() != null) {
            try {
                icon.setImageDrawable(getPackageManager().getApplicationInfo(getPackageName(), 0).loadIcon(getPackageManager()));
            } catch (Throwable ignore) {
            }
        }
    }

    public final void setupWindow() {
        // The custom enter and exit animations replace the default activity transition for this
        // screen.
        overridePendingTransition(R.anim.caller_core_anim_dialog_activity_in, R.anim.caller_core_anim_dialog_activity_out);
        setFullscreen();
    }

    public final String formatDuration(long millis) {
        // Example: 3725000 ms gives 3725 s, then 62 minutes and 5 s, then 1 hour and 2 minutes, so
        // the h/m/s format gets (1, 2, 5); 59999 ms gives 59 s and uses the seconds-only format.
        long seconds = millis / 1000;
        int minutes = 0;
        int hours = 0;
        if (seconds >= 60) {
            minutes = (int) (seconds / 60);
            seconds %= 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        if (hours > 0) {
            return getString(R.string.caller_core_h_m_s_format, hours, minutes, seconds);
        } else if (minutes > 0) {
            return getString(R.string.caller_core_m_s_format, minutes, seconds);
        } else {
            return getString(R.string.caller_core_s_format, seconds);
        }
    }

    public static String formatDateTime(long millis) {
        // A negative start time falls back to the current time, so the time row is never blank.
        return formatDate("yyyy-MM-dd HH:mm:ss", millis < 0 ? System.currentTimeMillis() : millis);
    }

    public static String formatDate(String pattern, long date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date));
    }

    public void onBlockChanged(ContactStateHolder stateHolder) {
        String number = stateHolder.getNumber();
        // Events are ignored while no valid number is shown, for a different number, or when the
        // state already matches blocked, so an echo of this screen's own toggle does not run
        // toggleBlock again.
        if (!CallHandler.isValidNumber(phoneNumber)) {
            return;
        }
        if (!TextUtils.equals(number, phoneNumber)) {
            return;
        }
        boolean currentIsBlock = stateHolder.isBlocked();
        if (blocked == currentIsBlock) {
            return;
        }
        blocked = currentIsBlock;
        toggleBlock(currentIsBlock);
    }

    @Override
    public void onTypedEvent(Class<?> eventType, Object event) {
        // Any type other than ContactStateHolder is cast to CallInfo, which holds because accepts
        // admits only these two types.
        if (eventType == ContactStateHolder.class) {
            onBlockChanged((ContactStateHolder) event);
        } else {
            showContact((CallInfo) event);
        }
    }

    @Override
    public boolean accepts(Class<?> eventType) {
        // The bus delivers to this screen only the two event types handled in onTypedEvent.
        return eventType == ContactStateHolder.class || eventType == CallInfo.class;
    }

    public void showContact(CallInfo callInfo) {
        // A CallInfo from the bus is bound just as a loaded one is, so its block state and
        // duration are re-read.
        bindContact(callInfo);
    }

}
