// Stand-in for the host's Pinout view: prints the blinking it is asked for.
package com.st.microxplorer.plugin;

public class PinoutView implements PluginView {

    /** Task 13 blinks the pins named in arg, task 14 stops blinking. */
    @Override
    public Object getSpecificTask(int task, Object arg) {
        if (task == 13)
            System.out.println("Pinout: blink " + arg);
        else if (task == 14)
            System.out.println("Pinout: stop blinking");
        return null;
    }
}
