package com.syvinor.market.third;

import android.content.Context;

import com.syvinor.market.third.interfaces.IThird;

import java.util.Map;

/**
 * Base of the channel adapters: holds the context; init gets the config's channel extras.
 */
public abstract class BaseThird implements IThird {
    protected Context mContext;

    public BaseThird(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    abstract void init(Map<String, Object> extras);
}
