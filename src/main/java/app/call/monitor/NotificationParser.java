/*
 * Pulls a phone number from a call notification by trying three sources in order: the title extra,
 * the setText actions recorded in the notification's content RemoteViews, then the ticker text.
 * Each source strips spaces. The first two accept only an all-digit result, while the ticker
 * yields its first run of digits. RemoteViews internals are read by reflection, with Field lookups
 * cached by class and field name. The parse methods return an empty string, not null, when nothing
 * is found.
 */
package app.call.monitor;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationParser {
    /**
     * The key is the class name joined to the field name with an underscore. Only successful
     * lookups are stored, so a missing field is searched for again on every call.
     */
    public static ConcurrentHashMap<String, Field> fieldCache = new ConcurrentHashMap<>();
    /**
     * Used by parseFromTicker: for the ticker "Call from 555 1234", spaces are removed first,
     * giving "Callfrom5551234", and the first match is 5551234.
     */
    public static Pattern pattern = Pattern.compile("\\d+");

    public static String parseNumber(StatusBarNotification statusBarNotification) {
        String parseFromTitle = parseFromTitle(statusBarNotification);
        if (TextUtils.isEmpty(parseFromTitle)) {
            parseFromTitle = parseFromRemoteViews(statusBarNotification);
        }
        return TextUtils.isEmpty(parseFromTitle) ? parseFromTicker(statusBarNotification) : parseFromTitle;
    }

    public static String parseFromTitle(StatusBarNotification statusBarNotification) {
        Bundle bundle = statusBarNotification.getNotification().extras;
        if (bundle == null) {
            return "";
        }
        String string = bundle.getString(Notification.EXTRA_TITLE);
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // Only spaces are removed, so "555 1234" becomes 5551234, while "555-1234" or "+15551234"
        // fails the digits-only check and gives an empty result.
        String replaceAll = string.replaceAll(" ", "");
        return TextUtils.isDigitsOnly(replaceAll) ? replaceAll : "";
    }

    public static String parseFromRemoteViews(StatusBarNotification statusBarNotification) {
        Notification notification = statusBarNotification.getNotification();
        try {
            // A null contentView makes getFieldValue return null, which gives an empty result.
            // getDeclaredField looks only at the exact runtime class, so a field declared on a
            // superclass throws and ends in the catch.
            ArrayList arrayList = (ArrayList) getFieldValue(notification.contentView, "mActions");
            if (arrayList != null && arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    Object value = getFieldValue(next, "value");
                    Object methodName = getFieldValue(next, "methodName");
                    Object type = getFieldValue(next, "type");
                    // An action counts only when its value, methodName and type fields are all
                    // non-null, the method is setText and the type reads as 10. The first one
                    // whose spaceless text is all digits is returned. A field missing from any
                    // action's class throws and ends the whole scan with an empty result, not just
                    // that action.
                    if (!(value == null || methodName == null || type == null || !TextUtils.equals(methodName.toString(), "setText"))) {
                        if (TextUtils.equals(type.toString(), "10")) {
                            String text = value.toString();
                            if (!TextUtils.isEmpty(text)) {
                                String replaceAll = text.replaceAll(" ", "");
                                if (TextUtils.isDigitsOnly(replaceAll)) {
                                    return replaceAll;
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseFromTicker(StatusBarNotification statusBarNotification) {
        CharSequence charSequence = statusBarNotification.getNotification().tickerText;
        if (TextUtils.isEmpty(charSequence)) {
            return "";
        }
        String replaceAll = charSequence.toString().replaceAll(" ", "");
        if (replaceAll.isEmpty()) {
            return "";
        }
        Matcher matcher = pattern.matcher(replaceAll);
        return matcher.find() ? matcher.group() : "";
    }

    public static Object getFieldValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Returns null for a null object or an empty name; otherwise a field that does not exist
        // throws NoSuchFieldException from findField.
        return (obj == null || TextUtils.isEmpty(fieldName)) ? null : findField(obj.getClass(), fieldName).get(obj);
    }

    public static Field findField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        if (cls == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        String key = cls.getName() + "_" + fieldName;
        Field field = fieldCache.get(key);
        if (field != null) {
            return field;
        }
        Field declaredField = cls.getDeclaredField(fieldName);
        if (declaredField != null) {
            // setAccessible allows private fields to be read, and the Field is cached only after
            // that, so cached entries are already accessible.
            declaredField.setAccessible(true);
            fieldCache.put(key, declaredField);
        }
        return declaredField;
    }
}
