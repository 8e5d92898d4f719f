// Stand-in for the host's plug-in framework: button state constants (none is used here).
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

public interface ButtonStateConstants {
}
