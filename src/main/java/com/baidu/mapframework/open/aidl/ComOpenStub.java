/*
 * Binder interface of the open service with one call, getComOpenClient, built in the shape aidl
 * generates. A bound app's Proxy sends its ComOpenCallback binder, and the service's Stub reads it
 * back and hands it to the implementation. asInterface returns the local object in the same
 * process and a Proxy otherwise.
 */
package com.baidu.mapframework.open.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The open service's binder: a bound app asks for the component client, which arrives through
 * its callback once the component platform is ready.
 */
public interface ComOpenStub extends IInterface {

    String DESCRIPTOR = "com.baidu.mapframework.open.aidl.ComOpenStub";

    void getComOpenClient(ComOpenCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ComOpenStub {

        /**
         * First user transaction code; onTransact dispatches on it.
         */
        static final int TRANSACTION_GET_COM_OPEN_CLIENT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Without this, asInterface in the same process would wrap the stub in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ComOpenStub asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ComOpenStub) {
                return (ComOpenStub) local;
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
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_GET_COM_OPEN_CLIENT:
                    // Rejects parcels that don't start with this interface's token, throwing
                    // SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder is rebuilt as a ComOpenCallback, which is a Proxy when
                    // it came from another process.
                    getComOpenClient(ComOpenCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ComOpenStub {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getComOpenClient(ComOpenCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The token and binder must be written in the order the stub reads them.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_GET_COM_OPEN_CLIENT, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
