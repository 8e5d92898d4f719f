// Stand-in for the host's MCU pin: its signals, contexts and GPIO parameter values, as read
// from the MCU file. Label and context changes are fired through MxSystem.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pin {

    String name;
    List<String> signals = new ArrayList<>();
    List<String> greenSignals = new ArrayList<>();
    boolean power;
    boolean reserved;
    boolean singleMapped;
    boolean contextAssignable;
    boolean labelSettable = true;
    String contextOwner;
    List<String> contexts = new ArrayList<>();
    List<String> parameters = new ArrayList<>();
    Map<String, String> values = new HashMap<>();
    List<String> configured = new ArrayList<>();

    // Set by McuParser from the names above
    transient Mcu mcu;
    transient List<Signal> mappedSignals = new ArrayList<>();
    transient Signal currentSignal;
    transient Context owner;
    transient List<Context> pinContexts = new ArrayList<>();
    transient List<RefParameter> gpioParameters = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Signal> getMappedSignals() {
        return mappedSignals;
    }

    /** The first mapped signal, a SharedStack when the pin has green signals, or null. */
    public Signal GetCurrentSignal() {
        return currentSignal;
    }

    public String GetCurrentSignalIODirection() {
        return currentSignal.ioMode;
    }

    public boolean isPowerPin() {
        return power;
    }

    public boolean isReservedPin() {
        return reserved;
    }

    public boolean isFree() {
        return signals.isEmpty() && greenSignals.isEmpty();
    }

    public boolean isSingleMapped() {
        return singleMapped;
    }

    public boolean isMappedWithIO() {
        return currentSignal != null && "GPIO".equals(currentSignal.getIpName());
    }

    /** The IP of the current signal; null for a GPIO pin or a pin without signal. */
    public IP getIPOwner() {
        if (currentSignal == null || isMappedWithIO()) {
            return null;
        }
        return mcu.getIP(currentSignal.getIpName());
    }

    public List<RefParameter> getGPIOParameters() {
        return gpioParameters;
    }

    public boolean isGPIOParameterConfigured(String paramName) {
        return configured.contains(paramName);
    }

    public boolean isGPIOConfigured() {
        for (RefParameter param : gpioParameters) {
            if (isGPIOParameterConfigured(param.getName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllGPIOParamsConfigured() {
        for (RefParameter param : gpioParameters) {
            if (!isGPIOParameterConfigured(param.getName())) {
                return false;
            }
        }
        return true;
    }

    /** The recorded value, else the GPIO service's default; null for an unknown parameter. */
    public String getGPIOParameterValue(String paramName) {
        String value = values.get(paramName);
        if (value == null) {
            value = mcu.getGpioService().getGPIOParameterDefaultValue(this, paramName);
        }
        return value;
    }

    public void setGPIOParameterValue(String paramName, String value) {
        String oldValue = getGPIOParameterValue(paramName);
        setGPIOParameterValueNoFire(paramName, value);
        if (paramName.equals(GPIOService.getGPIOLabelParameterKey())) {
            MxSystem.getMxSystem().firePropertyChange("EventMcuSetPinLabel", oldValue, value);
        }
    }

    public void setGPIOParameterValueNoFire(String paramName, String value) {
        values.put(paramName, value);
        if (!configured.contains(paramName)) {
            configured.add(paramName);
        }
    }

    public boolean isPinLabelSettable() {
        return labelSettable;
    }

    public boolean isPinContextAssignable() {
        return contextAssignable;
    }

    public Context getContextOwner() {
        return owner;
    }

    public List<Context> getContexts() {
        return pinContexts;
    }

    /** Makes the context (or none, for null) the pin's only one. */
    public void setAssignedContext(Context context) {
        List<Context> old = new ArrayList<>(pinContexts);
        owner = context;
        pinContexts.clear();
        if (context != null) {
            pinContexts.add(context);
        }
        fireContextChange(old);
    }

    public void addContext(Context context) {
        List<Context> old = new ArrayList<>(pinContexts);
        if (!pinContexts.contains(context)) {
            pinContexts.add(context);
        }
        fireContextChange(old);
    }

    public void removeContext(Context context) {
        List<Context> old = new ArrayList<>(pinContexts);
        pinContexts.remove(context);
        fireContextChange(old);
    }

    /** Sets the pin's contexts from a comma-joined list of context names, without firing. */
    public void updatePinContextList(Mcu mcu, String contextList) {
        pinContexts = getContextListFromPinAttribute(contextList, mcu);
    }

    /** The MCU's contexts named in a comma-joined list, e.g. "CTX1,CTX2"; unknown names left out. */
    public static List<Context> getContextListFromPinAttribute(String contextList, Mcu mcu) {
        List<Context> result = new ArrayList<>();
        for (String contextName : contextList.split(",")) {
            Context context = mcu.getContext(contextName.trim());
            if (context != null) {
                result.add(context);
            }
        }
        return result;
    }

    private void fireContextChange(List<Context> old) {
        if (!old.equals(pinContexts)) {
            MxSystem.getMxSystem().firePropertyChange("EventMcuChangePinContext", old,
                new ArrayList<>(pinContexts));
        }
    }
}
