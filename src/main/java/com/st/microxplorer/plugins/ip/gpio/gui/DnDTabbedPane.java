/*
 * Lets the user reorder tabs by pressing on one tab title and releasing over another: the press
 * records the tab index and the release moves it there. moveTab is public so callers can also
 * reorder tabs directly, and it carries over every tab attribute that removing and re-inserting
 * would otherwise lose.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs the user can reorder by dragging a tab title onto another tab.
 */
public class DnDTabbedPane extends JTabbedPane {

    /** Index of the tab being dragged, -1 when none */
    private int dragIndex = -1;

    public DnDTabbedPane() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragIndex = indexAtLocation(e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release outside any tab gives -1 and nothing moves. dragIndex is cleared in
                // every case, so a later release without a press does nothing.
                int dropIndex = indexAtLocation(e.getX(), e.getY());
                if (dragIndex >= 0 && dropIndex >= 0 && dragIndex != dropIndex) {
                    moveTab(dragIndex, dropIndex);
                }
                dragIndex = -1;
            }
        });
    }

    /**
     * Moves a tab, with its title, icon, tooltip, component and enabled state, to the given index
     * and selects it.
     */
    public void moveTab(int from, int to) {
        Component component = getComponentAt(from);
        String title = getTitleAt(from);
        Icon icon = getIconAt(from);
        String tip = getToolTipTextAt(from);
        boolean enabled = isEnabledAt(from);
        // Removing the tab shifts later tabs left, so to is taken in the new order. For example,
        // moving 0 to 2 among A,B,C,D gives B,C,A,D.
        removeTabAt(from);
        insertTab(title, icon, component, tip, to);
        // insertTab does not carry the enabled flag, so it is restored here.
        setEnabledAt(to, enabled);
        setSelectedIndex(to);
    }
}
