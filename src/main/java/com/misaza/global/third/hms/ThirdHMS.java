/*
 * Runs a consumable in-app purchase through the Huawei IAP client and reports the outcome to an
 * OnPayListener. pay stores the order, listener and verifying key, then asks for a purchase intent
 * and launches it with request code 87962. onActivityResult reads the returned intent and branches
 * on its return code. A success is checked with doCheck and passed to consumeOwnedPurchase, and
 * codes -1 and 60051 go through obtainOwnedPurchases, which verifies and consumes every owned
 * item. The instance fields and static mAppKey are shared by these steps, so pay must run before
 * onActivityResult or any consume on the same instance.
 */
package com.misaza.global.third.hms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.widget.Toast;

import com.misaza.global.R;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.common.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.json.JSONException;

public class ThirdHMS extends BaseThird {
    /**
     * Tag passed as the first argument to the Logger calls in this class.
     */
    static final String TAG = "hgsdk.plugin." + ThirdHMS.class.getSimpleName();

    /**
     * Static, so every instance shares the value written by the most recent pay call; it is empty
     * until then, and doCheck reads it as its publicKey argument.
     */
    static String mAppKey = "";

    /**
     * Activity from the constructor; used to get the IAP client, resolve strings, show toasts and
     * post callbacks to the main thread.
     */
    Activity mActivity;
    /**
     * 支付结果回调
     */
    OnPayListener mOnPayListener;

    /**
     * 下单返回的数据暂存
     */
    OrderResult mOrderResult;
    /**
     * Written by each consumeOwnedPurchase parse and read later in its success callback; it keeps
     * its previous value when the purchase JSON fails to parse.
     */
    int purchaseState = 0;

    public ThirdHMS(Activity context) {
        super(context);
        mActivity = context;
    }

    /**
     * metaData is ignored and nothing is set up here; configuration arrives per order in pay.
     */
    @Override
    public void init(Map metaData) {

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.HMS;
    }

    @Override
    public boolean isSessionValid() {
        // Returns false whatever the state of the instance.
        return false;
    }

    /**
     * Does nothing, and loginListener is never invoked.
     */
    @Override
    public void login(OnLoginListener loginListener) {

    }

    /**
     * 校验支付结果,密钥 IAP中获取
     *
     * @param content   data
     * @param sign      InAppDataSignature
     * @param publicKey public key
     * @return verify result
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // A null sign or publicKey yields false before any crypto object is created.
        if (sign == null) {
            return false;
        }
        if (publicKey == null) {
            return false;
        }

        try {
            // The key text is Base64-decoded and read as an X.509 encoded RSA public key, then the
            // signature is checked as SHA256withRSA over the UTF-8 bytes of content.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));

            return signature.verify(Base64.decode(sign));
        } catch (RuntimeException re) {
            // Runtime exceptions, including ones from bad Base64 or a null content, propagate to
            // the caller; checked ones such as an invalid key spec or a signature error are
            // printed and give false.
            throw re;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 对未被消耗的商品进行消耗
     *
     * @param inAppPurchaseData data
     * @param isOwned           是否为之前已拥有的订单
     */
    public void consumeOwnedPurchase(String inAppPurchaseData, final boolean isOwned) {
        // Stays empty when the purchase JSON cannot be parsed, and the consume request is still
        // sent with that empty token.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            purchaseState = inAppPurchaseDataBean.getPurchaseState();
        } catch (JSONException e) {
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        // The call is asynchronous, and exactly one of the two listeners below runs when the task
        // completes.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(
                req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Combines the parsed purchase state, the signature and purchase data returned by
                // the consume call, and the amount, order number and currency of mOrderResult, so
                // pay must have stored an order on this instance first.
                final PayResult payResult = new PayResult()
                        .setStatus(purchaseState)
                        .setSignature(result.getDataSignature())
                        .setData(result.getConsumePurchaseData())
                        .setAmount(mOrderResult.getAmount())
                        .setHgOrderNum(mOrderResult.getHgOrderNum())
                        .setCurrency(mOrderResult.getCurrency());
                Logger.d("消耗成功！");
                // The listener callback and any toast are posted through
                // CommonUtils.runOnMainThread rather than run on the task callback thread.
                CommonUtils.runOnMainThread(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPayListener != null) {
                            mOnPayListener.onPaySucceed(getChannel(), payResult);
                        }
                        // The toast appears only when isOwned is true, which obtainOwnedPurchases
                        // passes; the onActivityResult success path passes false.
                        if (isOwned && mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_last_order_success)), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            // 消耗订单回调异常信息
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                }
                // Every consume failure, IapApiException or not, reaches the listener as the same
                // localized error string.
                CommonUtils.runOnMainThread(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPayListener != null) {
                            String msg = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
                            mOnPayListener.onPayFailed(getChannel(), msg);
                        }
                        if (isOwned && mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_last_order_failed)), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询账户所有订单
     */
    public void obtainOwnedPurchases() {
        try {
            OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
            // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
            ownedPurchasesReq.setPriceType(0);
            // The query is asynchronous and uses getActivity() from the base class instead of
            // mActivity.
            Task<OwnedPurchasesResult> task = Iap.getIapClient(getActivity()).obtainOwnedPurchases(ownedPurchasesReq);
            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    // 获取账户所有订单信息
                    if (result != null && result.getInAppPurchaseDataList() != null) {
                        // Data and signature lists are read by the same index i, so they must line
                        // up one to one; each item triggers its own consume or "verify failed"
                        // callback, so the listener can fire several times, and an empty list
                        // fires nothing.
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            String inAppSignature = result.getInAppSignature().get(i);
                            // 利用应用内公钥对inAppPurchaseData与inAppSignature进行验签
                            boolean checkNum = doCheck(inAppPurchaseData, inAppSignature, mAppKey);
                            if (checkNum) {
                                // 验签通过，调用消耗型商品发货接口
                                consumeOwnedPurchase(inAppPurchaseData, true);
                            } else {
                                CommonUtils.runOnMainThread(mActivity, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mOnPayListener != null) {
                                            mOnPayListener.onPayFailed(getChannel(), "verify failed");
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // A null result or a null data list is reported as a single failure.
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayFailed(getChannel(), "purchase data list is null");
                                }
                            }
                        });
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                // Failures of the owned-purchases query are only inspected here; the pay listener
                // is not notified on this path.
                @Override
                public void onFailure(Exception e) {
                    // 外部错误异常处理
                    if (e instanceof IapApiException) {
                        IapApiException iapApiException = (IapApiException) e;
                        Status status = iapApiException.getStatus();
                        int returnCode = iapApiException.getStatusCode();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Logger.d(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
            // 87962 is the request code that pay passes to startResolutionForResult; other request
            // codes are only logged.
            if (requestCode == 87962) {
                // Without an intent there is nothing to parse, so failure is reported and the
                // method returns.
                if (data == null) {
                    CommonUtils.runOnMainThread(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(getChannel(), "data is null");
                            }
                        }
                    });
                    return;
                }
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);

                // 0 means a purchase to verify and consume; 60000, per its comment, is a cancel;
                // -1 and 60051 re-query owned purchases; any other code is reported as a cancel.
                switch (purchaseResultInfo.getReturnCode()) {
                    case 60000:
                        // 用户取消支付订单
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayCancel(getChannel());
                                }
                            }
                        });
                        break;
                    // No break, so -1 falls through and runs the same obtainOwnedPurchases call as
                    // 60051.
                    case -1:
                        // 支付失败，与商品已拥有同样处理
                    case 60051:
                        // 商品已拥有，如果是消耗型商品需要发货
                        obtainOwnedPurchases();
                        break;
                    case 0:
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        String inAppPurchaseSign = purchaseResultInfo.getInAppDataSignature();
                        // The data and signature from the intent are verified with the key stored
                        // by pay; for a mismatch, consume is never called.
                        boolean checkNum = doCheck(inAppPurchaseData, inAppPurchaseSign, mAppKey);
                        if (checkNum) {
                            // 验签通过，调用消耗型商品发货接口，非消耗型商品不需要
                            consumeOwnedPurchase(inAppPurchaseData, false);
                        } else {
                            CommonUtils.runOnMainThread(mActivity, new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnPayListener != null) {
                                        mOnPayListener.onPayFailed(getChannel(), "verify failed");
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        // Unlisted return codes are reported through onPayCancel, not onPayFailed.
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayCancel(getChannel());
                                }
                            }
                        });
                }
            }
        } catch (Exception e) {
            // Any exception thrown in the block, for example while parsing the intent, is reported
            // with its message as the failure text.
            CommonUtils.runOnMainThread(mActivity, new Runnable() {
                @Override
                public void run() {
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailed(getChannel(), e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void pay(OrderResult orderResult, OnPayListener payListener) {
        try {
            Logger.d(TAG, "pay");
            // The order is stored before the key check, so mOrderResult is replaced even when this
            // call returns early.
            this.mOrderResult = orderResult;
            // The verifying key for this and later signature checks comes from orderResult.getP().
            mAppKey = orderResult.getP();

            // A null or empty key fails at once; payListener is called directly on the calling
            // thread because mOnPayListener has not been set yet.
            if (TextUtils.isEmpty(mAppKey)) {
                Logger.e(TAG, "not config [google publicKey]");
                payListener.onPayFailed(getChannel(), "not config [google publicKey]");
                return;
            }

            // Set only after the key check passes; every later asynchronous callback reads this
            // field, so a newer pay call replaces the listener that earlier purchases report to.
            this.mOnPayListener = payListener;

            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(orderResult.getGoodsId());
            // The order number travels with the purchase as the developer payload.
            req.setDeveloperPayload(orderResult.getHgOrderNum());
            // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
            req.setPriceType(0);
            Logger.d(TAG, "pay...createPurchaseIntent");
            Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    // 拉起支付页面
                    Logger.d(TAG, "pay...createPurchaseIntent...onSuccess");
                    Status status = result.getStatus();
                    // The payment page is launched only when the status carries a resolution; its
                    // result arrives in onActivityResult with code 87962, and if launching throws
                    // SendIntentException no callback follows.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(mActivity, 87962);
                        } catch (IntentSender.SendIntentException exp) {
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof IapApiException) {
                        // For an IapApiException the numeric status code, as a string, becomes the
                        // failure message; any other exception gets the fixed text "Other external
                        // errors".
                        final int returnCode = ((IapApiException) e).getStatusCode();
                        Logger.d(TAG, "pay...createPurchaseIntent...onFailure returnCode:" + returnCode);
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayFailed(getChannel(), String.valueOf(returnCode));
                                }
                            }
                        });
                    } else {
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "pay...createPurchaseIntent...onFailure else");
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayFailed(getChannel(), "Other external errors");
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
