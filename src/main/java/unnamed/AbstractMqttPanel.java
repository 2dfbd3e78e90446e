/*
 * Shared base for the MQTT session editor panels. It lays out Enable, Success, Error and ErrorCode
 * tag indicators plus a QoS choice, binds them to the application context under tag names built
 * from the session name, and loads their values from the session. The constructor fixes the call
 * order: buildLayout creates every widget, then the session and context are stored, then
 * initFields binds the tags, registers the config items and calls loadFromSession. The subclasses
 * extend buildLayout, loadFromSession, collectValues, getConfigItems and verify, and call
 * the base version first. collectValues and putField gather only modified editors into a map keyed
 * by the session.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcMQTTSession;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class AbstractMqttPanel extends JPanel implements ConfigSource {

	protected static int TYPE_ENABLE = 0;
	protected static int TYPE_ERROR = 1;
	protected static int TYPE_SUCCESS = 2;
	
	private static boolean initialized = true;

	private AdcMQTTSession session = null;
	private DataSource context = null;

	private StructureSelector configSet;
	
	private JPanel innerPanel;
    private TagIndicator successField;
    private TagIndicator errorField;
    private TagIndicator enableField;
    private TagIndicator errorCodeField;
    private DeliveryComboField qosField;
    
    protected JPanel mainPanel;
    
    /**
     * buildLayout is overridable and runs before session and context are set, so overrides must
     * only create widgets. Any subclass field they assign must have no initializer, or it is reset
     * after this constructor returns.
     */
    public AbstractMqttPanel(AdcMQTTSession session, StructureSelector configSet, boolean schedEnable) {
    	buildLayout();

    	this.session = session;
    	this.context = AppContext.getDataSource();
    	
        this.configSet = configSet;
        
        initFields();

        // The list is passed again only when scheduling is enabled; initFields has already
        // given configSet the same list through setIndicators.
        if (schedEnable)
        	this.configSet.setIndicators(getConfigItems());
	}
    
    protected AdcMQTTSession getSession() {
    	return(session);
    }
    
    public String getDisplayName() {
        return session != null ? session.getName() : "<No Message Name>";
    }

    /**
     * Hook that lets a subclass turn off its extra checks; here it always returns true, so the
     * publisher's rate check runs.
     */
    protected boolean canVerify() {
    	return true;
    }
    
    abstract ParamTable getTable();
    
    /**
     * Needs buildLayout to have run and session to be set, because it uses qosField, the tag
     * fields and session directly.
     */
    public void initFields() {
    	
    	ArrayList<Integer> qosList = new ArrayList<Integer>();
    	qosList.add(0);
    	qosList.add(1);
    	// QoS choices are limited to 0 and 1.
    	qosField.setItems(qosList);
    	
    	// Requires a session name with at least two space-separated words, or split[1] throws. For
    	// example, "Pub 3" gives the prefix "Pub3" and the tags "Pub3Error", "Pub3Success",
    	// "Pub3Enable" and "Pub3ErrorCode"; any words after the second are dropped.
    	String[] split = session.getName().split(" ");
    	String name = split[0]+split[1];
    	
    	// Set up the input for the ERROR tag
    	GadgetPort booleanPort = new GadgetPort(PortType.BOOLEAN_OUT);
    	booleanPort.setDefaultValue(false);
		errorField.bind(context, booleanPort);
		errorField.setName("Error");
		errorField.setTagName(name + "Error");
		
		// Set up the input for the SUCCESS tag
		successField.bind(context, booleanPort);
		successField.setName("Success");
		successField.setTagName(name + "Success");
		
		// Set up the input for the ENABLE tag
		enableField.bind(context, booleanPort);
		enableField.setName("Enable");
		enableField.setTagName(name + "Enable");
 
		// Set up the input for the ERROR CODE tag
		GadgetPort integerPort = new GadgetPort(PortType.INTEGER_OUT);
		errorCodeField.bind(context, integerPort);
		errorCodeField.setName("Error Code");
		errorCodeField.setTagName(name + "ErrorCode");
		
		// Allowed data types
		List<Integer> data_types = new ArrayList<Integer>();
		data_types.addAll(PortType.INTEGER_1D.getDataTypes());
		
		// The loop removes the first 175 it finds and breaks at once, because going on with the
		// for-each after remove(int) would throw ConcurrentModificationException.
		int i = 0;
		for(Integer type : data_types) {
			if(type == 175) { // Exclude data type 175
				data_types.remove(i);
				break;
			}
			i++;
		}
		
		GadgetPort irecv = new GadgetPort(data_types);
		irecv.setLimit(35);

		// Called only after every tag field is bound and named, so the list carries the final tag
		// names. Subclass overrides may read their tables here because buildLayout has already
		// created them.
		configSet.setIndicators(getConfigItems());
		
		loadFromSession();
    }
    
    protected void loadFromSession() {
		errorField.setValue(session.getError());
		successField.setValue(session.getSuccess());
		enableField.setValue(session.getEnable());
		errorCodeField.setValue(session.getErrorCode());
		qosField.setValue(session.getQoS());
    }
    
    
	public void onReset() {
		
	}
	
	@Override
	public boolean verify() {
		// The only rule here is that an Enable tag must be chosen; a null value shows an error
		// naming the session and fails.
		boolean valid = true;

		Object value = enableField.getValue();
        if (value == null) {
        	MessageDialogs.showError(this,
                            IconLoader.getString("apps/uilabels/AdcMQTTConfig", "ENABLE_TAG_REQUIRED",session.getName()),
                            IconLoader.getString("apps/uilabels/AdcMQTTConfig", "ERROR"));
            valid = false;
        }

		return valid;
	}
	
	/**
	 * Any changed tag field or a new QoS choice counts as a pending edit.
	 */
	public boolean hasChanges() {
		return enableField.isModified() || errorField.isModified() || errorCodeField.isModified() || qosField.isModified()
				|| successField.isModified();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
    
	public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> data) {
		
		putField(data,"Enable",enableField);
		putField(data,"Error",errorField);
		putField(data,"Success",successField);
		putField(data,"ErrorCode",errorCodeField);
    	
		putField(data,"QoS",qosField);
		
		return(data);
	}
	
	/**
	 * Writes nothing for an unmodified editor. The first modified editor creates the session's
	 * inner map, later ones add to it, and a repeated key overwrites the earlier value.
	 */
	void putField(HashMap<ModelObject, HashMap<String, Object>> data, String key, ValueEditor field) {
		if(field.isModified()) {
			HashMap<String,Object> items = data.get(session);
			if(items == null) {
				items = new HashMap<>();
				data.put(session, items);
			}
			items.put(key, field.getValue());
		}
	}
	
	@Override
	public List<ConfigItem> getConfigItems() {
    	// Returns a new list on each call, so subclasses append their table items to it directly;
    	// the QoS field is not included.
    	List<ConfigItem> components = new ArrayList<ConfigItem>();
    	components.add(enableField);
    	components.add(errorField);
    	components.add(successField);
    	components.add(errorCodeField);
    	return components;
	}
	
    /**
     * Grid of mainPanel: row 0 holds Enable in columns 0-1 and Success in columns 2-3. Rows 1 and
     * 2 hold Error and Error Code in columns 2-3, and QoS sits in row 2, columns 0-1. Subclasses
     * place their widgets in free cells such as row 1, columns 0-1, and row 3.
     */
    protected void buildLayout() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
    	setLayout(new BorderLayout(0, 5));
    	
    	innerPanel = new JPanel();
    	// Added without a constraint, so it goes to the BorderLayout centre, while mainPanel is
    	// pinned to the top.
    	add(innerPanel);
    	innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
    	
    	mainPanel = new JPanel(new GridBagLayout());
    	add(mainPanel, BorderLayout.NORTH);
    	
    	// Add the label and field for the "ENABLE" indicator
    	mainPanel.add(new JLabel("Enable"), new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,5,5,5),0,0));
    	enableField = new TagIndicator();
    	mainPanel.add(enableField, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    	
    	// Add the label and field for the "SUCCESS" indicator
    	mainPanel.add(new JLabel("Success"), new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    	successField = new TagIndicator();		
		mainPanel.add(successField, new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		successField.getAccessibleContext().setAccessibleName("Connection");
		successField.getAccessibleContext().setAccessibleDescription("");
		
    	
    	// Add the label and field for the "ERROR" indicator
    	mainPanel.add(new JLabel("Error"), new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    	errorField = new TagIndicator();	
		mainPanel.add(errorField, new GridBagConstraints(3,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		errorField.getAccessibleContext().setAccessibleName("Connection");
		errorField.getAccessibleContext().setAccessibleDescription("");

		// Add the label and field for the "ERROR CODE" indicator
    	mainPanel.add(new JLabel("Error Code"), new GridBagConstraints(2,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    	errorCodeField = new TagIndicator();	
		mainPanel.add(errorCodeField, new GridBagConstraints(3,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		errorCodeField.getAccessibleContext().setAccessibleName("ErrorCode");
    	
    	JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
    	mainPanel.add(rowPanel, new GridBagConstraints(0,2,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		rowPanel.add(new JLabel("QoS"));
		
		qosField = new DeliveryComboField();

		rowPanel.add(qosField);
	}
}
