// Stand-in for the host's GUI kit: the listener a lent component's owner gets the user's actions on.
package com.st.components.swing;

public interface ActionDoneListener {
    String APPLY = "APPLY";
    String CANCEL = "CANCEL";
    String UPDATE = "UPDATE";
    String RESTORE = "RESTORE";
    String OK = "OK";

    void done(Object action, Object ip);

    void done(Object action, Object ip, Object component);
}
