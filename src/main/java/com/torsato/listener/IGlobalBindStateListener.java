package com.torsato.listener;

import com.ralsatec.global.OnResultListener;

/**
 * Gets the bind-state Intent (state, bindState, msg): the same shape as the account SDK's
 * OnResultListener, so it is one.
 */
public interface IGlobalBindStateListener extends OnResultListener {
}
