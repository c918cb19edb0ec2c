/*
 * Turns each ICritterService call into a Binder transaction on the IBinder given to the
 * constructor, using codes 1 to 5 for getSetting, putSetting, removeSetting, setApplicationInfo
 * and clearApplicationInfo. Each method writes the token and its arguments, calls transact, reads
 * any result, and recycles both parcels in a finally block.
 */
package com.jallevan.critter;

import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side Binder proxy that writes each ICritterService call as the transaction
 * ICritterServiceStub reads.
 */
class ICritterServiceProxy implements ICritterService {
    /**
     * Written first in every request so the receiving stub can confirm the interface, which means
     * both ends must use this exact string.
     */
    private static final String DESCRIPTOR = "com.crittercism.service.ICritter";

    private final IBinder remote;

    ICritterServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    /**
     * Sends the call and rethrows any exception the stub wrote into the reply.
     */
    private void transact(int code, Parcel data, Parcel reply) {
        try {
            // Flag 0 makes the call wait for the reply. A RemoteException, such as one from a dead
            // remote process, is wrapped unchecked because these methods declare no checked
            // exceptions.
            remote.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        // Rethrows any exception the remote side wrote. It must run before a result is read,
        // because that status comes first in the reply.
        reply.readException();
    }

    private static void writeInfo(Parcel data, ApplicationInfo info) {
        // A 1 followed by the parcelled ApplicationInfo, or a lone 0 for null, tells the reader
        // whether an object follows.
        if (info != null) {
            data.writeInt(1);
            info.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    public String getSetting(String key) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(key);
            transact(1, data, reply);
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void putSetting(String key, String value) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(key);
            data.writeString(value);
            transact(2, data, reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void removeSetting(String key) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(key);
            transact(3, data, reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setApplicationInfo(ApplicationInfo info) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeInfo(data, info);
            transact(4, data, reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void clearApplicationInfo(ApplicationInfo info) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeInfo(data, info);
            transact(5, data, reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
