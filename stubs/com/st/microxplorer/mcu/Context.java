// Stand-in for the host's MCU context (a core or a secure/non-secure world).
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Context {

    String name;
    String shortName = "";
    String genType = "";
    boolean tzAvailable;
    boolean secure;
    List<String> ips = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getGenType() {
        return genType;
    }

    public boolean isTZAvailable() {
        return tzAvailable;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isIPSelected(IP ip) {
        return ips.contains(ip.getName());
    }
}
