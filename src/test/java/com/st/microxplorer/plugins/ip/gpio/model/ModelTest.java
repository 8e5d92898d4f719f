/*
 * Unit tests for the GPIO model: parameter choices, looking up a pin's parameter by name or
 * comment, finding the parameters several pins share and joining those pins into one, and turning
 * pins into table cells. The param and pin helpers build the fixtures, and each test makes its own
 * objects, so no state passes between tests.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ModelTest {

    /**
     * Choices come in value, comment pairs, so "A", "a", "B", "b" adds choices A and B; an odd
     * count reads past the end of the array.
     */
    private static Parameter param(String name, String value, String comment, String... choices) {
        Parameter p = new Parameter(name, value, comment, "list");
        for (int i = 0; i < choices.length; i += 2)
            p.addValue(choices[i], choices[i + 1]);
        return p;
    }

    private static PinTable pin(String name, Parameter... params) {
        PinTable pin = new PinTable();
        pin.setPinName(name);
        // Arrays.asList gives a fixed-size list, so it is copied into a growable one.
        pin.setParams(new ArrayList<>(Arrays.asList(params)));
        return pin;
    }

    /** Choices can be removed while looping over the copies; the default stays the built value. */
    @Test
    public void parameterChoices() {
        Parameter p = param("GPIO_PuPd", "GPIO_PULLDOWN", "Pull", "A", "a", "B", "b", "C", "c");
        // The loop removes from p while walking getParamValues, so the test passes only if that
        // call returns a list apart from the one removeValue changes.
        for (Parameter.ParamValue v : p.getParamValues())
            if (!v.getValue().equals("B"))
                p.removeValue(v);
        assertEquals(Arrays.asList("B"), p.getPossibleValues());
        // kept is taken before cleanPossibleValues and must still hold one entry after it, so the
        // list handed out is not the one the clean empties.
        List<Parameter.ParamValue> kept = p.getPossibleValuesType();
        p.cleanPossibleValues();
        assertEquals(1, kept.size());
        p.setCurrentValue("GPIO_NOPULL");
        assertEquals("GPIO_PULLDOWN", p.getDefaultValue());
    }

    /** getParam finds by name first, then by comment, ignoring case; null when neither. */
    @Test
    public void getParamByNameThenComment() {
        Parameter byComment = param("X", "", "gpio_speed");
        Parameter byName = param("GPIO_Speed", "", "Maximum output speed");
        PinTable pin = pin("PA0", byComment, byName);
        // byComment also matches "gpio_SPEED" by its comment and comes first in the list, yet
        // byName is expected, so a name match wins over list order.
        assertSame(byName, pin.getParam("gpio_SPEED"));
        assertSame(byName, pin.getParam("MAXIMUM output speed"));
        assertNull(pin.getParam("GPIO_Mode"));
    }

    /** Common parameters and a new joined pin offering only shared choices and a shared value. */
    @Test
    public void commonParamsAndValues() {
        PinTable a = pin("PA0", param("M", "PP", "Mode", "PP", "Push", "OD", "Drain"),
                param("P", "UP", "Pull", "NO", "None", "UP", "Up", "DOWN", "Down"), param("S", "LOW", "Speed"));
        PinTable b = pin("PA10", param("P", "NO", "Pull", "NO", "None", "UP", "Up"),
                param("M", "PP", "Mode", "OD", "Drain", "PP", "Push"));
        IPTab tab = new IPTab("GPIO");
        List<PinTable> pins = Arrays.asList(a, b);
        List<String> names = tab.checkCommonParams(pins);
        // Pin b lacks S, so only M and P are common, and they come in pin a's order.
        assertEquals(Arrays.asList("M", "P"), names);
        assertTrue(tab.checkCommonParams(Arrays.asList(a, pin("PB0"))).isEmpty());

        PinTable joined = tab.checkCommonPossibleValues(pins, names);
        assertNotSame(a, joined);
        assertEquals("PA0#PA10", joined.getPinName());
        assertEquals("PP", joined.getParam("M").getCurrentValue());
        // Pin a holds "UP" for P and pin b holds "NO", so the differing value joins to "".
        assertEquals("", joined.getParam("P").getCurrentValue());
        // Pin a offers NO, UP, DOWN and pin b offers NO, UP, so DOWN is dropped.
        assertEquals(Arrays.asList("NO", "UP"), joined.getParam("P").getPossibleValues());
        // Clearing the joined pin's list must leave a with three parameters and three choices for
        // P, so the join copies parameters rather than sharing them.
        joined.getParams().clear();
        assertEquals(3, a.getParams().size());
        assertEquals(3, a.getParam("P").getPossibleValues().size());
    }

    /** Cells: the PinTable, choice comment, else value, "" for a missing parameter, Modified. */
    @Test
    public void tableCells() {
        IPTab tab = new IPTab("GPIO");
        PinTable a = pin("PA0", param("GPIO_Mode", "OD", "GPIO mode", "PP", "Push", "OD", "Drain"),
                param("GPIO_Label", "LED", ""), param("V", "x", "Val", "x", ""));
        a.setMappedSignal("GPIO_Output");
        a.setModeConfigurationState(true);
        tab.addPin(a);
        tab.addPin(pin("PB0"));
        GpioTableModel model = new GpioTableModel(
                new String[] {"Pin Name", "Signal on Pin", "GPIO mode", "GPIO_Label", "Val", "Modified"}, tab);
        assertEquals(2, model.getRowCount());
        assertSame(a, model.getValueAt(0, 0));
        assertEquals("GPIO_Output", model.getValueAt(0, 1));
        // The "GPIO mode" header matches GPIO_Mode by its comment, and the value "OD" shows as
        // that choice's comment "Drain".
        assertEquals("Drain", model.getValueAt(0, 2));
        assertEquals("LED", model.getValueAt(0, 3));
        // The choice "x" has an empty comment, so the value itself is shown.
        assertEquals("x", model.getValueAt(0, 4));
        assertEquals("true", model.getValueAt(0, 5).toString());
        assertEquals("", model.getValueAt(1, 2));
        assertEquals("false", model.getValueAt(1, 5).toString());
        assertFalse(model.isCellEditable(0, 2));
    }
}
