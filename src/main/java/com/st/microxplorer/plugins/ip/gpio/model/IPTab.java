/*
 * Holds one tab's name, its optional user name and its pin rows, and builds the combined pin used
 * when several rows are selected at once. checkCommonParams first picks the parameter names all
 * the pins share, then checkCommonPossibleValues builds a new pin from exactly those names. The
 * second call relies on every pin having each name, and on the pin list being non-empty.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the GPIO view: the pins of an IP instance, of an IP family, of GPIO or of the single
 * mapped signals. Tabs sort by name.
 */
public class IPTab implements Comparable<IPTab> {

  private String tabName;
  private String userTabName;
  private List<PinTable> pins = new ArrayList<PinTable>();

  public IPTab(String tabName) {
    this.tabName = tabName;
  }

  public String getTabName() {
    return tabName;
  }

  /**
   * Null unless a user name was set.
   */
  public String getUserTabName() {
    return userTabName;
  }

  public void setUserName(String userName) {
    this.userTabName = userName;
  }

  public void addPin(PinTable pin) {
    pins.add(pin);
  }

  /**
   * Returns the live list, shared with addPin and every caller.
   */
  public List<PinTable> getPins() {
    return pins;
  }

  /**
   * Names of the first pin's parameters that every pin also has, in the first pin's order. Empty
   * when there are none.
   */
  public List<String> checkCommonParams(List<PinTable> pins) {
    List<String> names = new ArrayList<String>();
    if (pins.isEmpty()) {
      return names;
    }
    for (Parameter param : pins.get(0).getParams()) {
      boolean common = true;
      for (PinTable pin : pins) {
        // Lookup goes through PinTable.getParam, so a name also matches another pin's parameter by
        // comment, ignoring case. A parameter missing on any pin drops its name.
        if (pin.getParam(param.getName()) == null) {
          common = false;
          break;
        }
      }
      if (common) {
        names.add(param.getName());
      }
    }
    return names;
  }

  /**
   * Builds a new pin standing for all the given pins, never one of them. Its name joins the pin
   * names with "#", for example "PA0#PA1". For each name it holds a new parameter like the first
   * pin's, offering only the choices every pin offers, with the pins' common value as current
   * value, or "" when the values differ.
   */
  public PinTable checkCommonPossibleValues(List<PinTable> pins, List<String> names) {
    PinTable fakePin = new PinTable();
    List<String> pinNames = new ArrayList<String>();
    for (PinTable pin : pins) {
      pinNames.add(pin.getPinName());
    }
    fakePin.setPinName(String.join("#", pinNames));

    List<Parameter> params = new ArrayList<Parameter>();
    for (String name : names) {
      // Every pin must have a parameter for each name, as checkCommonParams over the same pins
      // guarantees.
      Parameter first = pins.get(0).getParam(name);

      String value = first.getCurrentValue();
      for (PinTable pin : pins) {
        if (!pin.getParam(name).getCurrentValue().equals(value)) {
          // Example: PA0 and PA1 both at "GPIO_NOPULL" keep that value. With PA1 at "GPIO_PULLUP"
          // the value becomes "", which is also the new parameter's default, since the constructor
          // copies the current value into it.
          value = "";
          break;
        }
      }

      Parameter param = new Parameter(first.getName(), value, first.getComment(), first.getType());
      param.setVisible(first.isVisible());
      param.setRestrictPossibleValues(first.isRestrictPossibleValues());

      // Choices keep the first pin's order and comments; a choice missing on any pin is left out.
      for (Parameter.ParamValue v : first.getParamValues()) {
        boolean common = true;
        for (PinTable pin : pins) {
          if (!pin.getParam(name).getPossibleValues().contains(v.getValue())) {
            common = false;
            break;
          }
        }
        if (common) {
          param.addValue(v.getValue(), v.getComment());
        }
      }
      params.add(param);
    }
    fakePin.setParams(params);
    return fakePin;
  }

  @Override
  public int compareTo(IPTab other) {
    // Sorts by tabName only; a user name does not change the order.
    return tabName.compareTo(other.getTabName());
  }

  @Override
  public String toString() {
    return tabName;
  }
}
