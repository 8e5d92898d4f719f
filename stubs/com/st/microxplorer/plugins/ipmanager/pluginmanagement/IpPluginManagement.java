// Stand-in for the host's plug-in framework: registers IP views and creates them.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.awt.Window;

/**
 * Keeps the view class registered for debugging and the IP name pattern it serves.
 */
public class IpPluginManagement {
    private static Class<?> pluginClass;
    private static String ipMatch;

    public static void registerViewForDebug(Class<?> pluginClass, String ipMatch) {
        IpPluginManagement.pluginClass = pluginClass;
        IpPluginManagement.ipMatch = ipMatch;
    }

    /**
     * Creates the registered view for the MCU's IP whose name matches the pattern, hands it the
     * host's objects and enables it.
     */
    public static IPUIPlugin createPlugin(Mcu mcu, Window parent) {
        IP ip = null;
        for (IP candidate : mcu.getIPs()) {
            if (candidate.getName().matches(ipMatch)) {
                ip = candidate;
                break;
            }
        }
        IPUIPlugin plugin;
        try {
            plugin = (IPUIPlugin) pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + pluginClass.getName(), e);
        }
        plugin.setHost(mcu, ip, new BlockDiagram(), parent);
        plugin.onEnable();
        return plugin;
    }
}
