/*
 * Checks the GPIO configuration view built from a GpioFixture: which tabs the TabbedPanel opens,
 * which pin rows each tab holds, and how the grouping combo reshapes the tabs. Each test builds
 * its own fixture. Some pass a function that edits the fixture text first, which varies the device
 * family, the context type or a parameter's visibility. The view is then read through the
 * fixture's static helpers. The last test also builds a second view through IpPluginManagement to
 * check that the grouping choice is kept in the MCU's GPIO service and read back from there.
 */
package com.st.microxplorer.plugins.ip.gpio;

import static com.st.microxplorer.plugins.ip.gpio.GpioFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.st.microxplorer.plugins.ip.gpio.gui.GpioTablePanel;
import com.st.microxplorer.plugins.ip.gpio.gui.TabbedPanel;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.plugins.rifAwareIps.pinoutUi.IpFeaturesTablePanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;

import org.junit.Test;

public class GpioViewTest {

    /** Family tabs (GPIO, single-mapped, the rest sorted, NVIC), each its used pins in natural order. */
    @Test
    public void opensTabsByPeripheralFamily() throws Exception {
        TabbedPanel ui = new GpioFixture().ui();
        // The expected list is the tab order, not an alphabetical one: GPIO and Single Mapped
        // Signals come first, NVIC comes last, and the peripheral families are sorted in between.
        assertEquals(asList("GPIO", "Single Mapped Signals", "I2C", "OCTOSPI", "USART", "NVIC"), titles(ui));
        assertEquals(asList("PA0", "PA1", "PA4", "PB1", "PC13"), rows(tab(ui, "GPIO")));
        assertEquals(asList("PC14"), rows(tab(ui, "Single Mapped Signals")));
        assertEquals(asList("PB6", "PB7"), rows(tab(ui, "I2C")));
        assertEquals(asList("PF10"), rows(tab(ui, "OCTOSPI")));
        // PB7 also appears in the I2C tab, so one pin can be listed under more than one family.
        assertEquals(asList("PA2", "PA3", "PA9", "PA10", "PB7"), rows(tab(ui, "USART")));
    }

    /** Open drain loses the pull-down (value and choice), and builds with no pull; input and analog pins lose speed and output type. */
    @Test
    public void buildRulesForOpenDrainInputAndAnalog() throws Exception {
        GpioFixture f = new GpioFixture();
        GpioTablePanel gpio = tab(f.ui(), "GPIO");
        // The MCU value is checked as well as the cell, so the rule holds in the model and not
        // only in the display.
        assertEquals("GPIO_NOPULL", f.mcu.getPin("PB1").getGPIOParameterValue("GPIO_PuPd"));
        assertEquals("No pull-up and no pull-down", cell(gpio, "PB1", "GPIO Pull-up/Pull-down"));
        select(gpio, "PB1");
        // The editor is read after PB1 is selected, so its item count reflects that pin's allowed
        // choices.
        assertEquals(2, ((JComboBox<?>) field(gpio, "GPIO Pull-up/Pull-down")).getItemCount());
        for (String pin : asList("PA1", "PA4")) {
            assertEquals("", cell(gpio, pin, "Maximum output speed"));
            assertEquals("", cell(gpio, pin, "Output type"));
        }
        select(gpio, "PA4");
        // For the analog pin PA4 the speed editor is absent (null), yet the pull editor is still
        // offered.
        assertNull(field(gpio, "Maximum output speed"));
        assertNotNull(field(gpio, "GPIO Pull-up/Pull-down"));
        // Hiding GPIO_PuPd in the fixture text checks that PB1 still builds as open drain when the
        // pull parameter has no UI.
        gpio = tab(new GpioFixture(s -> s.replace("\"GPIO_PuPd\",\"comment\"", "\"GPIO_PuPd\",\"visible\":false,\"comment\"")).ui(), "GPIO");
        assertEquals("Output Open Drain", cell(gpio, "PB1", "GPIO mode"));
    }

    /** A Features tab only for STM32MP2 (and STM32N6); an NVIC tab only with a "cube" context. */
    @Test
    public void featuresAndNvicTabs() throws Exception {
        // Only the family name changes here, and it adds Features after NVIC.
        assertEquals(asList("GPIO", "Single Mapped Signals", "I2C", "OCTOSPI", "USART", "NVIC", "Features"),
                titles(new GpioFixture(s -> s.replace("STM32U5", "STM32MP2")).ui()));
        // Replacing the cube context type drops only NVIC, and the other tabs keep their order.
        assertEquals(asList("GPIO", "Single Mapped Signals", "I2C", "OCTOSPI", "USART"),
                titles(new GpioFixture(s -> s.replace("\"cube\"", "\"other\"")).ui()));
    }

    /** On STM32MP2, after regrouping and EXTI changes, NVIC and Features each keep their own panel. */
    @Test
    public void nvicAndFeaturesTabsKeepTheirPanels() throws Exception {
        TabbedPanel ui = new GpioFixture(s -> s.replace("STM32U5", "STM32MP2")).ui();
        // The NVIC component is kept so it can be compared by identity after each regrouping.
        Component nvic = panel(ui, "NVIC");
        for (String grouping : asList("Show All", "Expand Peripherals")) {
            // Each grouping rebuilds the tab set, and assertSame proves that the NVIC panel object
            // is reused rather than recreated.
            groupCombo(ui).setSelectedItem(grouping);
            assertSame(nvic, panel(ui, "NVIC"));
            assertTrue(panel(ui, "Features") instanceof IpFeaturesTablePanel);
        }
        GpioTablePanel gpio = tab(ui, "GPIO");
        select(gpio, "PC13");
        ((JComboBox<?>) field(gpio, "GPIO mode")).setSelectedItem("Input mode");
        // Once PC13 is in input mode no pin is left in an EXTI mode, so NVIC is removed while
        // Features remains.
        assertFalse(titles(ui).contains("NVIC"));
        assertTrue(panel(ui, "Features") instanceof IpFeaturesTablePanel);
    }

    /** The combo regroups the tabs, keeps the matching one selected; a new view uses the saved choice. */
    @Test
    public void groupsTabsWithTheCombo() throws Exception {
        GpioFixture f = new GpioFixture();
        TabbedPanel ui = f.ui();
        JComboBox<?> group = groupCombo(ui);
        // USART is selected first so the test can see which tab stays selected after regrouping.
        tab(ui, "USART");
        group.setSelectedItem("Expand Peripherals");
        // Expand Peripherals gives one tab per instance, titled by instance rather than by family.
        assertEquals(asList("GPIO", "Single Mapped Signals", "I2C1", "OCTOSPI_P1", "USART1", "USART2", "NVIC"), titles(ui));
        // The selected family USART carries over to its first instance, USART1.
        assertEquals("USART1", selectedTitle(ui));
        tab(ui, "OCTOSPI_P1");
        group.setSelectedItem("Group By Peripherals");
        // Going back, the instance OCTOSPI_P1 carries over to its family OCTOSPI.
        assertEquals("OCTOSPI", selectedTitle(ui));
        group.setSelectedItem("Show All");
        // Show All folds every used pin into the GPIO tab and leaves only NVIC beside it.
        assertEquals(asList("GPIO", "NVIC"), titles(ui));
        assertTrue(rows(tab(ui, "GPIO")).containsAll(asList("PA0", "PA10", "PB7", "PC14", "PF10")));
        // The choice is written to the MCU's GPIO service, and the new view built below reads it
        // from there.
        assertEquals("Show All", f.mcu.getGpioService().getGroupBy());

        // A fresh plugin is created from the same MCU, with null as the second argument, and its
        // UI is cast to Container so the helpers can search it.
        Container rebuilt = (Container) IpPluginManagement.createPlugin(f.mcu, null).getUI();
        assertEquals(asList("GPIO", "NVIC"), titles(rebuilt));
        assertEquals("Show All", groupCombo(rebuilt).getSelectedItem());
    }

    /**
     * Picks the combo whose last item is Show All, so that item must stay last; the test fails if
     * no combo matches.
     */
    private static JComboBox<?> groupCombo(Container ui) {
        for (JComboBox<?> combo : find(ui, JComboBox.class))
            if ("Show All".equals(combo.getItemAt(combo.getItemCount() - 1)))
                return combo;
        throw new AssertionError("no grouping combo");
    }

    private static Component panel(Container ui, String title) {
        // Returns the component under the titled tab, so panel identity can be compared across
        // regroupings.
        return tabs(ui).getComponentAt(tabs(ui).indexOfTab(title));
    }

    private static String selectedTitle(Container ui) {
        // Title of the tab that is currently selected.
        return tabs(ui).getTitleAt(tabs(ui).getSelectedIndex());
    }
}
