package com.ralsatec.listener;

/**
 * A plugin handler for one PluginNode; param holds what the hub passes at that node.
 */
public interface IPluginListener {
    void invokePlugin(Object... param);
}
