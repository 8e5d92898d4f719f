// Stand-in for the host's TrustZone service: records each pin as a secure resource or not.
package com.st.microxplorer.mcu;

import java.util.HashMap;
import java.util.Map;

public class TZService {

    private final Map<String, Boolean> secureResources = new HashMap<>();

    public void addSecureResource(String pinName, boolean secure) {
        secureResources.put(pinName, secure);
    }

    public Map<String, Boolean> getSecureResources() {
        return secureResources;
    }
}
