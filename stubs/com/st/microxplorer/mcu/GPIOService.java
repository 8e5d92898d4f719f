// Stand-in for the host's GPIO service: the GPIO parameters and the saved grouping.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class GPIOService {

    public List<RefParameter> refParameters = new ArrayList<>();
    String groupBy = "";
    transient boolean modified;

    public static String getGPIOLabelParameterKey() {
        return "GPIO_Label";
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public void setModified() {
        modified = true;
    }

    /** The default value of the named parameter, or null when the service has none of that name. */
    public String getGPIOParameterDefaultValue(Pin pin, String name) {
        for (RefParameter param : refParameters) {
            if (param.getName().equals(name)) {
                return param.getDefaultValue();
            }
        }
        return null;
    }
}
