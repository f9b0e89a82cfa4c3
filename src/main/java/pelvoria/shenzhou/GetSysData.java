/*
 * Reads a snapshot of device data in the constructor and exposes it through getters: telephony
 * identifiers, model, screen size, memory, OS release, a network address, the current date and
 * external storage size. Each value is read once, and the getters return the stored fields without
 * refreshing them. Every step runs inside one try block, so an exception is printed and stops the
 * remaining steps. Fields not reached keep their initial values, such as "N/A", 0 or an empty
 * string.
 */
package pelvoria.shenzhou;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.midlet.MIDlet;

public class GetSysData {

    private Activity activity = null;
    private boolean ready = true;
    private TelephonyManager telephony = null;
    private String subscriberId = "N/A";// 手机用户的唯一标识
    private double cpuLoad = 0;
    private double storageRatio = 0;
    private double batteryTemp = 0;
    private double diskRatio = 0;
    private String phoneNumber = "N/A";//手机号
    private String model = "N/A";//手机型号
    private String resolution = "N/A";//手机分辨率
    private double batteryLevel = 0;//电池电量
    private long totalMemory = 0;//总内存（单位：M）
    private double memRatio = 0.0;// 内存占用比例
    private String osVersion = "N/A";//当前操作系统版本
    private String deviceId = "";//国际移动设备标识
    private long totalStorage = 0;//机身总存储 （单位：M）
    private long freeStorage = 0;//机身空闲存储 （单位：M）
    private String ipAddress = "N/A";//IP 地址
    private String label = "";
    private String date = "N/A";//当前系统日期
    private String extra = "";

    /**
     * readPhoneNumber() relies on telephony, which is assigned before it is called. The order of
     * the steps therefore matters.
     */
    public GetSysData(Activity a) {
        try {
            this.label = label;
            this.activity = a;
            telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

            subscriberId = telephony.getSubscriberId();
            phoneNumber = readPhoneNumber();
            model = android.os.Build.MODEL;

            //===============系统分辨率================
            Display display = a.getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Joins width and height with "×"; for example, 480 and 800 give "480×800".
            resolution = screenWidth + "×" + screenHeight;

            // 内存
            MIDlet dlet = MIDlet.DEFAULT_ACTIVITY;
            // The cast to long comes before the two divisions by 1024, and the result is
            // truncated; for example, 2147483648 gives 2048.
            totalMemory = (long) MIDlet.s_allMem / 1024 / 1024;
            memRatio = MIDlet.DEFAULT_ACTIVITY.getAvailRatio(a);

            osVersion = android.os.Build.VERSION.RELEASE;//当前操作系统版本
            ipAddress = readIpAddress();

            deviceId = telephony.getDeviceId();
            // The pattern produces a four-digit year, a two-digit month and a two-digit day,
            // joined by hyphens, using the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());
            date =  formatter.format(curDate);

            //获取系统当前存储情况
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File pathFile = Environment.getExternalStorageDirectory();
                StatFs statfs = new android.os.StatFs(pathFile.getPath());
                //获取SD卡上每个block的size
                long nBlocSize = statfs.getBlockSize();
                //获取SD卡上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();
                //获取可供程序使用的Block的数量
                long nAvailaBlock = statfs.getAvailableBlocks();
                // Block count times block size is computed as long, so large volumes do not
                // overflow an int. Two divisions by 1024 then truncate to megabytes; for example,
                // 1000000 blocks of 4096 bytes give 3906.
                totalStorage = nTotalBlocks * nBlocSize / 1024 / 1024;
                freeStorage = nAvailaBlock * nBlocSize / 1024 / 1024;
            } else {
                totalStorage = 0;
                freeStorage = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDate() {
        return date;
    }
    public String getIpAddress() {
        return ipAddress;
    }
    public String getSubscriberId() {
        return subscriberId;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public long getTotalMemory() {
        return totalMemory;
    }
    public double getMemRatio() {
        return memRatio;
    }
    public double getBatteryLevel() {
        return batteryLevel;
    }
    public String getResolution() {
        return resolution;
    }
    public String getModel() {
        return model;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public long getTotalStorage() {
        return totalStorage;
    }
    public long getFreeStorage() {
        return freeStorage;
    }
    public double getDiskRatio() {
        return diskRatio;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public String getExtra() {
        return extra;
    }

    /**
     * Needs telephony to be set first, which the constructor does before calling this method.
     */
    public String readPhoneNumber() {
        return telephony.getLine1Number();//手机号码，有的可得，有的不可得
    }

    /**
     * Walks every interface and each of its addresses in order and returns the first non-loopback
     * address as text. That address may be IPv6 if it comes first. A SocketException is logged,
     * and the method falls through to return null.
     */
    public String readIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        // The constructor stores this null in ipAddress, so getIpAddress() can return null instead
        // of "N/A".
        return null;
    }

}
