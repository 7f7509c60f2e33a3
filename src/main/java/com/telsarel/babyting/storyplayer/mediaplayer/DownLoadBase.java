/*
 * Opens an HttpURLConnection for a URL, routed by the active network and the system default proxy.
 * The connection goes direct unless the network type is 0 (mobile) and a proxy host with a
 * positive port is set. In that case, WAP APNs get the URL rewritten onto the proxy, and other
 * APNs go through a java.net.Proxy. The ConnectivityManager is looked up once and cached, and the
 * returned connection is only created, not yet connected.
 */
package com.telsarel.babyting.storyplayer.mediaplayer;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.telsarel.babyting.BabyTingApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class DownLoadBase
{
  public static final int DEFAULT_CONN_TIMEOUT = 5000;
  public static final int DEFAULT_READ_TIMEOUT = 10000;
  private ConnectivityManager mConnectivityManager;

  private ConnectivityManager getConnectivityManager()
  {
    // Looked up lazily from the application context; later calls reuse the cached instance.
    if (this.mConnectivityManager == null)
      this.mConnectivityManager = ((ConnectivityManager)BabyTingApplication.APPLICATION.getSystemService("connectivity"));
    return this.mConnectivityManager;
  }

  public HttpURLConnection getConnection(String url)
    throws IOException
  {
    HttpURLConnection connection;
    ConnectivityManager connectivityManager = getConnectivityManager();
    String defaultHost = Proxy.getDefaultHost();
    String targetUrl = new String(url);
    int defaultPort = Proxy.getDefaultPort();
    // Stays null when there is no manager, no active network, or the lookup throws, and
    // networkType then stays -1, forcing a direct connection.
    NetworkInfo activeNetworkInfo = null;
    if (connectivityManager != null)
    {
      try
      {
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      }
      catch (NullPointerException e)
      {
        // treated as no active network
      }
    }
    int networkType = -1;
    String extraInfo = null;
    if (activeNetworkInfo != null)
    {
      networkType = activeNetworkInfo.getType();
      extraInfo = activeNetworkInfo.getExtraInfo();
    }
    if ((networkType != 0) || (defaultHost == null) || (defaultPort <= 0))
    {
      connection = (HttpURLConnection)new URL(url).openConnection();
    }
    else if ((extraInfo != null) && ((extraInfo.startsWith("cmwap")) || (extraInfo.startsWith("uniwap")) || (extraInfo.startsWith("3gwap"))) && (targetUrl.startsWith("http://")))
    {
      // WAP gateways, for http URLs: connect to the proxy directly and pass the real host in X-Online-Host
      int hostIndex = "http://".length();
      int pathIndex = targetUrl.indexOf('/', hostIndex);
      String host;
      String path;
      // With no slash after the host there is no path, so the proxy URL ends at the port.
      if (pathIndex < 0)
      {
        host = targetUrl.substring(hostIndex);
        path = "";
      }
      else
      {
        host = targetUrl.substring(hostIndex, pathIndex);
        path = targetUrl.substring(pathIndex);
      }
      HttpURLConnection wapConnection = (HttpURLConnection)new URL("http://" + defaultHost + ":" + defaultPort + path).openConnection();
      wapConnection.setRequestProperty("X-Online-Host", host);
      connection = wapConnection;
    }
    else
    {
      java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(defaultHost, defaultPort));
      connection = (HttpURLConnection)new URL(targetUrl).openConnection(proxy);
    }
    return connection;
  }
}
