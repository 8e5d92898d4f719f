/*
 * Shows a list parameter as a combo box. Its entries are the choices' comments, and the selected
 * index maps back to the choice values in refParamPossibleValues. Selecting an entry writes that
 * value to every pin named in pinName, then fires a property change under the parameter's name.
 * reset selects the default and so goes through the same path. The item listener is attached last
 * in the constructor, and cleanUp detaches it.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gpio.model.Parameter;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Parameter UI showing the choices of a list parameter in a combo box, by their comments.
 */
public class ComboParameterUI extends ParameterUI {

    private final JLabel label;
    private final JComboBox<String> comboBox;
    /**
     * Only SELECTED events are handled. A change of selection also fires DESELECTED for the old
     * entry, which would otherwise trigger a second write.
     */
    private final ItemListener itemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                valueChanged(selectedValue());
            }
        }
    };

    /**
     * @param param the parameter to show
     * @param enabled false to disable the combo box
     * @param restricted true to disable the combo box
     * @param pinName the pin names, joined with "#"
     */
    public ComboParameterUI(Parameter param, boolean enabled, boolean restricted, String pinName) {
        super(param.getName(), param.getComment(), param.getPossibleValues(), param.getDefaultValue(),
                displayTexts(param), enabled && !restricted);
        this.pinName = pinName;
        currentValue = param.getCurrentValue();
        label = new JLabel(strParamComment == null || strParamComment.isEmpty() ? strParamName : strParamComment);
        comboBox = new JComboBox<>(commentsForRefParamPossibleValues.toArray(new String[0]));
        // When the current value is not one of the choices, indexOf gives -1 and the box starts
        // with nothing selected.
        comboBox.setSelectedIndex(refParamPossibleValues.indexOf(currentValue));
        comboBox.setEnabled(bParamModifEnabled);
        // Added last, so building the box fires nothing.
        comboBox.addItemListener(itemListener);
    }

    /**
     * The text shown for each choice: its comment, or its value when the comment is empty.
     */
    private static List<String> displayTexts(Parameter param) {
        // One text per choice, in getParamValues order. getPossibleValues uses the same order, so
        // entry i in the box stands for value i.
        List<String> texts = new ArrayList<>();
        for (Parameter.ParamValue value : param.getParamValues()) {
            String comment = value.getComment();
            texts.add(comment == null || comment.isEmpty() ? value.getValue() : comment);
        }
        return texts;
    }

    private String selectedValue() {
        int index = comboBox.getSelectedIndex();
        // An index of -1 means nothing is selected, and "" is then taken as the value.
        return index < 0 ? "" : refParamPossibleValues.get(index);
    }

    /**
     * Writes the chosen value to the MCU pins, then tells the listeners.
     */
    private void valueChanged(String value) {
        String oldValue = currentValue;
        currentValue = value;
        // pinName may hold several pins, such as "PA0#PA1" for a multi-row selection. Each pin
        // gets the same value before a single property change is fired.
        for (String name : pinName.split("#")) {
            MxSystem.getMxMcu().getPin(name).setGPIOParameterValue(strParamName, value);
        }
        paramBoundSupport.firePropertyChange(strParamName, oldValue, value);
    }

    @Override
    public void cleanUp() {
        comboBox.removeItemListener(itemListener);
    }

    @Override
    public void reset() {
        // This runs through the item listener, so a reset also writes the default to the pins and
        // fires. When the default is not a choice, the selection is cleared, only DESELECTED
        // fires, and nothing is written.
        comboBox.setSelectedIndex(refParamPossibleValues.indexOf(strDefaultValue));
    }

    @Override
    public void updateParameterValue() {
        currentValue = selectedValue();
    }

    @Override
    public boolean isModified() {
        // Compares the cached value, not the box; updateParameterValue refreshes the cache from
        // the selection.
        return !Objects.equals(currentValue, strDefaultValue);
    }

    @Override
    public JLabel getLabel() {
        return label;
    }

    @Override
    public Component getUIComponent() {
        return comboBox;
    }
}
