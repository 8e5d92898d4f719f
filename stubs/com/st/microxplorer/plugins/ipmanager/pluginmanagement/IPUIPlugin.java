// Stand-in for the host's plug-in framework: the base class of an IP's configuration view.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.awt.Component;
import java.awt.Window;

/**
 * An IP's view. The host gives it the MCU, the IP, the block diagram and the parent window.
 */
public abstract class IPUIPlugin {
    protected boolean pluginEnabled;
    protected String mState;

    private Mcu mcu;
    private IP ip;
    private BlockDiagram diagram;
    private Window parent;

    public void setHost(Mcu mcu, IP ip, BlockDiagram diagram, Window parent) {
        this.mcu = mcu;
        this.ip = ip;
        this.diagram = diagram;
        this.parent = parent;
    }

    public Mcu getMcu() {
        return mcu;
    }

    public IP getIP() {
        return ip;
    }

    public BlockDiagram getDiagram() {
        return diagram;
    }

    public Window getParent() {
        return parent;
    }

    public String getState() {
        return mState;
    }

    public abstract Component getUI();

    public abstract void clearGraphicListeners(Component ipPluginUI);

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract void setConfigurationState();
}
