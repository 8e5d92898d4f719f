/*
 * Shows a text parameter in a text field. Every insertion or removal is written straight to all
 * pins in pinName and fired as a property change. The document listener is attached after the
 * first text is set, so building the field writes nothing, and cleanUp detaches it. getCaret and
 * setCaret let callers save and restore the caret position.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gpio.model.Parameter;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Parameter UI showing a text parameter in a text field. Each change of the text is a new value.
 */
public class TextFieldParameterUI extends ParameterUI {

    private final JLabel label;
    private final JTextField textField;
    private final DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            // Typing one character fires one insert. Replacing a selection fires a remove and then
            // an insert, so the pins also receive the intermediate text.
            valueChanged(textField.getText());
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            valueChanged(textField.getText());
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes only: the text is the same.
        }
    };

    /**
     * @param param the parameter to show
     * @param editable true to let the user edit the text
     * @param pinName the pin names, joined with "#"
     */
    public TextFieldParameterUI(Parameter param, boolean editable, String pinName) {
        // The two-argument superclass constructor takes only the name and comment, so the default,
        // current value and editable flag are set here.
        super(param.getName(), param.getComment());
        this.pinName = pinName;
        strDefaultValue = param.getDefaultValue();
        currentValue = param.getCurrentValue();
        bParamModifEnabled = editable;
        label = new JLabel(strParamComment == null || strParamComment.isEmpty() ? strParamName : strParamComment);
        // A null current value gives an empty field.
        textField = new JTextField(currentValue);
        textField.setEditable(editable);
        // Added last, so setting the first text fires nothing.
        textField.getDocument().addDocumentListener(documentListener);
    }

    /**
     * Writes the text to the MCU pins, then tells the listeners. Called while the document
     * notifies its listeners, so the document must not be changed here.
     */
    private void valueChanged(String value) {
        String oldValue = currentValue;
        currentValue = value;
        for (String name : pinName.split("#")) {
            MxSystem.getMxMcu().getPin(name).setGPIOParameterValue(strParamName, value);
        }
        paramBoundSupport.firePropertyChange(strParamName, oldValue, value);
    }

    /**
     * @return the caret position in the text field
     */
    public int getCaret() {
        return textField.getCaretPosition();
    }

    /**
     * Moves the caret, at most to the end of the text.
     */
    public void setCaret(int position) {
        // Clamps the position to the range 0 to the text length. For a 5-character text, 9 becomes
        // 5 and -2 becomes 0, so setCaretPosition does not throw.
        textField.setCaretPosition(Math.max(0, Math.min(position, textField.getDocument().getLength())));
    }

    @Override
    public void cleanUp() {
        textField.getDocument().removeDocumentListener(documentListener);
    }

    @Override
    public void reset() {
        // setText fires the document listener, so reset writes the default to the pins. Replacing
        // a non-empty text fires a remove and then an insert.
        textField.setText(strDefaultValue);
    }

    @Override
    public void updateParameterValue() {
        // Only refreshes the cache from the text; nothing is written to the pins here.
        currentValue = textField.getText();
    }

    @Override
    public boolean isModified() {
        // Uses the cached value, which valueChanged keeps in step with each edit.
        return !Objects.equals(currentValue, strDefaultValue);
    }

    @Override
    public JLabel getLabel() {
        return label;
    }

    @Override
    public Component getUIComponent() {
        return textField;
    }
}
