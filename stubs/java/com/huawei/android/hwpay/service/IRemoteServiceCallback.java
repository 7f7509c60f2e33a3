/*
 * Stand-in for the Huawei pay app's callback interface (com/android/huawei/pay/plugin/
 * MobileSecurePayHelper.HwPayRemoteServiceCallBack extends its Stub). The pay service would call it
 * to open screens and report results.
 */
package com.huawei.android.hwpay.service;

import android.os.RemoteException;

/** Called back by the pay service. */
public interface IRemoteServiceCallback {

    /** Opens the screen named by url. */
    void act(String url) throws RemoteException;

    /** Reports a result message. */
    void doCallBack(String msg) throws RemoteException;

    /** Base of a local callback implementation. */
    abstract class Stub implements IRemoteServiceCallback {
    }
}
