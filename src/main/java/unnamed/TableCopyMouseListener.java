/*
 * Mouse listener for the EDS parameter table that shows a single Copy item on the popup trigger.
 * It passes itself to CopyTableAction so the action can read the table.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class TableCopyMouseListener extends MouseAdapter {
    final ParamTable table;
    final EthernetIpMessagePanel panel;

    TableCopyMouseListener(EthernetIpMessagePanel panel, ParamTable table) {
        this.panel = panel;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        mouseReleased(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            JPopupMenu menu = new JPopupMenu();
            menu.add(new CopyTableAction(this, "Copy"));
            menu.show(table, event.getX(), event.getY());
        }
    }
}
