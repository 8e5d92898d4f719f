/*
 * Shows the pins of one IPTab in a sortable, filterable table with a ParamContainer editor below
 * it, and keeps the editor and the Pinout plugin in step with the selection. The column list comes
 * from the visible GPIO reference parameters before the table exists, and building it also sets
 * columnCount, which the "Modified" filter reads later. Selecting rows collects the PinTable
 * objects from the "Pin Name" column, loads their common parameters into the editor and passes the
 * pin names to the Pinout plugin. The search field and the modified-only checkbox are ANDed into
 * one row filter, and pin-context or label events from MxSystem refresh the parameters through the
 * GpioParamManager.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import com.st.components.util.NaturalOrderComparator;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ip.gpio.model.GpioParamManager;
import com.st.microxplorer.plugins.ip.gpio.model.GpioTableModel;
import com.st.microxplorer.plugins.ip.gpio.model.IPTab;
import com.st.microxplorer.plugins.ip.gpio.model.PinTable;
import com.st.microxplorer.stobjects.STJTable;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manage the complete plugin, both the table and the details window.
 * It contains a two-row panel with the table, backed by {@link GpioTableModel}, on top and the {@link ParamContainer} below.
 */
public class GpioTablePanel extends JPanel implements PropertyChangeListener {


    /**
     * Returns the actual {@link ParamContainer parameters container}
     *
     * @return  the {@link ParamContainer}
     */
    protected ParamContainer getParamPane() {
        return paramPane;
    }
    final static Logger log = LogManager.getLogger(GpioTablePanel.class.getName());

    private STJTable table;
    private JTextField filterText;
    private JCheckBox configuredCheckBox;
    private JPanel parent;
    /**
     * Static, so all instances share this one field, and each new panel's createPanel overwrites
     * it with that panel's model.
     */
    public static GpioTableModel model;
    private TableRowSorter<GpioTableModel> sorter;
    private int headerHeight = 32;
    private ParamContainer paramPane;
    GpioParamManager gpioParamManager = null;
    private IPTab ipTab;
    /**
     * Set by prepareColumn; columnCount-1 is the index of the trailing "Modified" column that the
     * checkbox filter uses.
     */
    private int columnCount = 0;
    /**
     * Null until the first settled selection event, then rebuilt as a new list on each one; blink
     * and propertyChange treat null differently from an empty list.
     */
    private List<PinTable> selectedPins;
    /**
     * When true, selection events log the selected pins and their common parameters and values.
     */
    private boolean DEBUG = false;
    private boolean sortSignalColumn = false;


    /**
     * Constructor for the Gpio Configuration plugin.
     *
     * @param ipTable  {@link IPTab Table}
     * @param manager  {@link GpioParamManager Manager}
     */
    public GpioTablePanel(IPTab ipTable, GpioParamManager manager) {
        // In this form the panel is its own parent for repaints; it listens to MxSystem events and
        // to its own property changes, so propertyChange sees both.
        this.ipTab = ipTable;
        createPanel(prepareColumn(), ipTable);
        parent = this;
        this.gpioParamManager = manager;
        MxSystem.getMxSystem().addPropertyChangeListener(this);
        addPropertyChangeListener(this);
    }

    /**
     * parent is the outer panel that is repainted and revalidated after selection changes, such as
     * the wrapper built by Gpio.
     */
    public GpioTablePanel(JPanel parent, IPTab ipTable, GpioParamManager manager) {
        this.ipTab = ipTable;
        this.parent = parent;
        createPanel(prepareColumn(), ipTable);
        this.gpioParamManager = manager;
        MxSystem.getMxSystem().addPropertyChangeListener(this);
        addPropertyChangeListener(this);
    }

    public IPTab getIpTab() {
        return ipTab;
    }

    public List<PinTable> getSelectedPins() {
        return selectedPins;
    }

    /**
     * sortSignalColumn is assigned before createPanel because createPanel reads it to choose the
     * initial sort column.
     */
    public GpioTablePanel(JPanel parent, IPTab ipTable, GpioParamManager manager, boolean sortBySignalColumn){
        this.sortSignalColumn = sortBySignalColumn;
        this.ipTab = ipTable;
        this.parent = parent;
        createPanel(prepareColumn(), ipTable);
        this.gpioParamManager = manager;
        MxSystem.getMxSystem().addPropertyChangeListener(this);
        addPropertyChangeListener(this);
    }


    /**
     * Before any selection event it calls Pinout task 14 with null; afterwards it calls task 13
     * with the selected pin names, which is an empty list once the selection is cleared.
     */
    public void blink() {
        PluginView pinoutView = PluginManage.getPlugin("Pinout");
        if(selectedPins == null){
            pinoutView.getSpecificTask(14, null);
        }else {
            List<String> pinList = new ArrayList<>();
            for(PinTable pin : selectedPins){
                pinList.add(pin.getPinName());
            }

            pinoutView.getSpecificTask(13, pinList);
        }
    }

    /**
     * Order matters: the table must exist before getColumnIndexOf runs for the comparators and
     * before the initial sort toggle, and the model takes the columns prepared by the caller.
     */
    private void createPanel(String[] columns,IPTab ipTab){

        JPanel controlPanel = createControlPanel();

        // The 2 parts of the split
        JPanel gpioTabPanel = new JPanel(new GridLayout(2, 1));

        setLayout(new BorderLayout());
        add(controlPanel, BorderLayout.NORTH);
        // Model instance
        model = new GpioTableModel(columns, ipTab);
        sorter = new TableRowSorter<>(model);

        // Table instance
        table = new STJTable(model);
        table.setName("table");
        table.setRowHeight(STGuiConst.resizeInt(20));
        new TableColumnManager(table);
        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(true);
        table.setRowSorter(sorter);
        table.setFillsViewportHeight(true);
        table.getSelectionModel().addListSelectionListener(new RowListener());
        ((JLabel) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

        // Index 0 puts the table in the top cell of the two-row grid; the parameter pane takes
        // index 1 below.
        gpioTabPanel.add(new STScrollPane(table), 0);
        table.setRowSelectionAllowed(true);//to give only the ability to select rows and not to cells
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);//to give the ability to select multiple with ctrl

        // Parameter table container
        paramPane = new ParamContainer();

        // Natural ordering for the pin and signal names
        sorter.setComparator(getColumnIndexOf("Signal on Pin"), new NaturalOrderComparator());
        sorter.setComparator(getColumnIndexOf("Pin Name"), new NaturalOrderComparator());

        // One toggle on a fresh sorter sorts ascending; column 1 is "Signal on Pin" and column 0
        // is "Pin Name", following prepareColumn's order.
        if(sortSignalColumn){
            table.getRowSorter().toggleSortOrder(1);
        }else{
            table.getRowSorter().toggleSortOrder(0);
        }




        gpioTabPanel.add(new STScrollPane(paramPane.getPContainer()), 1);
        add(gpioTabPanel, BorderLayout.CENTER);
    }

    /**
     * Handle the click on the table's rows
     */
    private class RowListener implements ListSelectionListener {
        /**
         * Events still adjusting, as during a mouse drag, are skipped, so the editor is rebuilt
         * once per settled selection; rows are read through the table, so view indices are mapped
         * through the sorter and filter to the model.
         */
        @Override
        public void valueChanged(ListSelectionEvent event) {
            if (event.getValueIsAdjusting()) {
                return;
            }

            selectedPins = new ArrayList<>();
            for (int c : table.getSelectedRows()) {
                selectedPins.add((PinTable) table.getValueAt(c, getColumnIndexOf("Pin Name")));
            }
            if(DEBUG)
                log.info("ROW SELECTION EVENT. from ipTab: " + ipTab);
            if (!selectedPins.isEmpty()) {
                if(DEBUG)
                    log.info("selected Pins : " + selectedPins);
                // With no common parameters, a single pin, or a group whose first pin has no
                // parameters, gets the nothing-to-configure message, and any other group is told
                // it cannot be edited together; otherwise the editor gets one merged pin holding
                // the shared possible values.
                if (ipTab.checkCommonParams(selectedPins).isEmpty()) {
                    if (selectedPins.size() == 1) {
                        paramPane.updateWithMessage("There are no parameters to be configured.");
                    } else {
                        if (selectedPins.get(0).getParams().isEmpty()) {
                            paramPane.updateWithMessage("There are no parameters to be configured.");
                        } else {
                            paramPane.updateWithMessage("These pins can't be configured together. They have no common parameters.");
                        }
                    }
                } else {
                    if(DEBUG) {
                        log.info("Params for the selected pin " + selectedPins.get(0).getParams());
                        log.info(ipTab.checkCommonParams(selectedPins));
                        log.info(ipTab.checkCommonPossibleValues(selectedPins, ipTab.checkCommonParams(selectedPins)));
                        for (String param : ipTab.checkCommonParams(selectedPins)) {
                            log.info(param + " possibble values: " + selectedPins.get(0).getParam(param).getPossibleValues());
                            log.info(param + " current Value : "    + selectedPins.get(0).getParam(param).getCurrentValue());
                        }
                        log.info("fake Pin : " + ipTab.checkCommonPossibleValues(selectedPins, ipTab.checkCommonParams(selectedPins)));
                    }
                    paramPane.update(parent, table, ipTab, ipTab.checkCommonPossibleValues(selectedPins, ipTab.checkCommonParams(selectedPins)), selectedPins);
                }
            } else {
                // Reached when the selection is empty, for example after filtering hides the
                // selected rows.
                paramPane.updateWithMessage("Only Pins respecting the search criterion are shown.");
            }
            blink();
            parent.repaint();
            parent.revalidate();

        }
    }

    /**
     * Looks up a column by header text, ignoring case and in view order, so dragging a column
     * changes the index returned; a missing name throws IllegalArgumentException.
     */
    public int getColumnIndexOf(String columnName){
        boolean columnNameExist = false;
        for(int c = 0 ; c < table.getColumnCount() ; c++){
            if(table.getColumnName(c).equalsIgnoreCase(columnName)){
                columnNameExist = true;
                return  c;
            }
        }
        if(!columnNameExist){
            // To enforce the user define all columns areas specified before

            throw new IllegalArgumentException("A Column with the name " + columnName + " doesn't exist in the table");
        }
        return 0;
    }

    /**
     * Create the filter by using regex used for the searching purposes
     * @param s the value to search
     * @param columnNumber the column to search for the value
     * @return the new Filter
     */
    private RowFilter<GpioTableModel, Object> newFilter(String s, int columnNumber) {
        RowFilter<GpioTableModel, Object> rf = null;
        try {
            rf = RowFilter.regexFilter("(?i)" + s, columnNumber);
        } catch (PatternSyntaxException e) {
            return null;
        }
        return rf;
    }

    /**
     * Create the search bar above the table
     *
     * @return The panel {@link JPanel}
     */
    private JPanel createControlPanel() {
        // One GridBagConstraints object is reused, so each block inherits earlier settings: the
        // field keeps the label's gridheight and left inset, and the checkbox keeps the field's
        // insets. The label sits in row 1; the stretching field (weightx 1) and the right-anchored
        // checkbox share row 2.
        JPanel controlPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        controlPanel.setLayout(gridbag);

        JLabel searchLabel = null;
        {
            c.gridx = 0;
            c.gridy = 1;
            c.gridheight = 1;
            c.insets = new Insets(20, 10, 0, 10);
            c.anchor = GridBagConstraints.SOUTHWEST;
            searchLabel = new JLabel();
            searchLabel.setText("Search Signals");
            controlPanel.add(searchLabel, c);
        }
        /************************** filter text */
        {
            c.gridx = 0;
            c.gridy = 2;
            c.weightx = 1;
            c.insets.top = 0;
            c.insets.right = 2;
            c.insets.bottom = 12;
            c.anchor = GridBagConstraints.SOUTHWEST;

            filterText = new JTextField(10);
            // Search Prompt
            TextPrompt searchPrompt = new TextPrompt("Search (Ctrl+F)", filterText);
            searchPrompt.changeAlpha(0.5f);
            searchPrompt.setShow(TextPrompt.Show.FOCUS_LOST);
            searchPrompt.changeStyle(Font.ITALIC);
            /* ctrl+f focus */
            Action search = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    filterText.requestFocusInWindow();
                }
            };

            KeyStroke searchKey = KeyStroke.getKeyStroke(KeyEvent.VK_F,
                    InputEvent.CTRL_DOWN_MASK);
            // WHEN_IN_FOCUSED_WINDOW lets Ctrl+F move focus to the search field from any component
            // in the window, not only from inside this panel.
            this.registerKeyboardAction(search, "search", searchKey,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            controlPanel.add(filterText, c);

            // Add the listener for filter
            filterText.getDocument().addDocumentListener(new DocumentListener() {
                // Every insertion, removal or attribute change in the search text recomputes the
                // whole filter.
                @Override
                public void changedUpdate(DocumentEvent e) {
                    combineTheTwoSearchCriterion();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    combineTheTwoSearchCriterion();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    combineTheTwoSearchCriterion();
                }
            });
        }
        /************************** filter text */

        /* add checkbox */
        {
            c.gridx = 1;
            c.gridy = 2;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 0;
            c.anchor = GridBagConstraints.EAST;

            c.fill = GridBagConstraints.NONE;
            configuredCheckBox = new JCheckBox();
            configuredCheckBox.setText("Show only Modified Pins");

            configuredCheckBox.setSelected(false);

            configuredCheckBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    combineTheTwoSearchCriterion();
                }
            });

            controlPanel.add(configuredCheckBox, c);
        }
        /* end add checkbox */

        return controlPanel;
    }

    /**
     * The checkbox chooses the pattern "true" for the last column ("Modified"), or "", which keeps
     * every row; the search text filters column 1, "Signal on Pin". Both must match: with the box
     * ticked and the text "uart", a row stays only if its signal contains uart in any case and its
     * Modified cell contains true.
     */
    private void combineTheTwoSearchCriterion(){
        String s;
        if (configuredCheckBox.isSelected()) {
            s = "true";
        } else {
            s= "";
        }
        RowFilter<GpioTableModel, Object> textFilter = newFilter(filterText.getText(), 1);
        // Keep the current filter while the search text is not a valid expression
        if (textFilter == null) {
            return;
        }
        List<RowFilter<GpioTableModel, Object>> rfs = new ArrayList<RowFilter<GpioTableModel, Object>>(2);
        rfs.add(newFilter(s, columnCount-1));
        rfs.add(textFilter);
        RowFilter<GpioTableModel, Object>   af = RowFilter.andFilter(rfs);

        sorter.setRowFilter(af);
    }

    /**
     * Get the headers of the table
     * @return the headers
     */
    private String[] prepareColumn() {
        // Columns are "Pin Name" and "Signal on Pin", then one per visible GPIO reference
        // parameter (its comment if non-empty, added once, or else its name), and finally
        // "Modified". For example, two visible parameters commented "Mode" plus one with an empty
        // comment named Pull give Pin Name, Signal on Pin, Mode, Pull, Modified, with columnCount
        // 5.
        List<String> columnList = new ArrayList<>();
        columnList.add("Pin Name");
        columnList.add("Signal on Pin");

        for (RefParameter parameter : MxSystem.getMxMcu().getGpioService().refParameters) {
            if (parameter.isVisible()) {

                if (!parameter.getComment().equals("")) {
                    boolean found = false;
                    String cmt = parameter.getComment();
                    for (String cur : columnList) {
                        if (cur.equals(cmt)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        columnList.add(cmt);
                } else {
                    columnList.add(parameter.getName());
                }
            }
        }

        columnList.add("Modified");

        // Convert list to string[]
        String[] columns = new String[columnList.size()];
        // The array length equals the list size, so toArray fills this same array, and columnCount
        // matches the model's column count.
        this.columnCount = columns.length;
        columns = columnList.toArray(columns);

        return columns;
    }

    public JTable getTable() {
        return this.table;
    }

    /**
     * Reacts only to pin-context and pin-label events; the manager refreshes the tab's parameters
     * first, and the event type chooses the parameter name passed to the editor.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String parameter;
        String evtName = evt.getPropertyName();
        if (evtName.equals("EventMcuChangePinContext") || evtName.equals("EventMcuSetPinLabel")) {
            List<PinTable> pinsTab = new ArrayList<PinTable>();
            gpioParamManager.updateParameters(ipTab);

            parameter = "";
            if (evtName.equals("EventMcuChangePinContext")) {
                parameter = "PinAttribute";
            } else {
                parameter = "GPIO_Label";
            }
            // If the table is showing and rows are selected, the selection is reread from the view
            // and the editor is rebuilt. If it is showing with nothing selected, the editor is
            // updated with the tab's pins, accumulated one at a time. If it is hidden, the editor
            // is rebuilt only after some selection event has happened.
            if (this.getTable().isShowing()) {
                if (selectedPins != null && !selectedPins.isEmpty()) {
                    selectedPins = new ArrayList<>();
                    for (int c : table.getSelectedRows()) {
                        selectedPins.add((PinTable) table.getValueAt(c, this.getColumnIndexOf("Pin Name")));
                    }
                    paramPane.update(parent, table, ipTab, ipTab.checkCommonPossibleValues(selectedPins, ipTab.checkCommonParams(selectedPins)), selectedPins);
                    this.getParamPane().update(parameter);
                } else {
                    for (PinTable c : ipTab.getPins()) {
                        pinsTab.add(c);
                        this.getParamPane().update(parameter, pinsTab, parent);
                    }
                }
            } else {
                if (selectedPins != null) {
                    selectedPins = new ArrayList<>();
                    for (int c : table.getSelectedRows()) {
                        selectedPins.add((PinTable) table.getValueAt(c, this.getColumnIndexOf("Pin Name")));
                    }
                    paramPane.update(parent, table, ipTab, ipTab.checkCommonPossibleValues(selectedPins, ipTab.checkCommonParams(selectedPins)), selectedPins);
                    this.getParamPane().update(parameter);
                }
            }
        }
    }

    /**
     * The same case-insensitive lookup as getColumnIndexOf(String), but against the table passed
     * in.
     */
    public int getColumnIndexOf(String columnName, JTable table){

        boolean columnNameExist = false;

        for(int c = 0 ; c < table.getColumnCount() ; c++){
            if(table.getColumnName(c).equalsIgnoreCase(columnName)){
                columnNameExist = true;
                return  c;
            }
        }
        if(!columnNameExist){
            // To enforce the user define all columns areas specified before
            throw new IllegalArgumentException("A Column with the name " + columnName + " doesn't exist in the table");
        }
        return 0;
    }


}
