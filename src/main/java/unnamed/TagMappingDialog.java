/*
 * Shows a modal dialog that pairs object tags, taken from a gadget's read tags, with the element
 * fields of a chosen instruction structure. The left table holds tag names not yet mapped. The
 * right table lists the structure's fields, with the tag mapped to each field in its second
 * column. The arrow buttons move tags between the two tables, and updateButtonStates runs on every
 * selection change so that only the moves it accepts are enabled. Changing the structure combo
 * calls loadStructure, which rebuilds the field table and replaces structElementDef. Once the
 * dialog is disposed, the outcome is held in result, selectedInstruction and getTagMappings.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorManager;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.StructElementDef;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideScrollPane;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class TagMappingDialog extends TagMappingDialogBase {

	private JideTable instructionFieldTable;
	private JideTable objectTagTable;
	private DeliveryComboField structureSelector;
	private JButton mapTagButton;
	private JButton unmapTagButton;
	/**
	 * Element definition of the structure now shown in the field table. Only loadStructure
	 * replaces it, and updateButtonStates reads it to get the type of the selected field.
	 */
	private StructElementDef structElementDef=null;

	/** 
	 * Constructs TagMapping dialog. 
	 *
	 * @param event gadget whose read tags are offered for mapping
	 * @param selectedStruct structure selected initially; "AIN" when empty
	 */
	public TagMappingDialog(GadgetData event, String selectedStruct) {
		super(event,selectedStruct);
		
		setTitle("Map Object to Ladder Instruction");

		setResizable(false);
		// Modal, so a thread that shows the dialog waits until the OK or Cancel handler disposes
		// it.
		setModal(true);
		setBounds(100, 100, 560, 400);
		setIconImage(Toolkit.getDefaultToolkit().getImage(TagMappingDialog.class.getResource("/apps/images/htmleditor/icons/dnd_to_ladder.png")));
		
		JButton btnNewButton = new JButton("Cancel");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves selectedInstruction unchanged. Any mappings already made stay in
				// the field table.
				result = RESULT_CANCEL;
				dispose();
			}
		});
		
		JButton btnNewButton_1 = new JButton("OK");
		btnNewButton_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {			
				// Stores the whole combo text, not just the first space-separated token that
				// loadStructure uses for the lookup.
				selectedInstruction=(String) structureSelector.getSelectedItem();		
				result = RESULT_OK;
				dispose();
				
			}
		});
		
		JPanel availablePanel = new JPanel();
		availablePanel.setBorder(new TitledBorder(null, "Available Object Tags", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		JPanel instructionPanel = new JPanel();
		instructionPanel.setBorder(new TitledBorder(null, "Instruction Tag Fields", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		rememberChoice = new JCheckBox("Remember Choice");
		// Starts from the stored preference. Nothing in this class writes the checkbox back.
		rememberChoice.setSelected(HTMLEditorManager.getInstance().getPreferences().getRememberChoice());
		
		mapTagButton = new JButton("");
		mapTagButton.setIcon(new ImageIcon(TagMappingDialog.class.getResource("/apps/images/htmleditor/icons/nav_right_green.png")));
		
		mapTagButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// updateButtonStates enables this button only when exactly one row is selected in
				// each table, so the loop normally runs once. The tag goes into the single
				// selected field row.
				int[] rowSelect=objectTagTable.getSelectedRows();
				for(int i=0;i<rowSelect.length;i++){
					String replacementTag =(String) objectTagTable.getValueAt(rowSelect[i], 0);
					String oldTag =(String) instructionFieldTable.getValueAt(instructionFieldTable.getSelectedRow(),1);
					// If the field already held a tag, that tag goes back to the available list.
					// For example, with "TagA" in the field and "TagB" selected, "TagA" is
					// appended, the field becomes "TagB", and the "TagB" row is removed.
					if(oldTag!=null){
				
						// addRow appends at the end of the table, so rowSelect[i] still points at
						// the replacement tag's row when it is removed below.
						DefaultTableModel model = (DefaultTableModel) objectTagTable.getModel();
						model.addRow(new String[]{oldTag});

					
					}
					instructionFieldTable.setValueAt(replacementTag , instructionFieldTable.getSelectedRow(), 1);
					
					DefaultTableModel model = (DefaultTableModel) objectTagTable.getModel();
					model.removeRow(rowSelect[i]);	//remove it since it's mapped now
							
				}
			
					
			}

			
		});
		
		
		unmapTagButton = new JButton("");
		unmapTagButton.setIcon(new ImageIcon(TagMappingDialog.class.getResource("/apps/images/htmleditor/icons/nav_left_green.png")));
		unmapTagButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each selected field's tag returns to the available list and the cell is cleared
				// to null. This button is enabled only when every selected field already holds a
				// tag, so a null is never appended here.
				int[] rowSelect=instructionFieldTable.getSelectedRows();
				for(int i=0;i<rowSelect.length;i++){
					String objectTag=(String) instructionFieldTable.getValueAt(rowSelect[i], 1);
					
					DefaultTableModel model = (DefaultTableModel) objectTagTable.getModel();
					model.addRow(new String[]{objectTag});
			
					instructionFieldTable.setValueAt(null, rowSelect[i], 1);
				}
					
			}
		});
		
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(rememberChoice)
							.addPreferredGap(ComponentPlacement.RELATED, 371, Short.MAX_VALUE)
							.addComponent(btnNewButton_1)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnNewButton))
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(availablePanel, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(unmapTagButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
								.addComponent(mapTagButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
							.addGap(6)
							.addComponent(instructionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGap(242))
		);
		

		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(10)
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(instructionPanel, 0, 0, Short.MAX_VALUE)
								.addComponent(availablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGap(18)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnNewButton)
								.addComponent(btnNewButton_1)
								.addComponent(rememberChoice, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(123)
							.addComponent(mapTagButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(unmapTagButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(10, Short.MAX_VALUE))
		);
		
		// Every choice reloads the field table with the first space-separated token of the item.
		// For example, an item "AIN x" loads "AIN". The reload replaces every row, and the tags
		// mapped so far return to the available list.
		structureSelector = new DeliveryComboField();
		structureSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedStructure= (String) structureSelector.getSelectedItem();
				String[] tokens=selectedStructure.split(" ");// to get the first part of instruction token
				loadStructure(tokens[0]);
			}
		
		});
		
		// The choices come from PDSDefinitions. This happens after the listener is attached, so
		// any selection event fired while filling the combo also reaches loadStructure.
		structureSelector.setItems(PDSDefinitions.getStructureNameList());
		
		JideScrollPane instructionScrollPane = new JideScrollPane();
		// Cells cannot be edited, so the map and unmap buttons are the only way the tag column
		// changes.
		instructionFieldTable = new JideTable() {

			@Override
			public boolean isCellEditable(int row, int col) {
				    	return false;    	
			}
			
		};
		instructionFieldTable.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Inst Fields", "Inst Tags"
			}
		) 
		);
		
		// Runs updateButtonStates on each selection change in this table.
		instructionFieldTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtonStates();
			}
		});
		// Must run after the DefaultTableModel above is installed and after structureSelector
		// exists. loadStructure casts the model and sets the combo selection.
		loadStructure(selectedStruct);
		
		
		

		instructionScrollPane.setViewportView(instructionFieldTable);
		GroupLayout gl_panel2 = new GroupLayout(instructionPanel);
		gl_panel2.setHorizontalGroup(
			gl_panel2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel2.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel2.createParallelGroup(Alignment.LEADING)
						.addComponent(structureSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(instructionScrollPane, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		gl_panel2.setVerticalGroup(
			gl_panel2.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel2.createSequentialGroup()
					.addGap(6)
					.addComponent(structureSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(instructionScrollPane, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
					.addGap(24))
		);
		
		instructionPanel.setLayout(gl_panel2);	

		
		//Available tag panel
		JLabel lblMapTags = new JLabel("<html><b>Map Tags to Instruction Fields</b></html>");
	
		JideScrollPane scrollPane_1 = new JideScrollPane();
		
		// Read-only for the same reason as the field table: rows change only through the map and
		// unmap buttons.
		objectTagTable = new JideTable() {

			@Override
			public boolean isCellEditable(int row, int col) {
				    	return false;    	
			}
			
		};
		objectTagTable.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Object Tags"
			}
		)
		);
		
		objectTagTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtonStates();
			}
		});
		DefaultTableModel model = (DefaultTableModel)objectTagTable.getModel();
		Vector rowData=new Vector();
		// Fills one row per read tag name. With no read tags, the table keeps the empty model set
		// above.
		if(event.hasReadTags()) {
			for(AdcDataOperand tag : event.getReadTagList()) {
				String name = tag.getTagName();
				Vector row= new Vector();
				row.add(name);
				rowData.add(row);
			}
			
			
			Vector headers=new Vector();
			headers.add("Object Tags");
			model.setDataVector(rowData,headers);
		
		}
		// Nothing is selected yet, so both arrow buttons start disabled.
		updateButtonStates();
	
		scrollPane_1.setViewportView(objectTagTable);
		
		GroupLayout gl_panel1 = new GroupLayout(availablePanel);
		gl_panel1.setHorizontalGroup(
			gl_panel1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel1.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel1.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblMapTags))
					.addContainerGap(9, Short.MAX_VALUE))
		);
		gl_panel1.setVerticalGroup(
			gl_panel1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel1.createSequentialGroup()
					.addGap(6)
					.addComponent(lblMapTags)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		availablePanel.setLayout(gl_panel1);
		// The root layout is installed last, after both panels have their own layouts.
		getContentPane().setLayout(groupLayout);
	}
	
	/**
	 * Maps each field name in column 0 to the tag in column 1. The value is null for unmapped
	 * fields; for example {"PV"="TagB", "CV"=null}. If two rows share a field name, the later row
	 * wins.
	 */
	@Override
	public HashMap<String,String> getTagMappings(){
		
		HashMap<String,String> hm=new HashMap();
		int count=instructionFieldTable.getRowCount();
		
		for(int i=0;i<count;i++){
			String key=(String) instructionFieldTable.getValueAt(i,0);
			String value=(String) instructionFieldTable.getValueAt(i,1);
			hm.put(key, value);
		}
		return hm;
		
		
	}
	/**
	 * Rules, assuming the selected fields are all mapped: exactly one row in each table enables
	 * unmap, and also enables map when the types are compatible. One object tag with several
	 * fields enables only unmap, and any field selection with no object tag also enables only
	 * unmap. If any selected field is unmapped, unmap stays disabled. Map needs exactly one row in
	 * each table.
	 */
	private void updateButtonStates(){
		mapTagButton.setEnabled(false);
		unmapTagButton.setEnabled(false);
		boolean tagPairMatched=false;
		boolean instructionFieldTagsNotNull=true;
		
		int[] selectedRows=instructionFieldTable.getSelectedRows();
		for(int i=0;i<selectedRows.length;i++){
			String objectField=(String) instructionFieldTable.getValueAt(selectedRows[i], 1);
			// One null tag among the selected fields is enough to block unmap.
			if(objectField==null) {			//This checks if there are any mapped tags that can be deleted
				instructionFieldTagsNotNull=false;
				break;
			}
		}
		
		// Compares the lowest selected object tag's text with the element type that
		// structElementDef gives for the lowest selected field's name.
		if (objectTagTable.getSelectedRow() !=-1 && instructionFieldTable.getSelectedRow() !=-1){
			String objectType=(String) objectTagTable.getValueAt(objectTagTable.getSelectedRow(), 0);
			String instructionField = (String) instructionFieldTable.getValueAt(instructionFieldTable.getSelectedRow(), 0);
			if(TypeCompatibility.isCompatible(objectType, structElementDef.getTypeForElement(instructionField))){
				tagPairMatched=true;			
			}
		}
		if(objectTagTable.getSelectedRowCount()==1 && instructionFieldTable.getSelectedRowCount()==1){
			if(instructionFieldTagsNotNull)
				unmapTagButton.setEnabled(true);			//for mapping and confirming tagPairMatch
			if(tagPairMatched)
				mapTagButton.setEnabled(true);
		}
		else if(objectTagTable.getSelectedRowCount()==1 && instructionFieldTable.getSelectedRowCount()>1){
			if(instructionFieldTagsNotNull)
				unmapTagButton.setEnabled(true);		//for tag map replacement, it only needs to check if there are any tags to unmap
		}
		else if(instructionFieldTable.getSelectedRowCount()>=1 ){
			if(instructionFieldTagsNotNull)				//this is to unmap disregarding the tag table selection
				unmapTagButton.setEnabled(true);
		}
	}
	/**
	 * A null or empty name falls back to "AIN". Only the text before the first space is looked up.
	 * The combo shows the full text.
	 */
	private void loadStructure(String selectedInstruction2){

		if (selectedInstruction2 == null || "".equals(selectedInstruction2)) {
			selectedInstruction2 = "AIN";
		}
		
		DefaultTableModel model = (DefaultTableModel)instructionFieldTable.getModel();
		// Tags mapped to the fields being replaced go back to the available list.
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 1) != null)
				((DefaultTableModel) objectTagTable.getModel()).addRow(new Object[]{model.getValueAt(i, 1)});
		}
		structureSelector.setSelectedItem(selectedInstruction2);
		String [] instrStructureList = selectedInstruction2.split(" ");
		structElementDef = AdcTag.getStructElementDef(instrStructureList[0]);
		Vector rowData=new Vector();//This is to set the values to the table
		// Rows hold only the element name. setDataVector pads each row to the two headers, so
		// every field starts with a null tag.
		for(String rowValue : structElementDef.getElementNames()){
			Vector oneRow=new Vector();
			oneRow.add(rowValue);
			rowData.add(oneRow);
		}
			
		
		Vector headers=new Vector();
		headers.add("Inst Fields");
		headers.add("Inst Tags");
		
		model.setDataVector(rowData,headers);
		
	
	}
}
