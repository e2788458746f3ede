/*
 * Binder interface with a single call, onClientReady, built in the shape aidl generates. Stub
 * decodes incoming transactions on the side that implements the interface, and Proxy encodes calls
 * made through a remote binder. asInterface picks one of the two. Both sides must write and read
 * the interface token and the client binder in the same order.
 */
package com.baidu.mapframework.open.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.mapframework.open.aidl.client.ComOpenClientBase;
import com.baidu.mapframework.open.aidl.client.IComOpenClient;

/**
 * What a bound app passes in to receive the component client once the platform is ready.
 */
public interface ComOpenCallback extends IInterface {

    String DESCRIPTOR = "com.baidu.mapframework.open.aidl.ComOpenCallback";

    void onClientReady(IComOpenClient client) throws RemoteException;

    abstract class Stub extends Binder implements ComOpenCallback {

        static final int TRANSACTION_ON_CLIENT_READY = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ComOpenCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Callers in the same process get the object directly and skip parceling.
            if (local instanceof ComOpenCallback) {
                return (ComOpenCallback) local;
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
                case TRANSACTION_ON_CLIENT_READY:
                    // Checks the token written by the proxy; a mismatch throws SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // The received binder is turned back into a client interface through
                    // ComOpenClientBase.
                    onClientReady(ComOpenClientBase.asInterface(data.readStrongBinder()));
                    // Lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ComOpenCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onClientReady(IComOpenClient client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is sent as a null binder.
                    data.writeStrongBinder(client != null ? client.asBinder() : null);
                    // Flags 0 make the call synchronous, so it waits for the reply.
                    remote.transact(TRANSACTION_ON_CLIENT_READY, data, reply, 0);
                    reply.readException();
                } finally {
                    // The parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
