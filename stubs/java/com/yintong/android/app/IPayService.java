// Stand-in for LianLian's AIDL interface com.yintong.android.app.IPayService (proprietary SDK, not served), as
// a plain Java interface. The stand-in service runs in the app's own process, so the bound binder is its Stub.
package com.yintong.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IPayService {
    /** Pays an order (JSON); blocks and returns the result JSON (ret_code, ret_msg, result_pay). */
    String pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPayService {
        /** The service's own Stub, or null when the binder is not a pay service. */
        public static IPayService asInterface(IBinder binder) {
            return binder instanceof IPayService ? (IPayService) binder : null;
        }
    }
}
