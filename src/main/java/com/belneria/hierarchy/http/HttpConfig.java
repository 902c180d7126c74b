package com.belneria.hierarchy.http;

import android.content.Context;

/**
 * What HttpManager.init needs: a context, of which only the application context is kept.
 */
public class HttpConfig {
    public Context context;
}
