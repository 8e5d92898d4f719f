/*
 * A mutable row holding a pin's name, mapped signal, owner name, flags and parameters. Equality
 * and hash depend only on the pin name, so a combined pin built for one selected row equals that
 * row. For the same reason, pinName must not change while a row is held in a hash-based
 * collection.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One row of a GPIO table: a used pin, its mapped signals and its GPIO parameters. It is shown
 * and sorted by its pin name.
 */
public class PinTable {

  private String pinName;
  private String mappedSignal;
  private String ipName = "";
  private boolean sharedPin = false;
  private boolean singleMapped = false;
  private boolean modeConfigurationState = false;
  /**
   * Starts empty; setParams replaces the list reference without copying it.
   */
  private List<Parameter> params = new ArrayList<Parameter>();

  public String getPinName() {
    return pinName;
  }

  public void setPinName(String pinName) {
    this.pinName = pinName;
  }

  /**
   * Signal names joined with ';' for a shared pin.
   */
  public String getMappedSignal() {
    return mappedSignal;
  }

  public void setMappedSignal(String mappedSignal) {
    this.mappedSignal = mappedSignal;
  }

  /**
   * "" until it is set: a shared pin that is neither single mapped nor GPIO never gets one.
   */
  public String getIPName() {
    return ipName;
  }

  public void setIPName(String ipName) {
    this.ipName = ipName;
  }

  public boolean isSharedPin() {
    return sharedPin;
  }

  public void setSharedPin(boolean sharedPin) {
    this.sharedPin = sharedPin;
  }

  public void setSingleMapped(boolean singleMapped) {
    this.singleMapped = singleMapped;
  }

  /**
   * The "Modified" flag: true once a parameter of the pin is configured.
   */
  public boolean getModeConfigurationState() {
    return modeConfigurationState;
  }

  public void setModeConfigurationState(boolean modeConfigurationState) {
    this.modeConfigurationState = modeConfigurationState;
  }

  /**
   * The live list: changes to it change the pin.
   */
  public List<Parameter> getParams() {
    return params;
  }

  public void setParams(List<Parameter> params) {
    this.params = params;
  }

  /**
   * The parameter whose name, else whose comment, equals key ignoring case. For example,
   * "GPIO_PuPd" is found by name and "GPIO mode" by comment. Null if none.
   */
  public Parameter getParam(String key) {
    // Names are tried across all parameters before any comment is, so a key matching one
    // parameter's name and another's comment returns the named one.
    for (Parameter p : params) {
      if (p.getName().equalsIgnoreCase(key)) {
        return p;
      }
    }
    for (Parameter p : params) {
      // key is the receiver, so a parameter whose comment is null is simply skipped.
      if (key.equalsIgnoreCase(p.getComment())) {
        return p;
      }
    }
    return null;
  }

  /**
   * Rows are equal by pin name, so the pin built for a single selected row equals that row.
   */
  @Override
  public boolean equals(Object other) {
    // Two rows with null names are equal.
    return other instanceof PinTable && Objects.equals(pinName, ((PinTable) other).getPinName());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(pinName);
  }

  @Override
  public String toString() {
    return pinName;
  }
}
