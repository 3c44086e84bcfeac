/*
 * Reads the device contacts provider by phone number or by contact id, and cleans number strings.
 * Each lookup first checks for a context and the READ_CONTACTS permission, and returns a fallback
 * value instead of querying when either is missing. lookupDisplayName chains two queries:
 * lookupContactId matches a number through the phone filter URI, then phone rows are queried for
 * that id.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class ContactUtils {
    /**
     * Removes dashes and whitespace, so "555 01-23" becomes "5550123"; null, empty and "-1" come
     * back unchanged.
     */
    public static String normalizeNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || "-1".equals(phoneNumber)) {
            return phoneNumber;
        }

        //去除\-或\s即可
        return phoneNumber.replaceAll("[-\\s]", "");
    }

    /**
     * Returns the contact id of the first row matching the number. It returns -1 when the input is
     * empty or "-1", permission is missing, the query throws or yields no cursor, or nothing
     * matches.
     */
    public static int lookupContactId(Context context, String phoneNumber) {
        int ret = -1;

        if (context == null
                || TextUtils.isEmpty(phoneNumber)
                || "-1".equals(phoneNumber)
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return ret;
        }

        // URI
        Uri lookupUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phoneNumber));
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(lookupUri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        if (cursor != null) {
            final int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                //contact_id_index
                ret = cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup.CONTACT_ID));
            }

            // don't close the cursor in a finally clause
            cursor.close();
        }

        return ret;
    }

    /**
     * Returns null without a context or permission, and an empty string when no phone row has the
     * looked-up id; a -1 id from a failed lookup is still used as the query argument.
     */
    public static String lookupDisplayName(Context context, String phoneNumber) {
        String ret = "";

        if (context == null
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();
        int contactId = lookupContactId(context, phoneNumber);
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] { String.valueOf(contactId) },
                null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                ret = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }

            // don't close the cursor in a finally clause
            cursor.close();
        }

        return ret;
    }

    /**
     * Returns the photo URI of the first phone row for the contact id. It returns null on a
     * missing context, empty id, missing permission, null cursor, no rows, or any exception while
     * reading.
     */
    public static String lookupPhotoUri(Context context, String contactId) {
        final String contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        final String photoUriColumn = ContactsContract.CommonDataKinds.Phone.PHOTO_URI;
        final String selection = contactIdColumn + " = ?";
        final String[] projection = { photoUriColumn };
        final String[] selectionArgs = { contactId };

        Cursor cursor;

        if (context == null
                || TextUtils.isEmpty(contactId)
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();
        cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // do not use  "while (cursor.moveToNext())" directly
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndex(photoUriColumn));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
