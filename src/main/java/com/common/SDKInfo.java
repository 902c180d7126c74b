/*
 * Static helper that a Unity game calls to read device and app details, run Android runtime
 * permission requests and open privacy agreement pages. Most methods dereference the shared static
 * currentActivity and currentContext, so the host must set both first; channelName,
 * s_batteryLevel, fromPackage and PriProtocol also persist between calls. Permission requests use
 * request code 10000, and the host activity must forward their results to
 * RequestPermissionsResult. That method and RequestPermissions report each outcome to Unity as a
 * JSON message through CallBackUnity. GetPrivacyAgreement must run before the agreement name and
 * URL getters, which otherwise return "" or do nothing.
 */
package com.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.games.HZ.SDK.SDKConnector;
import com.unity3d.player.UnityPlayer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInfo
{
    /**
     * Distribution channel; GetPackageName uses it to choose a fixed package name.
     */
    static enum E_ChannelName
    {
        HuaWei, MuZhiWan, Normal, Qihoo360, YingYongBao, YouKu, m4399ex,
    }

    //=================权限===================
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Both RequestPermissions and DynamicAppPermission use this code, and RequestPermissionsResult
     * ignores results that carry any other code.
     */
    private static final int unityRequestPermission = 10000;

    /**
     * Index table for CheckPermission and ShowNeedPermissionToast: 0 is record audio, 1 is camera
     * and 2 is write storage. Reordering it changes what the ints from callers mean.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,//录音
            Manifest.permission.CAMERA,//摄像头
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入
    };
    //=================权限===================


    public static Activity currentActivity;
    /**
     * Set by the host together with currentActivity. Methods use both without null checks, so a
     * null either throws or is caught and turned into an empty result.
     */
    public static Context currentContext;

    /**
     * Starts empty; GetFromPackage returns it unchanged.
     */
    public static String fromPackage = "";//APP从哪个APP跳转过来

    private static E_ChannelName channelName = E_ChannelName.Normal;

    public static E_ChannelName GetChannelName()
    {
        return channelName;
    }

    /**
     * Once m4399ex is set it stays set: SetChannelName(m4399ex) followed by SetChannelName(HuaWei)
     * still leaves m4399ex.
     */
    public static void SetChannelName(E_ChannelName name)
    {
        if (channelName == E_ChannelName.m4399ex) { return; }
        channelName = name;
    }

    /**
     * Four channels map to hardcoded package names. Normal, MuZhiWan and Qihoo360 fall to the
     * default and return the running package name. If currentActivity is null, the exception is
     * caught and "" is returned.
     */
    public static String GetPackageName()
    {
        try
        {
            switch (channelName)
            {
                case YingYongBao:
                    return "com.tencent.tmgp.txdf";
                case HuaWei:
                    return "com.zenlemex.dfzj.huaweiex";
                case YouKu:
                    return "com.zenlemex.dfzj.youku";
                case m4399ex:
                    return "com.zenlemex.dfzj.m4399.ex";
                default:
                {
                    return currentActivity.getPackageName();
                }
            }
        }
        catch (Exception e) { return ""; }
    }

    /**
     * Returns whatever getMac finds, or "" on an exception; GetMacAddress delegates here.
     */
    public static String GetDeviceInfo()
    {
        try {
            return getMac();
        } catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    public static String GetDeviceModel()//获取设备型号
    {
        try { return Build.MODEL; }
        catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    public static String GetDeviceManufacturer()//获取设备制造商
    {
        try { return android.os.Build.MANUFACTURER; }
        catch (Exception e) { e.printStackTrace(); }
        return "";
    }
    
    /**
     * Keeps the largest supported rate after truncating each to int. Rates 60.0, 90.0 and 120.0
     * give 120. An empty or null array gives -1. Each rate is logged.
     */
    public static int GetMaxRefreshRate() {
        int maxRate = -1;
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        float[] refreshRates = display.getSupportedRefreshRates();
        if (refreshRates != null) {
            for (int i = 0; i < refreshRates.length; i++) {
                Log.i("GetRefreshRate", "-> " + i + " :" + refreshRates[i]);
                if (maxRate < (int) refreshRates[i]) {
                    maxRate = (int) refreshRates[i];
                }
            }
        }
        Log.i("GetRefreshRate", "-SDK_INT: " + Build.VERSION.SDK_INT + " _MaxRate:" + maxRate);
        return maxRate;

    }

    /**
     * Reads the OpenGL ES version string reported in the device configuration, or "" when the
     * ActivityManager returns no configuration.
     */
    public static String GetDeviceOpenglVersion()
    {
        final ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        if(configurationInfo != null)
        {
            return configurationInfo.getGlEsVersion();
        }
        return "";
    }

    public static String GetMacAddress()
    {
        return GetDeviceInfo();
    }

    ////////////////////////成员函数定义/////////////////////////////
    public static String GetDeviceIMEI()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to ANDROID_ID when the TelephonyManager is missing or READ_PHONE_STATE is
            // not granted; any exception yields "".
            if(tm != null && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(currentContext, Manifest.permission.READ_PHONE_STATE)) //没有权限，还去GetDeviceId会闪退
            {
                @SuppressLint("MissingPermission") String IMEI = tm.getDeviceId();
                return IMEI;
            }
            else
            {
                return Settings.Secure.getString(currentActivity.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    public static String GetDeviceOSVersion()//获取操作系统的版本号
    {
        try { return Build.VERSION.RELEASE; }
        catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    public static String GetDevicePerformanceInfo()
    {
        try { return readCPUinfo(); }
        catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    public static String GetFromPackage()
    {
        return fromPackage;
    }

    /**
     * Raw value stored by SetBatteryLevel; GetBatteryLevel clamps it into 0..100 when read, so -1
     * reads as 0 and 150 reads as 100.
     */
    private static int s_batteryLevel = 0;
    public static void SetBatteryLevel(int level)
    {
        s_batteryLevel = level;
    }

    public static int GetBatteryLevel()
    {
        if(s_batteryLevel < 0)
        {
            return 0;
        }
        else if(s_batteryLevel > 100)
        {
            return 100;
        }
        return s_batteryLevel;
    }

    /**
     * Runs cat on /proc/cpuinfo and collects its stdout in 1024-byte chunks. If an IOException
     * occurs, it returns whatever text was read before it, possibly "". The stream is closed in
     * finally whether or not reading failed.
     */
    public static String readCPUinfo()
    {
        String cpuinfo = "";
        InputStream inputStream = null;
        try
        {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process pro = processBuilder.start();
            inputStream = pro.getInputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1)
            {
                cpuinfo = cpuinfo + new String(buffer, 0, len);
            }
            pro.destroy();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e) { e.printStackTrace(); }
            }
        }
        return cpuinfo;
    }

    /**
     * Formats the configuration locale as language-country, such as "zh-CN"; a locale with no
     * country gives "en-".
     */
    public static String GetCurSystemLanguage()
    {
        Resources resources = currentActivity.getResources();
        Configuration conf = resources.getConfiguration();
        Locale cl = conf.locale;
        return String.format("%s-%s", cl.getLanguage(), cl.getCountry());
    }

    /**
     * Gets versionName by parsing the installed APK at its code path rather than looking up the
     * package name. A null PackageInfo throws, which is caught, and "" is returned.
     */
    public static String GetGameVersion()
    {
        try
        {
            PackageManager pm = currentActivity.getPackageManager();
            String codePath = currentActivity.getPackageCodePath();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(codePath, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            return packageInfo.versionName;
        }
        catch(Exception e) { e.printStackTrace(); }
        return "";
    }

    /**
     * Returns versionCode as a decimal string, such as "105", or "" if the package lookup fails.
     */
    public static String GetVersionCode()
    {
        try
        {
            PackageInfo packageInfo = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return "";
    }

    /**
     * First tries the first line of wlan0's address through a cat process, trimmed. If that is
     * empty, it reads eth0's address file, uppercases it and keeps 17 characters, the length of
     * "AA:BB:CC:DD:EE:FF". A file shorter than 17 makes substring throw, which is caught, so "" is
     * returned.
     */
    public static String getMac()
    {
        String macSerial = "";
        try
        {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The initial "" is non-null, so the body runs and reads the first line; the loop
            // breaks on the first non-null line and ends once readLine returns null.
            for (String line = ""; line != null; line = input.readLine())
            {
                line = input.readLine();
                if (line != null)
                {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        }
        catch (Exception e) { e.printStackTrace(); }

        if (macSerial == null || "".equals(macSerial)) {
            try
            {
                String absolutePath = "/sys/class/net/eth0/address";
                macSerial = loadFileAsString(absolutePath).toUpperCase().substring(0, 17);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return macSerial;

    }
    
    /**
     * Reads the whole file through loadReaderAsString and closes the reader after a successful
     * read.
     */
    public static String loadFileAsString(String filePath) throws Exception {
        FileReader reader = new FileReader(filePath);
        String content = loadReaderAsString(reader);
        reader.close();
        return content;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder fileData = new StringBuilder();
        char[] buf = new char[4096];
        int numRead = 0;

        // Appends 4096-char chunks until read returns -1; a reader at end of input yields "".
        while ((numRead = reader.read(buf)) >= 0) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }

        return fileData.toString();
    }

    
    /**
     * Returns true below API 23, where permissions are granted at install, and for any index
     * outside 0..2. Otherwise it returns the real grant state, so CheckPermission(1) checks
     * CAMERA.
     */
    public static boolean CheckPermission(int permissionType)
    {
        ////////////////////////////////////////
        boolean isMinSdkM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        Log.i("SDKInfo", String.format("CheckPermission, [isMinSdkM] --> [%s], [permissionsLength] --> [%d]", isMinSdkM, permissions.length));
        if(!isMinSdkM && permissionType < permissions.length && permissionType >= 0)
        {
            int rc = ContextCompat.checkSelfPermission(currentContext, permissions[permissionType]);
            Log.i("SDKInfo", String.format("CheckPermission, [permission name] --> [%s], [permission is open] --> [%b]", permissions[permissionType], rc != PackageManager.PERMISSION_GRANTED));
            return rc == PackageManager.PERMISSION_GRANTED;
        }
        return true;
        ////////////////////////////////////////
    }


     public static boolean GetGameToChannelAppUpdate()
     {
         // Returns the result of the connector's extended call with id 26 for the current
         // activity.
         return SDKConnector.CallExtendApi(currentActivity, 26);
     }
    ////////////////////////////////////////////
    public static void ShowNeedPermissionToast(int permissionType)
    {
        // An index outside the permissions table shows nothing.
        if(permissionType < permissions.length && permissionType >= 0)
        {
            Toast toast = Toast.makeText(currentActivity, GetPermissionDesc(permissions[permissionType]), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * Bytes available to the app equal the block size times the available blocks; 4096 × 1,000,000
     * gives 4,096,000,000, which is why long is used.
     */
    public static long GetFreeSize(String path)
    {
        StatFs fs = new StatFs(path);
        long size = fs.getBlockSizeLong();
        long free = fs.getAvailableBlocksLong();
        return size * free;
    }

    /**
     * When the app targets API 23 or higher, a permission already granted gets an immediate true
     * callback. A permission the user denied before, where the rationale is true, only gets a
     * toast and no callback. Otherwise the system dialog opens and the answer arrives later
     * through RequestPermissionsResult. Below API 23 the PermissionChecker result is sent at once.
     * Any exception is only logged, and Unity gets no callback.
     */
    public static void RequestPermissions(final String permission)
    {
        try
        {
            PackageInfo info = currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0);
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            boolean hasrefuse = false;
            int rc = 0;

            Log.i("SDKInfo", "RequestPermissions");

            if (targetSdkVersion >= Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    // True when the user has denied this permission before without choosing not to
                    // be asked again.
                    hasrefuse = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission);
                    if(hasrefuse)
                    {
                        Toast toast = Toast.makeText(currentActivity, GetPermissionDesc(permission), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(currentActivity, new String[]{permission}, unityRequestPermission);
                    }
                }
                else
                {
                    CallBackUnity(permission, true);
                }
            }
            else
            {
                rc = PermissionChecker.checkSelfPermission(currentContext,permission);
                if (rc == PackageManager.PERMISSION_GRANTED)
                {
                    CallBackUnity(permission, true);
                }
                else
                {
                    CallBackUnity(permission, false);
                }
            }

            Log.i("SDKInfo", String.format("CheckPermission, [targetSdkVersion] --> [%s], [hasrefuse] --> [%b], "+
                    "[result] --> [%d], [permission] --> [%s]", targetSdkVersion, hasrefuse, rc, permission));

        }
        catch(Exception e) {
            Log.e("SDKInfo", "\u8bf7\u6c42\u6743\u9650\u5f02\u5e38:  "+permission); }
    }
    
    /**
     * Pairs permissions[i] with grantResults[i] and sends one callback for each. An empty
     * grantResults, as when the request is cancelled, sends nothing. The permissions parameter
     * shadows the static table.
     */
    public static void RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == unityRequestPermission) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    CallBackUnity(permissions[i], true);
                } else {
                    CallBackUnity(permissions[i], false);
                }
            }
        }
    }

    /**
     * Sends JSON such as {"EventType":100,"permission":"android.permission.CAMERA","state":true}
     * to SDKCallbackReceiver on the Unity object "_GameManager_". A JSONException is only printed,
     * and the message is sent anyway.
     */
    private static void CallBackUnity(String permission, boolean state) {
        JSONObject sdkReturnData = new JSONObject();
        try {
            sdkReturnData.put("EventType", 100);
            sdkReturnData.put("permission", permission);
            sdkReturnData.put("state", state);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("_GameManager_", "SDKCallbackReceiver", sdkReturnData.toString());
    }
    
    /**
     * Requests, in one batch, those of the six permissions that are not granted and whose
     * rationale is false; ones denied before are skipped. Results go through
     * RequestPermissionsResult.
     */
    public static void DynamicAppPermission()
    {
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        List<String> permissionList = new ArrayList<>();
        boolean[] requestResult = new boolean[permission.length];
        for ( int i = 0; i < permission.length; i++) {
            requestResult[i] = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission[i]);//false和勾选了禁止弹窗
            if (ContextCompat.checkSelfPermission(currentActivity, permission[i]) != PackageManager.PERMISSION_GRANTED && !requestResult[i])
            {
                permissionList.add(permission[i]);
            }
        }
        String[] permissionsToRequest = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size();i ++)
        {
            permissionsToRequest[i]= permissionList.get(i);
        }
        // Nothing to request, so no system dialog is opened.
        if(permissionsToRequest.length<=0) { return; }
        ActivityCompat.requestPermissions(currentActivity, permissionsToRequest, unityRequestPermission);
    }

    /**
     * Builds a dialog whose positive button opens this app's system settings page; an empty
     * description is replaced by a default message.
     */
    private static void PermissionToJump(String permissionName, String permissionDesc)
    {
        if(permissionDesc.isEmpty())
        {
            permissionDesc = "需要开启此权限才能使用此功能";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage(permissionDesc);
        builder.setPositiveButton("转到设置", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", currentActivity.getPackageName(), null);
                intent.setData(uri);
                currentActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                builder.show().dismiss();
            }
        });
        builder.create();
        builder.show();

    }

    /**
     * Puts a readable label for a known permission into a prompt asking the user to enable it in
     * settings. An unknown permission keeps the generic default word.
     */
    private static String GetPermissionDesc(String permission)
    {
        String permissionDesc = "对应";
        switch (permission)
        {
            case  Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionDesc = "读取外部存储";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionDesc = "读取电话状态";
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionDesc = "录音";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionDesc = "位置信息";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionDesc = "写入外部存储";
                break;
            case  Manifest.permission.CAMERA:
                permissionDesc = "摄像机";
                break;
            case  Manifest.permission.GET_ACCOUNTS:
                permissionDesc = "访问账户Gmail列表";
                break;
        }
        return String.format("请用户前往设置开启%s权限", permissionDesc);
    }
    /////////////////协议///////////////////////
    public static JSONObject PriProtocol = null;

    /**
     * Does nothing when the protocol JSON has not been fetched or the key is absent or null. It
     * opens the URL through SDKConnector only when the URL is non-empty and an activity is set,
     * and logs otherwise.
     */
    private static void OpenProtocolUrl(String urlKey)
    {
        if(PriProtocol == null) { return; }
        if(PriProtocol.isNull(urlKey)) { return; }
        try
        {
            String priUrl = PriProtocol.getString(urlKey);
            if(!priUrl.isEmpty() && null != currentActivity)
            {
                SDKConnector.OpenUrl(currentActivity, priUrl);
            }
            else
            {
                Log.e("-------->Hero: OpenUrl", "currentActivity is null");
            }
        }
        catch (Exception e) { Log.e("-------->Hero: OpenUrl", e.toString()); }
    }

    /**
     * Returns "" when no protocol JSON is set, the key is absent or null, the name is empty, or
     * reading fails.
     */
    private static String GetProtocolName(String nameKey)
    {
        if(PriProtocol == null) { return ""; }//如果没有配置隐私协议
        if(PriProtocol.isNull(nameKey)) { return ""; }
        try
        {
            String name = PriProtocol.getString(nameKey);
            if(!name.isEmpty())
            {
                return name;
            }
        }
        catch (JSONException e) { Log.i("-------->Hero: SdkAgr", e.toString()); }
        return "";
    }
    /**
     * Must run before the Open*AgrUrl and Get*AgrName methods, which read PriProtocol.
     */
    public static void GetPrivacyAgreement()
    {
        PriProtocol = SDKConnector.GetProtocolResult(currentActivity);//隐私协议。用App提供的服务需要同意该用户协议
    }

    //隐私政策
    public static void OpenPriAgrUrl()
    {
        // Each Open*AgrUrl method passes its own URL key, and each Get*AgrName method its own name
        // key, to the shared helpers.
        OpenProtocolUrl("priAgrUrl");
    }

    //用户协议
    public static void OpenUserAgrUrl()
    {
        OpenProtocolUrl("userAgrUrl");
    }

    //儿童协议
    public static void OpenChildAgrUrl()
    {
        OpenProtocolUrl("childAgrUrl");
    }

    //第三方数据协议
    public static void OpenThirdSdkAgrUrl()
    {
        OpenProtocolUrl("sdkAgrUrl");
    }

    public static String GetThirdSdkAgrName()
    {
        return GetProtocolName("sdkAgrName");
    }

    public static String GetPriAgrName()
    {
        return GetProtocolName("priAgrName");
    }

    public static String GetUserAgrName()
    {
        return GetProtocolName("userAgrName");
    }

    public static String GetChildAgrName()
    {
        return GetProtocolName("childAgrName");
    }

    //获取androidid
    public static String getAndroidId()
    {
        // Reads ANDROID_ID through Settings.System using the Secure key name; an exception leaves
        // "".
        String ANDROID_ID = "";
        try
        {
            ANDROID_ID = Settings.System.getString(currentContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) { e.printStackTrace(); }
        return ANDROID_ID;
    }

    /**
     * Linear scan of the installed package list for an exact, case-sensitive package name match; a
     * null list gives false.
     */
    public static boolean CheckAppIsInstalled(String pkgName) {
        boolean containPkg = false;
        PackageManager pm = currentContext.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(pkgName)) {//通过包名判断
                    containPkg = true;
                    break;
                }
            }
        }
        return containPkg;
    }
    /**
     * Returns the cutout safe insets as "left-right-top-bottom" in pixels, for example "0-0-80-0"
     * for a top notch. It keeps "0-0-0-0" below API 28, when the decor view has no insets yet, or
     * when there is no cutout.
     */
    public static String GetAndroidScreenHolePos() {
        String result = "0-0-0-0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = currentActivity.getWindow().getDecorView();// 看下是否是挖孔屏
            if (decorView != null) {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        int safeInsetLeft = displayCutout.getSafeInsetLeft();
                        int safeInsetRight = displayCutout.getSafeInsetRight();
                        int safeInsetTop = displayCutout.getSafeInsetTop();
                        int safeInsetBottom = displayCutout.getSafeInsetBottom();
                        result = String.format("%s-%s-%s-%s",
                                String.valueOf(safeInsetLeft),
                                String.valueOf(safeInsetRight),
                                String.valueOf(safeInsetTop),
                                String.valueOf(safeInsetBottom));

                    }
                }
            }
        }
        return result;
    }

    /**
     * Empty body, so a call returns at once; LebianQueryUpdate below behaves the same way.
     */
    public static void LebianDownloadResource()
    {
    }

    public static void LebianQueryUpdate()
    {
    }
}
