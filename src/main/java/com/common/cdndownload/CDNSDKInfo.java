/*
 * Static helpers that report package, version, device ID, MAC address, language and free storage,
 * all read through currentActivity, which CDNMainActivity sets in onCreate. Several getters catch
 * exceptions and return "" instead of throwing. getMac reads the wlan0 address through a shell cat
 * and falls back to reading the eth0 address file.
 */
package com.common.cdndownload;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Locale;

public class CDNSDKInfo
{
    /**
     * Must be set before any getter runs. When it is null, calls throw; some getters turn that
     * into "", but GetCurSystemLanguage does not.
     */
    public static Activity currentActivity = null;
    public static Context currentContext   = null;

    /**
     * 获取apk包名
     */
    public static String GetPackageName()
    {
        try
        {
            return currentActivity.getPackageName();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * 获取设备信息
     */
    public static String GetDeviceInfo()
    {
        try
        {
            return getMac();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备的型号
     */
    public static String GetDeviceModel()
    {
        try
        {
            return Build.MODEL;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取macAddress
     */
    public static String GetMacAddress()
    {
        // Same value as GetDeviceInfo, which is the getMac result.
        return GetDeviceInfo();
    }

    /**
     * The device id, or the Android ID when the device gives none.
     */
    public static String GetDeviceIMEI()
    {
        try
        {
            // ANDROID_ID 设备第一次启动时产生和存储的64bit的一个数，当设备被wipe后该数重置。
            String androidID = null;
            // getDeviceId can throw SecurityException without the phone permission; it is caught
            // below, and the Android ID is used instead.
            TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            try
            {
                if (tm != null)
                    androidID = tm.getDeviceId();
            }
            catch (SecurityException e)
            {
                // Android 10 and later refuse the device id to apps.
            }
            if (androidID == null || androidID.length() == 0)
                androidID = Settings.Secure.getString(currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidID != null)
                return androidID;
            return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取当前语言
     */
    public static String GetCurSystemLanguage() {
        // Produces "language-country"; a locale with no country gives a trailing dash, such as
        // "zh-".
        Locale locale = currentActivity.getResources().getConfiguration().locale;
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * 获取版本号
     */
    public static String GetGameVersion()
    {
        try
        {
            // Parses the installed APK file at the code path. A null result throws on the field
            // access, which the catch turns into "".
            PackageInfo pInfo = currentActivity.getPackageManager().getPackageArchiveInfo(currentActivity.getPackageCodePath(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            return pInfo.versionName;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 取得当前的版本号码
     */
    public static String GetVersionCode()
    {
        // Only NameNotFoundException is caught; a null currentActivity throws to the caller.
        int versionCode = 0;
        try
        {
            PackageInfo pi = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            versionCode = pi.versionCode;
            return String.valueOf(versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取mac，先从wlan0读，失败了，再从eth0读
     */
    public static String getMac()
    {
        String str;
        String macSerial = "";
        try
        {
            // Runs cat in a child process and keeps only the first line, trimmed; that line is not
            // upper-cased.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            str = "";
            for (; null != str; )
            {
                str = input.readLine();

                if (str != null)
                {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The fallback is upper-cased and cut to 17 characters, the length of a colon-separated
        // six-byte address. Shorter content throws, and the empty result is returned.
        if (macSerial == null || "".equals(macSerial))
        {
            try
            {
                return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return macSerial;
    }

    /**
     * 读取文件内容为字符串
     */
    public static String loadFileAsString(String filePath) throws Exception
    {
        FileReader reader = new FileReader(filePath);
        String fileContent = loadReaderAsString(reader);
        reader.close();

        return fileContent;
    }

    /**
     * 读取Reader数据流为字符串
     */
    public static String loadReaderAsString(Reader reader) throws Exception
    {
        StringBuilder fileData = new StringBuilder();
        char[] buf           = new char[4096];
        int    numRead       = 0;

        // read returns -1 at end of stream, which ends the loop; a 0-length read just loops again.
        while ((numRead = reader.read(buf)) >= 0)
        {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }

        return fileData.toString();
    }

    /**
     * 获取sdcard剩余大小
     */
    public static long getSDFreeSize(String strPath)
    {
        // Free space is the count of blocks available to the app times the block size; for
        // example, 1000 × 4096 = 4,096,000 bytes.
        StatFs fs = new StatFs(strPath);
        long blockSize = fs.getBlockSizeLong();
        //可用的数据存储块的数量
        long blockavailable = fs.getAvailableBlocksLong();
        //返回SD卡上的空闲空间,以字节为单位
        return blockavailable * blockSize;
    }
}
