/*
 * Test helper that builds the GPIO plugin the way the host does. It copies the test MCU file to a
 * temporary file after an optional text edit and loads it. It then registers the host views, a
 * recording pinout view and the GPIO view, and creates the plugin. The static helpers walk the
 * Swing tree to find the tabbed pane, a tab's table panel, rows, cells and parameter fields by
 * their visible text, so tests read like user actions.
 */
package com.st.microxplorer.plugins.ip.gpio;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuParser;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ip.gpio.gui.DnDTabbedPane;
import com.st.microxplorer.plugins.ip.gpio.gui.GpioTablePanel;
import com.st.microxplorer.plugins.ip.gpio.gui.TabbedPanel;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Opens the GPIO view as the host does (Gpio.main's registration, the host's start), on the test
 * MCU file, and finds its parts as a user would see them.
 */
public class GpioFixture {
    public final Mcu mcu;
    public final Gpio gpio;
    /** The pinout view's tasks: "13 [PA0, PB1]" to blink, "14 null" to stop. */
    public final List<String> pinout = new ArrayList<>();

    public GpioFixture() throws Exception {
        this(UnaryOperator.identity());
    }

    /** Opens the view on the test MCU file, edited first by the given text change. */
    public GpioFixture(UnaryOperator<String> edit) throws Exception {
        Path file = Files.createTempFile("mcu", ".json");
        file.toFile().deleteOnExit();
        // The edit works on the raw JSON text, so tests change the MCU through string
        // replacements. An edit whose target text is absent leaves the file unchanged.
        Files.writeString(file, edit.apply(Files.readString(Paths.get("src/test/resources/mcu.json"))));
        mcu = McuParser.load(file.toString());
        MicroXplorer.registerViews();
        // Every task sent to the pinout view is recorded as the task and its argument joined by a
        // space, newest last.
        PluginManage.register("Pinout", (task, arg) -> pinout.add(task + " " + arg));
        IpPluginManagement.registerViewForDebug(Gpio.class, "GPIO.*");
        gpio = (Gpio) IpPluginManagement.createPlugin(mcu, null);
    }

    public TabbedPanel ui() {
        return (TabbedPanel) gpio.getUI();
    }

    public static DnDTabbedPane tabs(Container ui) {
        // Takes the first tabbed pane in depth-first order; a container without one throws
        // IndexOutOfBoundsException.
        return find(ui, DnDTabbedPane.class).get(0);
    }

    public static List<String> titles(Container ui) {
        DnDTabbedPane tabs = tabs(ui);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(tabs.getTitleAt(i));
        return titles;
    }

    /** Selects the tab with that title and gives its table panel. */
    public static GpioTablePanel tab(Container ui, String title) {
        DnDTabbedPane tabs = tabs(ui);
        // An unknown title gives -1, which clears the selection, and the result is then null.
        tabs.setSelectedIndex(tabs.indexOfTab(title));
        return (GpioTablePanel) tabs.getSelectedComponent();
    }

    /** The pins' names in the order the table shows them. */
    public static List<String> rows(GpioTablePanel panel) {
        JTable table = panel.getTable();
        List<String> names = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++)
            names.add(table.getValueAt(r, panel.getColumnIndexOf("Pin Name")).toString());
        return names;
    }

    /** The shown cell of a pin's row in the named column. */
    public static Object cell(GpioTablePanel panel, String pin, String column) {
        // A pin that is not in the table gives row -1, and the lookup does not reach a cell.
        return panel.getTable().getValueAt(rows(panel).indexOf(pin), panel.getColumnIndexOf(column));
    }

    /** Selects the rows of these pins, as one user selection. */
    public static void select(GpioTablePanel panel, String... pins) {
        ListSelectionModel selection = panel.getTable().getSelectionModel();
        // Marking the selection as adjusting groups the clear and the adds. Listeners that skip
        // adjusting events then react once, to the final selection.
        selection.setValueIsAdjusting(true);
        selection.clearSelection();
        for (String pin : pins) {
            int row = rows(panel).indexOf(pin);
            selection.addSelectionInterval(row, row);
        }
        selection.setValueIsAdjusting(false);
    }

    /** The parameter pane's component shown beside the label with that text, or null. */
    public static Component field(GpioTablePanel panel, String label) {
        for (JLabel l : find(panel, JLabel.class)) {
            if (label.equals(l.getText()) && l.getParent() != null) {
                Container pane = l.getParent();
                // Stops one short of the end because the field is the component right after its
                // label in the same parent; a label that comes last yields nothing.
                for (int i = 0; i < pane.getComponentCount() - 1; i++)
                    if (pane.getComponent(i) == l)
                        return pane.getComponent(i + 1);
            }
        }
        return null;
    }

    /** Every component of that type inside the container, depth first. */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            // A component is checked before its children. Every Swing component is a Container, so
            // the search descends into all of them.
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }
}
