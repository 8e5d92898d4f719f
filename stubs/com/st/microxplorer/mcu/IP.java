// Stand-in for the host's IP instance, as read from the MCU file.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class IP {

    String name;
    String instanceName;
    String userName;
    boolean gpioSupported;
    boolean withoutInitializer;
    List<RefParameter> parameters = new ArrayList<>();
    List<Mode> modes = new ArrayList<>();
    transient ContextAllowed contextAllowed;

    public String getName() {
        return name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getUserName() {
        return userName;
    }

    public ContextAllowed getContextAllowed() {
        return contextAllowed;
    }

    public RefParameter getParameter(String paramName) {
        for (RefParameter param : parameters) {
            if (param.getName().equals(paramName)) {
                return param;
            }
        }
        return null;
    }

    public List<Mode> getModesSet() {
        return modes;
    }

    public boolean isGPIOSupported() {
        return gpioSupported;
    }
}
