/*
 * Popup editor for a gadget's list of radio button group names, shown as a one-column table with
 * Delete and OK/Cancel buttons. The table model reads and changes the list obtained from the
 * gadget data directly. Choosing a row and reading the popup's value stores that name as the
 * gadget's radio button selection. Selection is single-row, and every lookup reads the row that is
 * currently selected.
 */
package unnamed;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class RadioButtonGroupPanel extends PopupPanel {
	private JideTable		table = null;
	private BaseGadget		gadget = null;
	/**
	 * This list is the one returned by the gadget data; the table model's overrides read and
	 * change it directly.
	 */
	private LinkedList<String>
							radioButtonGroups = null;

	public RadioButtonGroupPanel (final BaseGadget gadget) {
		super();
		this .gadget = gadget;
		setNeedButtons (false);

		final JPanel panel = new JPanel();
		panel .setBorder (new TitledBorder(null, "Radio Button Groups", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		final JButton btnOk = new JButton("OK");
		btnOk .addActionListener(new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent e) {
				// The name in the selected row is passed back to setSelectedObject, which
				// highlights it again and hands it to the popup superclass.
				setSelectedObject (getSelectedText ());
			}
		});
		
		final JButton btnCancel = new JButton("Cancel");
		btnCancel .addActionListener(new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent e) {
				cancel ();
			}
		});

		final GroupLayout gl_popupPanel = new GroupLayout (this);
		gl_popupPanel .setHorizontalGroup(
			gl_popupPanel .createParallelGroup(Alignment .LEADING)
				.addGroup (gl_popupPanel .createSequentialGroup()
					.addGap (1)
					.addGroup (gl_popupPanel .createParallelGroup(Alignment .TRAILING)
						.addGroup (gl_popupPanel .createSequentialGroup()
							.addComponent(btnOk)
							.addPreferredGap(ComponentPlacement .RELATED)
							.addComponent(btnCancel))
						.addComponent(panel, GroupLayout .PREFERRED_SIZE, 208, GroupLayout .PREFERRED_SIZE))
					.addContainerGap(GroupLayout .DEFAULT_SIZE, Short.MAX_VALUE))
		);
		gl_popupPanel .setVerticalGroup(
			gl_popupPanel .createParallelGroup(Alignment .LEADING)
				.addGroup (gl_popupPanel .createSequentialGroup()
					.addComponent(panel, GroupLayout .PREFERRED_SIZE, 264, GroupLayout .PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement .RELATED, 11, Short.MAX_VALUE)
					.addGroup (gl_popupPanel .createParallelGroup(Alignment .BASELINE)
						.addComponent(btnCancel)
						.addComponent(btnOk)))
		);

		// Table on the left, Buttons on the right
		final JideScrollPane scrollPane = new JideScrollPane();

		final JButton btnDel = new JButton("Delete");
		btnDel .addActionListener(new ActionListener () {
			@Override
			public void actionPerformed (ActionEvent evt) {
				final int [] rows = table .getSelectedRows();
				// Rows are removed from the highest index down, so earlier indexes stay valid. For
				// selected rows 1 and 3, row 3 is removed first and then row 1.
				for (int i = rows.length; i > 0; i--) {		// Delete in reverse order, to keep same indexes
					((DefaultTableModel) table .getModel()) .removeRow (rows[i - 1]);   // remove the row from data model
				}
				((DefaultTableModel) table .getModel()) .fireTableDataChanged();
			}
		});

		final JButton btnAdd = new JButton("Add");
		// The Add button is built and wired but hidden, so rows can only be removed from this
		// panel.
		btnAdd .setVisible (false);
		btnAdd .addActionListener (new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent evt) {
				((DefaultTableModel) table .getModel()) .addRow(new String[] { "" });
				((DefaultTableModel) table .getModel()) .fireTableDataChanged();
				// The new empty row is last, so its index is the row count minus one.
				table .setEditingRow (((DefaultTableModel) table .getModel()) .getRowCount() - 1);
			}
		});

		final GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel .setHorizontalGroup(
			gl_panel .createParallelGroup(GroupLayout .Alignment.TRAILING)
				.addComponent(scrollPane, GroupLayout .DEFAULT_SIZE, 215, Short.MAX_VALUE)
				.addGroup (gl_panel .createSequentialGroup()
					.addComponent(btnAdd)
					.addPreferredGap(LayoutStyle .ComponentPlacement.RELATED, 101, Short .MAX_VALUE)
					.addComponent(btnDel))
		);
		gl_panel .setVerticalGroup(
			gl_panel .createParallelGroup(GroupLayout .Alignment.TRAILING)
				.addGroup(gl_panel .createSequentialGroup()
					.addContainerGap(GroupLayout .DEFAULT_SIZE, Short .MAX_VALUE)
					.addComponent(scrollPane, GroupLayout .PREFERRED_SIZE, 199, GroupLayout .PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle .ComponentPlacement .RELATED)
					.addGroup (gl_panel .createParallelGroup (Alignment .BASELINE)
						.addComponent(btnDel)
						.addComponent(btnAdd))
					.addContainerGap())
		);

		// Now create the grid (the table)
		table = new JideTable ();
		// Single selection means Delete removes at most one row, and getSelectedText has exactly
		// one row to read.
		table .setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		// Set up the model
		radioButtonGroups = gadget .getGadgetData() .getRadioButtonGroups();

		// These vectors only satisfy the superclass constructor. Row count and cell values come
		// from the overrides below, which read radioButtonGroups instead.
		final Vector<Vector<String>> data = new Vector<Vector<String>>();
        data .add(new Vector<String>(gadget .getGadgetData() .getRadioButtonGroups()));

        final Vector<Vector<String>> columnNames = new Vector<Vector<String>>();
        columnNames.add(new Vector<String>(Arrays .asList("Name")));

		// Each row is one group name; the column index is ignored, and every cell is reported as
		// editable.
		final DefaultTableModel model = new DefaultTableModel (data, columnNames) {
			@Override
			public int getRowCount() { return radioButtonGroups .size(); }
			
			@Override
			public Object getValueAt (int row, int col) { return radioButtonGroups .get (row); }
			
			@Override
			public void removeRow (int row) { radioButtonGroups .remove (row); }

			@Override
			public void setValueAt (Object value, int row, int col) { radioButtonGroups .set (row, (String) value); fireTableCellUpdated (row, col); }

			@Override
			public void addRow (Object [] objs) { radioButtonGroups .add ((String) objs[0]); }

			@Override
			public boolean isCellEditable (int row, int col) { return true; }
        };
		table .setModel (model);
        // Setting the header to null keeps the single "Name" column from showing a header row.
        table .setTableHeader(null);   // don't want to see the column header.

		scrollPane.setViewportView(table);
		panel.setLayout(gl_panel);
		setLayout (gl_popupPanel);
	} // end constructor

	/**
	 * Reading the value also records it as the gadget's radio button selection, so each call
	 * updates the gadget data.
	 */
	@Override
	public Object getSelectedObject() {
		// Return the text selected by the user (assume only one thing is selected at a time).
		final String text = getSelectedText ();;
		gadget .getGadgetData() .setRadioButtonSelection (text);
		return text;
	} // end getSelectedObject method.

	/**
	 * Accepts either a String or a String array, using the array's first element. A name not found
	 * in the list gives index -1 and leaves the table selection unchanged. In both cases the
	 * object is still passed to the superclass.
	 */
	@Override
	public void setSelectedObject(final Object obj) {
		if (obj != null) {
			// Highlight the current value in the table.
			int index = 0;
			if (obj instanceof String[]) {
				index = radioButtonGroups .indexOf (((String []) obj)[0]);
			} else {
				index = radioButtonGroups .indexOf ((String) obj);
			}
			if (index >= 0) {
				table .setRowSelectionInterval (index, index);
			}
		}
		super.setSelectedObject(obj);
	} // end setSelectedObject method.

	private String getSelectedText() {
		// The selected item is a column in a row in the table
		final int row = table .getSelectedRow();
		if (row < 0) {
			return null;		// no row selected, no selection
		}
		// The value is read through the model, so it is the entry of radioButtonGroups at the
		// selected row.
		return (String) table .getValueAt(row, 0);
	}
} // end class definition
