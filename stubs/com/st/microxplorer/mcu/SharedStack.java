// Stand-in for the host's shared signal stack: several signals on one pin. It takes its name,
// IP and IO mode from the first of them.
package com.st.microxplorer.mcu;

import java.util.List;

public class SharedStack extends Signal {

    private final List<Signal> greenSignals;

    public SharedStack(List<Signal> greenSignals) {
        this.greenSignals = greenSignals;
        Signal first = greenSignals.get(0);
        name = first.name;
        ipName = first.ipName;
        ioMode = first.ioMode;
    }

    @Override
    public List<Signal> getGreenSignals() {
        return greenSignals;
    }
}
