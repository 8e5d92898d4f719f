// Stand-in for the host's semaphore: a named count read from the MCU file.
package com.st.microxplorer.util;

public class MXSemaphore {

    private final int value;

    public MXSemaphore(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
