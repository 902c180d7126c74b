/*
 * Central entry for the game. Each activity lifecycle call first fires the matching plugin node
 * with the same arguments, then goes to the channel API if one is installed. Game actions such as
 * login and pay go to the channel the same way, while queries fall back to null, 0, false or an
 * empty JSONObject when there is no channel. Channel results come back through the after* methods,
 * which pass status and data to the plugins, and through the listeners the game stores here and
 * that are read back through the getters.
 */
package com.ralsatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.channel.IChannelApi;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.SdkManager;
import com.syvinor.market.utils.DataUtils;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IAccountDeleteListener;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IExtendListener;
import com.torsato.listener.IGlobalBindStateListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.ISwitchAccountListener;

import org.json.JSONObject;

import java.util.List;

/**
 * The SDK hub: the game's calls go to the channel API that SdkManager holds, and the channel's
 * results reach the listeners kept here. TorsaTo is the game-facing name of the same hub.
 */
public class RalsaTec {
    private IProtocolListener protocolListener;
    /**
     * Each listener is stored through its setter and read through its getter; all are null until
     * set, and a later set replaces the earlier one.
     */
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IKickListener kickListener;
    private IExtendListener extendListener;
    private IAccountDeleteListener accountDeleteListener;
    /**
     * Set by setUserInfo and handed back unchanged by getUserInfo; null until then.
     */
    private UserInfo userInfo;
    // The game's activity, for the plugins when a channel result comes without one.
    private Activity activity;

    /**
     * Protected, so instances are made only in this package or by subclasses; getInstance()
     * delegates to TorsaTo.getInstance() instead of building one.
     */
    protected RalsaTec() {
    }

    public static RalsaTec getInstance() {
        return TorsaTo.getInstance();
    }

    /**
     * Looked up from SdkManager on every use rather than cached, so a channel installed after this
     * object exists is picked up. Until then each caller below does nothing or returns its
     * default.
     */
    private IChannelApi channel() {
        return SdkManager.getInstance().getChannelApi();
    }

    public void onCreate(Activity activity) {
        // The only place the fallback activity is stored, so after* calls made before onCreate
        // pass null to the plugins when they are given no activity.
        this.activity = activity;
        // Plugins run before the channel in every lifecycle method, so plugin handlers see each
        // event first.
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_CREATE, activity);
        if (channel() != null) channel().onCreate(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_NEW_INTENT, activity, intent);
        if (channel() != null) channel().onNewIntent(activity, intent);
    }

    public void onStart(Activity activity) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_START, activity);
        if (channel() != null) channel().onStart(activity);
    }

    public void onRestart(Activity activity) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_RESTART, activity);
        if (channel() != null) channel().onRestart(activity);
    }

    public void onResume(Activity activity) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_RESUME, activity);
        if (channel() != null) channel().onResume(activity);
    }

    public void onPause(Activity activity) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_PAUSE, activity);
        if (channel() != null) channel().onPause(activity);
    }

    public void onStop(Activity activity) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_STOP, activity);
        if (channel() != null) channel().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_DESTROY, activity);
        if (channel() != null) channel().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are boxed to Integer here, which is the type the plugin
        // handler casts them back to.
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_ACTIVITY_RESULT, activity, requestCode, resultCode, data);
        if (channel() != null) channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_REQUEST_PERMISSION_RESULT, activity, requestCode, permissions, grantResults);
        if (channel() != null) channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void init(Activity activity, String productId, String productKey) {
        // BEFORE_INIT fires even when no channel is installed.
        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_INIT, activity, productId, productKey);
        if (channel() == null) {
            // Without a channel the game hears of it only if setInitListener was called before
            // init; otherwise the failure goes unreported.
            if (initListener != null) initListener.onFailed("no channel");
            return;
        }
        channel().init(activity, productId, productKey);
    }

    public void login(Activity activity) {
        if (channel() != null) channel().login(activity);
    }

    public void logout(Activity activity) {
        if (channel() != null) channel().logout(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        // Plugins get BEFORE_PAY then BEFORE_CHANNEL_PAY with the order but not the role, and both
        // fire even when no channel will take the payment.
        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_PAY, activity, orderInfo);
        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, activity, orderInfo);
        if (channel() != null) channel().pay(activity, orderInfo, roleInfo);
    }

    public boolean callExtendApi(Activity activity, int id) {
        // Short-circuits to false without a channel, so the game cannot tell that case apart from
        // the channel declining the id.
        return channel() != null && channel().callExtendApi(activity, id);
    }

    public void getSkuDetailsList(Activity activity, List<String> skuIds, IBundleResultListener listener) {
        if (channel() != null) channel().getSkuDetailsList(activity, skuIds, listener);
    }

    public void getGlobalBindState(Activity activity, IGlobalBindStateListener listener) {
        if (channel() != null) channel().getGlobalBindState(activity, listener);
    }

    public JSONObject getProtocolResult(Activity activity) {
        // An empty object rather than null, so callers can read keys without a null check; the
        // getters below instead return null for strings and 0 for ids.
        return channel() == null ? new JSONObject() : channel().getProtocolResult(activity);
    }

    public void openUrl(Activity activity, String url) {
        if (channel() != null) channel().openUrl(activity, url);
    }

    public String getProjectId(Context context) {
        return channel() == null ? null : channel().getProjectId(context);
    }

    public String getChannelName() {
        return channel() == null ? null : channel().getChannelName();
    }

    public int getChannelId() {
        return channel() == null ? 0 : channel().getChannelId();
    }

    public int getCii() {
        return channel() == null ? 0 : channel().getCii();
    }

    public String getChannelMsg() {
        return channel() == null ? null : channel().getChannelMsg();
    }

    /**
     * Login result for the plugins: LOGIN_SUCCESS (after setUserInfo), LOGIN_FAILED or LOGIN_CANCEL.
     */
    public void afterLogin(Activity activity, PluginStatus status) {
        // A null activity is replaced by the one saved in onCreate, so plugins get an activity
        // when the channel result comes without one.
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity != null ? activity : this.activity, status);
    }

    public void afterLogout(Activity activity, PluginStatus status) {
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, activity != null ? activity : this.activity, status);
    }

    /**
     * Pay result for the plugins; result is (sdkOrderId, orderInfo) for PAY_SUCCESS,
     * (cpOrderId, msg, orderInfo) for PAY_FAILED and (cpOrderId, orderInfo) for PAY_CANCEL.
     */
    public void afterPay(Activity activity, PluginStatus status, Object... result) {
        // Two slots go before the result values. Example: afterPay(a, PAY_FAILED, "cp1", "msg",
        // order) builds [a, PAY_FAILED, "cp1", "msg", order], five entries; an empty result gives
        // just [activity, status].
        Object[] param = new Object[result.length + 2];
        param[0] = activity != null ? activity : this.activity;
        param[1] = status;
        System.arraycopy(result, 0, param, 2, result.length);
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, param);
    }

    /**
     * The SDK's own data events; the server they go to is not part of this app, so they are logged.
     */
    public void track(Context context, String eventName, String jsonStr) {
        Log.d("RalsaTec", "track " + eventName + " " + jsonStr);
    }

    /** The Android ID, or an id made once and kept when there is none (the market SDK's). */
    public synchronized String getDeviceId(Context context) {
        // Synchronized on this hub, so concurrent callers run one at a time.
        return DataUtils.getAndroidID(context);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setProtocolListener(IProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }

    public IInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(IInitListener initListener) {
        this.initListener = initListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    public void setKickListener(IKickListener kickListener) {
        this.kickListener = kickListener;
    }

    public IExtendListener getExtendListener() {
        return extendListener;
    }

    public void setExtendListener(IExtendListener extendListener) {
        this.extendListener = extendListener;
    }

    public IAccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    public void setAccountDeleteListener(IAccountDeleteListener accountDeleteListener) {
        this.accountDeleteListener = accountDeleteListener;
    }
}
