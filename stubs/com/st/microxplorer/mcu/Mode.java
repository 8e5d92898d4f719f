// Stand-in for the host's IP mode: the signals it uses.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Mode {

    List<String> signals = new ArrayList<>();
    transient List<Signal> signalList = new ArrayList<>();

    public List<Signal> getSignals() {
        return signalList;
    }
}
