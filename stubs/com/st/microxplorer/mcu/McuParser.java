// Stand-in for the host's MCU file parser: reads a small JSON MCU file (described in the README)
// with Gson and resolves the names it holds to the model's objects.
package com.st.microxplorer.mcu;

import com.google.gson.Gson;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.MXSemaphore;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class McuParser {

    private final Map<String, MXSemaphore> semaphores = new HashMap<>();

    /** Loads the MCU file, makes it the current MCU and returns it. */
    public static Mcu load(String path) throws IOException {
        Mcu mcu;
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            mcu = new Gson().fromJson(reader, Mcu.class);
        }

        McuParser parser = new McuParser();
        mcu.semaphores.forEach((name, value) -> parser.semaphores.put(name, new MXSemaphore(value)));
        mcu.parser = parser;

        for (Context context : mcu.contexts) {
            if (context.tzAvailable) {
                mcu.tzService = new TZService();
            }
        }

        for (IP ip : mcu.ips) {
            if (ip.instanceName == null) {
                ip.instanceName = ip.name;
            }
            if (ip.userName == null) {
                ip.userName = ip.instanceName;
            }
            List<Context> ipContexts = new ArrayList<>();
            for (Context context : mcu.contexts) {
                if (context.isIPSelected(ip)) {
                    ipContexts.add(context);
                }
            }
            ip.contextAllowed = new ContextAllowed(ipContexts, ip.withoutInitializer);
            for (Mode mode : ip.modes) {
                mode.signalList = signalsOf(mcu, mode.signals);
            }
        }

        for (Pin pin : mcu.pins) {
            pin.mcu = mcu;
            pin.mappedSignals = signalsOf(mcu, pin.signals);
            List<Signal> green = signalsOf(mcu, pin.greenSignals);
            if (!green.isEmpty()) {
                pin.currentSignal = new SharedStack(green);
            } else if (!pin.mappedSignals.isEmpty()) {
                pin.currentSignal = pin.mappedSignals.get(0);
            }
            for (Signal signal : pin.mappedSignals) {
                signal.mappedPin = pin;
            }
            for (Signal signal : green) {
                signal.mappedPin = pin;
            }
            if (pin.contextOwner != null) {
                pin.owner = mcu.getContext(pin.contextOwner);
            }
            pin.pinContexts = Pin.getContextListFromPinAttribute(String.join(",", pin.contexts), mcu);
            for (String paramName : pin.parameters) {
                for (RefParameter param : mcu.gpioService.refParameters) {
                    if (param.getName().equals(paramName)) {
                        pin.gpioParameters.add(param);
                    }
                }
            }
        }

        MxSystem.setMxMcu(mcu);
        return mcu;
    }

    private static List<Signal> signalsOf(Mcu mcu, List<String> names) {
        List<Signal> result = new ArrayList<>();
        for (String name : names) {
            result.add(mcu.getSignal(name));
        }
        return result;
    }

    /** The file's semaphore of that name, or null. */
    public MXSemaphore getSemaphore(String name) {
        return semaphores.get(name);
    }
}
