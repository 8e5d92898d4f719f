// Stand-in for the host's GUI kit: screen scaling (none here).
package com.st.microxplorer.customgui;

public class STGuiConst {
    public static int resizeInt(int value) {
        return value;
    }
}
