// Stand-in for the host's GUI kit: its table.
package com.st.microxplorer.stobjects;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class STJTable extends JTable {
    public STJTable(TableModel model) {
        super(model);
    }
}
