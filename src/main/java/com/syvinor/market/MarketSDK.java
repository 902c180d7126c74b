/*
 * Static entry point that an app calls to set up and drive its attribution and analytics channels.
 * init clones the supplied MkConfig, publishes it through Global, works out the enabled
 * ThirdChannel list and hands it to ThirdController. It then either starts the channels at once or
 * waits on an Admob consent listener, and registers Activity callbacks that pause and resume
 * Adjust. Event, purchase and lifecycle methods mostly build a channel list and forward to
 * ThirdController, so init should run first. Until then, the config checks use the default
 * MkConfig. Setting the AppsFlyer proxy listener replays and then clears the callbacks that
 * ThirdAppsflyer buffered before any listener existed.
 */
package com.syvinor.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.syvinor.market.global.Global;
import com.syvinor.market.third.ThirdAppsflyer;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdController;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.third.interfaces.OnTrackEventListener;
import com.syvinor.market.utils.Asserts;
import com.syvinor.market.utils.BlackEventListUtils;
import com.syvinor.market.utils.CommonUtils;
import com.syvinor.market.utils.DataSpUtils;
import com.syvinor.market.utils.DataUtils;
import com.syvinor.market.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSDK {

    /**
     * Until init runs, getConfig and the config checks in every send method see this
     * default-constructed instance. init replaces it with the result of cloning the caller's
     * config.
     */
    private static MkConfig mConfig = new MkConfig();

    /**
     * Stays null until a non-null listener is passed to the setter, and a null passed later does
     * not clear it.
     */
    private static OnProxyAppsFlyerConversionListener proxyAppsFlyerConversionListener;
    /**
     * The setter accepts null, which puts trackDataEvent back into its log-only branch.
     */
    private static OnTrackEventListener onTrackEventListener;

    public static OnProxyAppsFlyerConversionListener getProxyAppsFlyerConversionListener() {
        return proxyAppsFlyerConversionListener;
    }
    /**
     * 设置接入方需要的监听回调，主要监听一些appsflyer相关的回调，接入方的回调监听队列
     * @param proxyAppsFlyerConversionListener 接入方的回调监听
     */
    public static void setProxyAppsFlyerConversionListener(final OnProxyAppsFlyerConversionListener proxyAppsFlyerConversionListener) {
        // A null argument returns before anything else, so the current listener and all buffered
        // AppsFlyer callbacks stay as they are.
        if(proxyAppsFlyerConversionListener== null){
            return ;
        }
        MarketSDK.proxyAppsFlyerConversionListener = proxyAppsFlyerConversionListener;
        // Buffered callbacks are replayed grouped by kind: all successes, then data failures, then
        // app-open attributions, then attribution failures. Their original order across kinds is
        // therefore not kept.
        for (Map<String,Object> conversionData : ThirdAppsflyer.onConversionDataSuccessList) {
            MarketSDK.proxyAppsFlyerConversionListener.onConversionDataSuccess(conversionData);
        }
        for (String conversionData : ThirdAppsflyer.onConversionDataFailList) {
            MarketSDK.proxyAppsFlyerConversionListener.onConversionDataFail(conversionData);
        }
        for (Map<String,String> conversionData : ThirdAppsflyer.onAppOpenAttributionList) {
            MarketSDK.proxyAppsFlyerConversionListener.onAppOpenAttribution(conversionData);
        }
        for (String conversionData : ThirdAppsflyer.onAttributionFailureList) {
            MarketSDK.proxyAppsFlyerConversionListener.onAttributionFailure(conversionData);
        }
        // Clearing happens only after all four replays, so each buffered item reaches only the
        // listener set at that moment. If a listener method throws, these lines are skipped and
        // the items stay buffered for the next setter call.
        ThirdAppsflyer.onConversionDataSuccessList.clear();
        ThirdAppsflyer.onConversionDataFailList.clear();
        ThirdAppsflyer.onAppOpenAttributionList.clear();
        ThirdAppsflyer.onAttributionFailureList.clear();
    }

    /**
     * 设置Market的数据黑名单
     * @param blackNames 过滤的黑名单字符串
     */
    public static void setMarketBlackEventInfo(String blackNames) {
        Logger.d( "setMarketBlackEventList:" + blackNames);
        BlackEventListUtils.setMarketBlackEventInfo(blackNames);
    }

    /**
     * 推送一些特殊数据事件，交给接入方设置的监听处理
     *
     * @param eventName  事件名称
     * @param jsonStr 事件参数
     */
    public static void trackDataEvent(String eventName, String jsonStr) {
        // Without a registered listener the event is not queued; it is only logged and then lost.
        if (onTrackEventListener != null) {
            onTrackEventListener.onTrackEvent(eventName, jsonStr);
        } else {
            Logger.d("onTrackEventListener is null");
        }
    }

    public static void setOnTrackEventListener(OnTrackEventListener listener) {
        Logger.d("market..set onTrackEventListener");
        MarketSDK.onTrackEventListener = listener;
    }

    /**
     * 初始化
     *
     * @param application 应用
     * @param mkConfig 配置
     */
    public static void init(Application application, MkConfig mkConfig) {
        // Both arguments are checked before any state is touched.
        Asserts.notNull(application, "application");
        Asserts.notNull(mkConfig, "config");
        Context context = application.getApplicationContext();
        Logger.d("init---config.isLog："+mkConfig.isLog());
        // The log flag is copied into MkSDKConfig.LOG before Logger.init and before the later log
        // calls in this method.
        MkSDKConfig.LOG = mkConfig.isLog();
        Logger.init(context);
        // Missing keys are only logged; init carries on in either case.
        checkValidataConfig(mkConfig);

        // The channel list is derived from the caller's config before cloning. The same list is
        // then given to ThirdController.init and to LifecycleInit.
        List<ThirdChannel> enableChannels = ThirdController.getThirdChannels(mkConfig);
        // The clone is what getConfig returns and what Global holds, so both refer to the same
        // object.
        mConfig = (MkConfig) mkConfig.clone();
        Global.getInstance().setConfig(mConfig);
        Global.getInstance().setContext(context);
        Global.getInstance().setApplication(application);
        // ThirdController must be initialised before either start or the consent listener below is
        // set up.
        ThirdController.init(context, mConfig, enableChannels);
        //是否存在Admob的CMP插件
        if(!ThirdController.admobCmpPluginExist()){
            Logger.d("admobCmpPluginExist is false");
            //启动所有第三方api
            ThirdController.start();
        }else{
            Logger.d("admobCmpPluginExist is true");
            //设置Admob CMP的同意状态监听
            ThirdController.setAdmobCmpProxyConsentListener(context);
        }
        // Lifecycle callbacks are registered in both branches, using the channel list computed
        // before cloning.
        LifecycleInit(application,enableChannels);

    }

    /**
     * Checks only the two extras af_dev_key and fb_app_id and logs the ones that are absent; it
     * never throws or changes the config.
     */
    private static void checkValidataConfig(MkConfig mkConfig){
        if(mkConfig.getThirdExtra("af_dev_key")==null){
            Logger.d("no config [AF_DEV_KEY] param");
        }
        if(mkConfig.getThirdExtra("fb_app_id")==null){
            Logger.d("no config [FB_APP_ID] param");
        }
    }


    /**
     * 打点
     *
     * @param eventName 事件名
     * @param bundle    事件参数
     */
    public static void sendAppsflyerEvent(String eventName, Bundle bundle) {
        // The check runs on the stored clone, not on any config the caller still holds.
        checkValidataConfig(mConfig);
        // A new single-element list is built on each call, so callers never share or change a
        // list.
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.APPSFLYER);
        ThirdController.sendEventThird(eventName, bundle, channels);
    }

    /**
     * 获取appsflyer的oneLink邀请的数据
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        // Can return null; each of the three deep-link values is logged only when a bundle came
        // back.
        Bundle bundle = ThirdController.getData(activity, ThirdChannel.APPSFLYER);
        if (bundle!= null) {
            Logger.d( "DEEP_LINK_VALUE:" + bundle.getString("deep_link_value"));
            Logger.d( "DEEP_LINK_SUB1:" + bundle.getString("deep_link_sub1"));
            Logger.d( "DEEP_LINK_SUB2:" + bundle.getString("deep_link_sub2"));
        } else {
            Logger.d( "DEEP_LINK_BUNDLE IS NULL");
        }

        return bundle;
    }

    /**
     * The link is not returned here; it is delivered through listener by ThirdController.
     */
    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, final OnResultListener listener) {
        ThirdController.getUrl(activity, ThirdChannel.APPSFLYER, bundle, listener);
    }

    public static String getAppsflyerUID(Activity activity) {
        // Calls AppsFlyerLib directly instead of going through ThirdController, so whether
        // APPSFLYER was enabled in the config is not checked.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    public static void setAppsflyerCustomerUserId(String id){
        // Any Throwable from the library is caught and dropped without logging.
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(id);
        } catch (Throwable t) {

        }
    }

    /**
     * 打点
     *
     * @param eventName 事件名
     * @param bundle    事件参数
     */
    public static void sendFirebaseEvent(String eventName, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.FIREBASE);
        ThirdController.sendEventThird(eventName, bundle, channels);
    }


    /**
     * 打点
     *
     * @param eventName 事件名
     * @param bundle    事件参数
     */
    public static void sendAdjustEvent(String eventName, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.ADJUST);
        ThirdController.sendEventThird(eventName, bundle, channels);
    }

    /**
     * 打点
     *
     * @param eventName 事件名
     * @param bundle    事件参数
     */
    public static void sendUnifiedEvent(String eventName, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.UNIFIED);
        ThirdController.sendEventThird(eventName, bundle, channels);
    }

    /**
     * 打点
     *
     * @param eventName 事件名
     * @param bundle    事件参数
     */
    public static void sendAppMetricaEvent(String eventName, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.APPMETRICA);
        ThirdController.sendEventThird(eventName, bundle, channels);
    }


    public static void sendFacebookEvent(String eventName) {
        // The shorter overloads pass null for whichever of value and bundle is missing, so the
        // three-argument form takes a null Double to mean no value.
        sendFacebookEvent(eventName, null, null);
    }

    public static void sendFacebookEvent(String eventName, Bundle facebookBundle) {
        sendFacebookEvent(eventName, null, facebookBundle);
    }

    public static void sendFacebookEvent(String eventName, double value) {
        // The primitive double is autoboxed into the Double parameter.
        sendFacebookEvent(eventName, value, null);
    }

    public static void sendFacebookEvent(String eventName, Double value, Bundle facebookBundle) {
        checkValidataConfig(mConfig);
        ThirdController.sendEventThird(ThirdChannel.FACEBOOK, eventName, value, facebookBundle);
    }


    public static void sendEvent(int event, Bundle bundle, List<ThirdChannel> channels) {
        checkValidataConfig(mConfig);
        Logger.d("sendEvent...int event:" + event);
        // The int is turned into its decimal string, e.g. 1001 becomes "1001", so int and String
        // events take the same path.
        String eventName = String.valueOf(event);
        ThirdController.sendEventThird(eventName, bundle, channels);
    }

    public static void sendEvent(String event, Bundle bundle, List<ThirdChannel> channels) {
        checkValidataConfig(mConfig);
        Logger.d("sendEvent...string event:" + event);
        ThirdController.sendEventThird(event, bundle, channels);
    }

    public static void trackRevenue(final String orderId, final double amount, final String currency) {
        // Channels are logged in a fixed order: APPSFLYER, ADJUST, FACEBOOK if
        // CommonUtils.isFbTrackPurchaseEvent allows it, then FIREBASE. One try block covers all of
        // them, so an Exception from one channel skips the rest.
        try {
            ThirdController.logPurchase(ThirdChannel.APPSFLYER,orderId, amount, currency);
            ThirdController.logPurchase(ThirdChannel.ADJUST,orderId, amount, currency);
            if(CommonUtils.isFbTrackPurchaseEvent()) {
                ThirdController.logPurchase(ThirdChannel.FACEBOOK, orderId, amount, currency);
            }
            ThirdController.logPurchase(ThirdChannel.FIREBASE,orderId, amount, currency);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logPurchase(final String orderId, double amount, final String currency, List<ThirdChannel> channels){
        try {
            // Catches Throwable, not only Exception, so Errors from a channel are also printed and
            // swallowed.
            Logger.d( "logPurchase...amount:" + amount + ", orderId:" + orderId+",currency:"+currency);
            ThirdController.logPurchaseThird(orderId, amount, currency, channels);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void logPurchase(Bundle bundle,final String orderId, double amount, final String currency, List<ThirdChannel> channels){
        try {
            Logger.d( "logPurchase...amount:" + amount + ", orderId:" + orderId+",currency:"+currency);
            // Same as the overload above, with an extra Bundle of purchase parameters passed to
            // ThirdController.
            ThirdController.logPurchaseThird(bundle,orderId, amount, currency, channels);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void trackRevenue(final ThirdChannel thirdChannel,final String orderId, final double amount, final String currency) {
        try {
            // Channels are compared by getValueInt rather than by reference. FACEBOOK is logged
            // only when CommonUtils.isFbTrackPurchaseEvent allows it, while every other channel is
            // logged without that check.
            if(thirdChannel.getValueInt() == ThirdChannel.FACEBOOK.getValueInt()){

                if(CommonUtils.isFbTrackPurchaseEvent()) {
                    ThirdController.logPurchase(ThirdChannel.FACEBOOK,orderId, amount, currency);
                }
            }else{
                ThirdController.logPurchase(thirdChannel,orderId, amount, currency);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取市场sdk配置类
     */
    public static MkConfig getConfig() {
        return mConfig;
    }

    /**
     * Registers callbacks only on API level 14 or higher. Each call adds a further registration,
     * so calling it again after init makes Adjust receive each resume and pause once per
     * registration.
     */
    public static void LifecycleInit(Application application, final List<ThirdChannel> thirdChannels){
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Searches the enabled list for ADJUST and stops at the first match, so
                        // Adjust.onResume runs at most once per resume event.
                        for (ThirdChannel thirdChannel : thirdChannels) {
                            if (thirdChannel == ThirdChannel.ADJUST) {
                                Logger.d( "adjust...onActivityResumed");
                                Adjust.onResume();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Mirrors the resume handler; Adjust.onPause runs at most once per pause
                        // event, and only if ADJUST was enabled at init.
                        for (ThirdChannel thirdChannel : thirdChannels) {
                            if (thirdChannel == ThirdChannel.ADJUST) {
                                Logger.d( "adjust...onActivityPaused");
                                Adjust.onPause();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Forwards the host Activity's lifecycle event to ThirdController. This runs beside the
        // automatic callbacks above, which handle only Adjust.
        ThirdController.onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        ThirdController.onStart(activity);
    }

    public static void onResume(Activity activity) {
        ThirdController.onResume(activity);
    }

    public static void onRestart(Activity activity) {
        ThirdController.onRestart(activity);
    }

    public static void onPause(Activity activity) {
        ThirdController.onPause(activity);
    }

    public static void onStop(Activity activity) {
        ThirdController.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        ThirdController.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        // Forwards new intents, for example ones that carry deep links, to ThirdController.
        ThirdController.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        // The arrays are passed on as they are, and the index of each permission matches its entry
        // in grantResults.
        ThirdController.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static String getAndroidId(Context context) {
        // Delegates to DataUtils; the result depends on that helper.
        return DataUtils.getAndroidID(context);
    }

    public static String getDataNDeviceId(Context context) {
        // Reads the device id through DataSpUtils.
        return DataSpUtils.getDataDeviceId(context);
    }

    /**
     * Each of the three characters becomes one part of the version name.
     */
    private static final String version_code ="124";
    private static final String version_date ="20221130";
    public static int getVersionCode() {
        // Parses the code string into its int value, 124.
        return Integer.valueOf(version_code);
    }

    public static String getVersionDate() {
        return version_date;
    }

    public static String getVersionDesc() {
        // Joins getVersionName and version_date as "v", the name, a hyphen and the date string.
        return "v"+getVersionName()+"-"+version_date;
    }

    public static String getVersionName() {
        // Takes the first, second and third characters separately, so "124" becomes "1.2.4". Each
        // part can only be one digit, and a code shorter than three characters throws
        // StringIndexOutOfBoundsException.
        return version_code.substring(0,1)+"."+version_code.substring(1,2)+"."+version_code.substring(2,3);
    }
}
