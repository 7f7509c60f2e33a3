/*
 * Receives broadcasts and turns them into start requests for PushService, passing an int command
 * under the "cmd" extra. Boot, push-start and push-stop actions map to fixed service commands. The
 * three-hour and half-hour actions send a request interval only while a network is connected;
 * otherwise they set a flag in the "push_storage" preferences. A later connectivity change sends
 * THREE_HOURS once that flag exists and a network is up, and the unstart-for-days action sends
 * USER_UNLOGIN_DAYS with no network check.
 */
package com.telsarel.babyting.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PushReciver extends BroadcastReceiver {
    private Context context;

    private SharedPreferences preferences;

    public static final String US_Tag = "has_unsend";

    /**
     * Any exception from startService is swallowed, so a failed start leaves no trace.
     */
    private void sendCommand(Context context, int cmd) {
        Intent serviceIntent = new Intent(context, PushService.class);
        serviceIntent.putExtra("cmd", cmd);
        try {
            context.startService(serviceIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the connectivity service is missing, when getActiveNetworkInfo throws
     * NullPointerException, or when there is no active network.
     */
    private boolean isNetworkConnected(Context context) {
        NetworkInfo info = null;
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            try {
                info = connectivity.getActiveNetworkInfo();
            } catch (NullPointerException e) {
            }
        }
        return info == null ? false : info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Context and preferences are reset into fields on every broadcast, and the branches below
        // read them from there.
        this.context = context;
        preferences = context.getSharedPreferences("push_storage",
                Context.MODE_PRIVATE);

        /* 启动Service */
        try {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                Intent serviceIntent = new Intent(context, PushService.class);
                serviceIntent.putExtra("cmd", PushService.DEVICE_START);
                context.startService(serviceIntent);
            } else if ("com.telsarel.push_start".equals(intent.getAction())) {
                Intent serviceIntent = new Intent(context, PushService.class);
                serviceIntent
                        .putExtra("cmd", PushService.USER_APP_START);
                context.startService(serviceIntent);
            } else if ("com.telsarel.push_stop".equals(intent.getAction())) {
                Intent serviceIntent = new Intent(context, PushService.class);
                serviceIntent.putExtra("cmd", PushService.STOP_SERVICE);
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
        }

        // The interval passed as the service command comes from the req_interval extra, defaulting
        // to THREE_HOURS here and HALF_HOUR in the next branch.
        if ("com.telsarel.three_hour".equals(intent.getAction())) {
            // 3小时主动请求，无网络时记录未发送
            if (isNetworkConnected(this.context)) {
                sendCommand(this.context,
                        intent.getIntExtra("req_interval", PushService.THREE_HOURS));
            } else {
                // commit writes synchronously, so the flag is stored before onReceive returns and
                // a later CONNECTIVITY_ACTION broadcast can see it.
                preferences.edit().putBoolean(US_Tag, true).commit();
            }
        } else if ("com.telsarel.half_hour".equals(intent.getAction())) {
            // 30分钟主动请求，无网络时记录未发送
            if (isNetworkConnected(this.context)) {
                sendCommand(
                        this.context,
                        intent.getIntExtra("req_interval",
                                PushService.HALF_HOUR));
            } else {
                preferences.edit().putBoolean(US_Tag, true).commit();
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Only the presence of the flag key is checked; its boolean value is not read.
            if (preferences.contains(US_Tag) && isNetworkConnected(context)) {
                sendCommand(this.context, PushService.THREE_HOURS);
            }
        } else if ("com.telsarel.unstart_for_days".equals(intent.getAction())) {
            // 多天未启动
            sendCommand(this.context,
                    PushService.USER_UNLOGIN_DAYS);
        }
    }
}
