/*
 * Exercises GpioTablePanel, the table of one tab together with its search field, its Modified Pins
 * check box, its columns and its parameter pane. The tests drive the Swing components directly by
 * setting text, clicking and firing focus events. They then read rows, cells, pane editors or the
 * pane message back through the fixture helpers. The fixture's pinout list collects entries sent
 * by the view, and its last entry shows which pins blink. One test changes an MCU pin directly to
 * check that the panel follows changes made outside the view.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import static com.st.microxplorer.plugins.ip.gpio.GpioFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.plugins.ip.gpio.GpioFixture;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import org.junit.Test;

public class GpioTablePanelTest {

    /** Search by signal only (regex, any case; invalid keeps the last filter), and with Modified Pins only. */
    @Test
    public void searchAndFilterRows() throws Exception {
        TabbedPanel ui = new GpioFixture().ui();
        GpioTablePanel usart = tab(ui, "USART");
        JTextField search = find(usart, JTextField.class).get(0);
        // This lower-case alternation matches only PA9 and PB7, which shows the search is a
        // case-insensitive regular expression over signals.
        search.setText("usart1_(TX|ck)");
        assertEquals(asList("PA9", "PB7"), rows(usart));
        // Appending an unclosed bracket gives an invalid pattern, and the rows stay as they were
        // instead of clearing.
        search.getDocument().insertString(search.getDocument().getLength(), "[", null);
        assertEquals(asList("PA9", "PB7"), rows(usart));

        GpioTablePanel gpio = tab(ui, "GPIO");
        JTextField gpioSearch = find(gpio, JTextField.class).get(0);
        // LED_GREEN is PA0's user label, so the empty result shows that labels are not searched.
        gpioSearch.setText("led_green");
        assertTrue(rows(gpio).isEmpty());
        JCheckBox modified = find(gpio, JCheckBox.class).get(0);
        gpioSearch.setText("");
        // The search is cleared first so only the check box filters the rows.
        modified.doClick();
        assertEquals(asList("PA0", "PA1", "PC13"), rows(gpio));
        gpioSearch.setText("output");
        // Both filters apply together: of the modified pins, only PA0 matches output.
        assertEquals(asList("PA0"), rows(gpio));
        modified.doClick();
        // Unticking keeps the output search, which brings back PB1: it matches the search but is
        // not modified.
        assertEquals(asList("PA0", "PB1"), rows(gpio));
    }

    /** Prompt only while empty and unfocused; Ctrl+F bound; columns hide and come back in place. */
    @Test
    public void promptShortcutAndColumns() throws Exception {
        GpioTablePanel usart = tab(new GpioFixture().ui(), "USART");
        JTextField search = find(usart, JTextField.class).get(0);
        TextPrompt prompt = find(search, TextPrompt.class).get(0);
        assertTrue(prompt.isVisible());
        search.setText("PA");
        assertFalse(prompt.isVisible());
        search.setText("");
        assertTrue(prompt.isVisible());
        for (FocusListener l : search.getFocusListeners())
            l.focusGained(new FocusEvent(search, FocusEvent.FOCUS_GAINED));
        assertFalse(prompt.isVisible());
        KeyStroke ctrlF = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        // The binding sits on the panel and works anywhere in its window, not only while the table
        // has focus.
        assertNotNull(usart.getActionForKeyStroke(ctrlF));
        assertEquals(JComponent.WHEN_IN_FOCUSED_WINDOW, usart.getConditionForKeyStroke(ctrlF));

        JTable table = usart.getTable();
        // A TableColumnManager built on the panel's table hides and shows the columns.
        TableColumnManager columns = new TableColumnManager(table);
        int count = table.getColumnCount();
        TableColumn signal = table.getColumnModel().getColumn(usart.getColumnIndexOf("Signal on Pin"));
        columns.hideColumn(table.getColumnModel().getColumn(usart.getColumnIndexOf("Output type")));
        columns.hideColumn(signal);
        assertEquals(count - 2, table.getColumnCount());
        // Searching still filters by signal while the Signal on Pin column is hidden.
        search.setText("usart2");
        assertEquals(asList("PA2", "PA3"), rows(usart));
        columns.showColumn(signal);
        // When shown again, Signal on Pin returns to view index 1. Output type stays hidden, so
        // there is one column fewer than at the start.
        assertEquals(1, usart.getColumnIndexOf("Signal on Pin"));
        assertEquals(count - 1, table.getColumnCount());
    }

    /** A multi-selection shows the shared choices and blinks its pins; changing tab stops the blinking. */
    @Test
    public void selectPinsShowsSharedChoicesAndBlinks() throws Exception {
        GpioFixture f = new GpioFixture();
        TabbedPanel ui = f.ui();
        GpioTablePanel gpio = tab(ui, "GPIO");
        // Choices are narrowed to what both pins share, and values they don't share show blank.
        select(gpio, "PA0", "PB1");
        // Only two pull choices remain because PB1 is open drain, so pull-down is not shared.
        assertEquals(2, ((JComboBox<?>) field(gpio, "GPIO Pull-up/Pull-down")).getItemCount());
        assertEquals(-1, ((JComboBox<?>) field(gpio, "GPIO mode")).getSelectedIndex());
        assertEquals("", ((JTextField) field(gpio, "User Label")).getText());
        // The last pinout entry ends with the selected pins. Leaving the tab logs null, and coming
        // back logs the same selection again.
        assertEquals("13 [PA0, PB1]", last(f));
        tab(ui, "USART");
        assertEquals("14 null", last(f));
        tab(ui, "GPIO");
        assertEquals("13 [PA0, PB1]", last(f));
    }

    /** The pane's messages for a pin without parameters, pins without common ones, and an empty selection. */
    @Test
    public void paneMessages() throws Exception {
        // The first edit empties the parameter list of the pin whose label can't be set. The
        // second presets the grouping to Show All, so every pin is on one tab.
        GpioFixture f = new GpioFixture(s -> s.replace("\"labelSettable\":false,\"parameters\":[\"GPIO_Label\"]",
                "\"labelSettable\":false,\"parameters\":[]").replace("\"groupBy\":\"\"", "\"groupBy\":\"Show All\""));
        GpioTablePanel all = tab(f.ui(), "GPIO");
        select(all, "PC14");
        assertEquals("There are no parameters to be configured.", message(all));
        select(all, "PA0", "PC14");
        assertEquals("These pins can't be configured together. They have no common parameters.", message(all));
        // Calling select with no pins clears the selection.
        select(all);
        assertEquals("Only Pins respecting the search criterion are shown.", message(all));
    }

    /** A label or context changed by the host refreshes the rows and the pane. */
    @Test
    public void followsHostChanges() throws Exception {
        GpioFixture f = new GpioFixture();
        GpioTablePanel gpio = tab(f.ui(), "GPIO");
        select(gpio, "PA0");
        Pin pa0 = f.mcu.getPin("PA0");
        // setGPIOParameterValue on the MCU pin is enough to update both the row cell and the open
        // pane field.
        pa0.setGPIOParameterValue("GPIO_Label", "LED_RED");
        assertEquals("LED_RED", cell(gpio, "PA0", "User Label"));
        assertEquals("LED_RED", ((JTextField) field(gpio, "User Label")).getText());
        // setGPIOParameterValueNoFire changes only the attribute, so the refresh seen below is
        // expected to come from setAssignedContext.
        pa0.setGPIOParameterValueNoFire("PinAttribute", "CortexM33NS");
        pa0.setAssignedContext(f.mcu.getContexts().get(1));
        assertEquals("Cortex-M33 Non Secure", cell(gpio, "PA0", "Pin Context Assignment"));
        assertEquals("Cortex-M33 Non Secure", ((JComboBox<?>) field(gpio, "Pin Context Assignment")).getSelectedItem());
    }

    private static String message(GpioTablePanel panel) {
        // When no editor is shown, the pane's first component is the message label; the cast fails
        // if an editor is there instead.
        return ((JLabel) panel.getParamPane().getPContainer().getComponent(0)).getText();
    }

    private static String last(GpioFixture f) {
        // Latest pinout entry; List.get throws on an empty list.
        return f.pinout.get(f.pinout.size() - 1);
    }
}
