/*
 * Serves the GPIO configuration UI to a plugin host in two ways: a tabbed panel from getUI, and
 * per-IP wrapper panels that other views request through the common-component registry under the
 * "GPIO" key. A GpioParamManager built from getMcu, getIP and getDiagram supplies the tabs, the
 * states and the parameter copies. Several entry points create it lazily, and onDisable drops it.
 * Wrappers returned by getCommonComponent are remembered in tabsForIP, so an UPDATE action can
 * rebuild their table in place. The done callbacks map APPLY, CANCEL, UPDATE and RESTORE onto the
 * manager, and setConfigurationState folds the NVIC or GIC state into the plugin state when a cube
 * context exists.
 */
package com.st.microxplorer.plugins.ip.gpio;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gpio.gui.GpioTablePanel;
import com.st.microxplorer.plugins.ip.gpio.gui.TabbedPanel;
import com.st.microxplorer.plugins.ip.gpio.model.GpioParamManager;
import com.st.microxplorer.plugins.ip.gpio.model.IPTab;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Gpio extends IPUIPlugin implements CommonComponentProvider,ActionDoneListener{
    final static Logger log = LogManager.getLogger(Gpio.class.getName());

    /**
     * Shared by every method here and null until onEnable or one of the lazy creators runs; getUI,
     * getDependencyList and the two-argument done use it without creating it, so they rely on one
     * of those having run first.
     */
    GpioParamManager gpioManager;
    TabbedPanel tabbedPanel = null;

    /**
     * Registering here lets other views ask for GPIO panels as soon as the plugin object exists;
     * tabsForIP is created here too because getCommonComponent adds to it.
     */
    public Gpio() {
        CommonComponent.addProvider("GPIO", this);

        tabsForIP = new ArrayList<>();

    }

    @Override
    public Component getUI() {
        // Tabs are rebuilt on every call, but the panel is created only once; later calls only
        // pass it the current parent and manager. With no tabs, the existing panel is returned as
        // is, which is null if none was created yet.
        List<IPTab> tabs = gpioManager.createIPTabs();
        if (!tabs.isEmpty()) {
            if (tabbedPanel == null) {
                tabbedPanel = new TabbedPanel(getParent(), gpioManager);
                tabbedPanel.setName("GPIO Panel");
            } else {
                tabbedPanel.update(getParent(), gpioManager);
            }
        }

        return tabbedPanel;
    }

    @Override
    public void clearGraphicListeners(Component ipPluginUI) {
        if (tabbedPanel != null)
            tabbedPanel.clear();
    }

    @Override
    public void onEnable() {
        // The manager is kept across enable cycles and is only rebuilt after onDisable has dropped
        // it.
        if (gpioManager == null) {
            gpioManager = new GpioParamManager(getMcu(), getIP(), getDiagram());
        }
        super.pluginEnabled = true;
    }

    @Override
    public void onDisable() {
        // Once the reference is cleared, the next lazy creator builds a new manager from the
        // current MCU, IP and diagram.
        pluginEnabled = false;
        if (gpioManager != null)
            gpioManager = null;
    }

    /**
     * Debug entry point: binds this plugin class to IP names matching the regex GPIO.* and then
     * starts the full application.
     */
    public static void main(String[] args) {
        // debug and test
        Class<?> ipPluginClass = Gpio.class;
        String ipMatch = "GPIO.*";
        IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
        MicroXplorer.main(args);
    }

    /**
     * Wrapper panels handed out by getCommonComponent, at most one per IP name as matched by
     * getPanel, which ignores case.
     */
    List<JPanel> tabsForIP;
    /**
     * Builds a fresh wrapper for the first tab whose name equals the IP instance name, ignoring
     * case, and replaces the stored wrapper for the same IP; returns null when no tab matches.
     */
    @Override
    public Component getCommonComponent(IP ip) {
        if (gpioManager == null) {
            gpioManager = new GpioParamManager(getMcu(), getIP(), getDiagram());
        }
        List<IPTab> tabs = gpioManager.createIPTabs();
        for (IPTab ipTab : tabs) {
            if (ipTab.getTabName().equalsIgnoreCase(ip.getInstanceName())) {
                JPanel wrapperPanel = new JPanel();
                wrapperPanel.setName(ip.getName());
                wrapperPanel.setLayout(new BorderLayout());
                wrapperPanel.add(new GpioTablePanel(wrapperPanel, ipTab, gpioManager), BorderLayout.CENTER);
                wrapperPanel.setPreferredSize(new Dimension(700,600));
                wrapperPanel.setMinimumSize(new Dimension(550,400));
                // Wrappers are kept under ip.getName(), the name set above. getPanel finds them by
                // that name when an UPDATE action arrives; an earlier wrapper of the IP is dropped.
                tabsForIP.remove(getPanel(ip));
                tabsForIP.add(wrapperPanel);
                return wrapperPanel;
            }

        }
        return null;
    }


    /**
     * No property-change firer is offered for GPIO panels.
     */
    @Override
    public Component getCommonComponentPropertyChangeFirer(IP ip) {
        return null;
    }



    /**
     * Linear search that returns the first stored wrapper whose name matches ip.getName(),
     * ignoring case, or null.
     */
    private JPanel getPanel(IP ip){
        for (JPanel panel : tabsForIP) {
            if(panel.getName().equalsIgnoreCase(ip.getName())){
                return panel;
            }
        }
        return null;
    }


    @Override
    public ActionDoneListener getActionDoneListener() {

        return this;
    }

    /**
     * Only RESTORE is handled here, and component must be the wrapper JPanel with a parent. If
     * rows were selected, clearing the selection fires the table's selection listener with no
     * rows, so the parameter pane stops showing values from before the restore.
     */
    @Override
    public void done(Object action, Object ip, Object component) {
        if(action.equals(ActionDoneListener.RESTORE)){
            if (gpioManager == null) {
                gpioManager = new GpioParamManager(getMcu(), getIP(), getDiagram());
            }
            gpioManager.restoreDefaultGPIO((IP)ip);
            //update the UI, Component is JPanel
            Component[] components = ((JPanel) component).getComponents();
            for(int i = 0 ; i < components.length ; i++) {
                if(components[i] instanceof GpioTablePanel) {
                    ((GpioTablePanel) components[i]).getTable().clearSelection();
                }
            }
            ((JPanel) component).repaint();
            ((JPanel) component).getParent().revalidate();
            ((JPanel) component).getParent().repaint();

        }


    }

    /**
     * Rebuilds the content of the stored wrapper for ip in place: its children are replaced by a
     * new table panel for the matching tab, and the sizes from getCommonComponent are set again,
     * so callers keep the same component object.
     */
    private void update(IP ip){
        JPanel correspondingPanel = getPanel(ip);
        if (gpioManager == null) {
            gpioManager = new GpioParamManager(getMcu(), getIP(), getDiagram());
        }
        List<IPTab> tabs = gpioManager.createIPTabs();
        for (IPTab ipTab : tabs)
            if (ipTab.getTabName().equalsIgnoreCase(ip.getInstanceName())) {
                correspondingPanel.removeAll();
                correspondingPanel.add(new GpioTablePanel(correspondingPanel, ipTab, gpioManager), BorderLayout.CENTER);
                correspondingPanel.setMinimumSize(new Dimension(550, 400));
                correspondingPanel.setPreferredSize(new Dimension(700, 600));
                correspondingPanel.revalidate();
                correspondingPanel.repaint();
            }
    }



    /**
     * The GPIO status alone sets mState unless some MCU context has gen type "cube" in any case.
     * In that case the NVIC state is read, falling back to GIC when NVIC gives null. If that state
     * is "CONFIGURED", the GPIO status wins; otherwise the interrupt state becomes mState. For
     * example, GPIO status "CONFIGURED" with NVIC "NOT_USED" gives "NOT_USED". Without a manager
     * nothing changes.
     */
    @Override
    public void setConfigurationState() {
        boolean cubeContext = false;
        for (Context context : MxSystem.getMxMcu().getContexts()) {
            if (context.getGenType().equalsIgnoreCase("cube")) {
                cubeContext = true;
                break;
            }
        }
        if (gpioManager != null) {
            String gpioConfigurationState = gpioManager.updateBtnStatus();
            if (cubeContext) {
                String nvicConfigurationState = CommonComponent.getCommonComponentState("NVIC", gpioManager.getIp());
                if (nvicConfigurationState == null) {
                    nvicConfigurationState = CommonComponent.getCommonComponentState("GIC", gpioManager.getIp());
                }
                if (nvicConfigurationState.equals("CONFIGURED")) {
                    mState = gpioConfigurationState;
                } else {
                    mState = nvicConfigurationState;
                }
            } else {
                mState = gpioConfigurationState;
            }
        } else {
            log.debug("gpioManager is null");
        }
    }

    /**
     * Creates the manager on demand, so other views can query the state before the plugin is
     * enabled.
     */
    @Override
    public String getCommonComponentState(IP ip) {
        if (gpioManager == null) {
            gpioManager = new GpioParamManager(getMcu(), getIP(), getDiagram());
        }
        return gpioManager.getGPIOState(ip);
    }

    /**
     * createIPTabs runs first so getIpInstanceTabs reflects the current pins. Tabs named exactly
     * "GPIO" (case-sensitive) or containing "Single" are skipped; for example, tabs GPIO, SYS and
     * Single Mapped Signals give [SYS].
     */
    public List<String> getDependencyList(){
        gpioManager.createIPTabs();
        List<String> dependency = new ArrayList<>();

        for (IPTab tab : gpioManager.getIpInstanceTabs()){
            if(tab.getTabName().equals("GPIO"))
                continue;

            if(tab.getTabName().contains("Single"))
                continue;
            dependency.add(tab.getTabName());
        }
        log.info( "dependency for GPIO " + dependency );

        return dependency;
    }

    /**
     * Without a manager it answers false instead of building one; otherwise any IP whose GPIO
     * state is not "NOT_USED" is supported.
     */
    @Override
    public boolean isCommonComponentSupported(IP ip) {
        if (gpioManager == null) {
            return  false;
        }
        return !gpioManager.getGPIOState(ip).equals("NOT_USED");
    }

    /**
     * APPLY asks the manager to copy the initial parameters, UPDATE rebuilds the stored wrapper
     * for ip, and CANCEL restores that IP's parameters; any other action is ignored.
     */
    @Override
    public void done(Object action, Object ip) {
        if(action.equals(ActionDoneListener.APPLY)){
            gpioManager.copyInitialParameters();
        }else{
            if(action.equals(ActionDoneListener.UPDATE)) {
                update((IP)ip);
            }else {
                if (action.equals(ActionDoneListener.CANCEL)) {
                    gpioManager.restoreParameters((IP)ip);
                }
            }
        }
    }

    /**
     * Does nothing, so save requests have no effect on this plugin.
     */
    @Override
    public void setSaveData(boolean save, IP ip) {

    }
}
