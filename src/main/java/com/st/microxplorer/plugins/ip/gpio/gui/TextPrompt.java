/*
 * Draws a label over a text component as a placeholder. It is visible while the document is empty
 * and, in FOCUS_LOST mode, only while the component lacks focus. The label installs itself as the
 * component's child, focus listener and document listener, and rechecks its visibility on each
 * event.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A prompt drawn inside a text component while it holds no text.
 */
public class TextPrompt extends JLabel implements FocusListener, DocumentListener {

    /**
     * When the prompt is shown, the text component being empty.
     */
    public enum Show {
        /** Whether the component has the focus or not */
        ALWAYS,
        /** Only while the component has no focus */
        FOCUS_LOST
    }

    private final JTextComponent component;
    private Show show = Show.ALWAYS;

    /**
     * Adds the prompt to the component, in its font and colour.
     */
    public TextPrompt(String text, JTextComponent component) {
        super(text);
        this.component = component;
        setFont(component.getFont());
        setForeground(component.getForeground());
        // The component gets a BorderLayout so the added label fills its area.
        component.setLayout(new BorderLayout());
        component.add(this);
        component.addFocusListener(this);
        component.getDocument().addDocumentListener(this);
        checkForPrompt();
    }

    /**
     * @param alpha the opacity of the prompt text, from 0 to 1
     */
    public void changeAlpha(float alpha) {
        Color color = getForeground();
        // An alpha of 0.5 gives 127 after truncation. Values outside 0 to 1 give a component
        // outside 0 to 255, which the Color constructor rejects.
        setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (alpha * 255)));
    }

    /**
     * @param style a Font style, such as Font.ITALIC
     */
    public void changeStyle(int style) {
        setFont(getFont().deriveFont(style));
    }

    public void setShow(Show show) {
        this.show = show;
        checkForPrompt();
    }

    private void checkForPrompt() {
        // Document events carry no focus change, so the component's own focus state is asked.
        checkForPrompt(component.hasFocus());
    }

    private void checkForPrompt(boolean focused) {
        setVisible(component.getDocument().getLength() == 0 && (show == Show.ALWAYS || !focused));
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Focus events pass the new state directly instead of asking the component.
        checkForPrompt(true);
    }

    @Override
    public void focusLost(FocusEvent e) {
        checkForPrompt(false);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        checkForPrompt();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        checkForPrompt();
    }

    /**
     * Attribute changes leave the length unchanged, so visibility needs no recheck.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
