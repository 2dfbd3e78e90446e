/*
 * Edits one MQTT client's connection settings and its list of subscriber and publisher messages in
 * a Swing panel. The constructor builds the fixed layout, and initializeControls must be called
 * afterwards: it binds the tag indicators, sets limits, loads values from the client and builds
 * one tab per message. Tabs are added and removed through a popup menu. The subscriber and
 * publisher counters kept here follow those tabs and drive the menu limits and validation.
 * verify checks the fields, collectSettings gathers only modified values keyed by model
 * object, and applySettings queues them as save commands.
 */
package unnamed;

import com.renlalio.common.model.DeviceModel;
import com.renlalio.common.model.ModelEditor;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcMQTTDevice;
import com.renlalio.common.model.plc.AdcMQTTPublisher;
import com.renlalio.common.model.plc.AdcMQTTSession;
import com.renlalio.common.model.plc.AdcMQTTSubscriber;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Implements ConfigSource and ModelEditor so the surrounding editor can ask for its config items,
 * tag context, structure selector and client model.
 */
@SuppressWarnings("serial")
public class MqttClientPanel extends JPanel implements ConfigSource, ModelEditor{
	// The client this panel represents
	private AdcMQTTClient client = null;

	/**
	 * Window that is packed and repainted after every tab change so the dialog resizes to fit its
	 * content.
	 */
	private Window owner;

	// Tabs holding the list of MQTT Sessions
	private JideTabbedPane sessionTabs = new JideTabbedPane();
	/**
	 * Placeholder tab shown only while no message tabs exist; addSession removes it before the
	 * first real tab and removeSession restores it when the last tab goes.
	 */
	private JPanel emptyPanel = new JPanel();

	/**
	 * Kept in step with the tabs by addSession and removeSession. showMenu and ViewAction read
	 * these counts to cap subscribers at 1, publishers at 3 and all messages at 8, and
	 * verify rejects a total of zero.
	 */
	int subscriberCount = 0;        // Number of subscribers
	int publisherCount = 0;         // Number of publishers

	/**
	 * One id allocator per session class, both built from the client's existing messages. New
	 * sessions take getNextAvailableId and removed sessions free their id. removeSession looks up
	 * by session.getClass(), so the keys must be the exact runtime classes.
	 */
	private Map<Class<? extends AdcMQTTSession>,  AdcMQTTDevice.MQTTDeviceMessageId> messageIds = new HashMap<>();

	private CheckBoxField authenCheck;
	private CheckBoxField lastWillCheck;
	private CheckBoxField retainWillCheck;
	private CheckBoxField cleanSessionCheck;
	private NameField      deviceName;
	private NameField      serverName;
	private NameField      topicField;
	private NameField      payloadField;
	private NameField      usernameField;
	private DeliveryComboField     qosSelector;
	private IpAddressField ipAddressField;
	private JLabel topicLabel;
	private JLabel payloadLabel;
	private JLabel usernameLabel;
	private JLabel passwordLabel;
	private JLabel willQosLabel;
	private SecretField    passwordField;
	private StructureSelector structureSelector;
	private TagIndicator   enableTag;
	private TagIndicator   connectedTag;
	private TagIndicator   errorTag;
	private TagIndicator   errorCodeTag;
	private NumberTextField      portField;
	private NumberTextField      keepAliveField;
	/**
	 * Maps the two radio buttons set up in buildLayout to the values 0 (IP address) and 1 (server
	 * name).
	 */
	private RadioSelector  ipSelection = new RadioSelector();
	private JPanel                enablePanel;

	/**
	 * Construct an editor for an MQTT Client
	 * @param owner parent
	 * @param client MQTT client to reference
	 */
	public MqttClientPanel(Window owner, AdcMQTTClient client){
		this.owner = owner;
		this.client = client;

		// Both allocators are given the client's full message list, so ids of loaded messages
		// count as taken.
		this.messageIds.put(AdcMQTTSubscriber.class, new AdcMQTTDevice.MQTTDeviceMessageId(client.getMessages(), AdcMQTTSubscriber.class, 1));
		this.messageIds.put(AdcMQTTPublisher.class, new AdcMQTTDevice.MQTTDeviceMessageId(client.getMessages(), AdcMQTTPublisher.class, 4));

		// Layout runs here so every control exists before initializeControls touches it.
		this.buildLayout();
	}

	/**
	 * Set the Tag Indicator values and initialize the editing controls with values from the client
	 */
	public void initializeControls(){
		// The Will QoS combo offers only levels 0 and 1.
		this.qosSelector.setItems(Arrays.asList(0, 1));

		DataSource dataSource = AppContext.getDataSource();

		// One boolean output port is shared by the Connected, Error and Enable indicators; the
		// error code needs an integer port, so a second port is created below.
		GadgetPort port = new GadgetPort(PortType.BOOLEAN_OUT,false,false );
		connectedTag.bind(dataSource, port );
		connectedTag.setName("Connnected");
		connectedTag.setTagName("Connected");

		errorTag.bind(dataSource, port );
		errorTag.setName("Error");
		errorTag.setTagName("Error");

		enableTag.bind(dataSource, port );
		enableTag.setName("Enable");
		enableTag.setTagName("Enable");

		port = new GadgetPort(PortType.INTEGER_OUT,false,false );
		errorCodeTag.bind(dataSource, port);
		errorCodeTag.setName("Error Code");
		errorCodeTag.setTagName("ErrorCode");

		// Length caps on the text fields; the device name, used as the client ID per its label, is
		// capped at 23 characters.
		this.deviceName.setMaxLength(23);
		this.usernameField.setMaxLength(128);
		this.topicField.setMaxLength(256);
		this.payloadField.setMaxLength(128);
		this.serverName.setMaxLength(256);

		// Turning authentication on or off enables or disables the username and password labels
		// and fields together; loadFromClient sets their starting state.
		this.authenCheck.addActionListener(event -> Stream.of(this.usernameLabel, this.usernameField, this.passwordLabel, this.passwordField)
                .forEach(comp -> comp.setEnabled(authenCheck.isSelected())));


		// Registers the four status indicators with the structure selector.
		this.structureSelector.setIndicators(Arrays.asList(connectedTag,errorTag, enableTag, errorCodeTag));

		// Order matters here: fields are loaded first, tabs are built from the client's messages
		// next, and onReset runs only after populateSessions has created the panels.
		this.loadFromClient();

		this.populateSessions(this.client.getMessages());

		this.messagePanels().forEach(p -> p.onReset());

		// The last-will controls follow the checkbox. The consumer is applied once with the state
		// loaded by loadFromClient above, then again on every click.
		final List<JComponent> lastWillComponents =
                Stream.of(willQosLabel, topicField, topicLabel, payloadField, payloadLabel, retainWillCheck, qosSelector).collect(Collectors.toList());

		Consumer<Boolean> consumer = p -> lastWillComponents.forEach(comp -> comp.setEnabled(p));
		consumer.accept(lastWillCheck.isSelected());
		lastWillCheck.addActionListener(act -> consumer.accept(lastWillCheck.isSelected()));

		// Port is limited to 1..65535 and keep-alive to 10..60 seconds, narrowing the keep-alive
		// range given when the field was built.
		this.portField.setMin(1);
		this.portField.setMax(65535);
		this.keepAliveField.setMin(10);
		this.keepAliveField.setMax(60);
	}

	/**
	 * Builds a popup at (x, y) over parent. Each add item is disabled once its type limit is
	 * reached, with a tooltip saying why. ViewAction also disables it when 8 messages exist. With
	 * showDelete, parent must be an AbstractMqttPanel and a delete item for it is added.
	 */
	private void showMenu(Component parent, int x, int y, boolean showDelete){
		JPopupMenu viewMenu = new JPopupMenu();

		// Evaluated only when an add item runs, so the names reflect the tabs at that moment and
		// the generated name can avoid all of them.
		Supplier<List<String>> nameExtractor = () -> Stream.of(this.sessionTabs.getComponents())
				.filter(comp -> comp instanceof AbstractMqttPanel)
                .map(panel -> ((AbstractMqttPanel)panel).getDisplayName()).collect(Collectors.toList());

		boolean canAdd = this.subscriberCount < 1;
		viewMenu.add(new ViewAction(this, "Subscriber", canAdd, canAdd ? null : "Maximum Allowable Subscribers Defined") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Takes the next free subscriber id, builds a unique name from it and the current
				// tab names, and adds a new panel. The last panel argument is true for sessions
				// created here and false for loaded ones.
				int nextId = messageIds.get(AdcMQTTSubscriber.class).getNextAvailableId();
				AdcMQTTSubscriber subscriber = new AdcMQTTSubscriber(client.getUniqueSubMessageName(nameExtractor.get(), nextId), nextId);
				addSession(new MqttSubscriberPanel(subscriber, structureSelector, true));
			}
		});

		canAdd = this.publisherCount < 3;
		viewMenu.add(new ViewAction(this, "Publisher", canAdd, canAdd ? null : "Maximum Allowable Publishers Defined") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same steps as for a subscriber, using the publisher allocator and naming.
				int nextId = messageIds.get(AdcMQTTPublisher.class).getNextAvailableId();
				AdcMQTTPublisher publisher = new AdcMQTTPublisher(client.getUniquePubMessageName(nameExtractor.get(), nextId), nextId);
				addSession(new MqttPublisherPanel(publisher, structureSelector, true));
			}
		});

		if (showDelete) {
			viewMenu.addSeparator();
			AbstractMqttPanel currentPanel = (AbstractMqttPanel)parent;
			viewMenu.add(new ViewAction(this, "Delete '" + currentPanel.getDisplayName() + "' Message",true, null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// parent is the tab component the menu was opened for, so the tab that is
					// removed is the one that was right-clicked.
					removeSession((JPanel)parent);
				}
			});
		}

		viewMenu.show(parent, x, y);

	}

	/**
	 * Called once from initializeControls. It installs the tab mouse listener, builds one tab per
	 * loaded session or the placeholder when there are none, and adds the plus button as the
	 * leading tab component.
	 */
	private void populateSessions(final List<? extends AdcMQTTSession> sessions){
		this.sessionTabs.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e) {
                // A right-click first selects the tab under the pointer so the menu acts on it.
                // The placeholder tab never gets a menu, and the 24-pixel offset raises the menu
                // above the pointer.
                int tabNumber = MqttClientPanel.this.sessionTabs.indexAtLocation(e.getX(), e.getY());

                if (tabNumber >= 0) {
                    if (tabNumber != MqttClientPanel.this.sessionTabs.getSelectedIndex()) {
                        MqttClientPanel.this.sessionTabs.setSelectedIndex(tabNumber);
                    }

                    if (e.isPopupTrigger() && MqttClientPanel.this.sessionTabs.getSelectedComponent() != MqttClientPanel.this.emptyPanel) {
                    	MqttClientPanel.this.showMenu(MqttClientPanel.this.sessionTabs.getSelectedComponent(), e.getX(), e.getY() - 24, true);
                    }
                }
            }
        });

		this.emptyPanel.add(new JLabel("<html><b>No messages have been defined </b></html/>", JLabel.CENTER));

		// A null or empty list shows the placeholder, so the tab area is never empty.
		if(sessions == null || sessions.isEmpty())
			this.sessionTabs.addTab("<html>&nbsp;&nbsp;&nbsp;</html/>", this.emptyPanel);
		else{
			for (AdcMQTTSession session : sessions) {
				// The session type picks the panel class; every non-SUB session is shown as a
				// publisher.
				if (session.getMessageType() == AdcMQTTSession.SessionType.SUB) {
					addSession(new MqttSubscriberPanel(session,this.structureSelector, false));
				}
				else {
					addSession(new MqttPublisherPanel(session, this.structureSelector, false));
				}
			}
        }

		// Add the anchor for adding new messages to the tabs
		final JButton addMessageButton = new JButton(new ImageIcon(IconLoader.getImageUrl("apps/images/add2.png")));
		// The plus button opens the menu without a delete item, positioned near the button itself.
		addMessageButton.addActionListener(ea -> showMenu(sessionTabs.getSelectedComponent(),addMessageButton.getX(), addMessageButton.getY()-5, false));
		sessionTabs.setTabLeadingComponent(addMessageButton);

		// Packing resizes the owner window to the tabs just built.
		this.owner.pack();
    	this.owner.repaint();
	}

	/**
	 * Adds a message tab in sorted position, selects it and updates the counters. The placeholder
	 * is removed only when both counts are still zero, which means before the first message is
	 * added.
	 */
	private void addSession(final AbstractMqttPanel mqttPanel){

		if (this.subscriberCount + publisherCount == 0)
			this.sessionTabs.remove(this.emptyPanel);

		final AdcMQTTSession session = mqttPanel.getSession();
		if (session.getMessageType() == AdcMQTTSession.SessionType.SUB)
			this.subscriberCount++;
		else
			this.publisherCount++;

		// Orders titles by first character descending, then by the whole string ascending.
		// Example: for 'Sub1' against 'Pub1', 'S' minus 'P' is 3, returned as -3, so 'Sub1' sorts
		// before 'Pub1'.
		Comparator<String> tabSorter = (String left, String right) -> {
			int diff = left.charAt(0) - right.charAt(0);
			return diff != 0 ? -diff : left.compareTo(right);
		};

		// Titles in current tab order. binarySearch relies on them already being sorted by
		// tabSorter, which holds because every tab is inserted here.
		List<String> list = IntStream.range(0, this.sessionTabs.getTabCount())
				.mapToObj(idx -> this.sessionTabs.getTitleAt(idx)).collect(Collectors.toList());
		String newTabName = session.getName();
		// For a name not in the list, binarySearch returns -(insertionPoint) - 1, and this
		// recovers the insertion point. Example: with titles [Sub1, Pub1] and the new name 'Pub2',
		// the search returns -3, so index is 2 and the tab goes last.
		int index = -Collections.binarySearch(list, newTabName, tabSorter) - 1;

		// Selecting the new tab shows it straight away.
		this.sessionTabs.insertTab(newTabName, null, mqttPanel, null, index);
		this.sessionTabs.setSelectedIndex(index);

		this.owner.pack();
    	this.owner.repaint();
	}

	/**
	 * Reverses addSession: decrements the matching counter, frees the message id for reuse,
	 * removes the tab and restores the placeholder when no tabs remain.
	 */
	private void removeSession(JPanel mqttPanel){
		final AdcMQTTSession session = ((AbstractMqttPanel)mqttPanel).getSession();

		if(session.getMessageType() == AdcMQTTSession.SessionType.SUB)
			this.subscriberCount--;
		else
			this.publisherCount--;

		// The map holds only the subscriber and publisher classes, so this lookup relies on the
		// session's runtime class being one of them.
		this.messageIds.get(session.getClass()).free(session.getMessageId());

		this.sessionTabs.remove(mqttPanel);

		if(this.sessionTabs.getTabCount() == 0)
			this.sessionTabs.addTab("<html>&nbsp;&nbsp;&nbsp;</html/>", this.emptyPanel);

		this.owner.pack();
    	this.owner.repaint();
	}

	/**
	 * True if any client-level control differs from its loaded value; collectSettings uses it to
	 * skip all the per-field checks at once.
	 */
	private boolean hasChangedValues(){
		return this.connectedTag.isModified() || this.enableTag.isModified()
			|| this.deviceName.isModified() || this.qosSelector.isModified()
			|| this.usernameField.isModified() || this.passwordField.isModified() || this.authenCheck.isModified()
			|| this.ipSelection.isModified() || this.ipAddressField.isModified() || this.serverName.isModified()
			|| this.portField.isModified() || this.structureSelector.isModified()
			|| this.keepAliveField.isModified() || this.errorTag.isModified() || this.errorCodeTag.isModified() || this.lastWillCheck.isModified()
			|| this.retainWillCheck.isModified()  || this.topicField.isModified() || this.payloadField.isModified()
			|| this.structureSelector.isUsingStructureModified()
			|| this.cleanSessionCheck.isModified();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing a single error dialog.
	 * Disabled fields (the unused address choice, or credentials when authentication is off) are
	 * skipped. Message panels are verified last, and allMatch stops at the first panel that fails.
	 */
	@Override
	public boolean verify(){

		// Commits any open table cell edit so the message panels validate the typed value.
		this.stopEditing();

		Window owner = SwingUtilities.getWindowAncestor(this);
		String title = IconLoader.getString("apps/uilabels/AdcModuleView", "ERROR");
		if (deviceName.getValue().toString().trim().isEmpty()) {
			MessageDialogs.showError(owner, "Device name must not be empty", title);
			return false;
		}

		if(this.ipAddressField.isEnabled()){
			// A null result counts as invalid; no further dialog is shown here.
			if(this.ipAddressField.validateAddress(this) == null)
				return false;
		}

		if(this.serverName.isEnabled() && this.serverName.getValue().toString().trim().isEmpty()){
			MessageDialogs.showError(owner, "Server name must not be empty", title);
			return false;
		}

		// Only emptiness is checked here; the range comes from the field's min and max.
		if(this.portField.getText().isEmpty()){
			MessageDialogs.showError(owner, IconLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_ADDR_REQUIRED"), title);
			return false;
		}

		if(this.usernameField.isEnabled() && this.usernameField.getValue().toString().trim().isEmpty()){
			MessageDialogs.showError(owner, "Username must not be empty", title);
			return false;
		}

		if(this.enableTag.getValue() == null){
			MessageDialogs.showError(owner, "Enable tag required", title);
			return false;
		}

		if(this.publisherCount == 0 && this.subscriberCount == 0){
			MessageDialogs.showError(owner, "Must have at least one Publisher or Subscriber", title);
			return false;
		}

		// Unlike the username, the password is not trimmed, so a password made only of spaces
		// passes this check.
		if(this.passwordField.isEnabled() && this.passwordField.getValue().toString().isEmpty()){
			MessageDialogs.showError(owner, "Password must not be empty", title);
			return false;
		}

		// Topic and payload are required only when last will is selected, and topic is checked
		// first.
		if(this.lastWillCheck.isSelected()){
			if(this.topicField.getValue().toString().trim().isEmpty()){
				MessageDialogs.showError(owner, "Topic not be empty", title);
				return false;
			}else if(this.payloadField.getValue().toString().trim().isEmpty()){
				MessageDialogs.showError(owner, "Payload must not be empty", title);
				return false;
			}
		}

		// Reached only when every client-level check has passed.
		return this.messagePanels().allMatch(panel -> panel.verify());
	}

	/**
	 * Load the editor fields with values from the client.
	 */
	private void loadFromClient(){
		// Copies each client property into its control through setValue.
		this.deviceName.setValue(this.client.getDeviceName());
		this.connectedTag.setValue(this.client.getConnectedBit());
		this.enableTag.setValue(this.client.getEnable());
		this.errorTag.setValue(this.client.getErrorBit());
		this.errorCodeTag.setValue(this.client.getErrorCode());

		this.qosSelector.setValue(this.client.getQos());
		this.ipSelection.setValue(this.client.getIpSelection());
		this.ipAddressField.setValue(this.client.getBrokerIpAddress());
		this.serverName.setValue(this.client.getBrokerName());

		this.portField.setValue(this.client.getTcpPort());
		this.keepAliveField.setValue(this.client.getKeepAliveTime());

		this.usernameField.setValue(this.client.getUsername());
		this.passwordField.setValue(this.client.getPassword());
		boolean authenUsed = this.client.getAuthenUsed();
		this.authenCheck.setValue(authenUsed);

		// The username and password controls are enabled here directly from the loaded flag.
		Stream.of(usernameLabel, usernameField, passwordLabel, passwordField).forEach(comp -> comp.setEnabled(authenUsed));
		this.passwordField.setEnabled(authenUsed);

		this.lastWillCheck.setValue(this.client.getCkboxLastWill());
		this.retainWillCheck.setValue(this.client.getCkboxRetainWill());
		this.topicField.setValue(this.client.getTopicField());
		this.payloadField.setValue(this.client.getPayloadField());
		this.cleanSessionCheck.setValue(this.client.getCleanSession());
	}

	@Override
	public List<ConfigItem> getChildren() {
		// Returns the four client tags followed by each message panel's items in tab order. Table
		// editing is finished first so cell values are current.
		this.stopEditing();

		ArrayList<ConfigItem> children = new ArrayList<>();
		children.add(this.connectedTag);
		children.add(this.errorTag);
		children.add(this.errorCodeTag);
		children.add(this.enableTag);

		this.messagePanels().forEach(panel -> children.addAll(panel.getConfigItems()));

		return children;
	}

	@Override
	public StructureSelector getStructure() {
		return this.structureSelector;
	}

	/**
	 * Get the display name of the device from the deviceName control
	 * @return the trimmed device name
	 */
	public String getDeviceName(){
		return ((String)this.deviceName.getValue()).trim();
	}

	/**
	 * Gather the changed settings for the client and its sessions for committing
	 * @param collection Map of settings for other clients, to which client values will be added
	 * @return Map of settings for client and associated sessions
	 */
	public HashMap<ModelObject, HashMap<String, Object>> collectSettings(
			HashMap<ModelObject, HashMap<String, Object>> collection){

		// Keys are client property names, and only modified controls are written. The Messages
		// entry and the per-session entries are added only when a session changed or the tab count
		// differs from the client's stored list. The client itself is put into collection only if
		// settings is non-empty, so an unchanged editor adds nothing.
		HashMap<String, Object> settings = new HashMap<>();

		// Collect client properties
		if (this.hasChangedValues()) {
			if (this.connectedTag.isModified())
	            settings.put("ConnectedBit", this.connectedTag.getValue());

			if (this.errorTag.isModified())
	            settings.put("ErrorBit", this.errorTag.getValue());

	        if (this.enableTag.isModified())
	            settings.put("Enable", this.enableTag.getValue());

	        if (this.errorCodeTag.isModified())
	            settings.put("ErrorCode", this.errorCodeTag.getValue());

	        // Text values are trimmed before saving; the password is saved exactly as entered.
	        if (this.deviceName.isModified())
	            settings.put("DeviceName", ((String) this.deviceName.getValue()).trim());

	        if (this.qosSelector.isModified())
	        	settings.put("Qos", this.qosSelector.getValue());

	        if (this.ipSelection.isModified())
	            settings.put("IpSelection", this.ipSelection.getValue());

	        if (this.ipAddressField.isModified())
	            settings.put("BrokerIpAddress", this.ipAddressField.getValue());

	        if (this.serverName.isModified())
	            settings.put("BrokerName", ((String) this.serverName.getValue()).trim());

	        if (this.portField.isModified())
	            settings.put("TcpPort", this.portField.getValue());

	        if (this.keepAliveField.isModified())
	            settings.put("KeepAliveTime", this.keepAliveField.getValue());

	        if (this.authenCheck.isModified())
	            settings.put("AuthenUsed", this.authenCheck.getValue());

	        if (this.usernameField.isModified())
	            settings.put("Username", ((String) this.usernameField.getValue()).trim());

	        if (this.passwordField.isModified())
	            settings.put("Password", this.passwordField.getValue());

	        if (this.structureSelector.isModified())
	            settings.put("StructureName", this.structureSelector.getValue());

	        // Whether a structure is used is tracked apart from the structure name, so each is
	        // saved only when its own flag is modified.
	        if (this.structureSelector.isUsingStructureModified())
	            settings.put("UsingStructure", this.structureSelector.isUsingStructure());

	        if (this.lastWillCheck.isModified())
	            settings.put("CkboxLastWill", this.lastWillCheck.getValue());

	        if (this.retainWillCheck.isModified())
	        	settings.put("CkboxRetainWill", this.retainWillCheck.getValue());

	        if (this.topicField.isModified())
	        	settings.put("TopicField", ((String) this.topicField.getValue()).trim());

	        if (this.payloadField.isModified())
	        	settings.put("PayloadField", ((String) this.payloadField.getValue()).trim());

	        if (this.cleanSessionCheck.isModified())
	        	settings.put("CleanSession", this.cleanSessionCheck.getValue());
		}

		// Collect session properties and add client settings
		HashMap<ModelObject, HashMap<String, Object>> sessionCollection = new HashMap<>();
		// Only panels that report changes contribute; each writes its session's changes into
		// sessionCollection.
		this.messagePanels().filter(AbstractMqttPanel::hasChanges)
				.forEach(panel -> panel.collectValues(sessionCollection));
		// The count check catches pure additions or deletions that no panel reports. Example: the
		// client had 3 messages and the user deletes one, so the count is 2 and Messages is
		// rewritten as the full current list in tab order.
		if(!sessionCollection.isEmpty() || (this.client.getMessages().size() != this.messagePanels().count())){
			collection.putAll(sessionCollection);
			settings.put("Messages", this.messagePanels().map(panel -> panel.getSession()).collect(Collectors.toList()));
		}

		if(!settings.isEmpty())
			collection.put(client, settings);

		return collection;
	}

	/**
	 * Builds a fresh stream on each call from the current tab components, in tab order; the
	 * placeholder is filtered out.
	 */
	private Stream<AbstractMqttPanel> messagePanels() {
	    return Stream.of(this.sessionTabs.getComponents()).filter(child -> child instanceof AbstractMqttPanel).map(e -> (AbstractMqttPanel)e);
	}

	/**
	 * Commits in-progress cell edits in every message table so later reads see the typed values.
	 */
	private void stopEditing(){
		this.messagePanels().map(panel -> panel.getTable()).filter(table -> table.isEditing())
						.forEach(table -> table.getCellEditor().stopCellEditing());
	}

	/**
	 * Queue save commands for the client and session settings
	 * @return true if there are settings to save
	 */
	public boolean applySettings() {
		// Collect settings for this client only
		HashMap<ModelObject, HashMap<String, Object>> commands = this.collectSettings(new HashMap<>());

        // Each changed model object becomes one ConfigChangeEvent carrying this panel's client plus
        // that object and its values; all of them are added between begin and commit.
        if (commands.size() > 0) {
            CommandQueue.beginBatch();
            commands.forEach((target, values) -> CommandQueue.execute(new ConfigChangeEvent(this.client, target, values)));
            CommandQueue.endBatch();

            return true;
        }

        return false;
    }

	/**
	 * Empty implementations: this panel takes no action on structure changes or activation.
	 */
	@Override
	public void onStructureChanged(StructureSelector selector) {}

	@Override
	public void setTabsEnabled(boolean active) {}

	@Override
	public DeviceModel getDevice() {return this.client;}

	@Override
	public List<ConfigItem> getConfigItems() {return this.getChildren();}

	/**
	 * The same data source the indicators are bound to in initializeControls.
	 */
	@Override
	public DataSource getDataSource() {return AppContext.getDataSource();}

	/**
	 * Creates every control and places it in a GridBagLayout: the structure selector top right,
	 * the connection fields in a left panel, the status tags and last-will controls on the right,
	 * the clean-session box below, and the session tabs across the bottom. Only the tabs have
	 * weights, so they take all extra space on resize. Listeners that need loaded data are added
	 * later in initializeControls.
	 */
	private void buildLayout() {
		this.setLayout(new GridBagLayout());

		/* TOP PANEL
		 */
		structureSelector = new StructureSelector(this);
		this.add(structureSelector, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));

		/* LEFT PANEL
		 */
		GridBagLayout gbl_leftPanel = new GridBagLayout();
		gbl_leftPanel.rowWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		gbl_leftPanel.columnWeights = new double[]{0.0, 1.0};
		JPanel leftPanel = new JPanel(gbl_leftPanel);
		this.add(leftPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		leftPanel.add(namePanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		JLabel deviceNameLabel = new JLabel("Device Name (Client ID)");
		namePanel.add(deviceNameLabel);

		deviceName = new NameField();
		deviceName.setColumns(16);
		namePanel.add(deviceName);

		JLabel enableLabel = new JLabel("Enable");
		enableLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		enablePanel = new JPanel();
		GridBagConstraints gbc_enablePanel = new GridBagConstraints();
		gbc_enablePanel.anchor = GridBagConstraints.WEST;
		gbc_enablePanel.gridwidth = 2;
		gbc_enablePanel.insets = new Insets(0, 0, 5, 5);
		gbc_enablePanel.gridx = 0;
		gbc_enablePanel.gridy = 1;
		leftPanel.add(enablePanel, gbc_enablePanel);

		enableTag = new TagIndicator();

		enablePanel.add(enableLabel);
		enablePanel.add(enableTag);

		JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		leftPanel.add(ipPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		JRadioButton useIpButton = new JRadioButton("Use IP Address");
		leftPanel.add(useIpButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		JRadioButton useNameButton = new JRadioButton("Use Server Name");
		leftPanel.add(useNameButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		// Button order gives IP address the value 0 and server name 1. The change listener enables
		// exactly one of the two fields, and verify checks only the enabled one.
		this.ipSelection.setButtons(Arrays.asList(useIpButton, useNameButton), Arrays.asList(0, 1));
		this.ipSelection.setValueListener((editor, old) -> {
            boolean useIp = this.ipSelection.getValue().equals(0);
            this.ipAddressField.setEnabled(useIp);
            this.serverName.setEnabled(!useIp);
        });

		ipAddressField = new IpAddressField();
		leftPanel.add(ipAddressField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		this.ipAddressField.setColumns(16);

		serverName = new NameField();
		leftPanel.add(serverName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		this.serverName.setColumns(16);

		JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		leftPanel.add(portPanel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		JLabel portLabel = new JLabel("TCP Port Number");
		portPanel.add(portLabel);

		// Both number fields are built with the range 1..65535; initializeControls narrows
		// keep-alive to 10..60.
		portField = new NumberTextField(false, 1,65535);
		portField.setColumns(6);
		portPanel.add(portField);

		JPanel keepAlivePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		leftPanel.add(keepAlivePanel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		JLabel aliveLabel = new JLabel("Keep Alive Time (10-60 seconds)");
		keepAlivePanel.add(aliveLabel);

		keepAliveField = new NumberTextField(false, 1, 65535);
		keepAliveField.setColumns(6);
		keepAlivePanel.add(keepAliveField);

		JPanel usernamePanel = new JPanel(new GridBagLayout());
		leftPanel.add(usernamePanel, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		authenCheck = new CheckBoxField("Use Authentication");
		usernamePanel.add(authenCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		usernameLabel = new JLabel("Username");
		usernamePanel.add(usernameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		usernameField = new NameField();
		usernameField.setColumns(16);
		usernamePanel.add(usernameField, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 5, 0), 0, 0));

		passwordLabel = new JLabel("Password");
		usernamePanel.add(passwordLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		passwordField = new SecretField();
		passwordField.setColumns(16);
		usernamePanel.add(passwordField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));

		/* RIGHT PANEL
		 */
		JPanel lastWillPanel = new JPanel(new GridBagLayout());
		this.add(lastWillPanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		JLabel connectedLabel = new JLabel("Connected");
		lastWillPanel.add(connectedLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		connectedLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		connectedTag = new TagIndicator();
		lastWillPanel.add(connectedTag, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		JLabel errorLabel = new JLabel("Error");
		lastWillPanel.add(errorLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		errorLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		errorTag = new TagIndicator();
		lastWillPanel.add(errorTag, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		JLabel errorCodeLabel = new JLabel("Error Code");
		lastWillPanel.add(errorCodeLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		errorCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		errorCodeTag = new TagIndicator();
		lastWillPanel.add(errorCodeTag, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		lastWillCheck = new CheckBoxField("Last Will and Testament");
		lastWillPanel.add(lastWillCheck, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		willQosLabel = new JLabel("Will QoS");
		GridBagConstraints gbc_willQosLabel = new GridBagConstraints();
		gbc_willQosLabel.anchor = GridBagConstraints.EAST;
		gbc_willQosLabel.insets = new Insets(0, 0, 5, 5);
		gbc_willQosLabel.gridx = 2;
		gbc_willQosLabel.gridy = 4;
		lastWillPanel.add(willQosLabel, gbc_willQosLabel);

		qosSelector = new DeliveryComboField();
		GridBagConstraints gbc_qosSelector = new GridBagConstraints();
		gbc_qosSelector.anchor = GridBagConstraints.WEST;
		gbc_qosSelector.insets = new Insets(0, 0, 5, 0);
		gbc_qosSelector.gridx = 3;
		gbc_qosSelector.gridy = 4;
		lastWillPanel.add(qosSelector, gbc_qosSelector);

		retainWillCheck = new CheckBoxField("Will Retain");
		retainWillCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		lastWillPanel.add(retainWillCheck, new GridBagConstraints(2, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));

		topicLabel = new JLabel("Topic");
		lastWillPanel.add(topicLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));

		topicField = new NameField();
		topicField.setColumns(17);
		lastWillPanel.add(topicField, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		payloadLabel = new JLabel("Payload");
		lastWillPanel.add(payloadLabel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

		payloadField = new NameField();
		payloadField.setColumns(17);
		lastWillPanel.add(payloadField, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Clean Session
		cleanSessionCheck = new CheckBoxField("Clean Session");
		// Shown read-only: the value is loaded and saved but cannot be edited here.
		cleanSessionCheck.setEnabled(false);
		GridBagConstraints gbc_cleanSession = new GridBagConstraints();
		gbc_cleanSession.anchor = GridBagConstraints.WEST;
		gbc_cleanSession.insets = new Insets(0, 0, 5, 5);
		gbc_cleanSession.gridx = 0;
		gbc_cleanSession.gridy = 5;
		this.add(cleanSessionCheck, gbc_cleanSession);

		/* MESSAGE CONTENT PANEL
		 */
		this.add(sessionTabs, new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
}
