/*
 * Creates a payment order on the Fair server and then passes it to PaySDK for payment. pay()
 * writes report-log events at each stage: 20001 before the request, 20002 on a response, 20004
 * when the server returned an order number, and 20003 when the response has no data. It fills the
 * return URL and channel from ConfigSDK and calls the shared PayServiceImpl. It parses the JSON
 * reply into FairPayResBean and builds the parameter map that PaySDK.pay takes. init sets up
 * ConfigSDK and PaySDK, which pay and the lifecycle methods then use.
 */
package com.quaratia.fair.sdk.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaratia.fair.sdk.api.impl.init.InitManagerImpl;
import com.quaratia.fair.sdk.pay.service.FairPayResBean;
import com.quaratia.fair.sdk.pay.service.PayServiceImpl;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.Response;
import com.quaratia.pay.sdk.PaySDK;
import com.quaratia.pay.sdk.common.PayManager;
import com.quaratia.pay.sdk.common.callback.PayCallback;
import com.quaratia.pay.sdk.common.dto.PayReqDto;
import com.quaratia.pay.sdk.utils.ConfigSDK;
import com.quaratia.pay.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付
 */
public class PayManagerImpl implements PayManager {
    private static volatile PayManagerImpl mInstance;
    /**
     * A single static service instance is shared by every pay and checkPayOrder call.
     */
    private static PayServiceImpl payService = new PayServiceImpl();

    /**
     * The whole method is synchronized and also double-checks inside a class lock. The instance is
     * created on the first call.
     */
    public static synchronized PayManagerImpl getInstance() {
        if (mInstance == null) {
            synchronized (PayManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new PayManagerImpl();
                }
            }
        }
        return mInstance;
    }

    public void init(Activity activity) {
        ConfigSDK.init(activity);
        PaySDK.getInstance().init(activity);
    }

    public void pay(final Activity activity, final PayReqDto payReqDto, final String payType, final PayCallback payCallback) {

        InitManagerImpl.getInstance().reportLog(activity, "20001", "Fair订单创建", payReqDto.getOrderNo(), "0", null);

        // Any return URL the caller set is replaced by the configured host plus a fixed path.
        payReqDto.setReturnUrl(ConfigSDK.instance().getX("host") + "/api/pay/callback/roncoo");//支付相关接口
        payReqDto.setChannelCode(ConfigSDK.instance().getX("mediaChannelCode"));

        // A null or empty extra is replaced by a default before the order request is sent.
        if (TextUtils.isEmpty(payReqDto.getExtra())) {
            payReqDto.setExtra("faie_pay");
        }

        payService.createPayOrder(activity, payReqDto, payType, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

                try {
                    InitManagerImpl.getInstance().reportLog(activity, "20002", "Fair订单创建成功", payReqDto.getOrderNo(), "1", response.body().toString());

                    //fair服务器
                    FairPayResBean resPayBean = JSON.parseObject(response.body().toString(), FairPayResBean.class);
                    // A null body or a body without data counts as failure: log 20003 is written,
                    // the raw response is shown in a toast and payCallback gets onFailed.
                    if (resPayBean != null && resPayBean.getData() != null) {

                        Map<String, Object> mapReq = new HashMap<>();
                        mapReq.put("productName", payReqDto.getProductName());
                        mapReq.put("orderNo", resPayBean.getData().getOrderNum());
                        // The price is the unit price times the goods count; for example, 6.0 with
                        // goodsNumber "3" gives 18.0. A non-numeric or null goodsNumber makes
                        // Integer.valueOf throw, which lands in the catch below.
                        mapReq.put("orderPrice", payReqDto.getOrderPrice() * (double) Integer.valueOf(payReqDto.getGoodsNumber()));
                        mapReq.put("notifyUrl", resPayBean.getData().getNotifyUrl());
                        mapReq.put("returnUrl", payReqDto.getReturnUrl());
                        mapReq.put("remark", payReqDto.getRemark());
                        mapReq.put("channelCode", payReqDto.getChannelCode());

                        // Order creation is reported only for a non-empty order number, yet
                        // payment goes on to PaySDK either way.
                        if (!TextUtils.isEmpty(resPayBean.getData().getOrderNum())) {
                            InitManagerImpl.getInstance().reportLog(activity, "20004", "糖果订单创建", resPayBean.getData().getOrderNum(), "0", null);
                            //订单创建成功
                            payCallback.onCreatOrderSuccess( resPayBean.getData().getOrderNum() );
                        }

                        // These static PaySDK fields take the request's notify URL, not the
                        // server's, and each pay call overwrites them.
                        PaySDK.notifyUrl = payReqDto.getNotifyUrl();
                        PaySDK.returnUrl = payReqDto.getReturnUrl();
                        PaySDK.getInstance().pay(activity, mapReq, payCallback,payReqDto.getGoodsId(),payReqDto.getExtra());
                    } else {
                        InitManagerImpl.getInstance().reportLog(activity, "20003", "Fair订单创建失败", payReqDto.getOrderNo(), "2", response.body().toString());
                        // The toast shows the Response object's string form rather than its body.
                        ToastUtils.showLongToast(activity, response.toString());
                        payCallback.onFailed("创建支付订单失败");
                    }
                } catch (Exception e) {
                    // Parse errors, a bad goods count or a throwing callback all end here, with a
                    // toast and an onFailed call.
                    e.printStackTrace();
                    ToastUtils.showLongToast(activity, "订单参数有误");
                    payCallback.onFailed("订单参数有误");
                }
            }

            @Override
            public void onError(Response<String> response) {
                payCallback.onFailed("创建支付订单失败");
            }
        });

    }

    //检查订单是否支付
    public void checkPayOrder(Activity activity, String orderNo, final StringCallback stringCallback) {
        // Both a successful and a failed response are forwarded to the caller's callback.
        payService.checkPayOrder(activity, orderNo,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        stringCallback.onSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        stringCallback.onError(response);
                    }
                });
    }

    @Override
    public void pay(Activity activity, PayReqDto dto, PayCallback callback) {

    }

    /**
     * The lifecycle calls and activity results below are passed on to PaySDK unchanged.
     */
    @Override
    public void onResume() {
        PaySDK.getInstance().onResume();
    }

    public void onPause() {
        PaySDK.getInstance().onPause();
    }

    @Override
    @TargetApi(19)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
