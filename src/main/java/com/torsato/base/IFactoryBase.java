package com.torsato.base;

import com.ralsatec.channel.IChannelApi;

/**
 * A channel's factory: the app names it in its settings and SdkManager creates it.
 */
public interface IFactoryBase {
    IChannelApi createChannelApi();
}
