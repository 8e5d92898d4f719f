/*
 * Exercises the GPIO plugin through its Swing tree and through the shared common-component
 * registry. It covers tab order across groupings, leaving and reopening the view, the
 * configuration state, the table offered to other IP views, and the actions those views send back.
 * Each test builds its own fixture. After every test, resetProviders clears the GIC provider and
 * re-registers the host views so registrations do not carry over.
 */
package com.st.microxplorer.plugins.ip.gpio;

import static com.st.microxplorer.plugins.ip.gpio.GpioFixture.*;
import static org.junit.Assert.*;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ip.gpio.gui.GpioTablePanel;
import com.st.microxplorer.plugins.ip.gpio.gui.TabbedPanel;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

public class GpioTest {

    /** An NVIC (or GIC) view with a set state, recording the actions and save requests it gets. */
    static class Recorder implements CommonComponentProvider, ActionDoneListener {
        final String state;
        final List<String> calls = new ArrayList<>();

        Recorder(String state) {
            this.state = state;
        }

        public Component getCommonComponent(IP ip) {
            // Returns a fresh empty panel each time; tests only look at state and calls.
            return new JPanel();
        }

        public Component getCommonComponentPropertyChangeFirer(IP ip) {
            return null;
        }

        public ActionDoneListener getActionDoneListener() {
            return this;
        }

        public String getCommonComponentState(IP ip) {
            return state;
        }

        public boolean isCommonComponentSupported(IP ip) {
            return true;
        }

        public void setSaveData(boolean save, IP ip) {
            calls.add("save " + save);
        }

        public void done(Object action, Object ip) {
            calls.add(action + " " + ((IP) ip).getName());
        }

        public void done(Object action, Object ip, Object component) {
            done(action, ip);
        }
    }

    @After
    public void resetProviders() {
        CommonComponent.addProvider("GIC", null);
        MicroXplorer.registerViews();
    }

    private static void group(TabbedPanel ui, String by) {
        // The grouping combo is taken as the first JComboBox in the tree.
        find(ui, JComboBox.class).get(0).setSelectedItem(by);
    }

    private static void pick(GpioTablePanel panel, String label, String choice) {
        ((JComboBox<?>) field(panel, label)).setSelectedItem(choice);
    }

    /** A dragged tab order survives a change of grouping and back, in both groupings. */
    @Test
    public void dragOrderKeptAcrossGrouping() throws Exception {
        TabbedPanel ui = new GpioFixture().ui();
        // Moves USART to index 2 in the grouped view. The grouped order must come back after
        // switching to the expanded grouping and back, and the expanded order after passing
        // through Show All.
        tabs(ui).moveTab(titles(ui).indexOf("USART"), 2);
        List<String> grouped = titles(ui);
        assertEquals("USART", grouped.get(2));
        group(ui, "Expand Peripherals");
        // A second drag, made in the expanded grouping, whose order is recorded separately.
        tabs(ui).moveTab(titles(ui).indexOf("OCTOSPI_P1"), 0);
        List<String> expanded = titles(ui);
        group(ui, "Group By Peripherals");
        assertEquals(grouped, titles(ui));
        group(ui, "Show All");
        group(ui, "Expand Peripherals");
        assertEquals(expanded, titles(ui));
    }

    /** A tab opened under its user name is kept when the grouping changes and back. */
    @Test
    public void userNamedTabKeptAcrossGrouping() throws Exception {
        // The edit sets the saved grouping in the MCU file so the view opens expanded, with
        // DEBUG_UART among the titles. After going to grouped and back, the check looks for the
        // instance name USART2.
        TabbedPanel ui = new GpioFixture(s -> s.replace("\"groupBy\":\"\"", "\"groupBy\":\"Expand Peripherals\"")).ui();
        assertTrue(titles(ui).contains("DEBUG_UART"));
        group(ui, "Group By Peripherals");
        group(ui, "Expand Peripherals");
        assertTrue(titles(ui).contains("USART2"));
    }

    /** Leaving redraws the instance, stops blinking, saves the grouping, confirms NVIC. */
    @Test
    public void leaveTheView() throws Exception {
        GpioFixture f = new GpioFixture();
        Recorder nvic = new Recorder("CONFIGURED");
        CommonComponent.addProvider("NVIC", nvic);
        TabbedPanel ui = f.ui();
        select(tab(ui, "USART"), "PA9");
        // Selecting the row already produced calls; clearing them keeps only those made while
        // leaving.
        nvic.calls.clear();
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The block-diagram redraw is reported on standard output, so output is captured, and
        // restored in finally even if the call throws.
        System.setOut(new PrintStream(captured, true));
        try {
            f.gpio.clearGraphicListeners(ui);
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString().contains("BlockDiagram: redraw GPIO"));
        // The last pinout task must be the stop request.
        assertEquals("14 null", f.pinout.get(f.pinout.size() - 1));
        assertEquals("Group By Peripherals", f.mcu.getGpioService().getGroupBy());
        // The NVIC view must get an OK action for GPIO before a save request with true.
        assertEquals(Arrays.asList("OK GPIO", "save true"), nvic.calls);
    }

    /** After disable, a change on the MCU, enable and getUI, the same panel shows it. */
    @Test
    public void reopenShowsCurrentMcu() throws Exception {
        GpioFixture f = new GpioFixture();
        TabbedPanel ui = f.ui();
        f.gpio.onDisable();
        // The pin changes while the plugin is disabled, so the panel shows it only if enabling or
        // getUI refreshes from the MCU.
        f.mcu.getPin("PA0").setGPIOParameterValue("GPIO_Mode", "GPIO_MODE_OUTPUT_OD");
        f.gpio.onEnable();
        assertSame(ui, f.gpio.getUI());
        // The cell shows the comment of the GPIO_MODE_OUTPUT_OD choice, through GpioTableModel's
        // comment lookup.
        assertEquals("Output Open Drain", cell(tab(ui, "GPIO"), "PA0", "GPIO mode"));
    }

    private static String state(GpioFixture f) {
        // setConfigurationState must run before getState, so the state is recomputed from the
        // current pins and providers.
        f.gpio.setConfigurationState();
        return f.gpio.getState();
    }

    /** The state from the pins, replaced by a not-CONFIGURED NVIC, else GIC, state. */
    @Test
    public void configurationState() throws Exception {
        GpioFixture f = new GpioFixture();
        // The unedited test file gives WARNING from the pins alone.
        assertEquals("WARNING", state(f));
        CommonComponent.addProvider("NVIC", new Recorder("NOT_CONFIGURED"));
        assertEquals("NOT_CONFIGURED", state(f));
        CommonComponent.addProvider("NVIC", null);
        // With NVIC removed, a GIC state that is not CONFIGURED takes over.
        CommonComponent.addProvider("GIC", new Recorder("Error"));
        assertEquals("Error", state(f));
        // After replacing "cube" in the file, a NOT_CONFIGURED NVIC state no longer overrides
        // WARNING.
        f = new GpioFixture(s -> s.replace("\"cube\"", "\"other\""));
        CommonComponent.addProvider("NVIC", new Recorder("NOT_CONFIGURED"));
        assertEquals("WARNING", state(f));

        // Removing the singleMapped flags gives NOT_CONFIGURED. Rewriting every GPIO parameter
        // with its own value through setGPIOParameterValueNoFire then gives CONFIGURED, so setting
        // a value counts even when it is unchanged and nothing fires.
        f = new GpioFixture(s -> s.replace("\"singleMapped\":true,", ""));
        assertEquals("NOT_CONFIGURED", state(f));
        for (Pin pin : f.mcu.getPins())
            for (RefParameter p : pin.getGPIOParameters())
                pin.setGPIOParameterValueNoFire(p.getName(), pin.getGPIOParameterValue(p.getName()));
        assertEquals("CONFIGURED", state(f));
        // Marking every entry whose name starts with "P" as reserved gives NOT_USED.
        assertEquals("NOT_USED", state(new GpioFixture(s -> s.replace("{\"name\":\"P", "{\"reserved\":true,\"name\":\"P"))));
    }

    /** Another IP's view gets a table of that instance's pins; support and state. */
    @Test
    public void commonComponent() throws Exception {
        GpioFixture f = new GpioFixture();
        IP usart1 = f.mcu.getIP("USART1");
        JPanel wrapper = (JPanel) f.gpio.getCommonComponent(usart1);
        // The rows must be USART1's pins in table order.
        assertEquals(Arrays.asList("PA9", "PA10", "PB7"), rows(find(wrapper, GpioTablePanel.class).get(0)));
        // SPI1 gets no component and is reported unsupported.
        assertNull(f.gpio.getCommonComponent(f.mcu.getIP("SPI1")));
        assertTrue(f.gpio.isCommonComponentSupported(usart1));
        assertFalse(f.gpio.isCommonComponentSupported(f.mcu.getIP("SPI1")));
        assertEquals("NOT_CONFIGURED", f.gpio.getCommonComponentState(usart1));
        assertEquals("CONFIGURED", f.gpio.getCommonComponentState(f.mcu.getIP("OCTOSPI_P1")));
        // Through the registry, the unsupported instance reads as NOT_USED.
        assertEquals("NOT_USED", CommonComponent.getCommonComponentState("GPIO", f.mcu.getIP("SPI1")));
        f.gpio.onDisable();
        // The state is still answered after onDisable.
        assertEquals("NOT_CONFIGURED", f.gpio.getCommonComponentState(usart1));
    }

    /** APPLY keeps, CANCEL rolls back, UPDATE rebuilds the IP's latest panel, RESTORE resets. */
    @Test
    public void commonComponentActions() throws Exception {
        GpioFixture f = new GpioFixture();
        IP usart1 = f.mcu.getIP("USART1");
        Pin pa9 = f.mcu.getPin("PA9");
        JPanel wrapper = (JPanel) CommonComponent.getCommonComponent("GPIO", usart1);
        ActionDoneListener actions = CommonComponent.getActionDoneListener("GPIO");
        GpioTablePanel panel = find(wrapper, GpioTablePanel.class).get(0);
        // Selecting one row shows its parameter pane, whose pull combo is then picked by its shown
        // text.
        select(panel, "PA9");
        pick(panel, "GPIO Pull-up/Pull-down", "Pull-up");
        // CANCEL rolls PA9 back to the value it had when the component was obtained.
        actions.done(ActionDoneListener.CANCEL, usart1);
        assertEquals("GPIO_NOPULL", pa9.getGPIOParameterValue("GPIO_PuPd"));
        pick(panel, "GPIO Pull-up/Pull-down", "Pull-down");
        actions.done(ActionDoneListener.APPLY, usart1);
        // A change made after APPLY is rolled back by CANCEL to the applied value, so APPLY moves
        // the rollback point.
        pa9.setGPIOParameterValue("GPIO_PuPd", "GPIO_PULLUP");
        actions.done(ActionDoneListener.CANCEL, usart1);
        assertEquals("GPIO_PULLDOWN", pa9.getGPIOParameterValue("GPIO_PuPd"));

        // Asking for the component again gives a wrapper. UPDATE must swap in a new panel inside
        // that same wrapper without adding a second one.
        wrapper = (JPanel) CommonComponent.getCommonComponent("GPIO", usart1);
        panel = find(wrapper, GpioTablePanel.class).get(0);
        actions.done(ActionDoneListener.UPDATE, usart1);
        GpioTablePanel rebuilt = find(wrapper, GpioTablePanel.class).get(0);
        assertNotSame(panel, rebuilt);
        assertEquals(1, wrapper.getComponentCount());
        assertEquals("Pull-down", cell(rebuilt, "PA9", "GPIO Pull-up/Pull-down"));

        JPanel host = new JPanel();
        // The wrapper sits in a host panel and is passed to RESTORE as the component.
        host.add(wrapper);
        select(rebuilt, "PA9", "PA10");
        pick(rebuilt, "GPIO Pull-up/Pull-down", "Pull-up");
        // RESTORE must reset the selected pins to their defaults, refresh their cells and clear
        // the selection. It must leave PA0's label, on a pin outside the selection, untouched.
        actions.done(ActionDoneListener.RESTORE, usart1, wrapper);
        for (String pin : new String[] {"PA9", "PA10"}) {
            assertEquals("GPIO_NOPULL", f.mcu.getPin(pin).getGPIOParameterValue("GPIO_PuPd"));
            assertEquals("No pull-up and no pull-down", cell(rebuilt, pin, "GPIO Pull-up/Pull-down"));
        }
        assertEquals(0, rebuilt.getTable().getSelectedRowCount());
        assertEquals("LED_GREEN", f.mcu.getPin("PA0").getGPIOParameterValue("GPIO_Label"));
    }

    /** The dependent instances, without GPIO and single-mapped signals. */
    @Test
    public void dependencyList() throws Exception {
        // The expected list is in alphabetical order and has neither GPIO nor single-mapped
        // signals.
        assertEquals(Arrays.asList("I2C1", "OCTOSPI_P1", "USART1", "USART2"), new GpioFixture().gpio.getDependencyList());
    }
}
