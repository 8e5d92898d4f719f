// Stand-in for the host's MCU model: what the MCU file says (see McuParser and README).
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mcu {

    String family;
    List<Context> contexts = new ArrayList<>();
    Map<String, Integer> semaphores = new HashMap<>();
    GPIOService gpioService = new GPIOService();
    List<Signal> signals = new ArrayList<>();
    List<IP> ips = new ArrayList<>();
    List<Pin> pins = new ArrayList<>();
    transient McuParser parser;
    transient TZService tzService;

    public String getFamily() {
        return family;
    }

    public List<Pin> getPins() {
        return pins;
    }

    public Pin getPin(String name) {
        for (Pin pin : pins) {
            if (pin.getName().equals(name)) {
                return pin;
            }
        }
        return null;
    }

    public List<IP> getIPs() {
        return ips;
    }

    public IP getIP(String name) {
        for (IP ip : ips) {
            if (ip.getName().equals(name)) {
                return ip;
            }
        }
        return null;
    }

    public Signal getSignal(String name) {
        for (Signal signal : signals) {
            if (signal.getName().equals(name)) {
                return signal;
            }
        }
        return null;
    }

    public List<Context> getContexts() {
        return contexts;
    }

    Context getContext(String name) {
        for (Context context : contexts) {
            if (context.getName().equals(name)) {
                return context;
            }
        }
        return null;
    }

    /** Null unless some context has TrustZone. */
    public TZService getTZService() {
        return tzService;
    }

    public GPIOService getGpioService() {
        return gpioService;
    }

    public McuParser getParser() {
        return parser;
    }
}
