/*
 * Builds the panel for editing one Ethernet/IP client device: its connection settings, four status
 * tag indicators and a tab for each defined IO or explicit message. The constructor clears every
 * message id's in-use mark and lays out the widgets. loadFromDevice must be called next: it fills
 * choices, binds the indicators, loads the device's values as initial values and builds the
 * message tabs. addMessageTab and removeMessageTab keep the per-type counts, the add-enable flags,
 * the by-name message map and the ids' in-use marks in step, with at most 8 messages in all.
 * verify checks the inputs and every tab; save gathers changed values through collectValues and
 * submits them as one command batch.
 */
package unnamed;

import com.renlalio.common.model.ModelEditor;
import com.renlalio.common.model.DeviceModel;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice.EIPDeviceMessageId;
import com.renlalio.common.model.plc.AdcEthernetIPExpMessage;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage.MessageType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Connection;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.ConnectionStore;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Serves as both the configurable view and the holder of the device it edits; getDevice,
 * getStructure and getDataSource expose what the tabs and the structure selector need.
 */
public class EthernetIpConfigPanel extends JPanel implements ConfigSource, ModelEditor {
   private AdcEthernetIPClient device;
   /**
    * Messages currently shown as tabs, keyed by message name; addMessageTab fills it and
    * removeMessageTab empties it, and collectValues writes its values back as the device's message
    * list.
    */
   private HashMap<String, AdcEthernetIPMessage> messagesByName;
   /**
    * Snapshot of the device's messages taken in pushDeviceValues; messagesChanged compares the
    * live map against it to decide whether the message list must be saved.
    */
   private HashMap<String, AdcEthernetIPMessage> savedMessagesByName;
   /**
    * Window that is resized and repacked after every tab is added or removed.
    */
   private Window owner;
   private JideTabbedPane messageTabs;
   /**
    * Placeholder tab content shown, with a non-closable tab, while no message tab exists.
    */
   private JPanel emptyTabPanel;
   /**
    * Number of IO message tabs shown; raised only by addMessageTab and lowered by
    * removeMessageTab.
    */
   private int ioMessageCount;
   private int explicitMessageCount;
   /**
    * Read live by the add-menu actions' isEnabled, so changing these flags enables or disables the
    * menu entries with no other notification.
    */
   private boolean canAddIoMessage;
   private boolean canAddExplicitMessage;
   private TagIndicator adapterName;
   private CheckBoxField byteSwap;
   private CheckBoxField allowCipTimeout;
   private NameField deviceNameField;
   private DeliveryComboField ethernetPort;
   private IpAddressField slaveIpField;
   private JPanel tabContainer;
   private NumberTextField cipTimeout;
   private StructureSelector structure;
   private TagIndicator tcpConnected;
   private TagIndicator tcpIpError;
   private NumberTextField tcpPort;
   private TagIndicator vendorId;

   public EthernetIpConfigPanel(Window owner, AdcEthernetIPClient device) {
      this.device = null;
      this.messagesByName = new HashMap();
      this.savedMessagesByName = new HashMap();
      this.messageTabs = new JideTabbedPane();
      this.emptyTabPanel = new JPanel();
      this.ioMessageCount = 0;
      this.explicitMessageCount = 0;
      this.canAddIoMessage = false;
      this.canAddExplicitMessage = false;
      this.owner = owner;
      this.device = device;
      // Clears the in-use marks on all message ids before any tab is built, so the marks set later
      // by showMessages and addMessageTab reflect only this panel's messages.
      EIPDeviceMessageId.resetAll();
      // Creates every field widget; loadFromDevice dereferences them, so it can only run after
      // this.
      this.initComponents();
   }

   /**
    * Must be called once after construction; it configures the widgets created in initComponents
    * and then builds the tabs from the device's stored messages.
    */
   public void loadFromDevice() {
      List portNames = AppContext.getSystemConfig().getEthernetPortNames();
      // With no configured Ethernet ports, the combo gets a single explanatory item rather than
      // staying empty.
      if (!portNames.isEmpty()) {
         this.ethernetPort.setItems(portNames);
      } else {
         ArrayList placeholder = new ArrayList();
         placeholder.add("No Ethernet Port Configured");
         this.ethernetPort.setItems(placeholder);
      }

      DataSource dataSource = AppContext.getDataSource();
      // Each indicator is bound to the shared data source through an output port of the kind its
      // value holds; tcpIpError reuses the same string port as adapterName.
      GadgetPort booleanPort = new GadgetPort(PortType.BOOLEAN_OUT, false, false);
      this.tcpConnected.bind(dataSource, booleanPort);
      this.tcpConnected.setName("TCP Connnected");
      this.tcpConnected.setTagName("TCPConnected");
      GadgetPort integerPort = new GadgetPort(PortType.INTEGER_OUT, false, false);
      this.vendorId.bind(dataSource, integerPort);
      this.vendorId.setName("Vendor ID");
      this.vendorId.setTagName("VendorID");
      GadgetPort stringPort = new GadgetPort(PortType.STRING_OUT, false, false);
      this.adapterName.bind(dataSource, stringPort);
      this.adapterName.setName("Adapter Name");
      this.adapterName.setTagName("AdapterName");
      this.tcpIpError.bind(dataSource, stringPort);
      this.tcpIpError.setName("TCP/IP Error");
      this.tcpIpError.setTagName("TcpIpError");
      // Device names are capped at 16 characters; the CIP timeout accepts at most two digits
      // within 5 to 60 seconds.
      this.deviceNameField.setMaxLength(16);
      this.cipTimeout.setMaxLength(2);
      this.cipTimeout.setMin(5);
      this.cipTimeout.setMax(60);
      // Keeps the timeout field enabled only while the checkbox is ticked; the starting state set
      // next is recomputed by pushDeviceValues once the device's value is loaded.
      this.allowCipTimeout.addActionListener((event) -> this.cipTimeout.setEnabled(this.allowCipTimeout.isSelected()));
      this.cipTimeout.setEnabled(this.allowCipTimeout.isSelected());
      this.structure.setIndicators(Arrays.asList(this.tcpConnected, this.vendorId, this.adapterName, this.tcpIpError));
      // Must run before showMessages: pushDeviceValues clears messagesByName, and showMessages
      // refills it through addMessageTab, so the reverse order would leave the map empty while
      // tabs are shown.
      this.pushDeviceValues();
      List messages = this.device.getMessages();
      this.showMessages(messages);
   }

   /**
    * Returns the entries of the add-button menu: one IO entry per connection in the device's
    * connection store, then a generic IO entry and an explicit entry.
    */
   private Vector<Action> buildAddMessageActions() {
      // Gives the names in messagesByName whose message has the given type; new messages are named
      // against this list so the name is unique within its type.
      Function namesOfType = (type) -> (List)this.messagesByName.entrySet().stream().filter((entry) -> {
         return ((AdcEthernetIPMessage)entry.getValue()).getMessageType() == type;
      }).map(Map.Entry::getKey).collect(Collectors.toList());
      // Takes the next free message id, builds an IO message with a unique name for the given
      // connection, which is null for the generic entry, and adds it as a new tab.
      Consumer addIoMessage = (Consumer<Connection>) (connection) -> {
         Integer messageId = EIPDeviceMessageId.getNextAvailableId();
         List usedNames = (List)namesOfType.apply(AdcEthernetIPMessage.MessageType.IO_MSG);
         AdcEthernetIPIOMessage message = new AdcEthernetIPIOMessage(this.device.getUniqueIOMessageName(usedNames, messageId, connection), messageId, connection);
         this.addMessageTab(new IoMessageTab(message, this.structure, true));
      };
      Vector actions = new Vector();
      ConnectionStore connectionStore = this.device.getConnectionStore();

      // isEnabled is overridden to read the panel's flags on every call, so the entries follow the
      // current message counts. The tooltip always names the limit that disables the entry, and
      // toString returns the action's name.
      class ViewAction extends AbstractAction {
         ActionListener listener;
         boolean ioMessage;

         ViewAction(String name, boolean ioMessage, ActionListener listener) {
            super(name);
            this.ioMessage = ioMessage;
            this.listener = listener;
            this.putValue("ShortDescription", ioMessage ? "Maximum Allowable IO Messages Defined" : "Maximum Allowable Explicit Messages Defined");
         }

         @Override
         public boolean isEnabled() {
            return this.ioMessage ? EthernetIpConfigPanel.this.canAddIoMessage : EthernetIpConfigPanel.this.canAddExplicitMessage;
         }

         @Override
         public void actionPerformed(ActionEvent event) {
            this.listener.actionPerformed(event);
         }

         @Override
         public String toString() {
            return (String)this.getValue("Name");
         }
      }

      // A device without a connection store gets only the generic IO and explicit entries.
      if (connectionStore != null) {
         Iterator connections = connectionStore.getConnections().iterator();

         while(connections.hasNext()) {
            Connection connection = (Connection)connections.next();
            // Each entry captures its own connection, so choosing it builds a message tied to that
            // connection.
            actions.add(new ViewAction("Add '" + connection.getName() + "' Message", true, (event) -> {
               addIoMessage.accept(connection);
            }));
         }
      }

      actions.add(new ViewAction("Add IO Message", true, (event) -> {
         addIoMessage.accept((Object)null);
      }));
      // Builds an explicit message under the next free id with a name unique among explicit
      // messages, then adds it as a new tab.
      actions.add(new ViewAction("Add Explicit Message", false, (event) -> {
         Integer messageId = EIPDeviceMessageId.getNextAvailableId();
         List usedNames = (List)namesOfType.apply(AdcEthernetIPMessage.MessageType.EXP_MSG);
         AdcEthernetIPExpMessage message = new AdcEthernetIPExpMessage(this.device.getUniqueExpMessageName(usedNames, messageId), messageId);
         this.addMessageTab(new ExplicitMessageTab(message, this.structure, true));
      }));
      return actions;
   }

   /**
    * Rebuilds the tab area from the given stored messages. Both add flags are first set true, then
    * recomputed from the counts once loading ends. Stored tabs are built with false, where add
    * actions pass true.
    */
   private void showMessages(List<? extends AdcEthernetIPMessage> messages) {
      this.tabContainer.removeAll();
      this.messageTabs.setShowCloseButtonOnTab(true);
      this.messageTabs.setShowCloseButtonOnSelectedTab(true);
      // Closing any tab goes to removeMessageTab, which casts the tab component to
      // ConnectionOwner, so every closable tab must implement it.
      this.messageTabs.setCloseAction(new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent event) {
            EthernetIpConfigPanel.this.removeMessageTab((ConnectionOwner)event.getSource());
         }
      });
      this.canAddIoMessage = true;
      this.canAddExplicitMessage = true;
      this.emptyTabPanel.add(new JLabel("<html><b>No messages have been defined </b></html/>", 0));
      this.tabContainer.add(this.messageTabs, "Center");
      // Null and empty lists both take the placeholder branch below.
      if (messages != null && !messages.isEmpty()) {
         Iterator iterator = messages.iterator();

         while(iterator.hasNext()) {
            AdcEthernetIPMessage message = (AdcEthernetIPMessage)iterator.next();
            // Messages past the 8-message total are skipped, as are those whose id is not valid.
            // For example, with 6 IO and 3 explicit messages stored, the first 8 in list order get
            // tabs and the ninth is dropped.
            if (this.ioMessageCount + this.explicitMessageCount < 8) {
               EIPDeviceMessageId deviceMessage = EIPDeviceMessageId.getDeviceMessage(message.getMessageId());
               if (deviceMessage.isValid()) {
                  // Marks the stored message's id as taken before the tab is added, so a later
                  // getNextAvailableId does not hand it out again.
                  deviceMessage.setInUse();
                  if (message.getMessageType() == MessageType.IO_MSG) {
                     if (this.ioMessageCount < 8) {
                        this.addMessageTab(new IoMessageTab(message, this.structure, false));
                     }
                  } else if (message.getMessageType() == MessageType.EXP_MSG && this.explicitMessageCount < 8) {
                     this.addMessageTab(new ExplicitMessageTab(message, this.structure, false));
                  }
               }
            }
         }

         if (this.ioMessageCount < 8) {
            this.canAddIoMessage = true;
         }

         if (this.explicitMessageCount < 8) {
            this.canAddExplicitMessage = true;
         }

         // Once the total reaches 8, both kinds are blocked whatever the per-type counts are.
         if (this.ioMessageCount + this.explicitMessageCount >= 8) {
            this.canAddIoMessage = false;
            this.canAddExplicitMessage = false;
         }

         // addMessageTab selects each tab it inserts, so this moves the selection back to the
         // first tab when more than one exists.
         if (this.messageTabs.getTabCount() > 1) {
            this.messageTabs.setSelectedIndex(0);
         }
      } else {
         // Placeholder tab for a device with no messages; it is made non-closable so the close
         // action never receives it.
         this.messageTabs.addTab("<html>&nbsp;&nbsp;&nbsp;</html/>", this.emptyTabPanel);
         this.messageTabs.setTabClosableAt(0, false);
      }

      // The add button sits in front of the tabs; its menu is built from the actions above, whose
      // enabled state follows the flags.
      JButton addButton = new JButton(new ImageIcon(IconLoader.getImageUrl("apps/images/add2.png")));
      ButtonMenuHelper.attachMenu(addButton, this.buildAddMessageActions(), 20, true);
      this.messageTabs.setTabLeadingComponent(addButton);
   }

   // At most 8 messages, IO and explicit together, can be defined.
   private void addMessageTab(ConnectionOwner tab) {
      // A tab is accepted only while its type's count is under 8 and the combined total is under
      // 8. For example, with 5 IO and 3 explicit messages, adding an IO message is rejected
      // because 5 + 3 is not under 8. Both flags then stay false. A rejected tab is dropped with
      // no marking, no map entry and no insertion.
      boolean added = false;
      AdcEthernetIPMessage message = tab.getMessage();
      if (message.getMessageType() == MessageType.IO_MSG) {
         if (this.ioMessageCount < 8 && this.ioMessageCount + this.explicitMessageCount < 8) {
            ++this.ioMessageCount;
            added = true;
         }

         if (this.ioMessageCount == 8 || this.ioMessageCount + this.explicitMessageCount >= 8) {
            this.canAddIoMessage = false;
            this.canAddExplicitMessage = false;
         }
      } else if (message.getMessageType() == MessageType.EXP_MSG) {
         if (this.explicitMessageCount < 8 && this.ioMessageCount + this.explicitMessageCount < 8) {
            ++this.explicitMessageCount;
            added = true;
         }

         if (this.explicitMessageCount == 8 || this.ioMessageCount + this.explicitMessageCount >= 8) {
            this.canAddExplicitMessage = false;
            this.canAddIoMessage = false;
         }
      }

      if (added) {
         // The first tab is read before inserting, so the placeholder can still be recognised
         // afterwards and removed.
         Component firstTab = this.messageTabs.getTabCount() > 0 ? this.messageTabs.getComponentAt(0) : null;
         EIPDeviceMessageId.getDeviceMessage(message.getMessageId()).setInUse();
         this.messagesByName.put(message.getName(), message);
         // Places tabs by message id, clamped to the current tab count. For example, id 3 with one
         // tab present inserts at index 1. With the placeholder present, id 2 lands after it and
         // becomes tab 0 once the placeholder is removed, which is why tab 0 is then made
         // closable.
         int index = Math.min(message.getMessageId() - 1, this.messageTabs.getTabCount());
         this.messageTabs.insertTab(tab.getMessageName(), (Icon)null, (Component)tab, (String)null, index);
         this.messageTabs.setSelectedIndex(index);
         if (firstTab == this.emptyTabPanel) {
            this.messageTabs.remove(this.emptyTabPanel);
            this.messageTabs.setTabClosableAt(0, true);
         }

         // Grows the window's minimum size to fit the changed tab set, then repacks it.
         this.owner.setMinimumSize(this.owner.getPreferredSize());
         this.owner.pack();
      }

   }

   /**
    * Reverses addMessageTab for a closed tab: lowers its type's count, reopens the add flags,
    * clears the id's in-use mark, drops the map entry and removes the tab.
    */
   private void removeMessageTab(ConnectionOwner tab) {
      AdcEthernetIPMessage message = tab.getMessage();
      if (message.getMessageType() == MessageType.IO_MSG) {
         --this.ioMessageCount;
         this.canAddIoMessage = true;
         if (this.explicitMessageCount < 8) {
            this.canAddExplicitMessage = true;
         }
      } else if (message.getMessageType() == MessageType.EXP_MSG) {
         --this.explicitMessageCount;
         this.canAddExplicitMessage = true;
         if (this.ioMessageCount < 8) {
            this.canAddIoMessage = true;
         }
      }

      EIPDeviceMessageId.getDeviceMessage(message.getMessageId()).resetInUse();
      this.messagesByName.remove(tab.getMessageName());
      this.messageTabs.remove((Component)tab);
      // When the last message tab is closed, the placeholder tab returns, non-closable.
      if (this.messageTabs.getTabCount() == 0) {
         this.messageTabs.addTab("<html>&nbsp;&nbsp;&nbsp;</html/>", this.emptyTabPanel);
         this.messageTabs.setTabClosableAt(0, false);
      }

      this.owner.setMinimumSize(this.owner.getPreferredSize());
      this.owner.pack();
   }

   /**
    * Covers only the panel's own fields and the structure selector; message tab edits and message
    * list changes are checked separately in collectValues.
    */
   public boolean hasChanges() {
      return this.tcpConnected.isModified() || this.vendorId.isModified() || this.adapterName.isModified() || this.byteSwap.isModified() || this.deviceNameField.isModified() || this.ethernetPort.isModified() || this.cipTimeout.isModified() || this.allowCipTimeout.isModified() || this.slaveIpField.isModified() || this.tcpIpError.isModified() || this.tcpPort.isModified() || this.structure.isModified();
   }

   @Override
   public boolean verify() {
      // Hides every open popup window first, so the error dialogs below are not shown beneath
      // them.
      Stream.of(Window.getWindows()).filter((window) -> {
         return window.getType() == Window.Type.POPUP;
      }).forEach((window) -> {
         window.setVisible(false);
      });
      String name = this.deviceNameField.getText().trim().toLowerCase();
      if (!name.isEmpty() && !AppContext.getCurrentProject().getEipDevices().stream().anyMatch((other) -> {
         return other.getIdNumber() != this.device.getIdNumber() && other.getDeviceName().toLowerCase().equals(name);
      })) {
         // A null result from validateAddress fails verification without a dialog from this
         // method.
         if (this.slaveIpField.validateAddress(this) == null) {
            return false;
         } else if (this.tcpPort.getText().isEmpty()) {
            MessageDialogs.showError(SwingUtilities.getWindowAncestor(this), IconLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_ADDR_REQUIRED"), IconLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
            return false;
         } else {
            // allMatch stops at the first tab whose verify returns false, so later tabs are not
            // checked.
            return this.messageTabStream().allMatch((tab) -> {
               return tab.verify();
            });
         }
      } else {
         MessageDialogs.showError(SwingUtilities.getWindowAncestor(this), IconLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_NAME_REQUIRED"), IconLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
         return false;
      }
   }

   /**
    * Loads the device's stored values as each widget's initial value, the baseline their
    * isModified compares against.
    */
   private void pushDeviceValues() {
      this.deviceNameField.setInitialValue(this.device.getDeviceName());
      this.tcpConnected.setInitialValue(this.device.getTCPConnectedBit());
      this.vendorId.setInitialValue(this.device.getVendorId());
      this.adapterName.setInitialValue(this.device.getAdapterName());
      this.tcpIpError.setInitialValue(this.device.getTcpIpError());
      this.ethernetPort.setInitialValue(this.device.getEthernetPortName());
      this.slaveIpField.setInitialValue(this.device.getSlaveIpAddress());
      this.tcpPort.setInitialValue(this.device.getTcpPort());
      this.byteSwap.setInitialValue(this.device.getByteSwap());
      this.cipTimeout.setInitialValue(this.device.getCIPSessionTimeout());
      this.allowCipTimeout.setInitialValue(this.device.getAllowCIPTimeout());
      // Enables the timeout field according to the loaded checkbox value.
      this.cipTimeout.setEnabled((Boolean)this.allowCipTimeout.getValue());
      ArrayList messages = this.device.getMessages();
      // Empties the live map, which addMessageTab refills as tabs are built, and snapshots the
      // device's messages for messagesChanged.
      this.messagesByName.clear();
      this.savedMessagesByName.clear();
      if (messages != null) {
         messages.forEach((Consumer<AdcEthernetIPMessage>) (message) -> {
            this.savedMessagesByName.put(message.getName(), message);
         });
      }

   }

   @Override
   public List<ConfigItem> getConfigItems() {
      ArrayList items = new ArrayList();
      items.add(this.tcpConnected);
      items.add(this.vendorId);
      items.add(this.adapterName);
      items.add(this.tcpIpError);
      this.messageTabStream().forEach((tab) -> {
         items.addAll(tab.getConfigItems());
      });
      return items;
   }

   @Override
   public DeviceModel getDevice() {
      return this.device;
   }

   @Override
   public StructureSelector getStructure() {
      return this.structure;
   }

   /**
    * Returns the name as typed, trimmed, whether or not it has been verified.
    */
   public String getDeviceName() {
      return ((String)this.deviceNameField.getValue()).trim();
   }

   private boolean messagesChanged() {
      // Compares the two maps entry by entry through the messages' own equality. For example,
      // closing a tab and adding an equal message under the same name reports no change. Pointing
      // both fields at one map also counts as changed.
      return this.messagesByName == this.savedMessagesByName || this.messagesByName != null && !this.messagesByName.equals(this.savedMessagesByName);
   }

   /**
    * Adds this device's changed values to the shared changes map, keyed by the device, and lets
    * each changed tab add its own entries. A field's value is included only if that field reports
    * a modification.
    */
   public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> changes) {
      HashMap values = new HashMap();
      boolean fieldsChanged = this.hasChanges();
      if (fieldsChanged) {
         if (this.tcpConnected.isModified()) {
            values.put("TCPConnectedBit", this.tcpConnected.getValue());
         }

         if (this.vendorId.isModified()) {
            values.put("VendorId", this.vendorId.getValue());
         }

         if (this.adapterName.isModified()) {
            values.put("AdapterName", this.adapterName.getValue());
         }

         if (this.tcpIpError.isModified()) {
            values.put("TcpIpError", this.tcpIpError.getValue());
         }

         if (this.deviceNameField.isModified()) {
            values.put("DeviceName", ((String)this.deviceNameField.getValue()).trim());
         }

         if (this.ethernetPort.isModified()) {
            values.put("EthernetPortName", this.ethernetPort.getValue());
         }

         if (this.slaveIpField.isModified()) {
            values.put("SlaveIpAddress", this.slaveIpField.getValue());
         }

         if (this.tcpPort.isModified()) {
            values.put("TcpPort", this.tcpPort.getValue());
         }

         if (this.byteSwap.isModified()) {
            values.put("ByteSwap", this.byteSwap.getValue());
         }

         if (this.allowCipTimeout.isModified()) {
            values.put("AllowCIPTimeout", this.allowCipTimeout.getValue());
         }

         if (this.cipTimeout.isModified()) {
            values.put("CIPSessionTimeout", this.cipTimeout.getValue());
         }

         if (this.structure.isModified()) {
            values.put("StructureName", this.structure.getValue());
         }

         // The structure-usage flag is written only inside the fields-changed branch, which
         // hasChanges opens.
         if (this.structure.isUsingStructureModified()) {
            values.put("UsingStructure", this.structure.isUsingStructure());
         }
      }

      // Each changed tab writes its entries into the same changes map, under targets of its own
      // choosing.
      this.messageTabStream().filter((tab) -> {
         return tab.hasChanges();
      }).forEach((tab) -> {
         tab.collectValues(changes);
      });
      boolean messageListChanged = this.messagesChanged();
      if (messageListChanged) {
         // The full message list is written, sorted by the messages' natural order, whenever it
         // differs from the saved snapshot.
         values.put("Messages", this.messagesByName.values().stream().sorted().collect(Collectors.toList()));
      }

      // The device entry is added only for field or list changes; changes in the tabs alone leave
      // it out.
      if (messageListChanged || fieldsChanged) {
         changes.put(this.device, values);
      }

      return changes;
   }

   private Stream<ConnectionOwner> messageTabStream() {
      // Keeps only the message tabs, so the placeholder panel is never verified, collected or
      // refreshed.
      return Stream.of(this.messageTabs.getComponents()).filter((component) -> {
         return component instanceof ConnectionOwner;
      }).map((component) -> {
         return (ConnectionOwner)component;
      });
   }

   /**
    * Submits one change event per target inside a single batch and returns whether anything was
    * submitted.
    */
   public boolean save() {
      HashMap changes = this.collectValues(new HashMap());
      if (changes.size() > 0) {
         CommandQueue.beginBatch();
         changes.forEach((BiConsumer<ModelObject, HashMap>) (target, values) -> {
            CommandQueue.execute(new ConfigChangeEvent(this.device, target, values));
         });
         CommandQueue.endBatch();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onStructureChanged(StructureSelector selector) {
   }

   @Override
   public void setTabsEnabled(boolean enabled) {
      // Asks every message tab to refresh its view.
      this.messageTabStream().forEach((tab) -> {
         tab.refreshView();
      });
   }

   @Override
   public Collection<? extends ConfigItem> getChildren() {
      return this.getConfigItems();
   }

   @Override
   public DataSource getDataSource() {
      // The same data source the indicators are bound to in loadFromDevice.
      return AppContext.getDataSource();
   }

   /**
    * Builds the layout in six rows: the structure selector, then device fields on the left with
    * tag indicators on the right, then the CIP timeout row, byte swap, an optional EDS label and
    * the tab area. The tab area is the only row given extra space.
    */
   private void initComponents() {
      this.setLayout(new GridBagLayout());
      this.structure = new StructureSelector(this);
      this.add(this.structure, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 15, 0), 0, 0));
      JPanel devicePanel = new JPanel(new GridBagLayout());
      this.add(devicePanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
      devicePanel.add(new JLabel("Device Name"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 5), 0, 0));
      this.deviceNameField = new NameField();
      this.deviceNameField.setColumns(12);
      devicePanel.add(this.deviceNameField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
      devicePanel.add(new JLabel("Ethernet Port"), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 5), 0, 0));
      this.ethernetPort = new DeliveryComboField();
      devicePanel.add(this.ethernetPort, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
      devicePanel.add(new JLabel("IP Address"), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 5), 0, 0));
      this.slaveIpField = new IpAddressField();
      devicePanel.add(this.slaveIpField, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
      devicePanel.add(new JLabel("TCP Port Number"), new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 0, 5), 0, 0));
      // Port numbers are limited to the TCP range 1 to 65535.
      this.tcpPort = new NumberTextField(false, 1, 65535);
      this.tcpPort.setColumns(6);
      devicePanel.add(this.tcpPort, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
      JPanel tagPanel = new JPanel(new GridBagLayout());
      this.add(tagPanel, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 0), 0, 0));
      JLabel tcpConnectedLabel = new JLabel("TCP Connected");
      tagPanel.add(tcpConnectedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 5), 0, 0));
      tcpConnectedLabel.setHorizontalAlignment(4);
      this.tcpConnected = new TagIndicator();
      tagPanel.add(this.tcpConnected, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 0), 0, 0));
      JLabel adapterNameLabel = new JLabel("Adapter Name");
      tagPanel.add(adapterNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 5), 0, 0));
      adapterNameLabel.setHorizontalAlignment(4);
      this.adapterName = new TagIndicator();
      tagPanel.add(this.adapterName, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 0), 0, 0));
      JLabel vendorIdLabel = new JLabel("Vendor ID");
      tagPanel.add(vendorIdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 5), 0, 0));
      vendorIdLabel.setHorizontalAlignment(4);
      this.vendorId = new TagIndicator();
      tagPanel.add(this.vendorId, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 5, 0), 0, 0));
      JLabel tcpIpErrorLabel = new JLabel("TCP/IP Error");
      tagPanel.add(tcpIpErrorLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 0, 5), 0, 0));
      tcpIpErrorLabel.setHorizontalAlignment(4);
      tcpIpErrorLabel.setToolTipText("");
      this.tcpIpError = new TagIndicator();
      tagPanel.add(this.tcpIpError, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
      JPanel cipTimeoutPanel = new JPanel(new FlowLayout(0, 0, 0));
      this.add(cipTimeoutPanel, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 5, 0), 0, 0));
      this.allowCipTimeout = new CheckBoxField("Close unused CIP Session after");
      cipTimeoutPanel.add(this.allowCipTimeout);
      cipTimeoutPanel.add(Box.createHorizontalStrut(5));
      // Built without limits; loadFromDevice sets its 5 to 60 range and two-digit length.
      this.cipTimeout = new NumberTextField();
      this.cipTimeout.setColumns(4);
      cipTimeoutPanel.add(this.cipTimeout);
      cipTimeoutPanel.add(Box.createHorizontalStrut(5));
      cipTimeoutPanel.add(new JLabel("secs"));
      this.byteSwap = new CheckBoxField("Swap Byte Order");
      this.add(this.byteSwap, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
      ConnectionStore connectionStore = this.device.getConnectionStore();
      if (connectionStore != null) {
         // A store without a revision number is labelled "x.x".
         String revision = connectionStore.getRevisionNumber() != null ? connectionStore.getRevisionNumber() : "x.x";
         this.add(new JLabel("From EDS: " + connectionStore.getName() + " (Revision " + revision + ")"), new GridBagConstraints(0, 4, 2, 1, 0.0D, 0.0D, 17, 1, new Insets(0, 0, 5, 0), 0, 0));
      }

      // Empty until showMessages fills it with the tab pane.
      this.tabContainer = new JPanel(new BorderLayout());
      this.add(this.tabContainer, new GridBagConstraints(0, 5, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
   }
}
