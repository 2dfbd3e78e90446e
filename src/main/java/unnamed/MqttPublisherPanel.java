/*
 * Edits an MQTT publisher session: on top of the base panel's Enable, Success, Error and ErrorCode
 * tags and QoS, it adds a publish-rate field and a ten-row table of broker topic, payload tag and
 * retain flag. The base constructor calls buildLayout, which creates these widgets, and then
 * initFields, which reaches loadFromSession to fill them from the session cast to
 * AdcMQTTPublisher. verify range-checks the rate. collectValues writes only modified fields under
 * the session key. getConfigItems passes the table's payload items on to the structure selector.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcMQTTPublisher;
import com.renlalio.common.model.plc.AdcMQTTSession;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MqttPublisherPanel extends AbstractMqttPanel {

	/**
	 * Both fields are assigned in buildLayout while the base constructor runs; neither has an
	 * initializer, so the values set there are not reset when this class's own field
	 * initialization runs after super returns.
	 */
	protected NumberTextField publishTimeField;
    private ParamTable inputTable;
	
    /**
     * All building, binding and loading happens inside the base constructor; nothing more is done
     * here.
     */
    public MqttPublisherPanel(AdcMQTTSession session, StructureSelector configSet, boolean schedEnable) {
        super(session,configSet,schedEnable);
    }

    @Override
    public boolean verify() {
    	boolean valid = super.verify();
    	
    	if(valid && canVerify()) {
    		// This is 1200 seconds, the same upper bound as the field's 1-1200 range. For example,
    		// a rate of 1500 fails with the maximum message and 0 fails with the minimum one.
    		int maxPubTime = 20 * 60;
    		AdcMQTTSession s = getSession();
    		// An empty rate reads as 0 and fails the minimum check.
    		Number typedTime = (Number)publishTimeField.getTextValue();
    		int publishTime = typedTime == null ? 0 : typedTime.intValue();
    		if(publishTime > maxPubTime) {
    			MessageDialogs.showError(this,
                        IconLoader.getString("apps/uilabels/AdcMQTTConfig", "MAX_PUBLISH_TIME_EXCEEDED",s.getName(), maxPubTime),
                        IconLoader.getString("apps/uilabels/AdcMQTTConfig", "ERROR"));
    			valid = false;
    		} else if (publishTime < 1) {
    			MessageDialogs.showError(this,
                        IconLoader.getString("apps/uilabels/AdcMQTTConfig", "MIN_PUBLISH_TIME_EXCEEDED",s.getName(), 1),
                        IconLoader.getString("apps/uilabels/AdcMQTTConfig", "ERROR"));
    			valid = false;
    		}
    	}
    	
    	if(valid && canVerify()) {
    	}
    	
    	return(valid);
    }

    @Override
    public boolean hasChanges() {
        // True if any base field, the rate or any table cell has changed since loading.
        return super.hasChanges() || publishTimeField.isModified() || inputTable.isModified();
    }
    
    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }
    
    @Override
    public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> data) {
    	super.collectValues(data);
    	
    	// putField skips unmodified editors, so an untouched rate or table leaves no key in the
    	// session's map.
    	putField(data,"PublishTime",publishTimeField);
    	putField(data, "InputTable", inputTable);

    	return(data);
    }
    
	@Override
	public List<ConfigItem> getConfigItems() {
		List<ConfigItem> items = super.getConfigItems();
		
		// Only the table's items for index 2 are added to the base tag list, so the configuration
		// set receives them along with the base tags.
		items.addAll(inputTable.getItems(2));
		
		return(items);
	}
	
	@Override
	protected void loadFromSession() {
		super.loadFromSession();
		
		// The cast holds only when the panel was built for an AdcMQTTPublisher; any other session
		// type throws ClassCastException here.
		AdcMQTTPublisher pub = (AdcMQTTPublisher)getSession();
		
		publishTimeField.setValue(pub.getPublishTime());
		inputTable.setRows(pub.getInputTable());
	}

	@Override
	ParamTable getTable() {
		return inputTable;
	}
	
	@Override
	protected void buildLayout() {
		super.buildLayout();
		
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
		// Row 1, columns 0-1 of the base grid: below Enable in row 0 and above the QoS row the
		// base panel places in row 2.
		mainPanel.add(rowPanel, new GridBagConstraints(0,1,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		rowPanel.add(new JLabel("Publish Rate (1-1200 seconds)"));
		
		publishTimeField = new NumberTextField(false,false,true,1,1200);
		publishTimeField.getAccessibleContext().setAccessibleName("PublishTime");
		rowPanel.add(publishTimeField);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(500,240));
		inputTable = new ParamTable();
		// The first row starts with no Retain value, while rows 2-10 start with a CheckBoxField in
		// that column.
		inputTable.setModel(new DefaultTableModel(
				new Object[][] {
					{"1", null, null, null},
					{"2", null, null,  new CheckBoxField()},
					{"3", null, null, new CheckBoxField()},
					{"4", null, null, new CheckBoxField()},
					{"5", null, null, new CheckBoxField()},
					{"6", null, null, new CheckBoxField()},
					{"7", null, null, new CheckBoxField()},
					{"8", null, null, new CheckBoxField()},
					{"9", null, null, new CheckBoxField()},
					{"10", null, null, new CheckBoxField()},
				},
				new String[] {
					"Item No", "Broker Topics", "Payload", "Retain"
				}
		) {
			Class<?>[] columnTypes = new Class[] {
				Integer.class, String.class, Object.class, Boolean.class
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
		
		// Must follow setModel, because it sizes the columns the model created; installing a
		// different model afterwards would rebuild the columns and lose these widths.
		configureTable();
		
		mainPanel.add(scrollPane, new GridBagConstraints(0,3,4,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		
        // Reacts only to updates that touch the Broker Topics column (index 1) or whole rows; on
        // those it removes itself from the model and registers itself again.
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
		
		// One editor per column, in column order: a NumberTextField for Item No, a NameField(0,
		// 256) for Broker Topics, a string-output tag for Payload and a centred check box for
		// Retain.
		ValueEditor [] dataEditors = new ValueEditor[4];
		dataEditors[0] = new NumberTextField();
		
		dataEditors[1] = new NameField(0, 256);
		
	    dataEditors[2] = new TagIndicator(AppContext.getDataSource(),new GadgetPort(PortType.STRING_OUT));
	    
	    CheckBoxField cb = new CheckBoxField();
	    cb.setHorizontalAlignment(JCheckBox.CENTER);
	    
    	dataEditors[3] = cb;
    	inputTable.setEditors(dataEditors);
    	
    	//Size the columns
        TableColumnModel columnModel = inputTable.getColumnModel();
        
        int colDiv = 20;
        int w = 400;

        // With integer division 400/20 = 20, the widths come out as 20, 220, 140 and 20 pixels,
        // i.e. parts of 1:11:7:1.
        columnModel.getColumn(0).setPreferredWidth(w/colDiv * 1);
        columnModel.getColumn(1).setPreferredWidth(w/colDiv * 11);
        columnModel.getColumn(2).setPreferredWidth(w/colDiv * 7);
        columnModel.getColumn(3).setPreferredWidth(w/colDiv * 1);
        
        inputTable.setRowHeight(21);
	}
}
