package com.baidu.mapframework.open.aidl.client;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound app can call on the component client, locally or through a proxy.
 */
public interface IComOpenClient extends IInterface {

    String queryComVersion(String comId) throws RemoteException;

    boolean watchComRequest(String comId, String comVersion, Bundle params) throws RemoteException;
}
