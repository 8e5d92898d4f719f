/*
 * Holds a parameter's name, comment, type and flags, its ordered choices, a current value that
 * setCurrentValue changes, and a default fixed at construction. Choices are handed out only as
 * copies or as value lists, so callers can loop over them and call removeValue on the same
 * parameter without a concurrent modification.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One GPIO parameter of a table pin: its current value and the choices offered for it. The
 * default value is the value the parameter was built with.
 */
public class Parameter {

  private String name;
  private String currentValue;
  private String defaultValue;
  private String comment;
  private String type;
  private boolean visible = true;
  private boolean restrictPossibleValues = false;
  private List<ParamValue> paramValues = new ArrayList<ParamValue>();

  public Parameter(String name, String currentValue, String comment, String type) {
    this.name = name;
    this.currentValue = currentValue;
    // The default is the value given at construction and has no setter. A parameter rebuilt with a
    // new current value takes that value as its default too.
    this.defaultValue = currentValue;
    this.comment = comment;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getComment() {
    return comment;
  }

  /**
   * "list" or "stringRW".
   */
  public String getType() {
    return type;
  }

  public String getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(String currentValue) {
    this.currentValue = currentValue;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isRestrictPossibleValues() {
    return restrictPossibleValues;
  }

  public void setRestrictPossibleValues(boolean restrictPossibleValues) {
    this.restrictPossibleValues = restrictPossibleValues;
  }

  public void addValue(String value, String comment) {
    paramValues.add(new ParamValue(value, comment));
  }

  /**
   * Removes the given choice, as handed out by getParamValues or getPossibleValuesType.
   */
  public void removeValue(ParamValue value) {
    // ParamValue does not override equals, so removal is by identity: only an object obtained from
    // this parameter removes anything.
    paramValues.remove(value);
  }

  public void cleanPossibleValues() {
    paramValues.clear();
  }

  /**
   * The values of the choices, in the order they were added.
   */
  public List<String> getPossibleValues() {
    // A value added twice appears twice here.
    List<String> values = new ArrayList<String>();
    for (ParamValue v : paramValues) {
      values.add(v.getValue());
    }
    return values;
  }

  /**
   * A copy of the choices, so callers may remove choices while they loop over it.
   */
  public List<ParamValue> getParamValues() {
    // A shallow copy: the ParamValue objects are shared, but adding to or removing from the copy
    // leaves the parameter unchanged.
    return new ArrayList<ParamValue>(paramValues);
  }

  /**
   * Same as getParamValues().
   */
  public List<ParamValue> getPossibleValuesType() {
    return new ArrayList<ParamValue>(paramValues);
  }

  /**
   * One choice: the value written to the pin and the comment shown to the user.
   */
  public static class ParamValue {

    private String value;
    private String comment;

    /**
     * Package-private, so outside this package choices are created only through addValue.
     */
    ParamValue(String value, String comment) {
      this.value = value;
      this.comment = comment;
    }

    public String getValue() {
      return value;
    }

    public String getComment() {
      return comment;
    }
  }
}
