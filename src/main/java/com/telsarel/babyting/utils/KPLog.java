package com.telsarel.babyting.utils;

import com.telsarel.babyting.develop.util.DevelopLog;

/**
 * 应用日志入口：DevelopLog 的简写形式。
 * Every call goes to DevelopLog, so the same IS_DEBUG gate and per-tag log files apply. Calls
 * without a tag log under TAG; a message with an exception logs the message, then the trace.
 */
public class KPLog
{
    public static final String TAG = "KPLog";

    public static void v(String tag, String msg)
    {
        DevelopLog.v(tag, msg);
    }

    public static void d(String msg)
    {
        DevelopLog.d(TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        DevelopLog.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        DevelopLog.d(tag, msg);
        DevelopLog.d(tag, tr);
    }

    public static void i(String msg)
    {
        DevelopLog.i(TAG, msg);
    }

    public static void i(String tag, String msg)
    {
        DevelopLog.i(tag, msg);
    }

    public static void w(String msg)
    {
        DevelopLog.w(TAG, msg);
    }

    public static void w(Throwable tr)
    {
        DevelopLog.w(TAG, tr);
    }

    public static void w(String tag, String msg)
    {
        DevelopLog.w(tag, msg);
    }

    public static void w(String tag, Throwable tr)
    {
        DevelopLog.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        DevelopLog.w(tag, msg);
        DevelopLog.w(tag, tr);
    }

    public static void e(String msg)
    {
        DevelopLog.e(TAG, msg);
    }

    public static void e(Throwable tr)
    {
        DevelopLog.e(TAG, tr);
    }

    public static void e(String tag, String msg)
    {
        DevelopLog.e(tag, msg);
    }

    public static void e(String tag, Throwable tr)
    {
        DevelopLog.e(tag, tr);
    }
}
