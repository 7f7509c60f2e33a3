/*
 * Stand-in for the Huawei pay app's service interface (com/android/huawei/pay/plugin/
 * MobileSecurePayHelper binds it by its class name and pays, withholds or queries through it).
 * Plain billing stand-in: no pay app is installed here, so no binder yields this service.
 */
package com.huawei.android.hwpay.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

/** The pay app's service; each call answers a JSON result string. */
public interface IHuaweiPayService {

    void preparePayEnv() throws RemoteException;

    String pay(Map payInfo, IRemoteServiceCallback callback) throws RemoteException;

    String withholding(Map payInfo, IRemoteServiceCallback callback) throws RemoteException;

    String queryToBind(int requestCode, Map payInfo, IRemoteServiceCallback callback)
            throws RemoteException;

    /** Turns a bound service's binder into the interface. */
    abstract class Stub {

        /** No pay service stands behind any binder here. */
        public static IHuaweiPayService asInterface(IBinder binder) {
            return null;
        }
    }
}
