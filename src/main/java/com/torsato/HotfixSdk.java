/*
 * Lazily creates one HotfixSdk through double-checked locking on the volatile instance field. It
 * installs a ChannelApiAdapter into SdkManager only when no channel API is set yet.
 */
package com.torsato;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.adapter.ChannelApiAdapter;
import com.ralsatec.utils.SdkManager;

public class HotfixSdk extends com.ralsatec.HotfixSdk{

    private static volatile HotfixSdk instance = null;

    private HotfixSdk(){

    }

    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void adapterChannelApi() {
        if (
                SdkManager.getInstance().getChannelApi() == null
        ) {
            // The cast throws ClassCastException if the factory is not an IFactoryBase.
            SdkManager.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) SdkManager.getInstance().getFactory()));
        }
    }
}
