// Stand-in for the host's Features table of an IP (STM32MP2 and STM32N6 families).
package com.st.microxplorer.plugins.rifAwareIps.pinoutUi;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class IpFeaturesTablePanel extends JPanel {
    public IpFeaturesTablePanel(String ip) {
        add(new JLabel("Features of " + ip));
    }
}
