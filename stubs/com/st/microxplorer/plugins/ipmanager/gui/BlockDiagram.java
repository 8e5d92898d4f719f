// Stand-in for the host's block diagram view: prints what it redraws.
package com.st.microxplorer.plugins.ipmanager.gui;

public class BlockDiagram {
    private final PredefinedViews predefinedViews = new PredefinedViews();

    public PredefinedViews getPredefinedViews() {
        return predefinedViews;
    }

    public static class PredefinedViews {
        public void updateDiagram(String instance) {
            System.out.println("BlockDiagram: redraw " + instance);
        }
    }
}
