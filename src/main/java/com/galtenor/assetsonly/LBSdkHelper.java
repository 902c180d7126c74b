/*
 * Bridges a host Application to an SDK implementation that MustLoader loads into its own class
 * loader, MUST_CL. Every call into it goes through reflection on a class of the same name inside
 * that loader. attachBaseContext must run first: it sets up the SdkApplicationImpl and resolves
 * the process name. It then loads the implementation, creates its instance, and decides from the
 * process and privacy state whether to forward the attach. onCreate and invokeMust reuse the
 * instance and process name it stored, and all calls share the singleton, the static application
 * and the attach flags.
 */
package com.galtenor.assetsonly;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.galtenor.assetsonly.app.SdkApplicationImpl;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.EventReporter;
import com.galtenor.assetsonly.base.MustLoader;
import com.galtenor.assetsonly.framework.SdkApplication;
import com.galtenor.assetsonly.life.LifeCycleHelper;
import com.galtenor.assetsonly.life.ProcessTracker;
import com.galtenor.assetsonly.reflect.ActivityThreadRef;
import com.galtenor.assetsonly.settings.GlobalSettings;
import com.galtenor.assetsonly.util.LogUtil;
import com.galtenor.assetsonly.util.ProcessUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class LBSdkHelper {
    /**
     * Operation codes passed through invokeMust to the loaded class's callMust.
     */
    public static final int METHOD_DISABLE = 1;
    public static final int METHOD_GETHOSTPACKAGEINFO = 2;

    private static final String TAG = "LBSdkHelper";

    /**
     * Static but assigned in the constructor. Since only getInstance constructs, it is set once
     * per process.
     */
    private static SdkApplicationImpl application = null;
    private final Context hostContext;
    private String processName;
    private MustLoader loader;
    private Object mustInstance;

    /**
     * attachStarted is set only when the privacy step lets the full attach proceed. From then on,
     * repeat calls return the cached attachResult.
     */
    private boolean attachStarted = false;
    private boolean attachResult = false;

    private LBSdkHelper(Context context) {
        this.hostContext = context;
        application = new SdkApplicationImpl();
    }

    private static LBSdkHelper instance = null;

    /**
     * The first caller's context is kept for the process; contexts passed later are ignored.
     */
    public static LBSdkHelper getInstance(Context context) {
        synchronized (LBSdkHelper.class) {
            if (instance == null) {
                instance = new LBSdkHelper(context);
            }
        }
        return instance;
    }

    /**
     * Loads the implementation only if no class loader exists yet, initialising it first in the
     * base process. It creates the remote instance on first use, then calls callMust(method,
     * args). Any loading or reflection error is printed and null is returned, so callers must
     * handle null.
     */
    protected Object invokeMust(int method, Object[] args) {
        if (processName == null) {
            processName = ProcessUtil.getProcessName(android.os.Process.myPid());
        }
        Object result = null;
        try {
            MustLoader loader;
            if (MustLoader.MUST_CL == null) {
                loader = MustLoader.getInstance(hostContext);
                if (processName != null && BaseUtil.isBaseProcess(hostContext, processName)) {
                    loader.init();
                }
                loader.load(processName);
            }
            // false defers static initialisation of the loaded class until it is first used.
            Class clazz = Class.forName(
                    "com.galtenor.assetsonly.must.LBSdkHelper",
                    false,
                    MustLoader.MUST_CL);

            if (mustInstance == null) {
                Method m = clazz.getDeclaredMethod("getInstance", Context.class);
                m.setAccessible(true);
                mustInstance = m.invoke(null, hostContext);
            }
            Method m = clazz.getDeclaredMethod("callMust", int.class, Object[].class);
            m.setAccessible(true);
            result = m.invoke(mustInstance, method, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A process whose name is unknown (null) is not taken for a lebian process.
     */
    private boolean isLebianProcess() {
        return processName != null && (processName.contains(":lebian") || processName.endsWith(":lbmain"));
    }

    /**
     * Walks the provider list held in the ActivityThread's bound application data and renames the
     * package on entries whose class begins with the gameplugin proxy prefix. A null at any step
     * ends the walk without error.
     */
    protected static void patchGamePluginProviders() {
        Object activityThread = ActivityThreadRef.currentActivityThread();
        if (activityThread != null) {
            Object mBindingAppData = ActivityThreadRef.boundApplication.get(activityThread);
            if (mBindingAppData != null) {
                Object mProviders = ActivityThreadRef.AppBindData.providers.get(mBindingAppData);
                if (mProviders instanceof List) {
                    List list = (List) mProviders;
                    for (Object object : list) {
                        // Assumes every list entry is a ProviderInfo.
                        ProviderInfo info = (ProviderInfo) object;
                        if (info.name.startsWith("com.galtenor.kxqp.platform.proxy.gameplugin")) {
                            spoofProviderPackage(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the package name of the provider's application info
     * (but not its authorities).
     *
     * @param info The providerInfo to modify.
     */
    private static void spoofProviderPackage(ProviderInfo info) {
        // From Android R on, the ApplicationInfo is copied first, so the rename lands on a fresh
        // object rather than the one info referenced before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info.applicationInfo = new ApplicationInfo(info.applicationInfo);
        }
        info.applicationInfo.packageName = "com.lbsdk.removed.x.y.z";
    }

    /**
     * 获取宿主应用包信息
     */
    public static PackageInfo getHostPackageInfo(Context context) {
        PackageInfo pkgInfo = null;
        // Inside a virtual environment the platform lookup is skipped and the loaded
        // implementation is asked instead. Either path can return null, through a missing package
        // or a failed invoke.
        boolean runningOnVm = ProcessUtil.isRunningOnVm();
        if (!runningOnVm) {
            try {
                pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            pkgInfo = (PackageInfo) getInstance(context).invokeMust(METHOD_GETHOSTPACKAGEINFO, new Object[]{context, PackageManager.GET_PROVIDERS});
        }
        return pkgInfo;
    }

    public static SdkApplication getApplication() {
        return application;
    }

    /**
     * The result depends on state. With the SDK disabled, it is false only in a lebian process.
     * After a started attach, it is the cached result. In the ":lebian.base" process, it is the
     * stored flag. In the early privacy path, it is false in lebian processes and otherwise true.
     * In all other cases, it is whatever the loaded attachBaseContext returns.
     */
    public synchronized boolean attachBaseContext(Application app, Context context ) {
        application.attachContext(context);
        application.initialize();

        if (processName == null) {
            processName = ProcessUtil.getProcessName(android.os.Process.myPid());
        }
        // Assumes the "GlobalSettings" service is a GlobalSettings; any other type makes this cast
        // throw.
        if (((GlobalSettings)getApplication().getService("GlobalSettings")).isLebianEnabled()) {
            if (attachStarted) {
                return attachResult;
            } else {
                // The main process is the one whose name matches the application's default process
                // name.
                boolean mainProcess = processName != null && processName.equals(hostContext.getApplicationInfo().processName);
                boolean baseProcess = BaseUtil.isBaseProcess(hostContext, processName);

                // Returns before any loading, so in this process the flag keeps its initial false.
                if (processName != null && processName.endsWith(":lebian.base")) {
                    return attachResult;
                }

                ProcessTracker.getInstance(hostContext)
                        .onProcessStart(processName, android.os.Process.myPid());
                boolean firstLoad = false;
                // loader outlives the call, so loading and remote init happen only on the first
                // call; firstLoad carries that into the privacy branch.
                if (loader == null) {
                    firstLoad = true;
                    loader = MustLoader.getInstance(hostContext);
                    if (baseProcess) {
                        loader.init();
                        loader.startBase();
                    }
                    loader.load(processName);
                    try {
                        Class clazz = Class.forName(
                                "com.galtenor.assetsonly.must.LBSdkHelper",
                                false,
                                MustLoader.MUST_CL);

                        Method m = clazz.getDeclaredMethod("getInstance", Context.class);
                        m.setAccessible(true);
                        mustInstance = m.invoke(null, context);

                        m = clazz.getDeclaredMethod("init", String.class);
                        m.setAccessible(true);
                        m.invoke(mustInstance, processName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LifeCycleHelper.getInstance(hostContext).checkDisableLifeCycle();
                LifeCycleHelper.getInstance(hostContext).registerLifeCycle(app);

                boolean privacyIsChecked = BaseUtil.isPrivacyChecked(hostContext);
                LogUtil.d(TAG, "privacyIsChecked:%s", privacyIsChecked);
                if (!privacyIsChecked) {
                    long lastPrivacyCheckedVersion = 0;
                    long versionCode = 0;
                    if (mainProcess || baseProcess) {
                        BaseUtil.SharedPrefs lebianBaseSp = new BaseUtil.SharedPrefs(hostContext, "lebian_base");
                        //base配置当前执行更新版本
                        lastPrivacyCheckedVersion = (Long) lebianBaseSp.get("lastVersionSdk", 0L);
                        //当前程序版本
                        File dataDir = new File(hostContext.getPackageCodePath());
                        // The APK file's last-modified time serves as the version stamp. Outside
                        // the main and base processes both values stay 0, so the next check takes
                        // its first branch.
                        versionCode = dataDir.lastModified();
                    }

                    // Taken when no version was stored or the stored stamp equals the current one.
                    // attachStarted stays false, so a later call runs this check again.
                    if (lastPrivacyCheckedVersion == 0 || (lastPrivacyCheckedVersion == versionCode)) {
                        //相同版本则确认隐私已经弹窗
                        if (firstLoad) {
                            // 补救措施, 只在主进程进行补丁
                            if (mainProcess) {
                                patchGamePluginProviders();
                            }

                            if (isLebianProcess()) {
                                return false;
                            }
                            try {
                                Class clazz = Class.forName(
                                        "com.galtenor.assetsonly.must.LBSdkHelper",
                                        false,
                                        MustLoader.MUST_CL);
                                Method m = clazz.getDeclaredMethod("attachBaseContextPrivacy", Application.class, Context.class);
                                m.setAccessible(true);
                                m.invoke(mustInstance, app, context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Returns true even if the reflective privacy call above failed.
                        return true;
                    } else {
                        //不弹框确认
                        BaseUtil.confirmPrivacy(hostContext);
                    }
                }

                // Set before the forwarded call, so even a failure inside marks the attach as
                // started and later calls get the stored result.
                attachStarted = true;
                LogUtil.d(TAG, "runningOnVm %s, procName %s", ProcessUtil.isRunningOnVm(), processName);
                try {
                    Class clazz = Class.forName(
                            "com.galtenor.assetsonly.must.LBSdkHelper",
                            false,
                            MustLoader.MUST_CL);
                    Method m = clazz.getDeclaredMethod("attachBaseContext", Application.class, Context.class);
                    m.setAccessible(true);
                    // If the invoke throws, attachResult keeps its previous value, which is false
                    // on the first attempt.
                    attachResult = (Boolean) m.invoke(mustInstance, app, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil.d(TAG, "attachBaseContext() end, exec %s", attachResult);

                return attachResult;
            }
        } else {
            EventReporter.getInstance(context).report(-1, "USE_LEBIAN\u5173\u95ed\u4e86", null);
            // With the SDK disabled, only lebian processes are told not to proceed.
            return !isLebianProcess();
        }
    }

    /**
     * Forwards onCreate only when a process name was resolved and this is not the ":lebian.base"
     * process. It returns the attach result, not anything from the forwarded call. If nothing was
     * loaded, the lookup throws and the error is printed.
     */
    public boolean onCreate(Application app) {
        if (processName != null && !processName.endsWith(":lebian.base")) {
            try {
                Class clazz = Class.forName(
                        "com.galtenor.assetsonly.must.LBSdkHelper",
                        false,
                        MustLoader.MUST_CL);
                Method m = clazz.getDeclaredMethod("onCreate", Application.class);
                m.setAccessible(true);
                m.invoke(mustInstance, app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attachResult;
    }
}
