/*
 * Static entry points for phone-call events: incoming and ringing numbers are turned into contact
 * details on a background thread, and then shown in an overlay window, blocked, or published on
 * the event bus on the UI thread. Blocking decisions combine the CallerPrefs block mask, the
 * contact lookup and the block store. Every hang-up goes through endCallInternal, which hides the
 * overlay and flashlight, can ask CallAnswerHelper to end the call, and may open EndCallActivity
 * after a delay. Each visible step is gated by CallerPrefs.isFeatureEnabled, so nothing appears
 * while the caller feature or notification access is off.
 */
package app.caller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.renrafen.caller.core.activity.EndCallActivity;
import com.renrafen.caller.core.bean.ContactInfo;
import com.renrafen.caller.core.chip.FlashService;

import app.call.monitor.CallState;
import app.call.monitor.CallStateMachine;
import app.caller.core.CallerFacade;
import app.call.info.CallInfo;
import app.caller.util.CallAnswerHelper;
import app.caller.util.CallLogInfoHelper;
import app.event.EventBus;
import app.executor.ThreadUtils;
import app.overlay.CallOverlayController;
import lib.permission.core.PermissionUtils;
import app.util2.ContactUtils;

/**
 * 来电处理逻辑封装到简单的静态方法调用
 */
public class CallHandler {

    // ==================== 核心来电事件 ====================

    /**
     * 处理来电——查询通讯录、显示来电窗口
     */
    public static void onIncomingCall(Context context, String incomingNumber) {
        // A null, empty, "-1" or non-digit number still reaches the window, with null contact info
        // and no lookups.
        if (!isValidNumber(incomingNumber)) {
            showCallerWindow(context, null);
            return;
        }

        // Contact lookups run on a background thread; only the window step hops back to the UI
        // thread.
        ThreadUtils.runInBackground(() -> {
            // 拼装来电信息
            final ContactInfo info = new ContactInfo();
            info.setPhoneNum(ContactUtils.normalizeNumber(incomingNumber));
            info.setContactId(ContactUtils.lookupContactId(context, incomingNumber));
            info.setContactName(ContactUtils.lookupDisplayName(context, incomingNumber));
            // The photo lookup is keyed by the contact id resolved just above, so it must follow
            // lookupContactId.
            info.setPhotoThumbnailUri(ContactUtils.lookupPhotoUri(context, String.valueOf(info.getContactId())));

            // 补充通话记录信息
            CallLogInfoHelper.getInstance().fillCallInfo(info);

            // The caller switch is read after the lookups, so a switch turned off in the meantime
            // still stops the window.
            boolean open = CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_CALLER);
            if (!open) {
                return;
            }

            // 显示来电窗口
            ThreadUtils.runOnUiThread(() -> handleCallInfo(context, info));
        });
    }

    /**
     * 判断电话号码是否在黑名单中
     */
    public static boolean isBlocked(Context context, String incomingNumber) {
        // Invalid numbers are never reported as blocked, and the block store is not consulted for
        // them.
        if (!isValidNumber(incomingNumber)) {
            return false;
        }

        int blockFlag = CallerPrefs.getBlockFlag(context);
        // Only the blacklist bit (4) is tested: the default mask 4 has it set, while a stored mask
        // of 2 skips the store and returns false.
        boolean hasBlackList = (blockFlag & CallerPrefs.BLOCK_FLAG_BLACK_LIST) != 0;
        if (hasBlackList) {
            return CallerFacade.getBlockStore().isBlocked(incomingNumber);
        }
        return false;
    }

    /**
     * 响铃时，识别联系人和来电信息并发送事件
     */
    public static void onCallRinging(final Context context, final String phoneNumber) {
        // Unlike onIncomingCall, ringing runs the lookups without validating the number first.
        ThreadUtils.execute(2, () -> {
            // 生成通话信息
            final ContactInfo info = new ContactInfo();
            info.setPhoneNum(ContactUtils.normalizeNumber(phoneNumber));
            info.setContactId(ContactUtils.lookupContactId(context, phoneNumber));
            info.setContactName(ContactUtils.lookupDisplayName(context, phoneNumber));
            info.setPhotoThumbnailUri(ContactUtils.lookupPhotoUri(context, String.valueOf(info.getContactId())));

            // The returned CallInfo is what gets dispatched when the state machine is not ringing;
            // the ringing branch dispatches the ContactInfo instead.
            CallInfo callInfo = CallLogInfoHelper.getInstance().fillCallInfo(info);

            // 如果状态机处于来电中，则按屏蔽类型挂断电话
            if (CallStateMachine.getInstance().getState() == CallState.INCOMING_RING) {

                // The block type is resolved on the background thread because it can query the
                // block store; only the hang-up and the dispatch return to the UI thread.
                final int blockType = resolveBlockType(context, info);

                // 切换回主线程
                ThreadUtils.runOnUiThread(() -> {
                    // 非默认类型则挂断电话
                    if (blockType != CallerPrefs.BLOCK_TYPE_DEFAULT) {
                        CallHandler.endCallWithType(context, phoneNumber, blockType);
                    }

                    // Dispatch happens whether or not the call was ended above, so subscribers
                    // also see blocked calls.
                    EventBus.getDefault().dispatch(info);
                });

            } else {
                ThreadUtils.runOnUiThread(() -> EventBus.getDefault().dispatch(callInfo));
            }
        });
    }

    /**
     * 判断是否启用"屏蔽不在通讯录中的号码"功能
     */
    public static boolean isBlockNonContactsEnabled(Context context) {
        int blockFlag = CallerPrefs.getBlockFlag(context);
        // Example: a stored mask of 6 (4 | 2) has this bit set, while the default mask 4 does not.
        return (blockFlag & CallerPrefs.BLOCK_FLAG_NON_CONTACTS) != 0;
    }

    /**
     * 通话结束
     */
    public static void onCallEnded(Context context, String phoneNumber) {
        // The number is not used here; cleanup only hides the overlay and stops flashing, and it
        // is skipped while the caller feature is off.
        if (CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_CALLER)) {
            cleanUpCall(context);
        }
    }

    // ==================== 内部方法 ====================

    public static void handleCallInfo(Context context, ContactInfo info) {
        // 如果不在联系人中，则取决于用户配置
        if (info.getContactId() < 0) {
            // 如果已启用屏蔽陌生号码，则直接挂断
            if (isBlockNonContactsEnabled(context)) {
                // A negative contact id marks a number not found in contacts. Unlike
                // resolveBlockType, this path does not check the blacklist, and it ends the call
                // with type END_CALL instead of showing the window.
                endCallWithType(context, info.getPhoneNum(), CallerPrefs.BLOCK_TYPE_END_CALL);
                return;
            }
        }

        showCallerWindow(context, info);
    }

    public static void showCallerWindow(Context context, ContactInfo info) {
        // Without the overlay permission, the window and the flashlight are both skipped.
        boolean hasPer = PermissionUtils.isGranted(context, 0, "android.permission.SYSTEM_ALERT_WINDOW");
        if (!hasPer) {
            return;
        }

        boolean open = CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_CALLER);
        if (!open) {
            return;
        }

        // info is null when onIncomingCall received an invalid number.
        CallOverlayController.show(info);

        // 开启来电闪光
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_FLASHLIGHT)) {
            // Flashing starts only after the overlay is shown, only on API 17 or later and only
            // with the flashlight feature on; cleanUpCall stops it under the same condition.
            FlashService.startFlashing(context);
        }
    }

    /**
     * 挂断电话
     */
    public static void endCallWithFlag(Context context, final String phoneNumber,
            final boolean useCallAnswerHelper) {
        // Hangs up with the default block type and lets the caller choose whether CallAnswerHelper
        // actually ends the call.
        endCallInternal(context, phoneNumber, CallerPrefs.BLOCK_TYPE_DEFAULT, useCallAnswerHelper);
    }

    /**
     * 挂断电话
     */
    public static void endCall(Context context, final String phoneNumber) {
        endCallWithType(context, phoneNumber, CallerPrefs.BLOCK_TYPE_DEFAULT);
    }

    public static void endCallWithType(Context context, final String phoneNumber,
            final int blockType) {
        // This path always asks CallAnswerHelper to end the call.
        endCallInternal(context, phoneNumber, blockType, true);
    }

    public static void endCallInternal(Context context, final String phoneNumber, int blockType,
            final boolean useCallAnswerHelper) {
        if (CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_CALLER)) {
            // Overlay and flash are cleared before the hang-up so the window does not remain over
            // the ended call.
            cleanUpCall(context);
        }

        // 挂断当前通话
        if (useCallAnswerHelper) {
            CallAnswerHelper.getInstance().endCall(context);
        }

        if (!isValidNumber(phoneNumber)) {
            // Falls back to the number recorded by the state machine, for example when the caller
            // passed null or "-1".
            showEndCallScreen(context, blockType, CallStateMachine.getInstance().getNumber());
            return;
        }

        showEndCallScreen(context, blockType, phoneNumber);
    }

    /**
     * 清理电话
     */
    public static void cleanUpCall(Context context) {
        CallOverlayController.hide();

        // 闪光灯处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_FLASHLIGHT)) {
            FlashService.stopFlashing(context);
        }
    }

    public static int resolveBlockType(Context context, ContactInfo info) {
        // Checks run in priority order. A blacklisted number gives BLACK_LIST (4) even if it is
        // also a non-contact. A non-contact with the non-contacts bit set gives END_CALL (2).
        // Anything else, including null info, gives DEFAULT (1).
        if (info == null) {
            return CallerPrefs.BLOCK_TYPE_DEFAULT;
        }
        if (isBlocked(context, info.getPhoneNum())) {
            return CallerPrefs.BLOCK_TYPE_BLACK_LIST;
        }
        if (info.getContactId() < 0) {
            if (isBlockNonContactsEnabled(context)) {
                return CallerPrefs.BLOCK_TYPE_END_CALL;
            }
        }
        return CallerPrefs.BLOCK_TYPE_DEFAULT;
    }

    // ==================== 辅助方法 ====================

    public static boolean answerCall(final Context context) {
        // The overlay and flashlight are cleared before answering; the boolean is whatever
        // CallAnswerHelper reports.
        cleanUpCall(context);
        return CallAnswerHelper.getInstance().answerCall(context);
    }

    /**
     * 显示 EndCallActivity 界面，显示来电号码和屏蔽类型
     */
    public static void showEndCallScreen(final Context context, final int blockType,
            final String phoneNumber) {
        // The end-call screen needs the end-call toggle on and the overlay handler (the after-call
        // ad, not the call window that cleanUpCall hides) reporting itself as showing.
        boolean isShowEndCall = CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_END_CALL_TOGGLE);
        if (!isShowEndCall) {
            return;
        }

        if (!CallerFacade.isOverlayShowing()) {
            return;
        }

        // The activity opens 500 ms later on the UI thread, using the context captured here.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            // 展开页面
            final Intent intent = new Intent(context, EndCallActivity.class);
            // Android requires NEW_TASK when an activity is started from a non-Activity context
            // such as a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The block type (1, 2 or 4) and the number travel to the activity as extras under
            // these keys.
            intent.putExtra("key_block_type", blockType);
            intent.putExtra("key_phone_number", phoneNumber);
            context.startActivity(intent);
        }, 500L);
    }

    /**
     * 判断电话号码是否合法
     */
    public static boolean isValidNumber(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if ("-1".equals(phoneNumber)) {
            return false;
        }
        // Only plain digits pass: "12345" is valid, while "+12345" or "123-45" fail because '+'
        // and '-' are not digits.
        return TextUtils.isDigitsOnly(phoneNumber);
    }
}
