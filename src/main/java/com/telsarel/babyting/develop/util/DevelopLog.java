/*
 * Debug logger that, when AppSetting.IS_DEBUG is set, sends each message both to the Android log
 * and to a per-tag text file under external storage. The public level methods i, d, w, e and v
 * pass a priority to one of two println overloads, and the Throwable overload first turns the
 * exception into its stack trace text. println then calls writeToFile, which picks a file named
 * after the current minute inside a directory named after the tag and appends a timestamped line
 * with a one-letter level. When the file was created by that same call, writeToFile first writes a
 * header block of device, ROM, app, network, memory and storage details. println and writeToFile
 * are static synchronized and so share the class lock, which keeps lines from different threads
 * from interleaving, and failures while writing the file are caught so logging does not throw to
 * the caller.
 */
package com.telsarel.babyting.develop.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.StorageManager;
import com.telsarel.babyting.utils.StorageManager.StorageDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 调试日志记录打印类
 */
public class DevelopLog
{
    /**
     * Root directory for all log files; each tag gets its own subdirectory beneath it. As a static
     * final it is computed once at class load from the external storage directory.
     */
    private static final String LOG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babyting/log";
    
    /**
     * Maps a tag to its log file. writeToFile looks the tag up first and builds a new
     * minute-stamped file only when the map has no entry for it; only synchronized static code
     * touches the map.
     */
    private static HashMap<String, File> mLogFiles = new HashMap<String, File>(); 

    /**
     * Send an INFO log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @SuppressWarnings("unused")
    public static void i(String tag, String msg)
    {
        // Each level method is a thin wrapper, and the priority constant chosen here decides the
        // letter written to the file, "I" for INFO.
        println(Log.INFO, tag, msg);
    }

    /**
     * Send an INFO log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param tr
     *            An exception to log
     */
    public static void i(String tag, Throwable tr)
    {
        // The Throwable overloads log the full stack trace text, not just the exception message.
        println(Log.INFO, tag, tr);
    }

    /**
     * Send a DEBUG log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void d(String tag, String msg)
    {
        println(Log.DEBUG, tag, msg);
    }

    /**
     * Send a DEBUG log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param tr
     *            An exception to log
     */
    @SuppressWarnings("unused")
    public static void d(String tag, Throwable tr)
    {
        // Same path as the String form, but the text logged is the stack trace of tr at DEBUG
        // priority.
        println(Log.DEBUG, tag, tr);
    }

    /**
     * Send a WARN log message
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void w(String tag, String msg)
    {
        println(Log.WARN, tag, msg);
    }

    /**
     * Send a WARN log message
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param tr
     *            An exception to log
     */
    public static void w(String tag, Throwable tr)
    {
        println(Log.WARN, tag, tr);
    }

    /**
     * Send an ERROR log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void e(String tag, String msg)
    {
        println(Log.ERROR, tag, msg);
    }

    /**
     * Send an ERROR log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param tr
     *            An exception to log
     */
    @SuppressWarnings("unused")
    public static void e(String tag, Throwable tr)
    {
        println(Log.ERROR, tag, tr);
    }

    /**
     * Send a VERBOSE log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @SuppressWarnings("unused")
    public static void v(String tag, String msg)
    {
        println(Log.VERBOSE, tag, msg);
    }

    /**
     * Send a VERBOSE log message.
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param tr
     *            An exception to log
     */
    @SuppressWarnings("unused")
    public static void v(String tag, Throwable tr)
    {
        println(Log.VERBOSE, tag, tr);
    }
    
    /**
     * When IS_DEBUG is false nothing happens: no logcat output and no file is touched. Otherwise
     * the message goes to logcat first and then to the file, both under the class lock.
     */
    private static final synchronized void println(int priority, String tag, String msg)
    {
        if (AppSetting.IS_DEBUG)
        {
            Log.println(priority, tag, msg);
            writeToFile(priority, tag, msg);
        }
    }
    
    private static final synchronized void println(int priority, String tag, Throwable tr)
    {
        if (AppSetting.IS_DEBUG)
        {
            // getStackTraceString yields the exception class, message and stack frames as one
            // multi-line string; the null check guards the replace call below.
            String msg = Log.getStackTraceString(tr);
            if (msg != null)
            {
                // Turns line breaks into CRLF so the stack trace lines match the CRLF endings
                // writeToFile uses for every record and header line.
                msg = msg.replace("\n", "\r\n");
            }
            Log.println(priority, tag, msg);
            writeToFile(priority, tag, msg);
        }
    }
    
    /**
     * Appends one formatted record for the tag, creating the tag's directory and file when needed.
     * It opens and closes the file on every call, so nothing stays open between messages.
     */
    private synchronized static void writeToFile(int priority, String tag, String msg)
    {
        File logFile = mLogFiles.get(tag);
        boolean isFirstLog = false;
        if (logFile == null)
        {
            // The file name carries the minute, in the form "yyyy-MM-dd HH:mm.log". With no cached
            // entry for the tag, messages within the same minute share a file and the next minute
            // starts a new one.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
            Date date = new Date(System.currentTimeMillis());
            String fileName = formatter.format(date) + ".log";
            
            // mkdirs creates the root log directory and the tag subdirectory in one step if either
            // is absent.
            File logDir = new File(LOG_DIR_PATH, tag);
            if (!logDir.exists())
            {
                logDir.mkdirs();
            }
            logFile = new File(logDir, fileName);
            // An existing file, for example one from an earlier message in the same minute, is
            // appended to without a header. Only a file that this call creates sets isFirstLog.
            if (!logFile.exists())
            {
                try
                {                    
                    logFile.createNewFile();
                    isFirstLog = true;
                }
                catch (IOException e) {}
            }
        }
        
        BufferedWriter bufWriter = null;
        OutputStreamWriter out = null;
        try
        {
            // The second argument true opens in append mode so earlier records are kept. UTF-8 is
            // given explicitly so the Chinese labels in the header are stored the same on every
            // device. Any Exception or Error in this block is swallowed, so the caller never sees
            // a logging failure.
            out = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
            bufWriter = new BufferedWriter(out);
            // The header goes before the first record of a new file. It calls every info builder
            // below, so those builders run only when a file is created.
            if (isFirstLog)
            {
                bufWriter.write("=================================================================================================================\r\n\r\n");
                bufWriter.write(getDeviceInfoString() + "\r\n");
                bufWriter.write(getROMInfoString() + "\r\n");
                bufWriter.write(getApplicationInfoString() + "\r\n\r\n");
                bufWriter.write(getNetworkInfoString() + "\r\n");
                bufWriter.write(getMemoryInfoString() + "\r\n\r\n");
                bufWriter.write(getStorageInfoString() + "\r\n");
                bufWriter.write("=================================================================================================================\r\n\r\n");
            }
            // Each record is stamped to the millisecond, independent of the minute used in the
            // file name.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); 
            Date date = new Date(System.currentTimeMillis());
            String priorityStr = null;
            // Maps the priority to one letter. Any other value, such as Log.ASSERT, falls back to
            // "V".
            if (priority == Log.VERBOSE)
            {
                priorityStr = "V";
            }
            else if (priority == Log.INFO)
            {
                priorityStr = "I";
            }
            else if (priority == Log.DEBUG)
            {
                priorityStr = "D";
            }
            else if (priority == Log.WARN)
            {
                priorityStr = "W";
            }
            else if (priority == Log.ERROR)
            {
                priorityStr = "E";
            }
            else
            {
                priorityStr = "V";
            }
            // A record reads like "<timestamp>: W/Player: text", ending in CRLF; a multi-line
            // message keeps its own inner line breaks.
            bufWriter.write(formatter.format(date) + ": " + priorityStr + "/" + tag + ": " + msg + "\r\n");
            
        }
        catch (Exception e) {}
        catch (Error e) {}
        finally
        {
            // Closing the BufferedWriter flushes its buffer to the file; without the close the
            // record could stay in memory and be lost.
            if (bufWriter != null)
            {
                try
                {
                    bufWriter.close();
                }
                catch (Exception e2) {}
            }
            
            // out is closed on its own as well, which covers the case where out was opened but the
            // BufferedWriter was never created and bufWriter is still null.
            if (out != null)
            {
                try
                {
                    out.close();    
                }
                catch (Exception e2) {}
            }
        }
    }
    
    /**
     * Builds one line of brand, model, OS release, API level, screen size and density, for example
     * "…|Level 19|1080*1920|Density 3.0|Dpi 480".
     */
    private static String getDeviceInfoString()
    {
        StringBuilder sb = new StringBuilder();
                
        // Uses the application-wide context held in BabyTingApplication.APPLICATION, which must be
        // set before the first header is written.
        DisplayMetrics dm = BabyTingApplication.APPLICATION.getResources().getDisplayMetrics();
        
        sb.append("设备信息:").append(Build.BRAND)
          .append("|").append(Build.MODEL)
          .append("|Android ").append(Build.VERSION.RELEASE)
          .append("|Level ").append(Build.VERSION.SDK_INT)
          .append("|").append(dm.widthPixels).append("*").append(dm.heightPixels)
          .append("|Density ").append(dm.density)
          .append("|Dpi ").append(dm.densityDpi); 
        
        return sb.toString();
    }
    
    private static String getROMInfoString()
    {
        // The build fingerprint identifies the exact system build the log came from.
        return "ROM:" + Build.FINGERPRINT;
    }
    
    /**
     * Reads versionName and versionCode of this app's own package plus the LC and environment
     * values from AppSetting. On any exception it returns whatever was appended so far, which may
     * be an empty string.
     */
    private static String getApplicationInfoString()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            PackageInfo packageInfo = BabyTingApplication.APPLICATION.getPackageManager().getPackageInfo(BabyTingApplication.APPLICATION.getPackageName(), 0);
            sb.append("应用信息:宝贝听听")
              .append("|v" + packageInfo.versionName)
              .append("|versionCode " + packageInfo.versionCode)
              .append("|LC ").append(AppSetting.getLC())
              .append("|").append(AppSetting.getEnvironment());
        }
        catch (Exception e) {}
        
        return sb.toString();
    }
    
    private static String getNetworkInfoString()
    {
        StringBuilder sb = new StringBuilder();
        // If the service is null or a call throws, the method returns an empty string, so the
        // header line is blank.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BabyTingApplication.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null)
        {
            try
            {
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                // No active network, or one that is not connected, is reported with the "no
                // network" label instead of a type.
                if (networkInfo != null && networkInfo.isConnected())
                {
                    int nType = networkInfo.getType();
                    switch (nType)
                    {
                        case ConnectivityManager.TYPE_MOBILE:
                            int subType = networkInfo.getSubtype();
                            // On API levels below ICE_CREAM_SANDWICH_MR1 a shorter table is used.
                            // LTE, EHRPD and HSPAP are recognized only in the else branch, and any
                            // unlisted subtype falls to the default "unknown" label.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            {
                                switch (subType)
                                {
                                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                        sb.append("网络:未知");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                        sb.append("网络:2G|GPRS");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        sb.append("网络:2G|EDGE");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        sb.append("网络:3G|UMTS");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        sb.append("网络:3G|HSDPA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        sb.append("网络:3G|HSUPA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                        sb.append("网络:3G|HSPA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                        sb.append("网络:2G|CDMA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        sb.append("网络:3G|EVDO_0");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        sb.append("网络:3G|EVDO_A");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        sb.append("网络:3G|EVDO_B");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        sb.append("网络:2G|1xRTT");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                        sb.append("网络:2G|IDEN");
                                        break;
                                    default:
                                        sb.append("网络:未知");
                                        break;
                                }
                            }
                            else
                            {
                                // Same labels as the older table plus the LTE, EHRPD and HSPAP
                                // cases; each case appends exactly one label.
                                switch (subType)
                                {                                
                                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                        sb.append("网络:未知");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                        sb.append("网络:2G|GPRS");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        sb.append("网络:2G|EDGE");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        sb.append("网络:3G|UMTS");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        sb.append("网络:3G|HSDPA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        sb.append("网络:3G|HSUPA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                        sb.append("网络:3G|HSPA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                        sb.append("网络:2G|CDMA");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        sb.append("网络:3G|EVDO_0");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        sb.append("网络:3G|EVDO_A");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        sb.append("网络:3G|EVDO_B");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        sb.append("网络:2G|1xRTT");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                        sb.append("网络:2G|IDEN");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        sb.append("网络:4G|LTE");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        sb.append("网络:3G|EHRPD");
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        sb.append("网络:3G|HSPAP");
                                        break;
                                    default:
                                        sb.append("网络:未知");
                                        break;
                                }
                            }                            
                            break;
                        // Wi-Fi is reported without any subtype detail.
                        case ConnectivityManager.TYPE_WIFI:
                            sb.append("网络:Wifi");
                            break;
                        // Connected types other than mobile and Wi-Fi get the "unknown" label.
                        default:
                            sb.append("网络:未知");
                            break;
                    }
                }
                else
                {
                    sb.append("网络:无网络");
                }
            }
            catch (Exception e) {}
        }
        return sb.toString();
    }
    
    /**
     * Lists every available storage device with used, free and total space, then repeats the
     * figures for the currently selected device. All sizes come from StatFs block counts
     * multiplied by the block size.
     */
    private static String getStorageInfoString()
    {
        StringBuilder sb = new StringBuilder();
        
        StorageManager sm = StorageManager.getInstance();
        ArrayList<StorageDevice> devices = sm.getAllDeviceList();
        long blockSize = 0L;
        long totalBlockCount = 0L;
        long freeBlockCount = 0L;
        long usedBlockCount = 0L;
        
        // A null or empty device list skips the numbered section; the selected device is still
        // reported.
        if (devices != null && devices.size() > 0)
        {
            // index advances only for available devices, so the numbering stays 1, 2, 3 with no
            // gaps when some devices are skipped.
            int index = 1;
            for (int i=0; i<devices.size(); i++)
            {
                StorageDevice device = devices.get(i);
                if (device.isDeviceAvailable())
                {
                    StatFs statFs = new StatFs(device.getDevicePath());
                    blockSize = statFs.getBlockSize();
                    totalBlockCount = statFs.getBlockCount();
                    freeBlockCount = statFs.getFreeBlocks();
                    // Used space is total minus free blocks. For example, 1000 total and 400 free
                    // blocks of 4096 bytes give 600 × 4096 = 2,457,600 bytes used.
                    usedBlockCount = totalBlockCount - freeBlockCount;
                    // The block products are long multiplications, so large volumes do not
                    // overflow int before formatting.
                    sb.append("存储设备" + index + ":")
                      .append(device.getDeviceName())
                      .append("|Path:")
                      .append(device.getDevicePath())
                      .append("|使用:")
                      .append(FileUtils.fileSize2StringM(usedBlockCount * blockSize))
                      .append("  剩余:")
                      .append(FileUtils.fileSize2StringM(freeBlockCount * blockSize))
                      .append("  总:")
                      .append(FileUtils.fileSize2StringM(totalBlockCount * blockSize)).append("\r\n");
                    ++index;
                }
            }
        }
        
        // The selected device is always measured after the list, even if it already appeared
        // there; its path is passed straight to StatFs.
        StorageDevice curDevice = sm.getSelectedDevice();
        StatFs curStatFs = new StatFs(curDevice.getDevicePath());
        blockSize = curStatFs.getBlockSize();
        totalBlockCount = curStatFs.getBlockCount();
        freeBlockCount = curStatFs.getFreeBlocks();
        usedBlockCount = totalBlockCount - freeBlockCount;
        sb.append("\r\n当前存储设备:")
          .append(curDevice.getDeviceName())
          .append("|Path:")
          .append(curDevice.getDevicePath())
          .append("|使用:")
          .append(FileUtils.fileSize2StringM(usedBlockCount * blockSize))
          .append("  剩余:")
          .append(FileUtils.fileSize2StringM(freeBlockCount * blockSize))
          .append("  总:")
          .append(FileUtils.fileSize2StringM(totalBlockCount * blockSize)).append("\r\n");
        
        return sb.toString();
    }
    
    /**
     * Builds the memory line from two sources: available memory from ActivityManager and total
     * memory from the first line of /proc/meminfo.
     */
    private static String getMemoryInfoString()
    {
        StringBuilder sb = new StringBuilder();
        
        ActivityManager am = (ActivityManager) BabyTingApplication.APPLICATION.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        // getMemoryInfo fills mi in place; availMem is in bytes and is formatted as-is.
        am.getMemoryInfo(mi);
        long freeMemory = mi.availMem;
        
        sb.append("内存:")
          .append("可用内存 ")
          .append(FileUtils.fileSize2StringM(freeMemory));
     
        String path = "/proc/meminfo";
        String content = null;  
        BufferedReader reader = null;  
     
        try 
        {  
            // Only the first line is read. If the file is missing or unreadable, content stays
            // null and the total is left off the line.
            reader = new BufferedReader(new FileReader(path), 8);  
            String line = reader.readLine();  
            if (line != null)  
            {  
                content = line;  
            }  
        } 
        catch (FileNotFoundException e) 
        {  
            e.printStackTrace();  
        } 
        catch (IOException e) 
        {  
            e.printStackTrace();  
        } 
        finally 
        {  
            if(reader != null)
            {  
                try 
                {  
                    reader.close();  
                } 
                catch (IOException e) 
                {  
                    e.printStackTrace();  
                }  
            }  
        } 
        
        // First line of /proc/meminfo holds the total memory in kB
        if(content != null)
        {  
            // For a line such as "MemTotal:  2048000 kB", begin points at the colon and end at the
            // first 'k', so the trimmed substring between them is "2048000".
            int begin = content.indexOf(':');  
            int end = content.indexOf('k');  
         
            content = content.substring(begin + 1,end).trim();  
            // The parsed value is in kB, so multiplying by 1024 gives bytes: 2048000 × 1024 =
            // 2,097,152,000 bytes, which fileSize2StringM then formats.
            long totalMemorySize = Long.parseLong(content);  
            sb.append("  总内存 ")
              .append(FileUtils.fileSize2StringM(totalMemorySize * 1024));
        }
        
        return sb.toString();
    }
}
