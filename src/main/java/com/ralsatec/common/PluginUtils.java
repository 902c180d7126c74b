package com.ralsatec.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.listener.IPluginInitListener;
import com.ralsatec.listener.IPluginListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The hub's plugin handlers, one list per node. The plugin entry class is named by the manifest
 * meta-data "PluginInitListener".
 */
public class PluginUtils {
    private static final String TAG = "PluginUtils";
    private static final String META_PLUGIN = "PluginInitListener";
    private static final PluginUtils INSTANCE = new PluginUtils();

    private final Map<PluginNode, List<IPluginListener>> plugins = new EnumMap<>(PluginNode.class);

    public static PluginUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the handlers with those of the plugin the manifest names.
     */
    public void loadPlugins(Context context) {
        plugins.clear();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_PLUGIN);
            if (name != null) {
                ((IPluginInitListener) Class.forName(name).getDeclaredConstructor().newInstance()).registerPlugins(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "no plugin", e);
        }
    }

    public void addPlugin(PluginNode node, IPluginListener listener) {
        List<IPluginListener> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(listener);
    }

    /**
     * Calls every handler of the node with the given arguments.
     */
    public void invokePlugin(PluginNode node, Object... param) {
        List<IPluginListener> list = plugins.get(node);
        if (list == null) return;
        for (IPluginListener listener : list) {
            listener.invokePlugin(param);
        }
    }
}
