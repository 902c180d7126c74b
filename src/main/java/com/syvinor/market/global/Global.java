/*
 * One instance, created when the class loads, holds the market SDK's config, context and
 * application for the whole process. Each field stays null until its setter runs, and a later set
 * replaces the earlier value.
 */
package com.syvinor.market.global;

import android.app.Application;
import android.content.Context;

import com.syvinor.market.MkConfig;

/**
 * The market SDK's config, context and application, set at init.
 */
public class Global {
    private static final Global INSTANCE = new Global();

    private MkConfig config;
    private Context context;
    private Application application;

    public static Global getInstance() {
        return INSTANCE;
    }

    public MkConfig getConfig() {
        return config;
    }

    public void setConfig(MkConfig config) {
        this.config = config;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
