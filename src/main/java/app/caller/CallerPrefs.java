/*
 * Reads and writes the caller module's settings in the private "callerlive" preferences file. The
 * settings are on/off switches for the caller window, call flashlight, end-call screen and
 * text-to-speech, plus a bit mask of blocking options. Feature ids are routed by setFeatureEnabled
 * and isFeatureEnabled to the matching setter or getter. The read side reports every feature as
 * off while CallerManager says notification access is not granted. Some helpers open the file
 * through CallerManager's global context and others through a passed Context; all of them use the
 * same file name.
 */
package app.caller;

import android.content.Context;
import android.content.SharedPreferences;

import app.caller.core.CallerManager;

/**
 * SharedPrefs封装
 */
public class CallerPrefs {

    // 屏蔽类型
    public static final int BLOCK_TYPE_DEFAULT = 1;
    /**
     * Block types are distinct values (1, 2, 4) that describe why a call was ended and are passed
     * to the end-call screen. Callers compare them by equality, not as bits.
     */
    public static final int BLOCK_TYPE_END_CALL = 2;
    public static final int BLOCK_TYPE_BLACK_LIST = 4;

    // 屏蔽配置开关
    public static final int BLOCK_FLAG_BLACK_LIST = 1 << 2;
    /**
     * Block flags are bits in one stored int: 4 enables the blacklist and 2 blocks numbers not in
     * contacts, so 6 enables both and 0 enables neither.
     */
    public static final int BLOCK_FLAG_NON_CONTACTS = 1 << 1;
    /**
     * When no mask is stored, only the blacklist is active.
     */
    public static final int BLOCK_FLAG_DEFAULT = BLOCK_FLAG_BLACK_LIST;

    /**
     * Feature ids are plain switch keys from 0 to 3, not bit flags.
     */
    public static final int FEATURE_CALLER = 0;
    public static final int FEATURE_FLASHLIGHT = 1;
    public static final int FEATURE_END_CALL_TOGGLE = 2;
    public static final int FEATURE_TEXT_TO_SPEECH = 3;

    /**
     * Stored defaults differ per key: the caller and end-call switches default to on, and
     * flashlight and text-to-speech default to off.
     */
    private static final String KEY_CALLER_FUNCTION_IS_OPEN = "caller_function_is_open";
    private static final String KEY_CALL_FLASH_IS_OPEN = "call_flash_is_open";
    private static final String KEY_END_CALL_ASSISTANT_V2 = "END_CALL_ASSISTANT_V2";
    private static final String KEY_BLOCK_FLAG = "key_block_flag";
    private static final String END_CALL_ASSISTANT_TTS = "END_CALL_ASSISTANT_TTS";

    public static SharedPreferences getCallerPrefs() {
        // Needs CallerManager to hold a context. The helpers that take a Context open this same
        // file.
        return CallerManager.getContext().getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getCallerPrefsEditor() {
        return getCallerPrefs().edit();
    }

    /**
     * 获取来电显示总开关
     */
    public static boolean isCallerFunctionOpen(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_CALLER_FUNCTION_IS_OPEN, true);
    }

    public static boolean isEndCallTtsEnabled(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(END_CALL_ASSISTANT_TTS, false);
    }

    public static boolean isEndCallAssistantV2() {
        SharedPreferences sharedPreferences = getCallerPrefs();
        return sharedPreferences.getBoolean(KEY_END_CALL_ASSISTANT_V2, true);
    }

    public static boolean isCallFlashOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_CALL_FLASH_IS_OPEN, false);
    }

    public static void setCallFlashOpen(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_CALL_FLASH_IS_OPEN, enabled).apply();
    }

    public static void setEndCallTtsEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(END_CALL_ASSISTANT_TTS, enabled).apply();
    }

    public static void setEndCallAssistantV2(boolean open) {
        // commit writes synchronously and returns a success flag, which is not used here; the
        // other setters use apply, which writes in the background.
        getCallerPrefsEditor().putBoolean(KEY_END_CALL_ASSISTANT_V2, open).commit();
    }

    public static void setCallerFunctionOpen(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(KEY_CALLER_FUNCTION_IS_OPEN, enabled)
                .apply();
    }

    public static void setLastCallDuration(Context context, long duration) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("lastcallduration", duration).apply();
    }

    public static int getBlockFlag(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        // Falls back to BLOCK_FLAG_DEFAULT (4) when no mask has been saved.
        return sp.getInt(KEY_BLOCK_FLAG, BLOCK_FLAG_DEFAULT);
    }

    public static void setBlockFlag(final Context context, int flag) {
        final SharedPreferences sp = context.getSharedPreferences("callerlive",
                Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_BLOCK_FLAG, flag).apply();
    }

    public static void setFeatureEnabled(int id, boolean enabled) {
        // Ids outside 0 to 3 fall through to the default case and change nothing.
        final Context c = CallerManager.getContext().getApplicationContext();

        switch (id) {
            case CallerPrefs.FEATURE_FLASHLIGHT:
                setCallFlashOpen(c, enabled);
                break;
            case CallerPrefs.FEATURE_TEXT_TO_SPEECH:
                setEndCallTtsEnabled(c, enabled);
                break;
            case CallerPrefs.FEATURE_CALLER:
                setCallerFunctionOpen(c, enabled);
                break;
            case CallerPrefs.FEATURE_END_CALL_TOGGLE:
                setEndCallAssistantV2(enabled);
                break;
            default:
                break;
        }
    }

    public static boolean isFeatureEnabled(int id) {
        // Notification access gates everything: without it, every id, known or not, reads as
        // disabled.
        boolean isAllPermissionOpen = CallerManager.getInstance().isNotificationAccessGranted();
        if (!isAllPermissionOpen) {
            return false;
        }

        final Context c = CallerManager.getContext().getApplicationContext();

        switch (id) {
            case CallerPrefs.FEATURE_FLASHLIGHT:
                return CallerPrefs.isCallFlashOpen(c);
            case CallerPrefs.FEATURE_TEXT_TO_SPEECH:
                return CallerPrefs.isEndCallTtsEnabled(c);
            case CallerPrefs.FEATURE_CALLER:
                return CallerPrefs.isCallerFunctionOpen(c);
            case CallerPrefs.FEATURE_END_CALL_TOGGLE:
                return CallerPrefs.isEndCallAssistantV2();
            default:
                break;
        }

        // An unknown id reaches this line only when access is granted, and it is reported as
        // enabled.
        return true;
    }
}
