// Stand-in for the host's system object: the current MCU and the MCU events.
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MxSystem {

    private static final MxSystem mxSystem = new MxSystem();
    private static Mcu mcu;

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private boolean refreshing;

    public static Mcu getMxMcu() {
        return mcu;
    }

    public static void setMxMcu(Mcu newMcu) {
        mcu = newMcu;
    }

    public static MxSystem getMxSystem() {
        return mxSystem;
    }

    public void refreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }
}
