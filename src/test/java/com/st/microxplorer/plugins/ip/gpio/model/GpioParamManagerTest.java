/*
 * Exercises GpioParamManager mostly without the view. createIPTabs builds per-IP tabs of PinTable
 * rows from the MCU pins, and the manager either pushes row values to the pins or restores the
 * pins from saved or default values. The tests change a row or an MCU pin directly, then check
 * which side wins after setConfiguredPins, a restore, or the view's cancel.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import static org.junit.Assert.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.plugins.ip.gpio.GpioFixture;
import com.st.microxplorer.plugins.ip.gpio.gui.GpioTablePanel;
import com.st.microxplorer.plugins.ip.gpio.gui.TabbedPanel;

import java.util.Arrays;

import org.junit.Test;

public class GpioParamManagerTest {

    /**
     * Returns the first row with that pin name across the tabs, or null if there is none; a pin
     * listed in several tabs gives the first tab's row.
     */
    private static PinTable row(GpioParamManager m, String pin) {
        for (IPTab tab : m.getIpInstanceTabs())
            for (PinTable row : tab.getPins())
                if (row.getPinName().equals(pin))
                    return row;
        return null;
    }

    private static IPTab tab(GpioParamManager m, String name) {
        for (IPTab tab : m.getIpInstanceTabs())
            if (tab.getTabName().equals(name))
                return tab;
        return null;
    }

    private static String pull(Mcu mcu, String pin) {
        return mcu.getPin(pin).getGPIOParameterValue("GPIO_PuPd");
    }

    /** Both setConfiguredPins forms push only the modified rows (of the panels given). */
    @Test
    public void setConfiguredPinsPushesModifiedRows() throws Exception {
        Mcu mcu = new GpioFixture().mcu;
        // The third argument is null, and rows exist only after createIPTabs.
        GpioParamManager m = new GpioParamManager(mcu, mcu.getIP("GPIO"), null);
        m.createIPTabs();
        row(m, "PA0").getParam("GPIO_PuPd").setCurrentValue("GPIO_PULLUP");
        // PA9's row changes but is not marked modified, so its value is not pushed.
        row(m, "PA9").getParam("GPIO_PuPd").setCurrentValue("GPIO_PULLUP");
        m.setConfiguredPins();
        assertEquals("GPIO_PULLUP", pull(mcu, "PA0"));
        assertEquals("GPIO_NOPULL", pull(mcu, "PA9"));

        // Marking PA9's row modified lets the panel-list form push it.
        row(m, "PA9").setModeConfigurationState(true);
        row(m, "PA0").getParam("GPIO_PuPd").setCurrentValue("GPIO_PULLDOWN");
        // Only the USART1 panel is passed, so PA0's newer pull-down, which is outside that tab, is
        // not pushed.
        m.setConfiguredPins(Arrays.asList(new GpioTablePanel(tab(m, "USART1"), m)));
        assertEquals("GPIO_PULLUP", pull(mcu, "PA9"));
        assertEquals("GPIO_PULLUP", pull(mcu, "PA0"));
    }

    /** Every restore: to the initial values, the built values, or the GPIO service defaults. */
    @Test
    public void restores() throws Exception {
        GpioFixture f = new GpioFixture();
        Mcu mcu = f.mcu;
        Pin pa0 = mcu.getPin("PA0");
        TabbedPanel ui = f.ui();
        pa0.setGPIOParameterValue("GPIO_Mode", "GPIO_MODE_INPUT");
        mcu.getPin("PA9").setGPIOParameterValue("GPIO_PuPd", "GPIO_PULLUP");
        // cancel returns the MCU pins to the values they had when the view was built.
        ui.cancel();
        assertEquals("GPIO_MODE_OUTPUT_PP", pa0.getGPIOParameterValue("GPIO_Mode"));
        assertEquals("GPIO_NOPULL", pull(mcu, "PA9"));

        // restoreParameters brings back the values captured by this manager's createIPTabs, here
        // LED_GREEN and open drain.
        GpioParamManager m = new GpioParamManager(mcu, mcu.getIP("GPIO"), null);
        m.createIPTabs();
        pa0.setGPIOParameterValue("GPIO_Label", "X");
        mcu.getPin("PB1").setGPIOParameterValue("GPIO_Mode", "GPIO_MODE_ANALOG");
        m.restoreParameters();
        assertEquals("LED_GREEN", pa0.getGPIOParameterValue("GPIO_Label"));
        assertEquals("GPIO_MODE_OUTPUT_OD", mcu.getPin("PB1").getGPIOParameterValue("GPIO_Mode"));

        // Both the row and the pin differ from the built value, yet restoreGPIO brings back
        // LED_GREEN.
        row(m, "PA0").getParam("GPIO_Label").setCurrentValue("Y");
        pa0.setGPIOParameterValue("GPIO_Label", "Z");
        m.restoreGPIO();
        assertEquals("LED_GREEN", pa0.getGPIOParameterValue("GPIO_Label"));

        // The service defaults leave an empty label in both the pin and the row.
        m.restoreDefaultGPIO();
        assertEquals("", pa0.getGPIOParameterValue("GPIO_Label"));
        assertEquals("", row(m, "PA0").getParam("GPIO_Label").getCurrentValue());
        assertTrue(m.isGPIOSupported(mcu.getIP("GPIO")));
        assertFalse(m.isGPIOSupported(mcu.getIP("SPI1")));
    }
}
