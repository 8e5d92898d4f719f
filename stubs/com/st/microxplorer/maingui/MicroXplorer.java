// Stand-in for the host's main program: loads an MCU file and shows the registered IP view.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuParser;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugin.PinoutView;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.plugins.nvic.NvicProvider;
import com.st.microxplorer.util.CommonComponent;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MicroXplorer {

    /** Registers the Pinout and NVIC stand-ins. */
    public static void registerViews() {
        PluginManage.register("Pinout", new PinoutView());
        CommonComponent.addProvider("NVIC", new NvicProvider());
    }

    public static void main(String[] args) {
        Mcu mcu;
        try {
            mcu = McuParser.load(args.length > 0 ? args[0] : "stubs/sample-mcu.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        registerViews();
        SwingUtilities.invokeLater(() -> show(mcu));
    }

    private static void show(Mcu mcu) {
        JFrame frame = new JFrame("GPIO");
        IPUIPlugin plugin = IpPluginManagement.createPlugin(mcu, frame);
        Component ui = plugin.getUI();
        frame.add(ui);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                plugin.clearGraphicListeners(ui);
                plugin.setConfigurationState();
                plugin.onDisable();
                printSaved(mcu, plugin);
            }
        });
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /** Prints what the host would save: the view's state and each used pin's GPIO values. */
    private static void printSaved(Mcu mcu, IPUIPlugin plugin) {
        System.out.println("state: " + plugin.getState());
        for (Pin pin : mcu.getPins()) {
            if (pin.isFree() || pin.isPowerPin() || pin.isReservedPin())
                continue;
            List<String> values = new ArrayList<>();
            for (RefParameter param : pin.getGPIOParameters())
                values.add(param.getName() + "=" + pin.getGPIOParameterValue(param.getName()));
            System.out.println(pin.getName() + ": " + String.join(", ", values));
        }
    }
}
