// Stand-in for the host's NVIC view, lent to the GPIO view as its NVIC tab.
package com.st.microxplorer.plugins.nvic;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.CommonComponentProvider;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Supported while some pin holds an EXTI mode; prints the actions and save requests it gets.
 */
public class NvicProvider implements CommonComponentProvider, ActionDoneListener {

    @Override
    public Component getCommonComponent(IP ip) {
        JPanel panel = new JPanel();
        panel.add(new JLabel("NVIC"));
        return panel;
    }

    @Override
    public Component getCommonComponentPropertyChangeFirer(IP ip) {
        return null;
    }

    @Override
    public ActionDoneListener getActionDoneListener() {
        return this;
    }

    @Override
    public String getCommonComponentState(IP ip) {
        return "CONFIGURED";
    }

    @Override
    public boolean isCommonComponentSupported(IP ip) {
        for (Pin pin : MxSystem.getMxMcu().getPins()) {
            for (RefParameter param : pin.getGPIOParameters()) {
                String value = pin.getGPIOParameterValue(param.getName());
                if (value.startsWith("GPIO_MODE_IT") || value.startsWith("GPIO_MODE_EVT"))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setSaveData(boolean save, IP ip) {
        System.out.println("NVIC: save data " + save + " for " + (ip == null ? null : ip.getName()));
    }

    @Override
    public void done(Object action, Object ip) {
        System.out.println("NVIC: " + action + " for " + (ip instanceof IP ? ((IP) ip).getName() : ip));
    }

    @Override
    public void done(Object action, Object ip, Object component) {
        done(action, ip);
    }
}
