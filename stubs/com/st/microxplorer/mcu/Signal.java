// Stand-in for the host's MCU signal, as read from the MCU file.
package com.st.microxplorer.mcu;

import java.util.Collections;
import java.util.List;

public class Signal {

    public String name;
    public String ipName;
    public String ioMode;
    public boolean virtual;
    transient Pin mappedPin;

    public String getName() {
        return name;
    }

    public String getIpName() {
        return ipName;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public Pin getMappedPin() {
        return mappedPin;
    }

    public List<Signal> getGreenSignals() {
        return Collections.emptyList();
    }
}
