package com.torsato;

import com.ralsatec.RalsaTec;

/**
 * The game-facing name of the SDK hub; RalsaTec.getInstance() returns this same object.
 */
public class TorsaTo extends RalsaTec {
    private static final TorsaTo INSTANCE = new TorsaTo();

    private TorsaTo() {
    }

    public static TorsaTo getInstance() {
        return INSTANCE;
    }
}
