package com.ralsatec.listener;

import com.ralsatec.common.PluginUtils;

/**
 * A plugin's entry point: adds its handlers to the hub's nodes.
 */
public interface IPluginInitListener {
    void registerPlugins(PluginUtils pluginUtils);
}
