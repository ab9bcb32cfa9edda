// Stand-in for LianLian's AIDL callback com.yintong.android.app.IRemoteServiceCallback (proprietary SDK, not
// served), as a plain Java interface: the pay service calls it back in the app's own process.
package com.yintong.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean success, String result) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
    }
}
