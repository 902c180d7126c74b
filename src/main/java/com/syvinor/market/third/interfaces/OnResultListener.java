package com.syvinor.market.third.interfaces;

/**
 * Result of an invite-link request: the link, or the error text.
 */
public interface OnResultListener {
    void onSuccess(String url);

    void onError(String msg);
}
