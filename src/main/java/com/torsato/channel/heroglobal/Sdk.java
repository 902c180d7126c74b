/*
 * Forwards init and exit outcomes straight to the matching listener held by TorsaTo. The listener
 * is read fresh on each call, so one set after init still gets a later exit result. Unlike the
 * login and pay paths, no afterLogin or afterPay step runs first, and failure messages pass
 * through unchanged.
 */
package com.torsato.channel.heroglobal;

import com.torsato.TorsaTo;

/**
 * Hands the channel's init and exit results to the game's listeners; a result without a listener
 * is dropped.
 */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void initSuccess() {
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onSuccess();
        }
    }

    public void initFailed(String msg) {
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onFailed(msg);
        }
    }

    public void exitSuccess() {
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onSuccess();
        }
    }

    public void exitFailed(String msg) {
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onFailed(msg);
        }
    }
}
