/*
 * Binder stub and proxy for the component client: the same IComOpenClient calls reach a local
 * subclass directly or cross processes as parcels. A caller gets an instance from asInterface,
 * which returns the local object for a binder in this process and otherwise wraps the binder in
 * Proxy. Proxy writes the descriptor token and the arguments in a fixed order and transacts by
 * code. On the receiving side, onTransact checks the token, reads the arguments in the same order,
 * calls the subclass's implementation, and writes back a no-exception marker and the result.
 */
package com.baidu.mapframework.open.aidl.client;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The component client handed to another app through the open service, as a binder: version
 * queries and page requests, each a transaction of its own.
 */
public abstract class ComOpenClientBase extends Binder implements IComOpenClient {

    /**
     * Each Proxy call writes this string as its interface token, and onTransact checks it with
     * enforceInterface, so both ends must carry the same string or every call is rejected.
     */
    public static final String DESCRIPTOR = "com.baidu.mapframework.open.aidl.client.ComOpenClient";

    /**
     * The codes are positional, so the proxy and the stub on both sides must agree on them; a new
     * call needs a new code appended after these.
     */
    static final int TRANSACTION_QUERY_COM_VERSION = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_WATCH_COM_REQUEST = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ComOpenClientBase() {
        // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
        // it, and callers in the same process skip parceling.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local client for a binder of this process, else a proxy that transacts with it.
     */
    public static IComOpenClient asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IComOpenClient) {
            return (IComOpenClient) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_QUERY_COM_VERSION: {
                data.enforceInterface(DESCRIPTOR);
                String result = queryComVersion(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_WATCH_COM_REQUEST: {
                data.enforceInterface(DESCRIPTOR);
                String comId = data.readString();
                String comVersion = data.readString();
                // An int flag comes before the bundle: 1 means a bundle follows and 0 means null,
                // matching what Proxy.watchComRequest writes.
                Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean result = watchComRequest(comId, comVersion, params);
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false; Proxy reads any
                // non-zero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements IComOpenClient {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String queryComVersion(String comId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(comId);
                remote.transact(TRANSACTION_QUERY_COM_VERSION, data, reply, 0);
                // Rethrows an exception the remote side recorded in the reply. After
                // writeNoException it simply returns and the result follows.
                reply.readException();
                return reply.readString();
            } finally {
                // Recycling in finally returns both parcels to the pool even when transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean watchComRequest(String comId, String comVersion, Bundle params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(comId);
                data.writeString(comVersion);
                if (params != null) {
                    data.writeInt(1);
                    params.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_WATCH_COM_REQUEST, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
