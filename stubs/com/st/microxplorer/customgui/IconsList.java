// Stand-in for the host's GUI kit: its icons. The art is missing, so they are blank.
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public enum IconsList {
    Help, PeriphWarning, ConfigOK, ConfigIssue;

    public ImageIcon getIcon() {
        return getIcon(16, 16);
    }

    public ImageIcon getIcon(int size) {
        return getIcon(size, size);
    }

    public ImageIcon getIcon(int width, int height) {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }
}
