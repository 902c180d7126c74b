/*
 * Forwards each channel pay outcome in two steps: first TorsaTo.afterPay with a null activity, the
 * matching PluginStatus and an OrderInfo carrying the game order id, then the game's pay listener.
 * The listener is looked up at call time and skipped when unset. One shared instance serves all
 * calls and holds no state.
 */
package com.torsato.channel.heroglobal;

import com.ralsatec.common.PluginStatus;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;

/**
 * Hands the channel's pay results to the game's pay listener, game order id first.
 */
public class Pay {
    private static final Pay INSTANCE = new Pay();

    public static Pay getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new OrderInfo on every call, with nothing but the game order id set here.
     */
    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        return order;
    }

    public void paySuccess(String sdkOrderId, String cpOrderId, String extraParams) {
        // afterPay gets the channel order id in this position, while the failed and cancel paths
        // pass the game order id there.
        TorsaTo.getInstance().afterPay(null, PluginStatus.PAY_SUCCESS, sdkOrderId, order(cpOrderId));
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onSuccess(cpOrderId, sdkOrderId, extraParams);
        }
    }

    public void payFailed(String cpOrderId, String payMessage) {
        TorsaTo.getInstance().afterPay(null, PluginStatus.PAY_FAILED, cpOrderId, payMessage, order(cpOrderId));
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onFailed(cpOrderId, payMessage);
        }
    }

    public void payCancel(String cpOrderId) {
        TorsaTo.getInstance().afterPay(null, PluginStatus.PAY_CANCEL, cpOrderId, order(cpOrderId));
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onCancel(cpOrderId);
        }
    }
}
