// Stand-in for the host's contexts allowed for an IP.
package com.st.microxplorer.mcu;

import java.util.List;

public class ContextAllowed {

    private final List<Context> contexts;
    private final ContextSplit split;

    ContextAllowed(List<Context> contexts, boolean withoutInitializer) {
        this.contexts = contexts;
        this.split = new ContextSplit(withoutInitializer);
    }

    public List<Context> getContextsContainingIP() {
        return contexts;
    }

    public ContextSplit getSplitContainingIP() {
        return split;
    }

    public static class ContextSplit {

        private final boolean withoutInitializer;

        ContextSplit(boolean withoutInitializer) {
            this.withoutInitializer = withoutInitializer;
        }

        public boolean isWithoutInitializer() {
            return withoutInitializer;
        }
    }
}
