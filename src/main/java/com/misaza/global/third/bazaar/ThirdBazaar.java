/*
 * Runs one in-app payment through IabHelper and reports the outcome to an OnPayListener. pay
 * stores the listener and order, checks the key taken from the order, and starts setup. Once setup
 * succeeds, the order's single goods id is queried. An item that is still owned is consumed
 * straight away; otherwise the purchase flow is launched, its result is checked against the order
 * and the item is then consumed. The consume result becomes either a PayResult or a failure
 * message. The callbacks read mOnPayListener, mOrderResult and mHelper, so each pay call replaces
 * the whole state. The host must forward onActivityResult so the purchase flow can finish.
 */
package com.misaza.global.third.bazaar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrive.util.IabHelper;
import com.android.trivialdrive.util.IabResult;
import com.android.trivialdrive.util.Inventory;
import com.android.trivialdrive.util.Purchase;
import com.android.trivialdrive.util.SkuDetails;
import com.misaza.global.bazaar.R;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ThirdBazaar extends BaseThird {
    private static final String TAG = "hgsdk.plugin." + ThirdBazaar.class.getSimpleName();
    /**
     * Sent with launchPurchaseFlow and matched again in onActivityResult; both places must use
     * this same value or purchase results are dropped.
     */
    private static final int PAY_REQUEST_CODE = 2014;
    private IabHelper mHelper;
    /**
     * Static and overwritten on every pay call; it is read only when startSetup builds the helper.
     */
    private static String mAppKey = "";
    private OnPayListener mOnPayListener;
    /**
     * Order in progress; the async callbacks read its goods id, custom message, amount and order
     * number.
     */
    private OrderResult mOrderResult;

    public ThirdBazaar(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> configMap) {

    }

    @Override
    public void login(OnLoginListener listener) {

    }

    @Override
    public void pay(OrderResult result, OnPayListener listener) {
        mOnPayListener = listener;
        mOrderResult = result;
        // The value from getP serves as the helper's key. TextUtils.isEmpty treats null as empty,
        // so a missing value also fails before any helper is built.
        mAppKey = result.getP();
        if (TextUtils.isEmpty(mAppKey)) {
            Logger.e(TAG, "not config [bazaar publicKey]");
            if (listener != null) {
                listener.onPayFailed(getChannel(), "not config [bazaar publicKey]");
            }
            return;
        }
        startSetup();
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.BAZAAR;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, so the host can forward every activity
        // result here.
        if (requestCode == PAY_REQUEST_CODE) {
            //Pass on the activity result to the helper for handling
            if (mHelper != null) {
                mHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * mHelper startup
     */
    private void startSetup() {
        // A fresh helper is built for each payment from the key stored by pay.
        mHelper = new IabHelper(mActivity, mAppKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(result -> {
            Logger.d(TAG, "Setup finished.");

            // A null result is reported with the localized fallback message; otherwise the
            // result's own message is used.
            if (null == result || !result.isSuccess()) {
                Logger.d(TAG, "Problem setting up in-app billing: " + result);
                if (null != mOnPayListener) {
                    String errMsg = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
                    mOnPayListener.onPayFailed(getChannel(), null != result ? result.getMessage() : errMsg);
                }
                return;
            }

            if (null == mHelper) {
                Log.e(TAG, "Null mHelper");
                if (null != mOnPayListener) {
                    mOnPayListener.onPayFailed(getChannel(), "Null mHelper");
                }
                return;
            }

            Logger.d(TAG, "startSetup SUCCESS");
            setupResult();
        });
    }

    /**
     * Display the results of the order information
     */
    private void setupResult() {
        try {
            // A one-element list holding the goods id; passing true asks the query to include SKU
            // details, which onQueryResult needs before it will pay.
            final List<String> skuList = Arrays.asList(mOrderResult.getGoodsId());
            //query the inventory asynchronously
            mHelper.queryInventoryAsync(true, skuList, (result, inventory) -> {
                Log.d(TAG, "onQueryInventoryFinished");
                onQueryResult(mOrderResult.getGoodsId(), result, inventory);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onQueryResult(String goodsId, IabResult result, Inventory inventory) {
        //Step 1. Check if the query has failed
        if (result.isFailure()) {
            // Handle failure
            Log.d(TAG, "Failed to query inventory: " + result);

            //failed to query
            if (null != mOnPayListener) {
                mOnPayListener.onPayFailed(getChannel(), "Failed to query inventory");
            }
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // A null inventory or missing SkuDetails falls through to the failure report below; an
        // earlier purchase not yet consumed is consumed and reported for this order instead of a
        // new purchase, as the store refuses to sell an item that is still owned.
        if (inventory != null)//Successful query
        {
            SkuDetails skuDetails = inventory.getSkuDetails(goodsId);
            Purchase purchase = inventory.getPurchase(goodsId);
            if (skuDetails != null) {
                Logger.d("---" + goodsId + "---:" + skuDetails);
                Logger.d("---" + goodsId + "---:" + purchase);
                if (purchase != null) {
                    // The order id is passed only for the log line inside tryConsume.
                    tryConsume(purchase, purchase.getOrderId());
                    return;
                }

                //Step 2: start payment
                tryPay();
                return;
            } else {
                Logger.d("结果无效：sku=" + goodsId + ", sd=" + skuDetails + " purchase=" + purchase);
            }
        }

        //Query or state exception
        if (null != mOnPayListener) {
            String errMsg = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
            mOnPayListener.onPayFailed(getChannel(), null != result ? result.getMessage() : errMsg);
        }
    }

    private void tryPay() {
        try {
            // 启动进行付款流程

            IabHelper.OnIabPurchaseFinishedListener operateListener = (result, info) -> onPayResult(mOrderResult.getGoodsId(), result, info);
            // The order's custom message goes out as the developer payload, and onPayResult later
            // requires it back unchanged.
            mHelper.launchPurchaseFlow(mActivity, mOrderResult.getGoodsId(), PAY_REQUEST_CODE, operateListener, mOrderResult.getCustomMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPayResult(String goodsId, IabResult result, Purchase info) {
        //Inspect purchase information
        Logger.d("detail：" + info);

        boolean siteRet = false;

        // The purchase must be for this order's goods id, carry the same payload and have a
        // non-empty order id. For example, a matching payload with an order id of "" still counts
        // as a failure.
        if (info != null && info.getSku().equals(goodsId)) {
            String developerPayload = info.getDeveloperPayload();
            String id = info.getOrderId();

            // Verify the payload against the order
            if (mOrderResult.getCustomMsg().equals(developerPayload) && !TextUtils.isEmpty(id)) {
                siteRet = true;
            }
        }

        if (!siteRet) {
            //fail
            if (null != mOnPayListener) {
                String errMsg = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
                mOnPayListener.onPayFailed(getChannel(), null != result ? result.getMessage() : errMsg);
            }
            return;
        }

        //verification succeeded, start consumption
        tryConsume(info, info.getOrderId());
    }

    private void tryConsume(Purchase info, String id) {
        try {
            IabHelper.OnConsumeFinishedListener operateListener = new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    onPayConsumeResult(mOrderResult.getGoodsId(), purchase, result);
                }
            };
            // Consumption runs asynchronously and its outcome arrives in onPayConsumeResult; this
            // applies both to new purchases and to items still owned.
            mHelper.consumeAsync(info, operateListener);
            Logger.d("try consumption id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPayConsumeResult(String goodsId, Purchase purchase, IabResult result) {
        Logger.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
        // Success needs a non-null successful result and a purchase whose sku matches the order;
        // anything else, including a null result, goes to onPayFailed.
        if (null != result && result.isSuccess() && purchase.getSku().equals(goodsId)) {
            //success
            PayResult payResult = new PayResult();
            // Store fields (state, order id, signature, raw JSON) are combined with the amount and
            // order number of the order being paid.
            payResult.setStatus(purchase.getPurchaseState())
                    .setOrderId(purchase.getOrderId())
                    .setSignature(purchase.getSignature())
                    .setData(purchase.getOriginalJson())
                    .setAmount(mOrderResult.getAmount())
                    .setHgOrderNum(mOrderResult.getHgOrderNum());
            Logger.e("消耗成功！");
            if (null != mOnPayListener) {
                mOnPayListener.onPaySucceed(getChannel(), payResult);
            }
        } else {
            Logger.e("消耗失败！");
            if (null != mOnPayListener) {
                String errMsg = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
                mOnPayListener.onPayFailed(getChannel(), null != result ? result.getMessage() : errMsg);
            }
        }
    }
}
