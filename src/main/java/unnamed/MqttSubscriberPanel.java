/*
 * Edits an MQTT subscriber session: beyond the base panel's tags and QoS, it adds a ten-row table
 * of broker topic, payload tag and received tag. The base constructor calls buildLayout to create
 * the table, and loadFromSession then fills it from the session cast to AdcMQTTSubscriber.
 * hasChanges reports table edits, and collectValues stores the table under InputTable only when it
 * is modified. getConfigItems passes both the payload and the received items to the structure
 * selector.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcMQTTSession;
import com.renlalio.common.model.plc.AdcMQTTSubscriber;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MqttSubscriberPanel extends AbstractMqttPanel {

    /**
     * Assigned from buildLayout during the base constructor; it has no initializer, so that
     * assignment is kept.
     */
    private ParamTable inputTable;
	
    public MqttSubscriberPanel(AdcMQTTSession session, StructureSelector configSet, boolean schedEnable) {
        super(session,configSet,schedEnable);
    }

    @Override
    public boolean verify() {
    	// No checks beyond the base rule that an Enable tag is required.
    	return super.verify();
    }

    @Override
    public boolean hasChanges() {
        return super.hasChanges() || inputTable.isModified();
    }
    
    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }
    
    @Override
    public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> data) {
    	super.collectValues(data);
    	
    	putField(data, "InputTable", inputTable);

    	return(data);
    }
    
	@Override
	public List<ConfigItem> getConfigItems() {
		List<ConfigItem> items = super.getConfigItems();
		
		// Unlike the publisher, this also adds the items for index 3, since that column holds a
		// tag indicator rather than a check box.
		items.addAll(inputTable.getItems(2));
		items.addAll(inputTable.getItems(3));
		return(items);
	}
	
	@Override
	protected void loadFromSession() {
		super.loadFromSession();
		// Throws ClassCastException if the session is not an AdcMQTTSubscriber.
		AdcMQTTSubscriber sub = (AdcMQTTSubscriber)getSession();
				
		inputTable.setRows(sub.getInputTable());
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(500,240));
		inputTable = new ParamTable();
		inputTable.setModel(new DefaultTableModel(
				new Object[][] {
					{"1", null, null, null},
					{"2", null, null,  null},
					{"3", null, null, null},
					{"4", null, null, null},
					{"5", null, null, null},
					{"6", null, null, null},
					{"7", null, null, null},
					{"8", null, null, null},
					{"9", null, null, null},
					{"10", null, null, null},
				},
				new String[] {
					"Item No", "Broker Topics", "Payload", "Received"
				}
		) {
			Class<?>[] columnTypes = new Class[] {
				Integer.class, String.class, Object.class, Object.class
			};
			boolean[] columnEditable = new boolean[] {
				false, true, true, true
			};
			@Override
			public Class<?> getColumnClass(int column) {
				return columnTypes[column];
			}
			@Override
			public boolean isCellEditable(int row, int column) {
				return columnEditable[column];
			}
		});
		scrollPane.setViewportView(inputTable);
		
		configureTable();
		
		// Placed in row 3 across four columns, below the base rows 0-2; row 1, columns 0-1, stays
		// empty here because there is no rate field.
		mainPanel.add(scrollPane, new GridBagConstraints(0,3,4,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		
        inputTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				int col = e.getColumn();
				int type = e.getType();
				
				if(type == TableModelEvent.UPDATE) {
					if(col == 1 || col == TableModelEvent.ALL_COLUMNS) {
						TableModel tm = inputTable.getModel();
						tm.removeTableModelListener(this);
						tm.addTableModelListener(this);
					}
				}
			}
		});
		
	}
	
	private void configureTable() {
		inputTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		ValueEditor [] dataEditors = new ValueEditor[4];
		dataEditors[0] = new NumberTextField();
		
		dataEditors[1] = new NameField(0, 256);
		
	    dataEditors[2] = new TagIndicator(AppContext.getDataSource(),new GadgetPort(PortType.STRING_OUT));
	    
	    // The Received column uses a numeric-output tag, where the publisher uses a check box.
	    dataEditors[3] = new TagIndicator(AppContext.getDataSource(),new GadgetPort(PortType.NUMBER_OUT));
	    
    	inputTable.setEditors(dataEditors);
    	
    	//Size the columns
        TableColumnModel columnModel = inputTable.getColumnModel();
        
        int colDiv = 20;
        int w = 450;

        // 450/20 truncates to 22, giving widths of 22, 154, 132 and 132 pixels (1:7:6:6); the half
        // pixel per part is lost.
        columnModel.getColumn(0).setPreferredWidth(w/colDiv * 1);
        columnModel.getColumn(1).setPreferredWidth(w/colDiv * 7);
        columnModel.getColumn(2).setPreferredWidth(w/colDiv * 6);
        columnModel.getColumn(3).setPreferredWidth(w/colDiv * 6);
        
        inputTable.setRowHeight(21);
	}

	@Override
	ParamTable getTable() {
		return inputTable;
	}
}
