/*
 * Opens a check-box popup on the table header listing every model column. Unticking removes that
 * column from the column model and keeps it in hiddenColumns; ticking puts it back at its model
 * position. The menu is rebuilt on each popup, so its ticks always follow the current hidden set.
 */
package com.st.microxplorer.plugins.ip.gpio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Lets the user hide and show the columns of a table from a popup menu on its header. Hidden
 * columns leave the column model only: the table model keeps them.
 */
public class TableColumnManager {

    /** Column that always stays shown */
    private static final String PIN_NAME = "Pin Name";

    private final JTable table;
    private final List<TableColumn> hiddenColumns = new ArrayList<>();

    public TableColumnManager(JTable table) {
        this.table = table;
        // Both press and release are checked because isPopupTrigger is true on press on some
        // platforms and on release on others.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        // Loops over model columns, not view columns, so hidden columns still get an entry.
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            // The listener keeps the TableColumn object itself, which getColumn finds whether the
            // column is hidden or shown.
            final TableColumn column = getColumn(i);
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(i));
            item.setSelected(!hiddenColumns.contains(column));
            // The pin name column is greyed out so it cannot be hidden; the header text is matched
            // ignoring case.
            item.setEnabled(!PIN_NAME.equalsIgnoreCase(item.getText()));
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (item.isSelected()) {
                        showColumn(column);
                    } else {
                        hideColumn(column);
                    }
                }
            });
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * @return the column, shown or hidden, of the given model index
     */
    private TableColumn getColumn(int modelIndex) {
        // Hidden columns are not in the column model, so they must be found here first;
        // convertColumnIndexToView gives -1 for them.
        for (TableColumn column : hiddenColumns) {
            if (column.getModelIndex() == modelIndex) {
                return column;
            }
        }
        TableColumnModel columnModel = table.getColumnModel();
        return columnModel.getColumn(table.convertColumnIndexToView(modelIndex));
    }

    /**
     * Removes the column from the view and keeps it for showColumn.
     */
    public void hideColumn(TableColumn column) {
        table.getColumnModel().removeColumn(column);
        hiddenColumns.add(column);
    }

    /**
     * Shows a hidden column again, after the shown columns that come before it in the model.
     */
    public void showColumn(TableColumn column) {
        TableColumnModel columnModel = table.getColumnModel();
        hiddenColumns.remove(column);
        // place counts the shown columns with a smaller model index. Example: with model columns
        // 0, 1 and 3 shown, showing 2 gives place 2, so it lands between 1 and 3.
        int place = 0;
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i).getModelIndex() < column.getModelIndex()) {
                place++;
            }
        }
        // addColumn always appends, so the new column is then moved from the last view index to
        // place.
        columnModel.addColumn(column);
        columnModel.moveColumn(columnModel.getColumnCount() - 1, place);
    }
}
