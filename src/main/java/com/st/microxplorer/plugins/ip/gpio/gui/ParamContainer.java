/*
 * Shows, in one shared Swing panel, the GPIO parameters of the pins selected in a table and writes
 * each edit back to those pins. The five-argument update stores a combined pin (fakePin), the
 * selected pins and the repaint target, clears the panel, then either shows a warning or has
 * createPanel build one label/editor row per matching parameter. Each row's ParameterUI reports
 * edits to the inner listener. The listener copies the value to fakePin and to every selected pin,
 * applies pin context and GPIO mode rules, rebuilds the rows and returns focus to the edited row.
 * The static firstAccess flag decides whether createPanel draws the help text or parameter rows,
 * so update must run before any call that reads selectedPins or parent.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gpio.model.IPTab;
import com.st.microxplorer.plugins.ip.gpio.model.Parameter;
import com.st.microxplorer.plugins.ip.gpio.model.PinTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * One instance is shared through getParamContainer, and firstAccess is static, so every caller
 * sees the same panel and the same drawing mode.
 */
public class ParamContainer {
    
    /**
     * Set by the five-argument update; its parameters decide the rows and take each edited value
     * before it is copied to the selected pins. Its pin name may join several physical pin names
     * with "#", which isLabelEditable and the context methods split apart.
     */
    private PinTable fakePin;
    private JPanel parent;
    private IPTab ipTab;
    /**
     * Receives every value written through the listener; read by update(String) and the listener,
     * so it is null until the five-argument update has run.
     */
    private List<PinTable> selectedPins;
    private JTable table;
    
    /**
     * Never replaced; its contents are removed and rebuilt in place, so a container that holds it
     * shows new rows without adding it again.
     */
    private JPanel panel = new JPanel();
    /**
     * Created lazily by getParamContainer.
     */
    private static ParamContainer paramContainer;
    
    /**
     * Parameter property change listener for the values
     */
    private ParamPropertyChangeListener paramPropertyChangeListener;
    /**
     * List of parameters' UI
     */
    private List<ParameterUI> parameterUIList = new ArrayList<>();
    
    /**
     * When true, createPanel draws the help line and ignores its pin; when false, it builds rows
     * from that pin, which must then be non-null.
     */
    private static boolean firstAccess;
    
    /**
     * Horizontal and vertical gaps set on the GridLayout in createPanel.
     */
    int horGap = 5;
    int verGap = 10; 
    
    
    /**
     * createPanel(null) is only valid here because firstAccess is true, so the null pin is never
     * read.
     */
    public ParamContainer() {
        
        // Set before createPanel so the help branch runs and the null pin is not read.
        firstAccess = true;
        createPanel(null);
        // Created after the help panel because that branch adds no ParameterUI that would need it.
        paramPropertyChangeListener = new ParamPropertyChangeListener();
        
    }
    
    /**
     * Creates the instance on the first call only; the constructor draws the help text.
     */
    public static ParamContainer getParamContainer() {
        if (paramContainer == null) {
            firstAccess = true;
            paramContainer = new ParamContainer();
        }
        // Cleared on every call, so any later createPanel through this instance builds parameter
        // rows.
        firstAccess = false;
        return paramContainer;
    }
    
    /**
     * Builds one row per visible GPIO service parameter that the pin also has, with names matched
     * ignoring case. Rows follow the service order, not the pin's order. When firstAccess is false,
     * pin must not be null. The caller must empty panel and parameterUIList first, as update and
     * the listener do.
     */
    public void createPanel(PinTable pin) {
        // A one-cell grid holding the help label with its icon.
        if (firstAccess) {
            GridLayout gridLayout = new GridLayout(1, 0);
            panel.setLayout(gridLayout);
            JLabel help = new JLabel("<html> Select Pins from table to configure them.<b> Multiple selection is Allowed.</b>");
            Icon helpIcon = IconsList.Help.getIcon();
            help.setIcon(helpIcon);
            panel.add(help);
        } else {
            // Reused for the label column, then replaced before the value column so its settings
            // do not carry over.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            GridLayout gridLayout = new GridLayout(0, 2);

            // Rows use GridBagLayout: column 0 holds the label and column 1 holds the editor.
            panel.setLayout(new GridBagLayout());

            gridLayout.setHgap(horGap);
            gridLayout.setVgap(verGap);
            gridLayout.layoutContainer(panel);
   
            TitledBorder title;       
            // The title is the pin name followed by " Configuration :"; for a multi-pin selection
            // it is the combined "#"-joined name.
            title = BorderFactory.createTitledBorder(pin.getPinName() + " Configuration :");

            panel.setBorder(title);
            // Grid row index; it is raised only when a row is added, so rows stay contiguous even
            // when parameters are skipped.
            int i = 0;
            
            ParameterUI paramUI = null;

            // The outer loop fixes row order. A service parameter gives no row if it is hidden,
            // has no same-named pin parameter, or that parameter's type has no editor.
            for (RefParameter parameter : MxSystem.getMxMcu().getGpioService().refParameters) {
                //Check for parameter visibility
                if(parameter.isVisible()){
                    /**
                     * Parameter from table (pin.params) 
                     * we should have the same name for parameters in the case
                     */
                        for (Parameter param : pin.getParams()) {

                            // Compares names without case, so a pin parameter "gpio_speed" matches
                            // a service parameter "GPIO_Speed".
                            if (param.getName().equalsIgnoreCase(parameter.getName())) {

                                // A type with no UI leaves it null, so the previous row is not added again.
                                paramUI = null;
                                // Only the types "list" (combo box) and "stringRW" (text field)
                                // get an editor; any other type leaves paramUI null.
                                if (param.getType().equalsIgnoreCase("list")) {
                                    // Editability follows the parameter's visible flag, and the
                                    // restrict flag is passed to the combo with the pin name.
                                    paramUI = new ComboParameterUI(param, param.isVisible(), param.isRestrictPossibleValues(), pin.getPinName());
                                } else if (param.getType().equalsIgnoreCase("stringRW")) {
                                    /** specific GPIO label case */
                                    if (param.getName().equalsIgnoreCase(GPIOService.getGPIOLabelParameterKey())) {
                                        // The label text field is editable only if every physical
                                        // pin behind this entry accepts a label.
                                        paramUI = new TextFieldParameterUI(param, isLabelEditable(pin), pin.getPinName());
                                        paramUI.getLabel().setToolTipText("The label should start with a character or an underscore");
                                    } else {
                                        paramUI = new TextFieldParameterUI(param, param.isVisible(), pin.getPinName());
                                    }
                                }
                                // Continues with the next pin parameter, so a later same-named
                                // parameter of a supported type can still produce the row.
                                if (paramUI == null) {
                                    continue;
                                }

                                // Kept in the list so clean can detach the listener and
                                // getParameterUI can find the row by name to restore focus.
                                parameterUIList.add(paramUI);
                                paramUI.addPropertyChangeListener(paramPropertyChangeListener);
                                gridBagConstraints.gridx = 0;
                                gridBagConstraints.gridy = i;
                                gridBagConstraints.anchor = GridBagConstraints.LINE_START;
                                gridBagConstraints.insets = new Insets(0, 5, 0, 0);
                                panel.add(paramUI.getLabel(), gridBagConstraints);  
                                // A fresh object drops the label cell's LINE_START anchor and
                                // insets before the editor cell is set up.
                                gridBagConstraints = new GridBagConstraints(); // reset the GridBagConstraints
                                gridBagConstraints.gridx = 1;
                                gridBagConstraints.gridy = i;
                                // The editor cell fills its area and takes all extra width
                                // (weightx 1), while the label column keeps its preferred width.
                                gridBagConstraints.fill = GridBagConstraints.BOTH;
                                gridBagConstraints.weightx = 1;
                                gridBagConstraints.insets = new Insets(10, 20, 10, 5);
                                panel.add(paramUI.getUIComponent(), gridBagConstraints);
                                i++;
                                // Leaves the pin loop after one row, so each service parameter
                                // gives at most one row.
                                break;
                            }
                        }
                    }     
                }  
        }
    }
    
    public JPanel getPContainer() {
        return panel;      
    }
    
    /**
     * Entry point when the table selection changes; it stores all context that update(String) and
     * the listener read later.
     */
    public void update(JPanel parent,JTable table,IPTab ipTab, PinTable pin, List<PinTable> selectedPins) {
         
        // Makes createPanel build parameter rows instead of the help text.
        firstAccess = false;
        
        this.parent = parent;
        this.fakePin = pin;
        this.ipTab = ipTab;
        this.selectedPins = selectedPins;
        
        // Old components are removed and old listeners detached before rebuilding, as createPanel
        // requires; without clean, stale rows would stay in parameterUIList and keep their
        // listener.
        panel.removeAll();
        clean();
        // Check possible selected pin with common param
        if (fakePin.getParams().isEmpty()){
            updateWithMessage("The selected pins can not be configured together. They have no common parameters...");
        } else {
            createPanel(pin);
        }
        
        // Lays out again after the contents change.
        panel.revalidate();
    }
    
    /**
     * Marks each selected pin as configured when it has the named parameter. It returns at the
     * first pin lacking it, leaving later pins unmarked and skipping the repaint and focus steps.
     * It relies on selectedPins and parent from the five-argument update.
     */
    public void update(String parameter) {
        
        // Looked up before the loop so focus can go back to this row; null if no row has that
        // name.
        ParameterUI parameterUI = getParameterUI(parameter);     
              
        for (PinTable p: selectedPins) {
            Parameter param = p.getParam(parameter);

            if (param == null) {
                return ;
            }
            // Set the pin pinModeConfiguration flag
            p.setModeConfigurationState(true);
        }

        parent.repaint();
        parent.revalidate();
        // Null when the parameter has no row, for example after updateWithMessage.
        if(parameterUI != null){
            parameterUI.getUIComponent().requestFocusInWindow();
        }

    }
    
    /**
     * Same marking as update(String) but with the pins and repaint target given by the caller;
     * parent is also stored for later listener refreshes, while selectedPins is left unchanged.
     */
    public void update(String parameter, List<PinTable> pinsTable, JPanel parent) {
        
        ParameterUI parameterUI = getParameterUI(parameter);
        // Stored before the loop, so it is kept even when the loop returns early.
        this.parent = parent;
                
        for (PinTable p: pinsTable) {
            Parameter param = p.getParam(parameter);

            if (param == null) {
                return ;
            }
            // Set the pin pinModeConfiguration flag
            p.setModeConfigurationState(true);
        }

        parent.repaint();
        parent.revalidate();
        if(parameterUI != null){
            parameterUI.getUIComponent().requestFocusInWindow();
        }
    }
    
    /**
     * Replaces the panel contents with one warning label. It does not detach row listeners; the
     * five-argument update calls clean before this.
     */
    public void updateWithMessage(String msg) {
        
        // Clean panel
        panel.removeAll();
        panel.setBorder(BorderFactory.createEmptyBorder());
        // Init panel layout
        GridLayout gridLayout = new GridLayout(1, 0);
        panel.setLayout(gridLayout);
        
        // An empty message leaves the panel empty and borderless, with only its layout reset and
        // no revalidate here.
        if ( ! msg.equals("") ) {
            JLabel help = new JLabel(msg);
            Icon helpIcon = IconsList.PeriphWarning.getIcon(16, 16);
            help.setIcon(helpIcon); 
            panel.add(help);
            panel.revalidate(); 
        }
    }
    
    /**
     * Clean parameter data
     */
    private void clean() {
        // Each row loses this container's listener before the list is cleared, so a removed row no
        // longer triggers updates.
        for ( ParameterUI param : parameterUIList ) {
            param.removePropertyChangeListener(paramPropertyChangeListener);
        }
        parameterUIList.clear();
    }
    
    /**
     * @param name Component name
     * @return ParameterUI matching the name if it exists, null otherwise
     */
    private ParameterUI getParameterUI(String name) {
         // Exact, case-sensitive match on the parameter name; the first row with that name wins.
         for (ParameterUI param : parameterUIList ){
            if ( param.getName().equals(name)){
                return param;
            }
         }
         return null;
    }
    
    
    /**
     * Splits the combined name on "#", so "PA1#PA2" checks two MCU pins; one pin that cannot take
     * a label makes the result false.
     */
    private boolean isLabelEditable(PinTable pinTable) {
        Mcu mcu = MxSystem.getMxMcu();
        String[] pinNames = pinTable.getPinName().split("#");  
        for (String pinName : pinNames) {
            Pin pin = mcu.getPin(pinName);
            if (!pin.isPinLabelSettable()) {
                return false;
            }
        }
        return true;
    }
    
        
    /**
     * An inner class, so it reads and rebuilds the outer fakePin, selectedPins, panel and
     * parameterUIList.
     */
    private class ParamPropertyChangeListener implements PropertyChangeListener {
                
        /**
         * Applies GPIO mode rules to the combined pin's pull, speed and output type parameters,
         * then rebuilds the rows. Nothing happens, not even the rebuild, if there is no "GPIO
         * mode" parameter.
         */
        private void checkGPIOMode(PinTable fakePin){
            
            String nopullValue;
            Parameter paramGpioMode = fakePin.getParam("GPIO mode");
            if (paramGpioMode != null) {
                if (paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_MODE_OUTPUT_OD")) {
                    // For output Open Drain, remove the pulldown for pupd
                    if (fakePin.getParam("GPIO_PuPd") != null) {
                        // Open-drain keeps every existing pull value except GPIO_PULLDOWN, using
                        // the list read before cleanPossibleValues empties the parameter.
                        List<Parameter.ParamValue> values = fakePin.getParam("GPIO_PuPd").getPossibleValuesType();
                        fakePin.getParam("GPIO_PuPd").cleanPossibleValues();
                        for (Parameter.ParamValue v : values) {
                            if (!v.getValue().equals("GPIO_PULLDOWN")) {
                                fakePin.getParam("GPIO_PuPd").addValue(v.getValue(), v.getComment());
                            }
                        }
                        // A current pull-up is kept; any other value is forced to GPIO_NOPULL,
                        // locked, and written to each selected pin and its MCU pin without firing
                        // change events.
                        if (!fakePin.getParam("GPIO_PuPd").getCurrentValue().equalsIgnoreCase("GPIO_PULLUP")) {
                            nopullValue = "GPIO_NOPULL";
                            fakePin.getParam("GPIO_PuPd").setCurrentValue(nopullValue); 
                            fakePin.getParam("GPIO_PuPd").setRestrictPossibleValues(true);
                            //Set for all the selected pins
                            for (PinTable p : selectedPins) {
                                Parameter param = p.getParam("GPIO_PuPd");
                                param.setCurrentValue(nopullValue);
                                // The MCU pin is looked up by the selected pin's own name.
                                MxSystem.getMxMcu().getPin(p.getPinName()).setGPIOParameterValueNoFire(param.getName(), param.getCurrentValue());
                                p.setModeConfigurationState(true);
                            }
                        }
                    }
                    
                } else if (paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_MODE_OUTPUT_PP")) {
                    // For output pp, add the pulldown for pupd
                    if (fakePin.getParam("GPIO_PuPd") != null) {
                        // Push-pull puts GPIO_PULLDOWN back once; the contains check stops a
                        // duplicate entry.
                        if (! fakePin.getParam("GPIO_PuPd").getPossibleValues().contains("GPIO_PULLDOWN")) {
                            fakePin.getParam("GPIO_PuPd").addValue("GPIO_PULLDOWN", "Pull-down");
                        }

                    }
                }
                
                //If input, the GPIO_Speed and otype are hidden
                if (paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_AN") 
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_IN")
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_AIN")
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_IN_FLOATING")
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_IPD")
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_IPU")
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_MODE_ANALOG")
                    || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_MODE_INPUT")
                    || paramGpioMode.getCurrentValue().startsWith("GPIO_MODE_IT")
                    || paramGpioMode.getCurrentValue().startsWith("GPIO_MODE_EVT")) {

                    // Speed and output type rows are hidden, so createPanel skips them in the
                    // rebuild.
                    if (fakePin.getParam("GPIO_Speed") != null) {
                        fakePin.getParam("GPIO_Speed").setVisible(false);
                    }
                    if (fakePin.getParam("GPIO_OType")!= null) {
                        fakePin.getParam("GPIO_OType").setVisible(false);
                    }

                    // Analog modes force the pull to the first value whose text contains "NOPULL"
                    // and lock it; if there is none, the current value becomes an empty string.
                    if (paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_AN") 
                            || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_Mode_AIN")
                            || paramGpioMode.getCurrentValue().equalsIgnoreCase("GPIO_MODE_ANALOG")
                            ) {
                            
                        nopullValue = "";
                        if (fakePin.getParam("GPIO_PuPd")!= null) {
                            for (Parameter.ParamValue paramValue : fakePin.getParam("GPIO_PuPd").getParamValues()) {
                                if (paramValue.getValue().contains("NOPULL")) {      
                                    nopullValue = paramValue.getValue();
                                    break;
                                }
                            }
                            fakePin.getParam("GPIO_PuPd").setCurrentValue(nopullValue);
                            fakePin.getParam("GPIO_PuPd").setRestrictPossibleValues(true);
                            // Each selected pin must have GPIO_PuPd, because the parameter is used
                            // without a null check.
                            for (PinTable p : selectedPins) {
                                Parameter param = p.getParam("GPIO_PuPd");
                                param.setCurrentValue(nopullValue);
                                p.setModeConfigurationState(true);
                            }
                        }

                    } else {
                        // Re-enable the possibility to change pull up/ pull down for IN and EVT/IT
                        if (fakePin.getParam("GPIO_PuPd")!= null) {
                            // Non-analog input modes unlock the pull choice.
                            fakePin.getParam("GPIO_PuPd").setRestrictPossibleValues(false);
                        }
                    }
                } else {
                    
                    // Every other mode shows speed and output type again and unlocks the pull
                    // choice.
                    if (fakePin.getParam("GPIO_Speed") != null) {
                        fakePin.getParam("GPIO_Speed").setVisible(true);
                    }
                    if (fakePin.getParam("GPIO_OType") != null) {
                        fakePin.getParam("GPIO_OType").setVisible(true);

                    }
                    if (fakePin.getParam("GPIO_PuPd") != null) {
                        fakePin.getParam("GPIO_PuPd").setRestrictPossibleValues(false);
                      
                    }
                }

                // Refresh parameters panel
                panel.removeAll();
                clean();
                createPanel(fakePin);  
                panel.repaint();
                panel.revalidate();
                panel.firePropertyChange("extiModeChanged",0,1);
            }
        }
                
        /**
         * Picks a value for "Fast Mode", sets and locks it on the combined pin, copies it to every
         * selected pin, and then always rebuilds the rows.
         */
        private void checkFastMode(PinTable fakePin){
            String disable;
            Parameter paramFastMode = fakePin.getParam("Fast Mode");

            // Check is it's a fast mode parameter
            if (paramFastMode != null) {

                disable = "";
                // The loop has no break, so the last value containing "_NULL", "FASTMODEPLUS" or
                // "FMP" wins; with no match the value is an empty string.
                for (Parameter.ParamValue paramValue : fakePin.getParam("Fast Mode").getParamValues()) {
                    if (paramValue.getValue().contains("_NULL")) {
                        disable = paramValue.getValue();
                    }
                    else if ((paramValue.getValue().contains("FASTMODEPLUS")) || (paramValue.getValue().contains("FMP"))) {
                        disable = paramValue.getValue();
                    }
                }
                
                fakePin.getParam("Fast Mode").setCurrentValue(disable);
                fakePin.getParam("Fast Mode").setRestrictPossibleValues(true);

        
                // Each selected pin must have "Fast Mode", because its parameter is used without a
                // null check.
                for (PinTable p : selectedPins) {
                    Parameter param = p.getParam("Fast Mode");
                    param.setCurrentValue(disable);
                    p.setModeConfigurationState(true);
                }
            } else if (fakePin.getParam("Fast Mode") != null) {
                fakePin.getParam("Fast Mode").setRestrictPossibleValues(false);
            }

            // Refresh parameters in all case for Fast Mode
            panel.removeAll();
            clean();
            createPanel(fakePin);  
            panel.repaint();
            panel.revalidate();
        }

        /**
         * Assign the context matching the pin attribute value to every pin of the fake pin
         * @param fakePin
         * @param value 
         */
        private void updateContext(PinTable fakePin, String value) {
            // Runs only when the combined pin has a "PinAttribute" parameter.
            Parameter param = fakePin.getParam("PinAttribute");
            if (param != null) {

                Mcu mcu = MxSystem.getMxMcu();
                // Each physical pin in the "#"-joined name is updated separately.
                String[] pinNames = fakePin.getPinName().split("#");     
                Pin pin = null;
                for (String pinName : pinNames) {
                    pin = mcu.getPin(pinName);
                    // "Free" clears the pin's context and registers it with the TrustZone service
                    // as secure (true).
                    if (!value.equals("Free")) {
                        //Find corresponding Context in MCU
                        for (Parameter.ParamValue p : param.getParamValues()) {
                            // The value must be one of the attribute's own values and must name an
                            // MCU context exactly; otherwise the pin is left unchanged.
                            if (p.getValue().equals(value)) {    
                                for (Context context : mcu.getContexts()) {
                                    if (context.getName().equals(p.getValue())) {

                                        pin.setAssignedContext(context);
                                        TZService tzService = mcu.getTZService();
                                        if (tzService != null) {
                                            // The pin's secure flag follows the matched context.
                                            if (context.isSecure()) {
                                                tzService.addSecureResource(pin.getName(), true);
                                            } else {
                                                tzService.addSecureResource(pin.getName(), false);
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        pin.setAssignedContext(null);
                        TZService tzService = mcu.getTZService();
                        if (tzService != null) {
                            tzService.addSecureResource(pin.getName(), true);
                        }
                    }
                }
            }     
        }     
   
        /**
         * @brief Update pin contexts from all pin attributes (check also if TZ is enabled)
         * @param fakePin
         * @param value 
         */
        private void updateMultiContext(PinTable fakePin, String value) {
            
            // Runs only when the combined pin has a "PinAttribute" parameter.
            Parameter param = fakePin.getParam("PinAttribute");
            if (param != null) {

                Mcu mcu = MxSystem.getMxMcu();
                String[] pinNames = fakePin.getPinName().split("#");     
                Pin pin = null;
                for (String pinName : pinNames) {
                    pin = mcu.getPin(pinName);
                    if (!value.equals("Free")) {
                        //Find corresponding Context in MCU
                        List<Context> pinContexts = Pin.getContextListFromPinAttribute(value, mcu);
                        TZService tzService = mcu.getTZService();
                        // Each MCU context is added to the pin if listed and removed if not. The
                        // secure flag is set once per added context, so the last listed context in
                        // MCU order decides the final flag.
                        for (Context context : mcu.getContexts()) {
                            if (pinContexts.contains(context)) {

                                pin.addContext(context);
                                if (tzService != null) {
                                    if (context.isSecure()) {
                                        tzService.addSecureResource(pin.getName(), true);
                                    } else {
                                        tzService.addSecureResource(pin.getName(), false);
                                    }
                                }
                            } else {
                                pin.removeContext(context);
                            }
                        }
                    } else {
                        // "Free" is handled the same way as in updateContext.
                        pin.setAssignedContext(null);
                        TZService tzService = mcu.getTZService();
                        if (tzService != null) {
                            tzService.addSecureResource(pin.getName(), true);
                        }
                    }
                }
            }     
        }     
                    
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            
            // The event's property name is the parameter name and its new value is cast to String.
            Parameter paramForFakePin = fakePin.getParam(evt.getPropertyName());
            // Set the current value for fakePin (used to update parameters UI)
            paramForFakePin.setCurrentValue( (String) evt.getNewValue());

            // Set value for every pin selected
            for ( PinTable p : selectedPins) {
                Parameter param = p.getParam(evt.getPropertyName());
                if ( param == null ) {
                    return;
                }
                param.setCurrentValue( (String) evt.getNewValue());
                p.setModeConfigurationState(true);
                
                /** PinAttribute check */
                if (paramForFakePin.getName().equalsIgnoreCase("PinAttribute")) {
                    String pinContexts = (String) evt.getNewValue();
                    // For example, "CtxA,CtxB" splits into 2 parts and goes to updateMultiContext.
                    // A single name goes to updateContext.
                    if (pinContexts.split("\\,").length > 1) {
                        updateMultiContext(fakePin, pinContexts);
                    } else {
                        updateContext(fakePin, pinContexts);
                    }
                }
                /** GPIO mode check */
                if (paramForFakePin.getComment().equalsIgnoreCase("GPIO Mode")) {
                    // This rebuilds the rows, so the ParameterUI that fired the event may no
                    // longer be in parameterUIList.
                    checkGPIOMode(fakePin);
                }
                
                // When the selected entry is the combined pin itself, its parameters are set to
                // the combined pin's list.
                if ( p.equals(fakePin)) {
                    p.setParams(fakePin.getParams());
                }
            }        
            // Refresh view
            parent.repaint();
            parent.revalidate();
            // Keep focus on the rebuilt component
            if ( evt.getSource() instanceof ParameterUI ) {
                ParameterUI oldparam = ( ParameterUI ) evt.getSource();
                ParameterUI newparam = getParameterUI(oldparam.getName());
                if (newparam != null) {
                    // The caret is copied only between two text fields, so typing continues at the
                    // same position in the rebuilt field.
                    if ( ( newparam instanceof TextFieldParameterUI ) && 
                            (  oldparam instanceof TextFieldParameterUI ) ){
                        ((TextFieldParameterUI)newparam)
                            .setCaret( ((TextFieldParameterUI)oldparam).getCaret() );
                    }
                    newparam.getUIComponent().requestFocusInWindow();
                }
            } 

        }       
    }    
}
