package com.torsato.channel.heroglobal;

import com.torsato.TorsaTo;

/**
 * Hands the channel's pay results to the game's pay listener, game order id first.
 */
public class Pay {
    private static final Pay INSTANCE = new Pay();

    public static Pay getInstance() {
        return INSTANCE;
    }

    public void paySuccess(String sdkOrderId, String cpOrderId, String extraParams) {
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onSuccess(cpOrderId, sdkOrderId, extraParams);
        }
    }

    public void payFailed(String cpOrderId, String payMessage) {
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onFailed(cpOrderId, payMessage);
        }
    }

    public void payCancel(String cpOrderId) {
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onCancel(cpOrderId);
        }
    }
}
