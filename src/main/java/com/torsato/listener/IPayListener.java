/*
 * Pay result keyed by game order id; success adds the channel order id.
 */
package com.torsato.listener;

public interface IPayListener {
    void onSuccess(String cpOrderId, String channelOrderId, String msg);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
