/*
 * Drives the parameter pane of GpioTablePanel. Values picked in its combos or typed into its label
 * field for the selected pins must reach the MCU pins and the table rows. Mode changes must apply
 * the pull, speed and output-type rules, update NVIC, and offer the right context choices. The
 * helpers pick, reselect, items and choices wrap the pane editors. pick asserts that a combo is
 * enabled and that the choice was taken, so a locked editor or a missing item fails at the call.
 * Some tests rewrite the fixture text to add a parameter, turn off TrustZone or add a combined
 * context option. One test registers an NVIC provider to count updates.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import static com.st.microxplorer.plugins.ip.gpio.GpioFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.plugins.ip.gpio.GpioFixture;
import com.st.microxplorer.plugins.nvic.NvicProvider;
import com.st.microxplorer.util.CommonComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.Test;

public class ParamContainerTest {

    /** A value picked for several pins reaches their MCU pins and rows, which become Modified. */
    @Test
    public void editParameterOfSelectedPins() throws Exception {
        GpioFixture f = new GpioFixture();
        GpioTablePanel gpio = tab(f.ui(), "GPIO");
        select(gpio, "PA0", "PB1");
        // A single pick applies to every selected pin.
        pick(gpio, "Maximum output speed", "Medium");
        for (String pin : asList("PA0", "PB1")) {
            assertEquals("GPIO_SPEED_FREQ_MEDIUM", f.mcu.getPin(pin).getGPIOParameterValue("GPIO_Speed"));
            assertEquals("Medium", cell(gpio, pin, "Maximum output speed"));
            // The Modified cell holds a Boolean true, not text.
            assertEquals(true, cell(gpio, pin, "Modified"));
        }
    }

    /** Open drain drops pull-down, forces no pull; input/EXTI lock speed and type; analog locks no pull; kept when the pin is selected again. */
    @Test
    public void gpioModeRules() throws Exception {
        GpioFixture f = new GpioFixture();
        GpioTablePanel gpio = tab(f.ui(), "GPIO");
        select(gpio, "PA0");
        // Pull-down is set first so the switch to open drain has something to clear.
        pick(gpio, "GPIO Pull-up/Pull-down", "Pull-down");
        pick(gpio, "GPIO mode", "Output Open Drain");
        assertEquals("GPIO_MODE_OUTPUT_OD", f.mcu.getPin("PA0").getGPIOParameterValue("GPIO_Mode"));
        // Open drain resets the pull to none in the MCU pin as well as in the row.
        assertEquals("GPIO_NOPULL", f.mcu.getPin("PA0").getGPIOParameterValue("GPIO_PuPd"));
        assertEquals("No pull-up and no pull-down", cell(gpio, "PA0", "GPIO Pull-up/Pull-down"));
        assertFalse(items(gpio, "GPIO Pull-up/Pull-down").contains("Pull-down"));
        // Reselecting rebuilds the pane from the pin, so the restriction comes from the stored
        // mode and not from the earlier edit.
        reselect(gpio, "PA0");
        assertFalse(items(gpio, "GPIO Pull-up/Pull-down").contains("Pull-down"));
        // Going back to push-pull restores pull-down and leaves the pull combo enabled.
        pick(gpio, "GPIO mode", "Output Push Pull");
        assertTrue(items(gpio, "GPIO Pull-up/Pull-down").contains("Pull-down"));
        assertTrue(field(gpio, "GPIO Pull-up/Pull-down").isEnabled());
        for (String mode : asList("Input mode", "External Interrupt Mode Rising")) {
            // Both input and EXTI modes lock speed and output type, but pull stays editable.
            pick(gpio, "GPIO mode", mode);
            assertFalse(field(gpio, "Maximum output speed").isEnabled());
            assertFalse(field(gpio, "Output type").isEnabled());
            assertTrue(field(gpio, "GPIO Pull-up/Pull-down").isEnabled());
        }
        // Pull-up is set before analog mode so the test can check that analog both clears the pull
        // and locks the combo.
        pick(gpio, "GPIO Pull-up/Pull-down", "Pull-up");
        pick(gpio, "GPIO mode", "Analog mode");
        assertEquals("No pull-up and no pull-down", cell(gpio, "PA0", "GPIO Pull-up/Pull-down"));
        assertFalse(field(gpio, "GPIO Pull-up/Pull-down").isEnabled());
        // The lock on the pull combo survives reselection.
        reselect(gpio, "PA0");
        assertFalse(field(gpio, "GPIO Pull-up/Pull-down").isEnabled());
    }

    /** The NVIC tab stays while some pin uses an EXTI mode, goes when none does, and comes back; one update a change. */
    @Test
    public void modeChangeRefreshesNvicTab() throws Exception {
        TabbedPanel ui = new GpioFixture().ui();
        GpioTablePanel gpio = tab(ui, "GPIO");
        select(gpio, "PA0");
        // PA0 enters an EXTI event mode before PC13 leaves its EXTI mode, so at least one EXTI pin
        // remains and NVIC stays.
        pick(gpio, "GPIO mode", "External Event Mode Rising");
        select(gpio, "PC13");
        pick(gpio, "GPIO mode", "Input mode");
        assertTrue(titles(ui).contains("NVIC"));
        select(gpio, "PA0");
        // With PA0 back on push-pull no pin uses EXTI, so the tab goes, and an interrupt mode
        // brings it back.
        pick(gpio, "GPIO mode", "Output Push Pull");
        assertFalse(titles(ui).contains("NVIC"));
        pick(gpio, "GPIO mode", "External Interrupt Mode Rising");
        assertTrue(titles(ui).contains("NVIC"));

        // A parameter with no UI after GPIO mode adds no second mode row, so NVIC is updated once.
        GpioFixture f = new GpioFixture(s -> s.replace("{\"name\":\"GPIO_PuPd\"", "{\"name\":\"GPIO_Num\",\"type\":\"integer\"},{\"name\":\"GPIO_PuPd\"")
                .replace("\"GPIO_Mode\",\"GPIO_PuPd\"", "\"GPIO_Mode\",\"GPIO_Num\",\"GPIO_PuPd\""));
        // Collects every action that the NVIC provider receives.
        List<Object> actions = new ArrayList<>();
        // The provider is registered before this view is built, so it receives the update caused
        // by the mode change.
        CommonComponent.addProvider("NVIC", new NvicProvider() {
            @Override
            public void done(Object action, Object ip) {
                actions.add(action);
            }
        });
        gpio = tab(f.ui(), "GPIO");
        select(gpio, "PA0");
        pick(gpio, "GPIO mode", "Input mode");
        // Equality with a one-element list fails on any second call, whatever its action.
        assertEquals(asList(ActionDoneListener.UPDATE), actions);
    }

    /** A typed label reaches every selected MCU pin; it is read-only where the label can't be set. */
    @Test
    public void editUserLabel() throws Exception {
        GpioFixture f = new GpioFixture();
        TabbedPanel ui = f.ui();
        GpioTablePanel gpio = tab(ui, "GPIO");
        select(gpio, "PA1", "PB1");
        // Each character goes into the field's Document as a separate insert, as typing would, and
        // the field is fetched again for every character.
        for (char c : "LED_1".toCharArray()) {
            Document doc = ((JTextField) field(gpio, "User Label")).getDocument();
            doc.insertString(doc.getLength(), String.valueOf(c), null);
        }
        for (String pin : asList("PA1", "PB1")) {
            assertEquals("LED_1", f.mcu.getPin(pin).getGPIOParameterValue("GPIO_Label"));
            assertEquals("LED_1", cell(gpio, pin, "User Label"));
        }
        GpioTablePanel single = tab(ui, "Single Mapped Signals");
        select(single, "PC14");
        // PC14's label field in the Single Mapped Signals tab is not editable.
        assertFalse(((JTextField) field(single, "User Label")).isEditable());
    }

    /** Context choices at build follow owner IP, owner context, TrustZone and the IP's semaphores. */
    @Test
    public void contextChoicesAtBuild() throws Exception {
        // TrustZone availability is turned off for the NS context before the view is built.
        TabbedPanel ui = new GpioFixture(s -> s.replace("\"NS\",\"genType\":\"cube\",\"tzAvailable\":true",
                "\"NS\",\"genType\":\"cube\",\"tzAvailable\":false")).ui();
        String secure = "Cortex-M33 Secure";
        // PA0 can be Free or in either context, and it starts on Secure.
        assertEquals(asList("Free", secure, "Cortex-M33 Non Secure"), choices(tab(ui, "GPIO"), "PA0"));
        assertEquals(secure, cell(tab(ui, "GPIO"), "PA0", "Pin Context Assignment"));
        // The I2C pin offers both contexts but not Free.
        assertEquals(asList(secure, "Cortex-M33 Non Secure"), choices(tab(ui, "I2C"), "PB6"));
        assertEquals(asList(secure), choices(tab(ui, "USART"), "PA9"));
        assertEquals(asList(secure), choices(tab(ui, "USART"), "PA3"));
        // PA2 offers only the combined S,NS entry.
        assertEquals(asList("S,NS"), choices(tab(ui, "USART"), "PA2"));
    }

    /** Picking one context assigns the pin, a list adds every context, each recorded secure or not. */
    @Test
    public void assignPinsToContexts() throws Exception {
        // Adds a Both option whose value lists both contexts.
        GpioFixture f = new GpioFixture(s -> s.replace("\"comment\":\"Cortex-M33 Non Secure\"}",
                "\"comment\":\"Cortex-M33 Non Secure\"},{\"value\":\"CortexM33S,CortexM33NS\",\"comment\":\"Both\"}"));
        TabbedPanel ui = f.ui();
        GpioTablePanel i2c = tab(ui, "I2C");
        select(i2c, "PB6");
        // A single context sets the pin's owner and its flag in the TrustZone service: false for
        // non-secure, true for secure.
        pick(i2c, "Pin Context Assignment", "Cortex-M33 Non Secure");
        Pin pb6 = f.mcu.getPin("PB6");
        assertEquals("CortexM33NS", pb6.getContextOwner().getName());
        assertEquals(false, f.mcu.getTZService().getSecureResources().get("PB6"));
        pick(i2c, "Pin Context Assignment", "Cortex-M33 Secure");
        assertEquals("CortexM33S", pb6.getContextOwner().getName());
        assertEquals(true, f.mcu.getTZService().getSecureResources().get("PB6"));

        GpioTablePanel gpio = tab(ui, "GPIO");
        select(gpio, "PA0");
        // Both gives the pin every MCU context and stores the comma list as PinAttribute, while
        // the pin is recorded as not secure.
        pick(gpio, "Pin Context Assignment", "Both");
        assertEquals(f.mcu.getContexts(), f.mcu.getPin("PA0").getContexts());
        assertEquals("CortexM33S,CortexM33NS", f.mcu.getPin("PA0").getGPIOParameterValue("PinAttribute"));
        assertEquals(false, f.mcu.getTZService().getSecureResources().get("PA0"));
    }

    /**
     * Checking the enabled state first makes a locked editor fail clearly. A non-editable
     * JComboBox ignores items it does not hold, so the equality check catches a missing choice.
     */
    private static void pick(GpioTablePanel panel, String label, String choice) {
        JComboBox<?> combo = (JComboBox<?>) field(panel, label);
        assertTrue(label + " locked", combo.isEnabled());
        combo.setSelectedItem(choice);
        assertEquals(choice, combo.getSelectedItem());
    }

    /** Selects another pin, then the given one again. */
    private static void reselect(GpioTablePanel panel, String pin) {
        select(panel, "PB1");
        select(panel, pin);
    }

    /**
     * Copies the combo's items in order.
     */
    private static List<Object> items(GpioTablePanel panel, String label) {
        JComboBox<?> combo = (JComboBox<?>) field(panel, label);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++)
            items.add(combo.getItemAt(i));
        return items;
    }

    /**
     * The pin is selected first so the pane shows its context combo.
     */
    private static List<Object> choices(GpioTablePanel panel, String pin) {
        select(panel, pin);
        return items(panel, "Pin Context Assignment");
    }
}
