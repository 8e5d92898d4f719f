// Stand-in for the host's view framework: a view other views can ask for a task.
package com.st.microxplorer.plugin;

public interface PluginView {
    Object getSpecificTask(int task, Object arg);
}
