/*
 * Adapts an IPTab to a JTable: rows are the tab's pins and columns are the given header names.
 * Three fixed headers map to pin fields. Every other header is resolved to a pin parameter on each
 * call, so the cells always reflect the pins as they are at that moment.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of one tab: one row per pin, one column per header. Cells are read from the pins
 * on each call, so a repaint shows the pins' current values. No cell is editable.
 */
public class GpioTableModel extends AbstractTableModel {

  private String[] columns;
  private IPTab ipTab;

  public GpioTableModel(String[] columns, IPTab ipTab) {
    this.columns = columns;
    this.ipTab = ipTab;
  }

  @Override
  public int getRowCount() {
    return ipTab.getPins().size();
  }

  @Override
  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public String getColumnName(int column) {
    return columns[column];
  }

  /**
   * "Pin Name" gives the PinTable itself, "Signal on Pin" its mapped signal and "Modified" its
   * mode configuration flag. Any other header gives the pin's parameter whose comment, else name,
   * is the header, shown as the comment of its current choice, or as the current value when that
   * choice has no comment or is not a choice. "" when the pin has no such parameter.
   */
  @Override
  public Object getValueAt(int row, int column) {
    PinTable pin = ipTab.getPins().get(row);
    String header = columns[column];

    if (header.equals("Pin Name")) {
      // Returns the PinTable itself, whose toString is the pin name.
      return pin;
    } else if (header.equals("Signal on Pin")) {
      return pin.getMappedSignal();
    } else if (header.equals("Modified")) {
      return Boolean.valueOf(pin.getModeConfigurationState());
    }

    Parameter param = getColumnParam(pin, header);
    if (param == null) {
      return "";
    }
    // Example: the current value "GPIO_NOPULL" with the choice comment "No pull-up and no
    // pull-down" shows the comment. With an empty comment, or a current value that is not among
    // the choices, the raw value is shown.
    for (Parameter.ParamValue v : param.getParamValues()) {
      if (v.getValue().equals(param.getCurrentValue())) {
        if (v.getComment() != null && !v.getComment().isEmpty()) {
          return v.getComment();
        }
        break;
      }
    }
    return param.getCurrentValue();
  }

  private Parameter getColumnParam(PinTable pin, String header) {
    // Comments are searched before names, so a header equal to one parameter's comment and
    // another's name picks the commented one. Matching here is case-sensitive, unlike
    // PinTable.getParam.
    for (Parameter p : pin.getParams()) {
      if (header.equals(p.getComment())) {
        return p;
      }
    }
    for (Parameter p : pin.getParams()) {
      if (header.equals(p.getName())) {
        return p;
      }
    }
    return null;
  }
}
