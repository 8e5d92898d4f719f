// Stand-in for the host's shared-component service: a view that lends components to other views.
package com.st.microxplorer.util;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;

public interface CommonComponentProvider {
    Component getCommonComponent(IP ip);

    Component getCommonComponentPropertyChangeFirer(IP ip);

    ActionDoneListener getActionDoneListener();

    String getCommonComponentState(IP ip);

    boolean isCommonComponentSupported(IP ip);

    void setSaveData(boolean save, IP ip);
}
