/*
 * Stand-in for the HMS agent's connect callback (com/pf/sdk/PFHuaweiSDK.connectAgent).
 */
package com.huawei.android.hms.agent.common.handler;

/** Told how connecting to the HMS services ended (0 = connected). */
public interface ConnectHandler {

    void onConnect(int rst);
}
