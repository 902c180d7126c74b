package com.torsato.channel.heroglobal;

import com.ralsatec.channel.IChannelApi;
import com.torsato.base.IFactoryBase;

/**
 * The overseas channel's factory, named by the manifest meta-data "ChannelFactory": one channel
 * with one SdkListener that all its results go through.
 */
public class HeroGlobalFactory implements IFactoryBase {
    @Override
    public IChannelApi createChannelApi() {
        return new HeroGlobalChannel(new SdkListener());
    }
}
