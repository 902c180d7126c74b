/*
 * Adapts the vivo union payment SDK to the BaseThird channel contract. pay stores the listener,
 * createPayInfo copies the order fields into a VivoPayInfo and remembers the order, and the SDK's
 * integer status is routed through onPayResult to the matching OnPayListener method. Login does
 * nothing here, isSessionValid always returns false, and init only logs. The listener and the last
 * order are instance state shared between pay and the asynchronous callback, so a second pay call
 * before the first result arrives replaces both.
 */
package com.misaza.global.third.vivo;

import android.app.Activity;
import android.util.Log;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.vivo.unionpay.sdk.open.VivoPayCallback;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

public class ThirdVivo extends BaseThird {
    public static final String PARAM_APP_ID = "appId";
    public static final String PARAM_CP_ORDER_ID = "partnerOrderId";
    public static final String PARAM_PRODUCT_ID = "productId";
    public static final String PARAM_EXPIRE_TIME = "expireTime";
    public static final String PARAM_EXT_INFO = "extInfo";
    public static final String PARAM_NOTIFY_URL = "notifyUrl";
    /**
     * Sign type sent with every pay request; the signature itself arrives precomputed in the
     * order's sign field.
     */
    public static final String PAY_SIGN_TYPE = "MD5";

    private static final String TAG = "hgsdk";
    /**
     * Set by pay and read only when the SDK callback fires; while null, results are logged but not
     * reported.
     */
    private OnPayListener mOnPayListener = null;
    /**
     * Order recorded by createPayInfo so that a success result can report its order number.
     */
    private OrderResult mOrderResult = null;

    public ThirdVivo(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void init(Map<String, Object> extInfo) {
        Log.d(TAG, "init");
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(OnLoginListener listener) {

    }

    @Override
    public void pay(OrderResult result, OnPayListener listener) {
        try {
            Log.d(TAG, "pay");
            // Stored before the SDK call because the callback may run later and needs this
            // listener.
            mOnPayListener = listener;
            // 根据接口参数组建一个VivoPayInfo对象
            VivoPayInfo payInfo = createPayInfo(result);
            // 定义一个VivoPayCallback对象，用于接收支付回调
            VivoPayCallback vivoPayCallback = new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int resultCode) {
                    //状态码： 0：支付成功，1：取消支付，2：支付失败，3：支付出错，4支付参数不合法,5:支付超时
                    onPayResult(resultCode);

                }
            };
            Log.d(TAG, "pay...do pay");
            // 调用SDK支付接口
            VivoUnionSDK.pay(mActivity, payInfo, vivoPayCallback);
        } catch (Exception ex) {
            // Any exception while building the request or starting the SDK is only logged; the
            // listener is not told in that case.
            Log.d(TAG, "pay...ex:" + ex.getMessage());
        }
    }

    /**
     * Maps SDK status codes to listener calls: 0 reports success, 1 reports cancellation, and 2 to
     * 5 report failure with a fixed English message; any other code is only logged.
     */
    private void onPayResult(int resultCode) {
        Log.d(TAG, "onPayResult status:" + resultCode);
        switch (resultCode) {
            case 0:
                Log.d(TAG, "Payment success");
                if (mOnPayListener != null) {
                    // Success is delivered only when an order was recorded; for example, if
                    // createPayInfo never ran, code 0 logs but reaches neither listener method.
                    if (mOrderResult != null) {
                        PayResult payResult = new PayResult();
                        payResult.setHgOrderNum(mOrderResult.getHgOrderNum());
                        mOnPayListener.onPaySucceed(getChannel(), payResult);
                    }
                }
                break;
            case 1:
                Log.d(TAG, "Payment cancel");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayCancel(getChannel());
                }
                break;
            case 2:
                Log.d(TAG, "Payment failure");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment failure");
                }
                break;
            case 3:
                Log.d(TAG, "Payment error");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment error");
                }
                break;
            case 4:
                Log.d(TAG, "Payment parameters error");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment parameters error");
                }
                break;
            case 5:
                Log.d(TAG, "Payment timeout");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment timeout");
                }
                break;
        }
    }

    /**
     * Builds the SDK request from the order, with suid as ext info, the order number as
     * transaction number and goods id as product id, plus app id, notify URL and sign; it also
     * records the order for onPayResult.
     */
    public VivoPayInfo createPayInfo(OrderResult result) {
        Log.d(TAG, "createPayInfo");
        mOrderResult = result;
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(PARAM_APP_ID, result.getAppId());
        parameters.put(PARAM_CP_ORDER_ID, result.getHgOrderNum());
        parameters.put(PARAM_PRODUCT_ID, result.getGoodsId());
        parameters.put(PARAM_EXPIRE_TIME, result.getExpireTime());
        parameters.put(PARAM_EXT_INFO, result.getSuid());
        parameters.put(PARAM_NOTIFY_URL, result.getNotifyUrl());
        return new VivoPayInfo.Builder().setExtInfo(result.getSuid()).setAppId(result.getAppId())
                .setNotifyUrl(result.getNotifyUrl()).setProductId(result.getGoodsId()).setSign(result.getSign())
                .setSignType(PAY_SIGN_TYPE).setTransNo(result.getHgOrderNum()).build();
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.VIVO;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
