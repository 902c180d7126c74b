package com.torsato.channel.heroglobal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.belneria.hierarchy.channel.IChannelListener;
import com.belneria.hierarchy.channel.ResultBundles;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.login.LoginDialogs;
import com.belneria.hierarchy.model.InitConfig;
import com.belneria.hierarchy.model.LoginResult2;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.channel.IChannelApi;
import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.utils.SdkManager;
import com.torsato.bean.RoleInfo;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IGlobalBindStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The overseas channel: hands the game's calls to the account SDK (SDKManager) and posts every
 * result to the channel listener as a message (101 init ok ... 902 extend failed). Its id, cii,
 * name, project id and message are the app's manifest meta-data.
 */
public class HeroGlobalChannel implements IChannelApi {
    private static final String TAG = "HeroGlobalChannel";
    public static final int EXTEND_SWITCH_ACCOUNT = 3;
    public static final int EXTEND_BIND = 21;
    public static final int EXTEND_APP_UPDATE = 26;

    private final IChannelListener listener;

    public HeroGlobalChannel(IChannelListener listener) {
        this.listener = listener;
    }

    private static void post(Handler handler, int what, int arg1, Object obj) {
        Message.obtain(handler, what, arg1, 0, obj).sendToTarget();
    }

    private static String setting(String key) {
        return CommonUtils.getMetaData(SdkManager.getInstance().getContext(), key);
    }

    /** Account deletion at login (the user leaves the account being deleted: 801, keeps it: 802) is heard from init on. */
    @Override
    public void init(final Activity activity, String productId, String productKey) {
        Global.getInstance().setOnAccountDeleteListener(new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                boolean deleted = data.getIntExtra(K_STATUS, V_STATE_FAILED) == V_STATE_SUCCESS;
                post(listener.getAccountDeleteListener(), deleted ? 801 : 802, 0, null);
            }
        });
        SDKManager.init(activity, new Config(getProjectId(activity), productId, productKey), new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                if (data.getIntExtra(K_STATUS, V_STATE_FAILED) == V_STATE_SUCCESS) {
                    // Purchases whose notice to the server failed are sent again from here on.
                    CommonUtils.checkPurchaseTable(activity);
                    CommonUtils.queryPurchasesAsync(activity);
                    post(listener.getInitListener(), 101, 0, null);
                } else {
                    post(listener.getInitListener(), 102, 0, data.getStringExtra(K_MSG));
                }
            }
        });
    }

    /** The account SDK's login: results 301/302/303. */
    @Override
    public void login(Activity activity) {
        SDKManager.login(activity, loginResult(listener.getLoginListener(), 301, 302, 303, activity));
    }

    /**
     * A login page's result: 0 (or 3, logged in but the ID is to be verified) posts ok with the
     * user's Bundle, a cancel or a closed page cancel, anything else failed with the message.
     */
    private static OnResultListener loginResult(final Handler handler, final int ok, final int failed, final int cancel,
                                                final Activity activity) {
        return new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                int state = data.getIntExtra(K_STATUS, V_STATE_FAILED);
                if (state == V_STATE_SUCCESS || state == V_STATE_CANCELLATION) {
                    post(handler, ok, 0, new Object[]{activity, user(data)});
                } else if (state == V_STATE_CANCEL || state == V_STATE_USER_REJECT) {
                    post(handler, cancel, 0, null);
                } else {
                    post(handler, failed, 0, data.getStringExtra(K_MSG));
                }
            }
        };
    }

    /** The logged-in user of a login result (customParams: loginType, firstLogin). */
    private static Bundle user(Intent data) {
        LoginResult2 result = Global.getInstance().getLoginResult();
        JSONObject custom = new JSONObject();
        try {
            int userType = data.getIntExtra(OnResultListener.K_RESULT_USER_TYPE, -1);
            custom.put(User.K_LOGIN_TYPE, userType == 0 ? "" : ThirdChannel.getLoginType(userType)); // a guest (0): empty
            custom.put(User.K_FIRST_LOGIN, data.getBooleanExtra(OnResultListener.K_FIRST_LOGIN, false));
        } catch (JSONException e) {
            Log.e(TAG, "login params", e);
        }
        return ResultBundles.user(data.getStringExtra(OnResultListener.K_RESULT_UID), result == null ? null : result.getUsername(),
                data.getStringExtra(OnResultListener.K_RESULT_TOKEN), custom.toString());
    }

    /** The account SDK's logout: 501, or 502 with the message (no one logged in). */
    @Override
    public void logout(Activity activity) {
        SDKManager.logout(activity, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                if (data.getIntExtra(K_STATUS, V_STATE_FAILED) == V_STATE_SUCCESS) {
                    post(listener.getLogoutListener(), 501, 0, null);
                } else {
                    post(listener.getLogoutListener(), 502, 0, data.getStringExtra(K_MSG));
                }
            }
        });
    }

    /**
     * Opens the account SDK's pay screen for the order (results 601/602/603); paying before login
     * is refused.
     */
    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, RoleInfo roleInfo) {
        if (!Global.getInstance().isLogin()) {
            post(listener.getPayListener(), 602, 0, ResultBundles.pay(null, orderInfo.getCpOrderId(),
                    orderInfo.getExtraParams(), ErrorCode.PAY_NEED_LOGIN.getMessage(activity)));
            return;
        }
        Bundle data = new Bundle();
        data.putString("goodsId", orderInfo.getGoodsId());
        data.putString("cpOrderId", orderInfo.getCpOrderId());
        data.putString("customMsg", orderInfo.getExtraParams());
        SDKManager.startPay(activity, data, new OnResultListener() {
            @Override
            public void onResult(Intent result) {
                int state = result.getIntExtra(K_STATUS, V_STATE_FAILED);
                Bundle bundle = ResultBundles.pay(result.getStringExtra(K_RESULT_ORDER), orderInfo.getCpOrderId(),
                        orderInfo.getExtraParams(), result.getStringExtra(K_MSG));
                if (state == V_STATE_SUCCESS) {
                    post(listener.getPayListener(), 601, 0, bundle);
                } else if (state == V_STATE_CANCEL) {
                    post(listener.getPayListener(), 603, 0, orderInfo.getCpOrderId());
                } else {
                    post(listener.getPayListener(), 602, 0, bundle);
                }
            }
        });
    }

    /**
     * 3 switches account (results 401/402/403), 21 opens the bind screen (901 with the bind
     * result's extras, or 902 with its message, when it closes) and 26 opens the app's store page
     * (results 901/902 with the id in arg1). Other ids are not handled and return false.
     */
    @Override
    public boolean callExtendApi(Activity activity, int id) {
        switch (id) {
            case EXTEND_SWITCH_ACCOUNT:
                SDKManager.switchAccount(activity, loginResult(listener.getSwitchAccountListener(), 401, 402, 403, activity));
                return true;
            case EXTEND_BIND:
                SDKManager.bindAccount(activity, new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        if (data.getIntExtra(K_STATUS, V_STATE_FAILED) == V_STATE_SUCCESS) {
                            post(listener.getExtendListener(), 901, EXTEND_BIND, data.getExtras());
                        } else {
                            post(listener.getExtendListener(), 902, EXTEND_BIND, data.getStringExtra(K_MSG));
                        }
                    }
                });
                return true;
            case EXTEND_APP_UPDATE:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                    post(listener.getExtendListener(), 901, id, new Bundle());
                } catch (ActivityNotFoundException e) {
                    post(listener.getExtendListener(), 902, id, e.getMessage());
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The store's details of the products: price (text), channelGoodsId, currency and amount.
     */
    @Override
    public void getSkuDetailsList(Activity activity, List<String> skuIds, final IBundleResultListener resultListener) {
        GoogleUtil.queryProductDetails(activity, skuIds, (billingResult, list) -> {
            if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                resultListener.onFailed(billingResult == null ? "store unavailable" : billingResult.getDebugMessage());
                return;
            }
            List<Bundle> bundles = new ArrayList<>();
            for (ProductDetails details : list) {
                ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                Bundle bundle = new Bundle();
                bundle.putString("price", offer.getFormattedPrice());
                bundle.putString("channelGoodsId", details.getProductId());
                bundle.putString("currency", offer.getPriceCurrencyCode());
                bundle.putString("amount", GoogleUtil.amount(offer));
                bundles.add(bundle);
            }
            resultListener.onSuccess(bundles);
        });
    }

    /** The server's bind state of the logged-in account: state 0 with bindState (JSON text), else -2 and msg. */
    @Override
    public void getGlobalBindState(Activity activity, IGlobalBindStateListener resultListener) {
        SDKManager.queryBindState(activity, resultListener);
    }

    /**
     * The agreement pages of the init config, under the keys the game reads (priAgrUrl,
     * userAgrUrl, priAgrName, userAgrName); empty before the init config has arrived.
     */
    @Override
    public JSONObject getProtocolResult(Activity activity) {
        JSONObject result = new JSONObject();
        InitConfig config = LoginDialogs.getInitConfig();
        if (config != null) {
            try {
                result.put("priAgrUrl", config.getPrivacyAgrUrl());
                result.put("userAgrUrl", config.getUserAgrUrl());
                result.put("priAgrName", config.getPriAgrName());
                result.put("userAgrName", config.getUserAgrName());
            } catch (JSONException e) {
                Log.e(TAG, "protocol result", e);
            }
        }
        return result;
    }

    @Override
    public void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens " + url, e);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public String getProjectId(Context context) {
        return CommonUtils.getMetaData(context, "ProjectId");
    }

    @Override
    public String getChannelName() {
        return setting("ChannelName");
    }

    @Override
    public int getChannelId() {
        return Integer.parseInt(setting("ChannelId"));
    }

    @Override
    public int getCii() {
        return Integer.parseInt(setting("Cii"));
    }

    @Override
    public String getChannelMsg() {
        return setting("ChannelMsg");
    }
}
