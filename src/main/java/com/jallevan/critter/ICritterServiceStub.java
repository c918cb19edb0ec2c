/*
 * Server-side binder base that unpacks incoming transactions and hands them to the abstract
 * ICritterService methods a subclass implements. Transaction codes 1 to 5 map in turn to
 * getSetting, putSetting, removeSetting, setApplicationInfo and clearApplicationInfo. Each checks
 * the interface descriptor before reading any arguments. asInterface gives a caller the local
 * object when the binder lives in the same process, and otherwise wraps the binder in
 * ICritterServiceProxy.
 */
package com.jallevan.critter;

import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ICritterServiceStub extends Binder implements ICritterService {
    public static ICritterService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns null for a binder from another process, and it returns the
        // attached object only when the descriptor matches.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.crittercism.service.ICritter");
        // A local object that is not an ICritterService is treated the same as a remote binder and
        // gets wrapped.
        if (queryLocalInterface == null || !(queryLocalInterface instanceof ICritterService)) {
            return new ICritterServiceProxy(binder);
        }
        return (ICritterService) queryLocalInterface;
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This stays null for code 5 when the flag int is zero, so clearApplicationInfo then
        // receives null.
        ApplicationInfo applicationInfo = null;
        switch (code) {
            case 1:
                // enforceInterface throws SecurityException if the caller wrote a different
                // descriptor, so the key is never read.
                data.enforceInterface("com.crittercism.service.ICritter");
                String value = getSetting(data.readString());
                reply.writeNoException();
                reply.writeString(value);
                return true;
            case 2:
                data.enforceInterface("com.crittercism.service.ICritter");
                // The key is read before the value, so the sending side must write them in that
                // order.
                putSetting(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.crittercism.service.ICritter");
                removeSetting(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.crittercism.service.ICritter");
                ApplicationInfo info;
                // A nonzero int means a parceled ApplicationInfo follows, and zero means the
                // caller sent null.
                if (data.readInt() != 0) {
                    info = ApplicationInfo.CREATOR.createFromParcel(data);
                } else {
                    info = null;
                }
                setApplicationInfo(info);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.crittercism.service.ICritter");
                if (data.readInt() != 0) {
                    applicationInfo = ApplicationInfo.CREATOR.createFromParcel(data);
                }
                clearApplicationInfo(applicationInfo);
                reply.writeNoException();
                return true;
            // A descriptor query is answered with no enforceInterface and no exception header.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.crittercism.service.ICritter");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
