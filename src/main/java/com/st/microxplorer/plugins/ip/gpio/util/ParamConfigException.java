/*
 * Checked exception for parameter configuration errors that logs itself on construction and keeps
 * a copy of its message in a public field.
 */
package com.st.microxplorer.plugins.ip.gpio.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParamConfigException extends java.lang.Exception {
    final static Logger log = LogManager.getLogger (ParamConfigException.class);
    public String ErrorMessage;
    
    public ParamConfigException(String msg) {
        super(msg);
        log.error(msg + "\n");
        log.error("", this);
        setErrorMessage(msg);
    }
    
    public ParamConfigException(Exception e, String msg) {
        super(msg);
        // Only the stored copy gains the cause's message; getMessage still returns the original
        // msg passed to super.
        msg = msg + "\n" + e.getMessage();
        log.info(msg + "\n");
        log.error("", e);
        setErrorMessage(msg);
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public final void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }
}
