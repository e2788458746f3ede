package com.baidu.mapframework.open.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.mapframework.open.aidl.client.ComOpenClientBase;
import com.baidu.mapframework.open.aidl.client.IComOpenClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Another app binds to the open service and talks to it only through parcels: it asks for the
 * component client, gets it in its callback, and its version query and page request cross the
 * binder with their arguments intact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComOpenStubTest {

    private String watchedComId;
    private Bundle watchedParams;
    private IComOpenClient received;

    @Test
    public void clientRequestsCrossTheBinder() throws RemoteException {
        final ComOpenClientBase serviceClient = new ComOpenClientBase() {
            @Override
            public String queryComVersion(String comId) {
                return "map.android.baidu.mainmap".equals(comId) ? "10.0.0" : null;
            }

            @Override
            public boolean watchComRequest(String comId, String comVersion, Bundle params) {
                watchedComId = comId;
                watchedParams = params;
                return true;
            }
        };
        ComOpenStub.Stub serviceBinder = new ComOpenStub.Stub() {
            @Override
            public void getComOpenClient(ComOpenCallback callback) throws RemoteException {
                // the client binder reaches the other process as a proxy
                callback.onClientReady(new ProxyOnly(serviceClient).client());
            }
        };
        ComOpenCallback.Stub appCallback = new ComOpenCallback.Stub() {
            @Override
            public void onClientReady(IComOpenClient client) {
                received = client;
            }
        };

        // what the other app does with the IBinder it got from bindService
        ComOpenStub remote = new ProxyOnly(serviceBinder).stub();
        remote.getComOpenClient(new ProxyOnly(appCallback).callback());

        assertNotNull(received);
        assertEquals("10.0.0", received.queryComVersion("map.android.baidu.mainmap"));
        Bundle params = new Bundle();
        params.putString("target", "poi_detail");
        assertTrue(received.watchComRequest("map.android.baidu.mainmap", "10.0.0", params));
        assertEquals("map.android.baidu.mainmap", watchedComId);
        assertEquals("poi_detail", watchedParams.getString("target"));
    }

    /**
     * Hides a binder's local interface, so calls go through transact as from another process.
     */
    private static final class ProxyOnly extends android.os.Binder {
        private final android.os.Binder target;

        ProxyOnly(android.os.Binder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
            return target.transact(code, data, reply, flags);
        }

        ComOpenStub stub() {
            return ComOpenStub.Stub.asInterface(this);
        }

        ComOpenCallback callback() {
            return ComOpenCallback.Stub.asInterface(this);
        }

        IComOpenClient client() {
            return ComOpenClientBase.asInterface(this);
        }
    }
}
