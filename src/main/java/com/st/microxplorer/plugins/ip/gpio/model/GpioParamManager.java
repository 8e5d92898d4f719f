/*
 * Builds the GPIO configuration tables for the MCU's used pins and moves parameter values between
 * those tables and the pin model. createIPTabs walks every pin and skips power, free, reserved or
 * unmapped pins. It turns each remaining pin's visible GPIO parameters into Parameter objects
 * inside a PinTable, and files that table under per-instance and per-IP-family tab lists. It then
 * sorts the lists, builds one combined GPIO tab and snapshots current pin values into
 * gpioInitialParamValues. The restore, update and setConfiguredPins methods copy values between
 * PinTables and Mcu pins, and two state methods reduce pin configuration to a status string.
 */
package com.st.microxplorer.plugins.ip.gpio.model;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gpio.gui.GpioTablePanel;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.util.MXSemaphore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GpioParamManager implements ButtonStateConstants {

  static final Logger log = LogManager.getLogger(GpioParamManager.class.getName());

  /**
   * One tab per IP instance name, rebuilt by createIPTabs; most methods below iterate it, so
   * createIPTabs must have run first.
   */
  private List<IPTab> ipInstanceTabs;
  /**
   * Tabs keyed by the instance name with trailing digits and everything from the first underscore
   * removed, so instances of one IP family share a tab; e.g. "USART2" is filed under "USART".
   */
  private List<IPTab> ipTabs;
  private IPTab gpioTab;
  /**
   * Hardwired to false; when true, createIPTabs logs each pin's parameters and the resulting tab
   * lists.
   */
  private boolean DEBUG = false;
  private Mcu mcu;
  private IP ip;
  /**
   * Pin name to parameter name to the value the Mcu pin held when copyInitialParameters last ran;
   * restoreParameters reads it back.
   */
  private Map<String, Map<String, String>> gpioInitialParamValues = new HashMap();
  private BlockDiagram diagram;

  public BlockDiagram getDiagram() {
    return diagram;
  }

  public void setDiagram(BlockDiagram diagram) {
    this.diagram = diagram;
  }

  /**
   * Leaves mcu and both tab lists null, so an instance built this way needs those set through the
   * other constructor's path before createIPTabs or any pin-walking method is used.
   */
  public GpioParamManager() {}

  public GpioParamManager(Mcu mcu, IP ip, BlockDiagram diagram) {
    this.mcu = mcu;
    this.ip = ip;
    this.diagram = diagram;
    this.ipInstanceTabs = new ArrayList<IPTab>();
    this.ipTabs = new ArrayList<IPTab>();
  }

  /**
   * The comment test uses matches with ".*" on both sides, so any comment containing "speed" or
   * "Speed" anywhere qualifies, as does any name containing "GPIO_Speed".
   */
  private boolean isGpioSpeedParameter(RefParameter refParam) {
    String paramName = refParam.getName();
    String paramComment = refParam.getComment();
    return paramName.contains("GPIO_Speed") || paramComment.matches(".*(s|S)peed.*");
  }

  /**
   * Clears all tab state first, so repeated calls rebuild rather than accumulate; returns a
   * read-only view, while getIpInstanceTabs hands out the same list unwrapped.
   */
  public List<IPTab> createIPTabs() {

    ipInstanceTabs.clear();
    ipTabs.clear();
    gpioTab = null;

    List<Pin> pinout = mcu.getPins();

    for (Pin pin : pinout) {

      List<Signal> mappedSignals = pin.getMappedSignals();

      // When the pin's current signal is a SharedStack, only that stack's green signals are
      // considered, not every mapped signal.
      if (pin.GetCurrentSignal() instanceof SharedStack) {
        mappedSignals = pin.GetCurrentSignal().getGreenSignals();
      }

      // The isEmpty test also guarantees the get(0) calls below have an element.
      if (pin.isPowerPin() || (pin.isFree()) || (pin.isReservedPin()) || (mappedSignals.isEmpty())) {
        continue;
      }

      if (DEBUG) {
        log.info("\n--------------------------");
        log.info("           New Pin :" + pin.getName());
        log.info("--------------------------");
        log.info("Params for : " + pin.getName());
        log.info("Pin : " + pin.getName() + ", Configured = " + pin.isGPIOConfigured());

        for (RefParameter refParam : pin.getGPIOParameters()) {

          log.info(refParam.getName() + ", curentValue = " + pin.getGPIOParameterValue(refParam.getName()));
          log.info(refParam.getName() + ", Visible = " + refParam.isVisible());
          log.info(refParam.getName() + ", Configured = "
              + pin.isGPIOParameterConfigured(refParam.getName()));

          for (RefParameter.ParamValue paramValue : refParam.getPossibleValues())
            log.info("paramValue for " + refParam.getName() + " : " + paramValue.getValue());

        }

      }

      PinTable pinTable = new PinTable();

      // Joins all signal names with ";", e.g. two signals "A1" and "B1" give "A1;B1", and flags
      // the table as shared when there is more than one.
      String sharedSignals = mappedSignals.get(0).getName();
      if (mappedSignals.size() > 1) {
        pinTable.setSharedPin(true);
        for (int i = 1; i < mappedSignals.size(); i++) {
          sharedSignals += ";" + mappedSignals.get(i).getName();
        }
      }

      pinTable.setPinName(pin.getName());
      pinTable.setMappedSignal(sharedSignals);

      // Single-mapped pins go to "Single Mapped Signals", pins mapped with IO to "GPIO", other
      // unshared pins to their first signal's IP; a shared pin that is neither gets no IP name
      // here and is filed per signal later.
      if (pin.isSingleMapped()) {
        pinTable.setSingleMapped(true);
        pinTable.setIPName("Single Mapped Signals");
      } else if (pin.isMappedWithIO()) {
        pinTable.setIPName("GPIO");
      } else if (!pinTable.isSharedPin()) {
        pinTable.setIPName(mappedSignals.get(0).getIpName());
      }


      // Only flagged tables are written back by setConfiguredPins and restoreDefaultGPIO.
      if (pin.isGPIOConfigured()) {
        pinTable.setModeConfigurationState(true);
      }

      // Get Params List
      List<Parameter> params = new ArrayList<Parameter>();


      for (RefParameter refParam : pin.getGPIOParameters()) {

        if (refParam.isVisible()) {

          String paramName = refParam.getName();

          // Speed options should not be displayed if the Pin is used as a GPIO Input
          if (isGpioSpeedParameter(refParam)
              && pin.GetCurrentSignalIODirection().equals("Input")) {
            continue;
          }

          // An absent value becomes "" so the equals calls on the current value further down never
          // meet null.
          String paramCurrentValue = pin.getGPIOParameterValue(paramName);
          if (paramCurrentValue == null) {
            paramCurrentValue = "";
          }

          Parameter param = new Parameter(paramName, paramCurrentValue, refParam.getComment(),
              refParam.getType());

          for (RefParameter.ParamValue paramValue : refParam.getPossibleValues()) {

            // PinAttribute values name the contexts a pin may belong to, so they are filtered by
            // context; every other parameter copies all possible values.
            if (paramName.toLowerCase().equals("pinattribute")) {

              IP ipOwner = pin.getIPOwner();

              // With no owning IP every context value is offered, and the pin is registered as a
              // secure resource once per possible value.
              if (ipOwner == null) {
                param.addValue(paramValue.getValue(), paramValue.getComment());

                // add secure resource
                TZService tzService = mcu.getTZService();
                if (tzService != null) {
                  tzService.addSecureResource(pin.getName(), true);
                }
              } else {

                // A value is kept only if it names a TZ-capable context of the global MCU;
                // addSecureResource is called once per TZ-capable context with that context's
                // secure flag.
                if (pin.isPinContextAssignable()) {
                  for (Context lCont : MxSystem.getMxMcu().getContexts()) {

                    if (lCont.isTZAvailable()) {

                      if (lCont.getName().equals(paramValue.getValue())) {
                        param.addValue(paramValue.getValue(), paramValue.getComment());
                      }

                      TZService tzService = mcu.getTZService();
                      if (tzService != null) {
                        if (lCont.isSecure()) {
                          tzService.addSecureResource(pin.getName(), true);
                        } else {
                          tzService.addSecureResource(pin.getName(), false);
                        }
                      }

                    }
                  }

                } else {

                  // For a non-assignable pin, only contexts listed as containing the owning IP are
                  // offered.
                  for (Context lCont : ipOwner.getContextAllowed().getContextsContainingIP()) {
                    if (lCont.getName().equals(paramValue.getValue())) {
                      param.addValue(paramValue.getValue(), paramValue.getComment());
                    }

                  }

                }
              }
            } else {
              param.addValue(paramValue.getValue(), paramValue.getComment());
            }

          }


          // After the choices are gathered, PinAttribute's current value is aligned with the pin's
          // owning context and written back through setGPIOParameterValueNoFire.
          if (paramName.equalsIgnoreCase("PinAttribute")) {
            Context context = pin.getContextOwner();

            // ipCtxSplit stays null when no IP of that name exists or it has no context rules; the
            // tests below treat null like a split that has an initializer.
            IP curIP = mcu.getIP(pinTable.getIPName());
            ContextAllowed ctxIP;
            ContextAllowed.ContextSplit ipCtxSplit = null;
            if (curIP != null) {
              ctxIP = curIP.getContextAllowed();
              if (ctxIP != null) {
                ipCtxSplit = ctxIP.getSplitContainingIP();
              }
            }

            if (context != null) {

              if (!pinTable.getIPName().equals("GPIO")) {

                // A split without initializer means the pin serves several contexts, so its value
                // becomes the comma-joined list built by setMultiContextIOParam.
                if (ipCtxSplit != null && ipCtxSplit.isWithoutInitializer()) {

                  setMultiContextIOParam(pinTable.getIPName(), param, pin);

                } else if (context.isTZAvailable()) {


                  // For a TZ-capable owner the "Free" choice is dropped; a pin still set to "Free"
                  // is moved to the owner's context.
                  if (param.getCurrentValue().equals("Free")) {
                    for (Parameter.ParamValue p : param.getParamValues()) {
                      if (p.getValue().equals("Free")) {
                        param.removeValue(p);
                      } else if (p.getValue().equals(context.getName())) {
                        param.setCurrentValue(p.getValue());
                      }

                      TZService tzService = mcu.getTZService();
                      if (tzService != null) {
                        if (context.isSecure()) {
                          tzService.addSecureResource(pin.getName(), true);
                        } else {
                          tzService.addSecureResource(pin.getName(), false);
                        }
                      }

                    }
                  } else {
                    for (Parameter.ParamValue p : param.getParamValues()) {
                      if (p.getValue().equals("Free")) {
                        param.removeValue(p);
                      }

                      TZService tzService = mcu.getTZService();
                      if (tzService != null) {
                        if (context.isSecure()) {
                          tzService.addSecureResource(pin.getName(), true);
                        } else {
                          tzService.addSecureResource(pin.getName(), false);
                        }
                      }
                    }
                  }

                  // Selects the owner's context when it is among the offered values; otherwise the
                  // current value is left unchanged.
                  for (Parameter.ParamValue p : param.getParamValues()) {
                    if (p.getValue().equals(context.getName())) {
                      param.setCurrentValue(p.getValue());

                      TZService tzService = mcu.getTZService();
                      if (tzService != null) {
                        if (context.isSecure()) {
                          tzService.addSecureResource(pin.getName(), true);
                        } else {
                          tzService.addSecureResource(pin.getName(), false);
                        }
                      }
                      break;
                    }
                  }

                } else {
                  // Without TrustZone, every choice except the owner's context is removed, leaving
                  // that context as the only value and the current one.
                  for (Parameter.ParamValue p : param.getParamValues()) {
                    if (!p.getValue().equals(context.getName())) {
                      param.removeValue(p);
                    } else {
                      param.setCurrentValue(p.getValue());
                    }

                    TZService tzService = mcu.getTZService();
                    if (tzService != null) {
                      if (context.isSecure()) {
                        tzService.addSecureResource(pin.getName(), true);
                      } else {
                        tzService.addSecureResource(pin.getName(), false);
                      }
                    }
                  }
                }

              } else if ((ipCtxSplit == null) || (!ipCtxSplit.isWithoutInitializer())) {

                // For a GPIO pin with an owning context, that context is selected unless the split
                // has no initializer.
                for (Parameter.ParamValue p : param.getParamValues()) {
                  if (p.getValue().equals(context.getName())) {
                    param.setCurrentValue(p.getValue());

                    TZService tzService = mcu.getTZService();
                    if (tzService != null) {
                      if (context.isSecure()) {
                        tzService.addSecureResource(pin.getName(), true);
                      } else {
                        tzService.addSecureResource(pin.getName(), false);
                      }
                    }
                    break;
                  }
                }
              }

              // Persists the chosen context on the pin for every owned-pin branch above.
              pin.setGPIOParameterValueNoFire(paramName, param.getCurrentValue());

            } else if ((pinTable.getIPName().equals("GPIO"))) {
              // An unowned GPIO pin falls back to the reference default unless its split has no
              // initializer.
              if ((ipCtxSplit == null) || (!ipCtxSplit.isWithoutInitializer())) {
                param.setCurrentValue(refParam.getDefaultValue());
              }
              pin.setGPIOParameterValueNoFire(paramName, param.getCurrentValue());
            } else if ((ipCtxSplit != null) && (ipCtxSplit.isWithoutInitializer())
                && (pinTable.getIPName().equals("XSPI2"))) {
              // Among unowned non-GPIO pins, only the IP named "XSPI2" gets the multi-context
              // list.
              setMultiContextIOParam(pinTable.getIPName(), param, pin);
              pin.setGPIOParameterValueNoFire(paramName, param.getCurrentValue());
            }
          }

          params.add(param);
        }
      }

      // Pull-down removal in case GPIO mode == GPIO_MODE_OUTPUT_OD
      boolean remove = false;
      // Open-drain output is detected by the parameter's comment "GPIO mode" and its value, not by
      // its name.
      for (Parameter p : params) {
        if (p.getComment().equals("GPIO mode")
            && p.getCurrentValue().equals("GPIO_MODE_OUTPUT_OD")) {
          remove = true;
          break;
        }
      }
      if (remove) {
        // index ends at the position of GPIO_PuPd, or at params.size() when no such parameter is
        // visible.
        int index = 0;
        for (Parameter p : params) {
          if (p.getName().equals("GPIO_PuPd"))
            break;
          index++;
        }
        // With no visible GPIO_PuPd, index is past the end and there is no pull-down to remove.
        if (index < params.size()) {
          Parameter pp = params.get(index);
          // Drops GPIO_PULLDOWN from the choices; if it was selected, both table and pin fall back
          // to GPIO_NOPULL, e.g. an open-drain output set to pull-down ends as no-pull.
          for (Parameter.ParamValue v : pp.getPossibleValuesType()) {
            if (v.getValue().equals("GPIO_PULLDOWN")) {
              pp.removeValue(v);
              if (pp.getCurrentValue().equals("GPIO_PULLDOWN")) {
                pp.setCurrentValue("GPIO_NOPULL");
                pin.setGPIOParameterValueNoFire(pp.getName(), pp.getCurrentValue());
              }
              break;
            }
          }
        }
      }

      pinTable.setParams(params);

      if (pinTable.isSharedPin()) {
        // The same PinTable object goes into the tab of each mapped signal's IP, so an edit made
        // through one tab is seen in all of them.
        for (Signal mappedSignal : mappedSignals) {

          String tabName = mappedSignal.getIpName();
          prepareTabList(ipInstanceTabs, tabName, pinTable);


          // Extract remove the D number from the tabName
          while (tabName.matches(".*\\d++"))
            tabName = tabName.substring(0, tabName.length() - 1);

          // After digits are stripped, the part before the first underscore is kept, e.g. "ETH_1"
          // becomes "ETH_" and then "ETH"; the length check covers a name made only of
          // underscores, for which split returns an empty array.
          String[] strtab = tabName.split("_");

          if (strtab.length != 0)
            tabName = strtab[0];

          prepareTabList(ipTabs, tabName, pinTable);

        }
      } else {

        // Unshared pins use the IP name chosen above as the instance tab.
        String tabName = pinTable.getIPName();
        prepareTabList(ipInstanceTabs, tabName, pinTable);


        // Extract remove the D number from the tabName
        while (tabName.matches(".*\\d++"))
          tabName = tabName.substring(0, tabName.length() - 1);

        String[] strtab = tabName.split("_");

        if (strtab.length != 0)
          tabName = strtab[0];

        prepareTabList(ipTabs, tabName, pinTable);

      }
    }

    if (DEBUG) {

      log.info("\n--------------------------");
      log.info("List Of IPs in Tab Instance");
      log.info("--------------------------");
      log.info(ipInstanceTabs);
      for (IPTab p : ipInstanceTabs) {
        log.info("\n--------------------------");
        log.info("Pins for IP tab: " + p);
        log.info("--------------------------");
        log.info(p.getPins());
      }

      log.info("\n--------------------------");
      log.info("List Of IPs in Tab");
      log.info("--------------------------");
      log.info(ipTabs);
      for (IPTab p : ipTabs) {
        log.info("\n--------------------------");
        log.info("Pins for IP tab: " + p);
        log.info("--------------------------");
        log.info(p.getPins());
      }
    }

    // Order matters: Speed and OType are pruned first, then tabs are sorted, gpioTab is built from
    // the sorted instance tabs, and the snapshot is taken of the parameters that remain.
    setSpecificValuesToSpeedAndOTypeForInputAndAnalog();

    sortTabs(ipInstanceTabs);
    sortTabs(ipTabs);

    gpioTab = prepareGpioTabList(ipInstanceTabs);

    copyInitialParameters();

    return Collections.unmodifiableList(ipInstanceTabs);
  }

  /**
   * Replaces all of param's choices with one value, the comma-joined context names, commented with
   * their short names; e.g. contexts A and B give "A,B" as the only value and the current value,
   * and the pin's context list is updated to match.
   */
  private void setMultiContextIOParam(String ipName, Parameter param, Pin pin) {

    StringBuilder ctxList;
    StringBuilder ctxListComment;
    IP ip = mcu.getIP(ipName);
    ctxList = new StringBuilder("");
    ctxListComment = new StringBuilder("");

    RefParameter IOparam = ip.getParameter("IOSemaphoreAssignement");
    // IOs assignment taken from the IP configuration, or from the GPIO semaphores
    if ((IOparam == null) || (!(IOparam.getDefaultValue().equals("true")))) {
      // The value "true" of IOSemaphoreAssignement selects the semaphore source; a missing
      // parameter or any other value uses the IP's selected contexts.
      getPinContextsFromIP(ip, ctxList, ctxListComment);
    }else {
      getPinContextsFromSemaphores(pin, ctxList, ctxListComment);
    }

    // Fill param values with all pin contexts
    param.cleanPossibleValues();
    param.addValue(String.valueOf(ctxList), String.valueOf(ctxListComment));
    param.setCurrentValue(String.valueOf(ctxList));
    pin.updatePinContextList(mcu, String.valueOf(ctxList));

  }

  /**
   * Lists, in mcu.getContexts() order, every context in which the IP is selected; the boolean says
   * whether any matched, which setMultiContextIOParam does not use.
   */
  private boolean getPinContextsFromIP(IP ip, StringBuilder ctxList, StringBuilder ctxListComment) {

    String mctxList = "";
    String mctxListComment = "";
    // Context List Update using the contexts where the IP is selected
    for (Context ctx : mcu.getContexts()) {
      if (ctx.isIPSelected(ip)) {
        if (mctxList.isEmpty()) {
          mctxList = ctx.getName();
          mctxListComment = ctx.getShortName();
        } else {
          mctxList += "," + ctx.getName();
          mctxListComment += "," + ctx.getShortName();
        }
      }
    }
    ctxList.append(mctxList);
    ctxListComment.append(mctxListComment);
    return (!mctxList.isEmpty());
  }

  /**
   * Same list-building as getPinContextsFromIP, but a context counts when its semaphore for this
   * pin is present and positive.
   */
  private boolean getPinContextsFromSemaphores(Pin pin, StringBuilder ctxList,
      StringBuilder ctxListComment) {

    String mctxList = "";
    String mctxListComment = "";

    // Context List Update using Semaphores
    for (Context ctx : mcu.getContexts()) {
      // For pin "PA3" and context "C1" the semaphore looked up is "GPIO_PA3_C1".
      String IOSem = "GPIO_" + pin.getName() + "_" + ctx.getName();
      MXSemaphore sem = mcu.getParser().getSemaphore(IOSem);
      if (sem != null && sem.getValue() > 0) {
        if (mctxList.isEmpty()) {
          mctxList = ctx.getName();
          mctxListComment = ctx.getShortName();
        } else {
          mctxList += "," + ctx.getName();
          mctxListComment += "," + ctx.getShortName();
        }
      }
    }
    ctxList.append(mctxList);
    ctxListComment.append(mctxListComment);
    return (!mctxList.isEmpty());
  }

  /**
   * prepareTabList puts the GPIO and Single Mapped Signals tabs at the front, so those are skipped
   * and the rest sorted by IPTab's natural order, then written back in place so the caller's list
   * object is kept.
   */
  private void sortTabs(List<IPTab> ipTabs) {

    List<IPTab> ipTabsSorted = new ArrayList<IPTab>(ipTabs);
    int firstIPValue = 0;

    // Separating specific tabs from IP Tabs
    while ((!ipTabsSorted.isEmpty()) && ((ipTabsSorted.get(0).getTabName().equals("GPIO"))
        || ipTabsSorted.get(0).getTabName().equals("Single Mapped Signals"))) {
      ipTabsSorted.remove(0);
      firstIPValue += 1;
    }

    // Sorting IPs
    Collections.sort(ipTabsSorted);

    // Adding IP Tabs Sorted
    for (int i = 0; i < ipTabsSorted.size(); i++) {
      ipTabs.set(firstIPValue, ipTabsSorted.get(i));
      firstIPValue += 1;
    }

  }

  /**
   * Adds the pin to every existing tab whose name matches ignoring case; otherwise a new tab is
   * created, carrying the IP's user name when it differs from the instance name.
   */
  private void prepareTabList(List<IPTab> ipTab, String tabName, PinTable pinTable) {

    IPTab tab = new IPTab(tabName);

    IP ip = mcu.getIP(tabName);
    if (ip != null)
      if (!ip.getUserName().equals(ip.getInstanceName())) {
        tab.setUserName(ip.getUserName());
      }
    boolean tabExist = false;

    if (!ipTab.isEmpty()) {

      for (IPTab p : ipTab) {
        if (p.getTabName().equalsIgnoreCase(tabName)) {
          p.addPin(pinTable);
          tabExist = true;
        }
      }
      if (!tabExist) {
        tab.addPin(pinTable);
        // A new GPIO tab goes first and a new Single Mapped Signals tab goes right after a leading
        // GPIO tab, so both stay ahead of IP tabs; others are appended.
        if (tabName.equals("GPIO"))
          ipTab.add(0, tab);
        else if (tabName.equals("Single Mapped Signals")) {
          if (ipTab.get(0).getTabName().equals("GPIO")) {
            ipTab.add(1, tab);
          } else {
            ipTab.add(0, tab);
          }
        } else {
          ipTab.add(tab);
        }
      }

    } else {
      tab.addPin(pinTable);

      if ((tabName.equals("GPIO")) || (tabName.equals("Single Mapped Signals")))
        ipTab.add(0, tab);
      else
        ipTab.add(tab);
    }

  }

  /**
   * Collects every pin table from all instance tabs, in tab order, into one new "GPIO" tab; a
   * shared pin appears once per tab holding it.
   */
  private IPTab prepareGpioTabList(List<IPTab> ipTab) {

    IPTab gpioTab = new IPTab("GPIO");
    for (IPTab p : ipTab) {
      for (PinTable pintable : p.getPins()) {

        gpioTab.addPin(pintable);

      }
    }

    return gpioTab;
  }

  /**
   * Removes GPIO_Speed and GPIO_OType from tables whose mapped signal has io mode "Analog" or
   * "Input"; this is keyed on the signal, whereas createIPTabs skipped speed by the pin's current
   * IO direction.
   */
  private void setSpecificValuesToSpeedAndOTypeForInputAndAnalog() {

    for (IPTab ipTab : ipInstanceTabs) {

      for (PinTable pin : ipTab.getPins()) {

        Signal signal = mcu.getSignal(pin.getMappedSignal());

        if ((signal != null) && ((signal.ioMode.equals("Analog")) || (signal.ioMode.equals("Input")))) {

          if (pin.getParam("GPIO_Speed") != null)
            pin.getParams().remove(pin.getParam("GPIO_Speed"));

          if (pin.getParam("GPIO_OType") != null)
            pin.getParams().remove(pin.getParam("GPIO_OType"));

        }
      }
    }
  }

  /**
   * Writes every parameter of each flagged table into the global MCU's pin inside a
   * refreshing(true)/refreshing(false) bracket; a name absent from the pinout surfaces as a caught
   * NullPointerException, is logged, and the loop continues.
   */
  public void setConfiguredPins() {

    Pin pinFromMcu = null;

    Mcu curmcu = MxSystem.getMxMcu();

    MxSystem.getMxSystem().refreshing(true);
    for (IPTab ipTab : ipInstanceTabs) {

      for (PinTable pin : ipTab.getPins()) {

        if (pin.getModeConfigurationState()) {

          try {
            pinFromMcu = curmcu.getPin(pin.getPinName());

            for (Parameter param : pin.getParams()) {

              pinFromMcu.setGPIOParameterValue(param.getName(), param.getCurrentValue());
            }

          } catch (NullPointerException exp) {

            String msg = "Pin with the name " + pin.getPinName() + "does not exist in the Mcu pinout";
            log.info(msg);

            log.fatal("");
          }

        }
      }

    }
    MxSystem.getMxSystem().refreshing(false);
  }

  /**
   * Same write-back as the no-argument form, but over the tabs held by the given panels instead of
   * ipInstanceTabs.
   */
  public void setConfiguredPins(List<GpioTablePanel> gpioInstanceTabs) {

    Pin pinFromMcu = null;

    Mcu curmcu = MxSystem.getMxMcu();

    MxSystem.getMxSystem().refreshing(true);

    for (GpioTablePanel gpioTab : gpioInstanceTabs) {
      IPTab ipTab = gpioTab.getIpTab();
      for (PinTable pin : ipTab.getPins()) {

        if (pin.getModeConfigurationState()) {

          try {
            pinFromMcu = curmcu.getPin(pin.getPinName());

            for (Parameter param : pin.getParams()) {

              pinFromMcu.setGPIOParameterValue(param.getName(), param.getCurrentValue());
            }

          } catch (NullPointerException exp) {

            String msg = "Pin with the name " + pin.getPinName() + "does not exist in the Mcu pinout";
            log.info(msg);

            log.fatal("");
          }

        }
      }

    }
    MxSystem.getMxSystem().refreshing(false);
  }

  /**
   * Counts every used pin, including those createIPTabs skips for having no mapped signals; e.g. 5
   * used and 5 fully configured give "CONFIGURED", 4 configured give "NOT_CONFIGURED", and any
   * single-mapped pin turns either into "WARNING".
   */
  public String updateBtnStatus() {

    String gpioState = "NOT_USED";

    int numberOfConfiguredPins = 0;
    int numberOfSettedPins = 0;
    int numberOfSingleMappedPins = 0;



    for (Pin pin : mcu.getPins()) {
      if ((pin.isFree()) || (pin.isPowerPin()) || (pin.isReservedPin()))
        continue;

      numberOfSettedPins += 1;
      if (pin.isAllGPIOParamsConfigured()) {
        numberOfConfiguredPins += 1;
      }

      if (pin.isSingleMapped()) {
        numberOfSingleMappedPins += 1;
      }

    }


    if (numberOfSettedPins != 0) {


      if (numberOfConfiguredPins < numberOfSettedPins) {

        gpioState = "NOT_CONFIGURED";

      } else if (numberOfConfiguredPins == numberOfSettedPins) {

        gpioState = "CONFIGURED";
      }

      // in case of single mapped GPIO State will be WARNING
      if (numberOfSingleMappedPins != 0) {
        gpioState = "WARNING";
      }

    } else {
      gpioState = "NOT_USED";
    }

    return gpioState;
  }



  public List<IPTab> getIpInstanceTabs() {
    return ipInstanceTabs;
  }

  public List<IPTab> getIpTabs() {
    return ipTabs;
  }

  public IPTab getGpioTab() {
    return gpioTab;
  }

  public IP getIp() {
    return ip;
  }

  public void setIp(IP ip) {
    this.ip = ip;
  }

  /**
   * Counts non-virtual signals across the IP's modes, each of whose mapped pin must exist; e.g. 3
   * signals on 3 fully configured pins give "CONFIGURED", none give "NOT_USED".
   */
  public String getGPIOState(IP ip) {

    String gpioState;
    int numberOfConfiguredPins = 0;
    int numberOfPins = 0;

    for (Mode mode : ip.getModesSet()) {

      for (Signal signal : mode.getSignals()) {

        if (!signal.isVirtual()) {
          numberOfPins += 1;

          Pin pin = signal.getMappedPin();
          if (pin.isAllGPIOParamsConfigured()) {
            numberOfConfiguredPins += 1;
          }
        }
      }
    }

    if (numberOfPins != 0) {
      if (numberOfConfiguredPins < numberOfPins) {

        gpioState = "NOT_CONFIGURED";

      } else if (numberOfConfiguredPins == numberOfPins) {
        gpioState = "CONFIGURED";
      } else {
        gpioState = "NOT_USED";
      }
    } else {
      gpioState = "NOT_USED";
    }
    return gpioState;
  }

  public boolean isGPIOSupported(IP ip) {
    return ip.isGPIOSupported();
  }

  /**
   * Returns every instance tab to the values captured by the last copyInitialParameters.
   */
  public void restoreParameters() {

    for (IPTab ipTab : ipInstanceTabs) {
      restoreParameters(ipTab);
    }
  }

  /**
   * Matches the tab name to the IP instance name exactly, unlike prepareTabList's case-insensitive
   * lookup.
   */
  public void restoreParameters(IP ip) {
    for (IPTab ipTab : ipInstanceTabs) {
      if (ipTab.getTabName().equals(ip.getInstanceName())) {
        restoreParameters(ipTab);
      }
    }
  }

  /**
   * Each pin must have been snapshotted by copyInitialParameters; a value is written only when the
   * pin's current value differs, so unchanged parameters trigger no setter call.
   */
  public void restoreParameters(IPTab ipTab) {

    for (PinTable pin : ipTab.getPins()) {

      Pin mcuPin = mcu.getPin(pin.getPinName());

      Map<String, String> parameterValues = gpioInitialParamValues.get(pin.getPinName());
      for (Parameter param : pin.getParams()) {

        String paramValue = parameterValues.get(param.getName());

        if (!(mcuPin.getGPIOParameterValue(param.getName()).equals(paramValue))) {
          mcuPin.setGPIOParameterValue(param.getName(), paramValue);
        }

      }

    }
  }


  /**
   * Copies values the other way, from the MCU pin into the table, skipping table rows whose pin no
   * longer exists.
   */
  public void updateParameters(IPTab ipTab) {

    for (PinTable pin : ipTab.getPins()) {

      Pin mcuPin = mcu.getPin(pin.getPinName());

      if (mcuPin == null) {
        continue;
      }

      for (Parameter param : pin.getParams()) {

        param.setCurrentValue(mcuPin.getGPIOParameterValue(param.getName()));
      }

    }
  }

  /**
   * Called at the end of createIPTabs; each call discards the previous snapshot and records the
   * pin's current values, not the table's.
   */
  public void copyInitialParameters() {

    gpioInitialParamValues.clear();

    for (IPTab ipTab : ipInstanceTabs) {

      for (PinTable pin : ipTab.getPins()) {

        Map<String, String> parameterValues = new HashMap();

        Pin mcuPin = mcu.getPin(pin.getPinName());

        for (Parameter param : pin.getParams()) {

          parameterValues.put(param.getName(), mcuPin.getGPIOParameterValue(param.getName()));
        }

        gpioInitialParamValues.put(pin.getPinName(), parameterValues);

      }

    }

  }

  /**
   * Writes each Parameter's own default to its pin for every table, flagged or not, and without
   * the refreshing bracket the other writers use.
   */
  public void restoreGPIO() {

    for (IPTab ipTab : ipInstanceTabs) {

      for (PinTable pin : ipTab.getPins()) {

        Pin mcuPin = mcu.getPin(pin.getPinName());
        for (Parameter param : pin.getParams()) {

          mcuPin.setGPIOParameterValue(param.getName(), param.getDefaultValue());
        }
      }
    }
  }

  /**
   * Takes defaults from the GPIO service per pin and parameter, and sets them on both the pin and
   * the table so the two stay in step; only flagged tables are touched.
   */
  public void restoreDefaultGPIO() {

    Pin pinFromMcu = null;

    GPIOService gpio = MxSystem.getMxMcu().getGpioService();

    Mcu curmcu = MxSystem.getMxMcu();
    MxSystem.getMxSystem().refreshing(true);
    for (IPTab ipTab : ipInstanceTabs) {

      for (PinTable pin : ipTab.getPins()) {

        if (pin.getModeConfigurationState()) {

          try {
            pinFromMcu = curmcu.getPin(pin.getPinName());

            for (Parameter param : pin.getParams()) {

              String defaultValue = gpio.getGPIOParameterDefaultValue(pinFromMcu, param.getName());

              pinFromMcu.setGPIOParameterValue(param.getName(), defaultValue);
              param.setCurrentValue(defaultValue);

            }

          } catch (NullPointerException exp) {

            String msg = "Pin with the name " + pin.getPinName() + "does not exist in the Mcu pinout";
            log.info(msg);

            log.fatal("");
          }

        }
      }

    }
    MxSystem.getMxSystem().refreshing(false);
  }

  /**
   * Same as restoreDefaultGPIO but limited to the tab whose name equals the IP's instance name
   * exactly.
   */
  public void restoreDefaultGPIO(IP ip) {

    Pin pinFromMcu = null;

    GPIOService gpio = MxSystem.getMxMcu().getGpioService();

    Mcu curmcu = MxSystem.getMxMcu();
    MxSystem.getMxSystem().refreshing(true);
    for (IPTab ipTab : ipInstanceTabs) {
      if (ipTab.getTabName().equals(ip.getInstanceName())) {

        for (PinTable pin : ipTab.getPins()) {

          if (pin.getModeConfigurationState()) {

            try {
              pinFromMcu = curmcu.getPin(pin.getPinName());

              for (Parameter param : pin.getParams()) {

                String defaultValue = gpio.getGPIOParameterDefaultValue(pinFromMcu, param.getName());

                pinFromMcu.setGPIOParameterValue(param.getName(), defaultValue);
                param.setCurrentValue(defaultValue);

              }

            } catch (NullPointerException exp) {

              String msg =
                  "Pin with the name " + pin.getPinName() + "does not exist in the Mcu pinout";
              log.info(msg);

              log.fatal("");
            }

          }
        }
      }
    }
    MxSystem.getMxSystem().refreshing(false);
  }

}
