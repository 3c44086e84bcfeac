/*
 * Fills and tidies one shared CallInfo for display: fillCallInfo copies photo, name, number and
 * contact id from a ContactInfo, and refreshCallInfo then swaps the number for a hidden-number
 * label or for a normalized number plus a looked-up name. Both return the same object, so a caller
 * holding an earlier result sees it change.
 */
package app.caller.util;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.bean.ContactInfo;

import app.util2.ContactUtils;
import app.caller.core.CallerManager;
import app.call.info.CallInfo;

public class CallLogInfoHelper {

    /**
     * The one object both methods write and return; every caller shares it.
     */
    public final CallInfo info = new CallInfo();

    public static final class CallLogHolder {
        public static final CallLogInfoHelper instance = new CallLogInfoHelper();

        public static CallLogInfoHelper getInstance() {
            return instance;
        }
    }

    public static CallLogInfoHelper getInstance() {
        return CallLogHolder.getInstance();
    }

    public CallLogInfoHelper() {
    }

    public CallInfo fillCallInfo(ContactInfo info) {
        this.info.reset();
        this.info.setPhotoUri(info.getPhotoThumbnailUri());
        this.info.setContactName(info.getContactName());
        this.info.setPhoneNumber(info.getPhoneNum());
        this.info.setContactId(info.getContactId());
        return this.info;
    }

    /**
     * Reads the number left by fillCallInfo, so it belongs after that call; the name lookup uses
     * the raw number, not the normalized one.
     */
    public CallInfo refreshCallInfo() {
        String number = info.getPhoneNumber();
        // An empty number, or the literal "-1", shows the localized hidden-number text and skips
        // lookup.
        if (TextUtils.isEmpty(number) || TextUtils.equals(number, "-1")) {
            info.setPhoneNumber(getContext().getString(R.string.caller_core_item_call_log_hidden_number));
        } else {
            info.setPhoneNumber(ContactUtils.normalizeNumber(number));
            info.setContactName(ContactUtils.lookupDisplayName(getContext(), number));
        }
        return info;
    }

    public final Context getContext() {
        return CallerManager.getContext();
    }
}
