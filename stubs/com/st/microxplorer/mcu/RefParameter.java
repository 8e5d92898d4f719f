// Stand-in for the host's parameter definition (GPIO service or IP), as read from the MCU file.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class RefParameter {

    String name;
    String comment = "";
    String type;
    boolean visible = true;
    String defaultValue = "";
    List<ParamValue> possibleValues = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<ParamValue> getPossibleValues() {
        return possibleValues;
    }

    public static class ParamValue {

        String value;
        String comment = "";

        public String getValue() {
            return value;
        }

        public String getComment() {
            return comment;
        }
    }
}
