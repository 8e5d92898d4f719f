// Stand-in for the host's view framework: the views by name.
package com.st.microxplorer.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManage {
    private static final Map<String, PluginView> views = new HashMap<>();

    public static PluginView getPlugin(String name) {
        return views.get(name);
    }

    public static void register(String name, PluginView view) {
        views.put(name, view);
    }
}
