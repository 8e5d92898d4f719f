// Stand-in for the host's shared-component service: providers registered by name.
package com.st.microxplorer.util;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each call on to the provider registered under the name; null or false when there is none.
 */
public class CommonComponent {
    private static final Map<String, CommonComponentProvider> providers = new HashMap<>();

    public static void addProvider(String name, CommonComponentProvider provider) {
        providers.put(name, provider);
    }

    public static Component getCommonComponent(String name, IP ip) {
        CommonComponentProvider p = providers.get(name);
        return p == null ? null : p.getCommonComponent(ip);
    }

    public static String getCommonComponentState(String name, IP ip) {
        CommonComponentProvider p = providers.get(name);
        return p == null ? null : p.getCommonComponentState(ip);
    }

    public static boolean isCommonComponentSupported(String name, IP ip) {
        CommonComponentProvider p = providers.get(name);
        return p != null && p.isCommonComponentSupported(ip);
    }

    public static ActionDoneListener getActionDoneListener(String name) {
        CommonComponentProvider p = providers.get(name);
        return p == null ? null : p.getActionDoneListener();
    }

    public static void setSaveData(String name, boolean save, IP ip) {
        CommonComponentProvider p = providers.get(name);
        if (p != null)
            p.setSaveData(save, ip);
    }
}
