package com.belneria.hierarchy.init;

import java.util.EnumSet;

/**
 * How far the SDK's init has come: started, init config applied, init request answered. The SDK
 * is ready once the config is applied and the request has succeeded.
 */
public final class SdkInitState {
    public enum InitStep {
        Start, Config, Init_Req_Succ
    }

    private static final EnumSet<InitStep> done = EnumSet.noneOf(InitStep.class);

    private SdkInitState() {
    }

    public static synchronized void markStep(InitStep step) {
        done.add(step);
    }

    public static synchronized boolean isStepDone(InitStep step) {
        return done.contains(step);
    }

    public static synchronized boolean isReady() {
        return done.contains(InitStep.Config) && done.contains(InitStep.Init_Req_Succ);
    }
}
