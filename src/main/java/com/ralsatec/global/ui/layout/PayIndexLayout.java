/*
 * Takes one purchase from display to result. initViews reads the order Bundle, shows its goodsId,
 * and asks the store for product details to fill in the price and keep the offer. Pay disables the
 * button and posts the order to the server. Server success starts the store purchase, whose status
 * either ends the screen or, when pending, has the order checked and a ticket dialog shown. The
 * delivered flag lets only the first result reach Global; a cancel from back, close or onDestroy
 * counts as a result.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.ui.dialog.QueryTicketDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.CommonUtils;

import java.util.Collections;
import java.util.HashMap;

/**
 * The pay screen (HgActivity type 2). "data" is a Bundle of the order's create-order params
 * (goodsId, cpOrderId, customMsg). It shows the goods with the store's price; paying creates the
 * order at the server (CREATE_ORDER) and buys it in the store. The result goes to Global's pay
 * listener once; closing the screen first is a cancel.
 */
public class PayIndexLayout extends BaseLayout implements View.OnClickListener {
    /**
     * Create-order params, copied key by key into the request.
     */
    private Bundle order;
    /**
     * Null until the store query returns a non-empty list.
     */
    private ProductDetails.OneTimePurchaseOfferDetails offer;
    private View payButton;
    /**
     * Set by the first deliver call; later results and cancels are dropped.
     */
    private boolean delivered;

    public PayIndexLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_layout_pay_index;
    }

    @Override
    public void initViews() {
        // Precondition: "data" holds a Bundle with a "goodsId" string.
        order = (Bundle) getDataParam("data");
        ((TextView) findViewById(R.id.hg_pay_goods)).setText(order.getString("goodsId"));
        payButton = findViewById(R.id.hg_pay_google);
        payButton.setOnClickListener(this);
        findViewById(R.id.hg_pay_close).setOnClickListener(this);
        // Asynchronous. If pay is tapped before this answers, the order goes out without amount or
        // currency.
        GoogleUtil.queryProductDetails(activity, Collections.singletonList(order.getString("goodsId")), (billingResult, list) -> {
            // An empty list leaves the price text unchanged and offer null.
            if (!list.isEmpty()) {
                offer = list.get(0).getOneTimePurchaseOfferDetails();
                ((TextView) findViewById(R.id.hg_pay_price)).setText(offer.getFormattedPrice());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // Disabled so that repeated taps do not post more than one order.
            payButton.setEnabled(false);
            createOrder();
        } else {
            // The close view is the only other registered view, so this branch is a user cancel.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Reported before closing. If a result was already delivered, only the close happens.
        deliver(OnResultListener.V_STATE_CANCEL, "cancel", null);
        close();
    }

    @Override
    public void onDestroy() {
        // Covers the host being destroyed without back or close; after any earlier result this
        // does nothing.
        deliver(OnResultListener.V_STATE_CANCEL, "cancel", null);
    }

    /** The order at the server: the data's params, the account's token and the store's price. */
    private void createOrder() {
        HashMap<String, Object> params = new HashMap<>();
        // Every Bundle entry is sent under its own key and value, for example goodsId, cpOrderId
        // and customMsg.
        for (String key : order.keySet()) {
            params.put(key, order.get(key));
        }
        // Requires a current login result in Global.
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        if (offer != null) {
            params.put("amount", GoogleUtil.amount(offer));
            params.put("currency", offer.getPriceCurrencyCode());
        }
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.CREATE_ORDER.getUrl(), params, new ResultCallback<OrderResult>() {
            @Override
            public OrderResult getResponseResultObject() {
                return new OrderResult();
            }

            @Override
            public void onSuccess(OrderResult result, boolean isCache) {
                GoogleUtil.pay(activity, result, data -> onPayResult(result, data));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // No order number exists yet, so none is reported.
                finish(OnResultListener.V_STATE_FAILED, errorMsg, null);
            }
        });
    }

    /**
     * A purchase the server has not taken yet is looked up at the server (PAY_MORE_ORDER), and
     * QueryTicketDialog shows whether the order is paid.
     */
    private void onPayResult(final OrderResult result, Intent data) {
        // A result with no status extra counts as failed.
        int state = data.getIntExtra(OnResultListener.K_STATUS, OnResultListener.V_STATE_FAILED);
        // Any final status, success or failure, reports once and closes the screen. Only pending
        // goes on to the server check.
        if (state != OnResultListener.V_STATE_PENDING) {
            finish(state, data.getStringExtra(OnResultListener.K_MSG), result.getHgOrderNum());
            return;
        }
        CommonUtils.checkOrderStatus(activity, result, new IStatusListener() {
            @Override
            public void onSuccess() {
                // On the pending path the result is reported but the screen is not closed; the
                // ticket dialog opens over it.
                deliver(OnResultListener.V_STATE_SUCCESS, "", result.getHgOrderNum());
                showTicket(1);
            }

            @Override
            public void onFailed(String msg) {
                deliver(OnResultListener.V_STATE_FAILED, msg, result.getHgOrderNum());
                showTicket(0);
            }
        });
    }

    private void showTicket(final int orderStatus) {
        // Posted to the UI thread because the dialog is created and shown there. QueryTicketDialog
        // gets "key_overlay" and the order status, 1 for paid and 0 for not paid.
        activity.runOnUiThread(() -> DialogManager.show(activity, QueryTicketDialog.class,
                DialogManager.params().put("key_overlay", true).put("order_status", orderStatus)));
    }

    private void finish(final int state, final String msg, final String orderNum) {
        // Deliver runs before close, so the listener hears the result before LayoutManager may
        // finish the host.
        activity.runOnUiThread(() -> {
            deliver(state, msg, orderNum);
            close();
        });
    }

    private void deliver(int state, String msg, String orderNum) {
        // First caller wins: after, say, a failure has been reported, a later cancel from
        // onDestroy is ignored.
        if (!delivered) {
            delivered = true;
            Global.getInstance().noticePayResult(state, msg, orderNum);
        }
    }
}
