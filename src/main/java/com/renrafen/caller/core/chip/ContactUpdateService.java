/*
 * A started service that registers content observers for the contacts provider and for external
 * media, each covering descendant URIs, once the matching runtime permission is granted. Each
 * start command retries any registration not yet made, so a permission granted later takes effect
 * on the next start. The two flags keep an observer from being registered twice. Both observers
 * are created in onCreate and unregistered in onDestroy.
 */
package com.renrafen.caller.core.chip;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;

import lib.permission.core.PermissionUtils;

public class ContactUpdateService extends Service {
    public ContactsObserver contactObserver;
    public MediaObserver mediaObserver;
    public boolean contactsRegistered = false;
    public boolean mediaRegistered = false;

    public ContactUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contactObserver = new ContactsObserver();
        mediaObserver = new MediaObserver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!contactsRegistered && PermissionUtils.isGranted(this, 0, "android.permission.READ_CONTACTS")) {
            // The flag is set before registering, so later start commands skip this block.
            contactsRegistered = true;
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        }
        if (!mediaRegistered && PermissionUtils.isGranted(this, 0, "android.permission.READ_EXTERNAL_STORAGE")) {
            mediaRegistered = true;
            getContentResolver().registerContentObserver(Uri.parse("content://media/external"), true, mediaObserver);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated service registers again from fresh flags.
        return START_STICKY;
    }

    public static class ContactsObserver extends ContentObserver {

        public ContactsObserver() {
            // A null Handler means onChange is delivered on a binder thread instead of a looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    public static class MediaObserver extends ContentObserver {

        public MediaObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contactObserver);
        getContentResolver().unregisterContentObserver(mediaObserver);
    }
}
