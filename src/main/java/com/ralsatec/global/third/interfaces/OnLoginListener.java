/*
 * Callback through which every login channel reports one of three outcomes, each tagged with the
 * channel that produced it.
 */
package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;

/** Outcome of a login way. */
public interface OnLoginListener {
    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginFailed(ThirdChannel channel, String msg);

    void onLoginCancel(ThirdChannel channel);
}
