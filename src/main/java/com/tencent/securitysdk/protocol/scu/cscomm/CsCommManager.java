/*
 * Loads the securitysdk_base native library when the class is initialised, then starts native auth
 * communication with the top activity's context and the two AuthCommParams values. Session start
 * and stop, ticket clearing, byte encryption and the Request/PkgReq and PkgRsp/Response
 * conversions are all native methods. This static block has therefore run before any of them can
 * be called. getInstance returns one shared object for the instance methods encryptRequest and
 * decryptResponse.
 */
package com.tencent.securitysdk.protocol.scu.cscomm;

import android.content.Context;
import android.util.Log;

import com.tencent.appauthverify.core.AuthCommParams;
import com.tencent.appauthverify.manager.TopActivityHolder;
import com.tencent.appauthverify.util.LibraryLoadState;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.Request;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.Response;

public class CsCommManager
{
  private static final String TAG = "superapp_cscomm";
  private static CsCommManager instance = null;
  private boolean isIniting = false;
  
  static
  {
    Log.i("superapp_cscomm", "load securitysdk_base lib");
    try
    {
      // Loads by short name from the app's standard native library path. If this call or
      // startAuthComm throws, the catch below retries with an explicit file path.
      System.loadLibrary("securitysdk_base");
      Log.i("superapp_cscomm", "startAuthComm context = " + TopActivityHolder.getInstance().getContext());
      Context context = TopActivityHolder.getInstance().getContext();
      if (context == null) {
        context = TopActivityHolder.getInstance().getContext();
      }
      String primaryParam = AuthCommParams.getPrimaryParam();
      String secondaryParam = AuthCommParams.getSecondaryParam();
      // The value returned by startAuthComm is only logged and not checked.
      Log.i("superapp_cscomm", "startAuthComm ret = " + startAuthComm(context, primaryParam, secondaryParam));
    }
    catch (Throwable loadError)
    {
      // fall back to the library copy in the app's own data directory
      try
      {
        // Records that the first load failed so that other code can query it, before the fallback
        // is tried.
        LibraryLoadState.setLoadFailed(true);
        Log.i("superapp_cscomm", "load securitysdk_base.so failed, load form appself's path");
        String dataDir = TopActivityHolder.getInstance().getContext().getApplicationInfo().dataDir;
        // Builds the path <dataDir>/lib/libsecuritysdk_base.so inside the app's own data
        // directory.
        String libPath = dataDir + "/lib/libsecuritysdk_base.so";
        System.load(libPath);
        startAuthComm(TopActivityHolder.getInstance().getContext(), AuthCommParams.getPrimaryParam(), AuthCommParams.getSecondaryParam());
      }
      catch (Throwable fallbackError)
      {
        // If the fallback also fails, the error is only logged. The class still finishes loading,
        // and later native calls then fail with UnsatisfiedLinkError.
        Log.e("superapp_cscomm", "load securitysdk_base.so failed : ", fallbackError);
      }
    }
  }
  
  public static native void clearAuthTicket();
  
  public static native byte[] decryptBytes(byte[] data, int type);
  
  public static native byte[] encryptBytes(byte[] data, int type);
  
  /**
   * Creates the single instance lazily. The method and the inner block lock the same class
   * monitor, so two threads cannot both see null and create two objects.
   */
  public static synchronized CsCommManager getInstance()
  {
    synchronized (CsCommManager.class)
    {
      CsCommManager current = instance;
      if (current == null) {
        instance = new CsCommManager();
      }
      return instance;
    }
  }
  
  public static native int startAuthComm(Context context, String primaryParam, String secondaryParam);
  
  public native int decryptResponse(PkgRsp pkgRsp, Response response);
  
  public native int encryptRequest(Request request, PkgReq pkgReq);
  
  public static native void stopAuthComm();
}
