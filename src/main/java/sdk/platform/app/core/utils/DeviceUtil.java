/*
 * Returns ANDROID_ID when it is available. Otherwise it reads a random UUID stored in preferences
 * under cocos_device_id, making and storing one on first need, so later calls return the same
 * value until that preference is cleared.
 */
package sdk.platform.app.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.util.PrefsStore;

/**
 * The device's id for the platform: Android's id, or else one made once and kept.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefsStore.getString(context, "cocos_device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PrefsStore.putString(context, "cocos_device_id", id);
            }
        }
        return id;
    }
}
