/*
 * Reads the device advertising ID by binding to the Play services identifier service and calling
 * it over raw Binder transactions. getAdvertisingId binds with an AdIdServiceConnection. It blocks
 * in takeBinder until onServiceConnected hands over the binder, wraps that binder in
 * AdIdServiceProxy to send one transaction, and then unbinds. It must run off the main thread.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {

    public static String getAdvertisingId(Context context) throws Exception {
        // Connection callbacks arrive on the main thread, so blocking here in takeBinder would
        // wait forever; a fixed message string is returned instead of an ID.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "Cannot call in the main thread, You must call in the other thread";
        }

        String adIdString = "";
        // Throws NameNotFoundException when the Play Store package is absent, so the method fails
        // before any bind is attempted.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        final AdIdServiceConnection connection = new AdIdServiceConnection();
        final Intent intent = new Intent(
                "com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When the bind is refused, no unbind is needed and the empty string is returned.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                AdIdServiceProxy adIdProvider = new AdIdServiceProxy(connection.takeBinder());
                adIdString = adIdProvider.getId();

            } finally {
                // 解绑服务
                context.unbindService(connection);
            }
        }
        return adIdString;
    }
    public static final class AdIdServiceConnection implements ServiceConnection {

        public boolean connected = false;

        /**
         * Capacity one: the connection delivers a single binder, and take() blocks the caller
         * until it arrives.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public IBinder takeBinder() throws InterruptedException {
            // Guards against a second take on the same connection, which would block forever
            // because only one binder is ever queued.
            if (connected) throw new IllegalStateException();

            connected = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                binderQueue.put(iBinder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    public static final class AdIdServiceProxy implements IInterface {
        public IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * WARN: Caller should be operated in the worker thread
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The interface token must be written first so the remote side accepts the call;
                // readException rethrows any error the service reported before the ID string is
                // read.
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
