package com.st.microxplorer.plugins.ip.gpio.gui;

import com.st.microxplorer.plugins.ip.gpio.util.ImageIconManagement;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parameter UI base class
 *
 */
public abstract class ParameterUI extends JPanel {
    
    /**
     * Shared by all parameter UI subclasses.
     */
    static final Logger log = LogManager.getLogger(ParameterUI.class.getName());
    /**
     * Parameter name
     */
    protected String strParamName;  
    /**
     * Parameter comment to display to the user
     */
    protected String strParamComment;   
    /**
     * List of possible values for a combolist parameter
     */
    protected List<String> refParamPossibleValues;
    /**
     * List of comment descriptions for possible values for a combolist parameter
     */
    protected List<String> commentsForRefParamPossibleValues ;  
    /**
     * Image representing the parameter graphically
     */
    protected JLabel picture;
    
    /**
     * Default value for a list parameter
     */
    protected String strDefaultValue;
    
    /**
     * Default value for an int parameter
     */
    protected int intDefaultValue;
    
    /**
     * Min value for an int parameter
     */
    protected int intMin = 0; 
    
    /**
     * Max value for an int parameter
     */
    protected int intMax = 0;
    
    /**
     * True to enable the parameter modification
     * false to disable the modification of the parameter (UI disabled) 
     */
    protected boolean bParamModifEnabled = true;
    
    /**
     * Current Value
     */
    protected String currentValue;
    
    /**
     * Support for the Property change management of the ParameterUI instances		
     */
    protected PropertyChangeSupport paramBoundSupport;
    
    /**
     * Name of the pin for which we are creating a UI
     */
    protected String pinName;
    
    /**
     * Leaves paramBoundSupport null. The first addPropertyChangeListener call creates it.
     */
    public ParameterUI() {}
    
    /**
     * Construct a default ParameterUI 
     * 
     * @param strParamName The parameter name
     * @param strParamComment A description of the parameter
     */
    public ParameterUI(String strParamName, String strParamComment) {
        // Created first so that listeners added to this instance are registered rather than
        // dropped.
        paramBoundSupport = new PropertyChangeSupport(this);
        this.strParamName=strParamName;
        this.strParamComment=strParamComment;
        picture = new JLabel();
        picture.setFont(picture.getFont().deriveFont(Font.ITALIC));
        picture.setHorizontalAlignment(SwingConstants.CENTER);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5,5,10,10));
    }
    
    /**
     * Construct a default combo ParameterUI 
     * 
     * @param strParamName The parameter name
     * @param strParamComment A description of the parameter
     * @param refParamPossibleValues possible values 
     * @param strDefaultValue default value
     * @param modifEnabled true to enable the modification of the parameter
     */
    public ParameterUI(String strParamName, String strParamComment, List<String> refParamPossibleValues, String strDefaultValue, List<String> commentsForRefParamPossibleValues, boolean modifEnabled ) {
        this(strParamName,strParamComment);
        // The lists are stored as given, so later changes by the caller are visible here.
        this.refParamPossibleValues=refParamPossibleValues;
        this.strDefaultValue=strDefaultValue;
        
        // Save default value into current value
        this.currentValue = strDefaultValue;
        
        this.commentsForRefParamPossibleValues=commentsForRefParamPossibleValues;
        this.bParamModifEnabled=modifEnabled;
        
    }
    
    /**
     * Construct a default integer ParameterUI 
     * 
     * @param strParamName The parameter name
     * @param strParamComment A description of the parameter
     * @param intDefaultValue default value
     * @param intMin the minimum value accepted for a integer parameter 
     * @param intMax the maximum value accepted for a integer parameter
     * @param modifEnabled true to enable the modification of the parameter
     */
    public ParameterUI(String strParamName,String strParamComment, int intDefaultValue, int intMin, int intMax, boolean modifEnabled) {
        // In this form, currentValue and strDefaultValue stay null. The other forms leave intMin
        // and intMax at 0.
        this(strParamName,strParamComment);
        this.intDefaultValue=intDefaultValue;
        this.intMin=intMin;
        this.intMax=intMax;
        this.bParamModifEnabled=modifEnabled;
    }
    
    /**
     * Enable the modification of the parameter
     * 
     * @param bSet  true to enable modification, false otherwise
     */
    public void enableParamModification(boolean bSet) {
        // Only records the flag. Whether the component honours it is up to the subclass.
        bParamModifEnabled = bSet;
    }
    
    /**
     * Clean up the renderer to quit the panel depicting the main part of the IP properly.
     */
    public abstract void cleanUp();
    
    /**
     * Reset the default value 
     */
    public abstract void reset();

    
    /**
     * Form validation method. This method is used to update the parameter 
     * value inside the containing panel. 
     */
    public abstract void updateParameterValue();

    
    /**
     * Get the name of the parameter
     * 
     * @return the name of the parameter
     */
    public String getName() {
        // Overrides Component.getName, so setName has no effect on it. ParamContainer finds rows
        // by this value.
        return strParamName;
    }
    
    /**
     * Query the panel for modification of settings
     * 
     * @return true if a modification has taken place in the underlying property
     */
    public abstract boolean isModified();
    
    /**
     * Updates the diagnostic picture for the given parameter name
     * @param strParamName
     */
    public void updateDiagnosticPicture(String strParamName) {
    	ImageIconManagement.updateLabel( getClass() , picture, "images/", strParamName);
     	
     }
    
    /**
     * Return the label to display for this parameter
     * 
     * @return the label for this parameter
     */
    public abstract JLabel getLabel();
    
    /**
     * Return the component to display  for this parameter
     * 
     * @return return the component to display for this parameter
     */
    public abstract Component getUIComponent();
    
    /**
     * Add a PropertyChangeListener to the parameter's change support.
     * If the change support is not created yet, it is created first.
     *
     * @param listener  The PropertyChangeListener to be added
     * 
     */
    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // Overriding without calling super routes listeners to paramBoundSupport only. Property
        // changes fired by JComponent itself, such as a border change, never reach them.
        if (paramBoundSupport == null) {
            paramBoundSupport = new PropertyChangeSupport(this);
        }
        paramBoundSupport.addPropertyChangeListener(listener);
    }
    

    
    /**
     * Remove a PropertyChangeListener from the parameter's change support.
     *
     * @param listener the PropertyChangeListener to be removed
     */
    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        // Throws if paramBoundSupport was never created, as with the no-argument constructor.
        paramBoundSupport.removePropertyChangeListener(listener);
    }
}
