/*
 * Drives the EtherNet/IP device list and the device dialog from the PLC menu and checks what
 * reaches the project. Each test builds a fresh project with three tags, opens the modal list from
 * a posted menu click, then adds or edits a device. Fields are found by the label to their left in
 * a grid layout. Messages are added through the "+" menu of the message tabs, and popup menus are
 * opened by a synthetic right-button press and read through menuItem. The checks cover undo and
 * redo, save and reopen, the limit of eight messages, parameter offsets and sizes, EDS parameters,
 * validation messages, and that Cancel leaves the model unchanged.
 */
package com.renlalio.apps.pac.launcher;

import static com.renlalio.apps.pac.launcher.UserAccountsTest.dialog;
import static com.renlalio.apps.pac.launcher.UserAccountsTest.press;
import static com.renlalio.apps.pac.launcher.UserAccountsTest.refused;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideTabbedPane;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPExpMessage;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage.ApplicationType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Assembly;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Connection;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.ConnectionStore;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.DataType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Parameter;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Range;
import com.renlalio.common.model.plc.EthernetIPMessageData;
import com.renlalio.common.model.plc.EthernetIPMessageData.MessageDataType;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.AppContext;
import unnamed.CommandQueue;
import unnamed.EthernetIpMessagePanel;
import unnamed.IoMessageTab;
import unnamed.ParamTable;
import unnamed.TagIndicator;

/** PLC > EtherNet/IP Devices: the device list, the device dialog and its message tabs. */
class EthernetIpDevicesTest extends MainWindowTestBase {

    /**
     * Two scalar tags for the device fields and a ten-element integer array "Speeds" for the
     * message data. The project is made current so the dialogs and their tag lookups see it.
     */
    static AdcProject project() {
        AdcProject p = new AdcProject();
        p.getTagDatabase().addTag(new AdcTag("Connected", AdcDataType.BOOLEAN));
        p.getTagDatabase().addTag(new AdcTag("Vendor", AdcDataType.INTEGER));
        p.getTagDatabase().addTag(new AdcArrayTag("Speeds", AdcDataType.INTEGER, 10));
        AppContext.setCurrentProject(p);
        return p;
    }

    /** Opens PLC > EtherNet/IP Devices without waiting, as it blocks until the list closes. */
    static JDialog openDevices() throws Exception {
        // The click is posted because the list is modal; the shown list is then looked up by its
        // title.
        SwingUtilities.invokeLater(menuItem("PLC", "EtherNet/IP Devices...")::doClick);
        return dialog("EtherNet/IP Devices");
    }

    /** The component right of the label in the label's grid, within c. */
    static Component beside(Container c, String label) {
        // The label must match exactly, and its parent must use GridBagLayout or the cast fails.
        // The match is the sibling in the same row and the next column, for example gridx 1, gridy
        // 2 for a label at gridx 0, gridy 2. When nothing matches, an AssertionError names the
        // label.
        JLabel l = find(c, JLabel.class, x -> label.equals(x.getText()));
        GridBagLayout grid = (GridBagLayout) l.getParent().getLayout();
        for (Component sibling : l.getParent().getComponents()) {
            if (grid.getConstraints(sibling).gridy == grid.getConstraints(l).gridy
                    && grid.getConstraints(sibling).gridx == grid.getConstraints(l).gridx + 1) {
                return sibling;
            }
        }
        throw new AssertionError(label);
    }

    static void type(Container c, String label, String text) throws Exception {
        Component field = beside(c, label);
        // The field may be a text field or a container holding one, such as a tag indicator. The
        // text is set directly, with no key events.
        JTextField f = field instanceof JTextField ? (JTextField) field : find((Container) field, JTextField.class, x -> true);
        onEdt(() -> f.setText(text));
    }

    /** A menu item of a shown popup menu, and the menu closed. */
    static JMenuItem menuItem(String text) throws Exception {
        // A one-element array lets the lambda hand back its result.
        JMenuItem[] found = new JMenuItem[1];
        onEdt(() -> {
            // Only the first match across the shown root-pane windows is kept.
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof RootPaneContainer && found[0] == null) {
                    found[0] = find(((RootPaneContainer) w).getRootPane(), JMenuItem.class, i -> text.equals(i.getText()));
                }
            }
            // Afterwards every visible popup is hidden, so the next right-click or "+" menu opens
            // fresh; the returned item still works with doClick.
            for (Window w : Window.getWindows()) {
                if (w instanceof RootPaneContainer) {
                    JPopupMenu menu = find(((RootPaneContainer) w).getRootPane(), JPopupMenu.class, m -> m.isVisible());
                    if (menu != null) {
                        menu.setVisible(false);
                    }
                }
            }
        });
        assertNotNull(found[0], text);
        return found[0];
    }

    static JideTabbedPane tabs(JDialog d) {
        return find(d.getContentPane(), JideTabbedPane.class, t -> true);
    }

    static void click(AbstractButton b) throws Exception {
        onEdt(b::doClick);
    }

    /** An entry of the "+" menu of the message tabs. */
    static JMenuItem plusMenu(JDialog d, String entry) throws Exception {
        // The leading component of the tab pane is the "+" button; clicking it shows the popup
        // that menuItem then searches.
        onEdt(() -> ((AbstractButton) tabs(d).getTabLeadingComponent()).doClick());
        return menuItem(entry);
    }

    /** The data editor of the kind on the selected IO message tab. */
    static EthernetIpMessagePanel data(JDialog d, int kind) {
        // The inner tab index is 0 for configuration, 1 for Originator to Target and 2 for Target
        // to Originator, as the validation messages and the saved CONFIG data below show. The cast
        // fails if the selected tab is not an IO message.
        IoMessageTab tab = (IoMessageTab) tabs(d).getSelectedComponent();
        return (EthernetIpMessagePanel) find(tab, JTabbedPane.class, t -> true).getComponentAt(kind);
    }

    /** Opens the right-click menu of the component at (x, y), the trigger coming with the press as on X11. */
    static void rightClick(Component c, int x, int y) throws Exception {
        // A press with the popup-trigger flag set, button 3, one click, no modifiers and time 0;
        // the trigger comes with the press, so no release is sent.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, true, MouseEvent.BUTTON3)));
    }

    @Test
    void addDeviceWithTagsAndMessagesAsOneUndoableStepSavedAndReopened() throws Exception {
        project();
        JDialog list = openDevices();
        press(list, "Add");
        // A new device gets the default name Device1, which appears in the title.
        JDialog d = dialog("EtherNet/IP Device Device1");
        type(d.getContentPane(), "Device Name", "Drive1");
        type(d.getContentPane(), "IP Address", "127.0.0.1");
        type(d.getContentPane(), "TCP Connected", "Connected");
        type(d.getContentPane(), "Vendor ID", "Vendor");
        // Tab titles are numbered across both kinds, giving IO Message 1 and Explicit Message 2.
        // After reopening, the explicit message keeps 2 as its message id.
        click(plusMenu(d, "Add IO Message"));
        click(plusMenu(d, "Add Explicit Message"));
        assertEquals("IO Message 1", tabs(d).getTitleAt(0));
        assertEquals("Explicit Message 2", tabs(d).getTitleAt(1));

        onEdt(() -> tabs(d).setSelectedIndex(0));
        for (int kind : new int[] {1, 2}) {
            EthernetIpMessagePanel transfer = data(d, kind);
            type(transfer, "RPI Time (msec)", "100");
            TagIndicator array = (TagIndicator) beside(transfer, "Data Array");
            // The indicator's button opens the modal Choose Tag dialog, so its click is posted.
            SwingUtilities.invokeLater(find(array, AbstractButton.class, b -> true)::doClick);
            JDialog chooser = dialog("Choose Tag");
            onEdt(() -> find(chooser.getContentPane(), JComboBox.class, c -> true).setSelectedItem("Speeds"));
            press(chooser, "OK");
            // Four INTEGER elements give 8 bytes, that is 2 bytes each; the datatype label shows
            // the array's type and length.
            onEdt(() -> ((JSpinner) beside(transfer, "Number of Elements")).setValue(4));
            assertEquals("8", ((JLabel) beside(transfer, "Message Size from Array (bytes)")).getText());
            assertEquals("INTEGER[10]", ((JLabel) beside(transfer, "Datatype")).getText());
        }
        press(d, "OK");
        // Polls at most 50 × 100 ms for the dialog to close before checking.
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(d.isShowing());

        // The list is fetched once, and undo and redo change this same list.
        List<AdcEthernetIPClient> devices = AppContext.getCurrentProject().getEipDevices();
        assertEquals(1, devices.size());
        // The whole add, with its tag fields and messages, is one command, so a single undo
        // empties the list.
        CommandQueue.undo();
        assertTrue(devices.isEmpty());
        CommandQueue.redo();
        assertEquals(1, devices.size());
        press(list, "Close");

        // A save, new and open round trip shows the values are kept in the file, not only in
        // memory.
        File file = dir.resolve("eip.pac").toFile();
        assertTrue(ProjectFiles.save(file));
        ProjectFiles.newProject();
        assertTrue(ProjectFiles.open(file));
        AdcEthernetIPClient device = AppContext.getCurrentProject().getEipDevices().get(0);
        assertEquals("Drive1", device.getDeviceName());
        assertEquals("127.0.0.1", device.getSlaveIpAddress());
        // Port and Ethernet port name were never set in the dialog; 44818 is the registered
        // EtherNet/IP TCP port.
        assertEquals(44818, device.getTcpPort());
        assertEquals("ETH1", device.getEthernetPortName());
        assertEquals(new AdcDataOperand("Connected"), device.getTCPConnectedBit());
        assertEquals(new AdcDataOperand("Vendor"), device.getVendorId());
        assertEquals(2, device.getMessages().size());
        AdcEthernetIPIOMessage io = (AdcEthernetIPIOMessage) device.getMessages().get(0);
        assertEquals("IO Message 1", io.getName());
        for (MessageDataType kind : new MessageDataType[] {MessageDataType.ORIG_TO_TARG, MessageDataType.TARG_TO_ORIG}) {
            assertEquals(100, io.getData(kind).getRPITime());
            assertEquals(new AdcDataOperand("Speeds"), io.getData(kind).getDataArray());
            assertEquals(4, io.getData(kind).getNumberElements());
        }
        assertEquals(2, ((AdcEthernetIPExpMessage) device.getMessages().get(1)).getMessageId());
    }

    @Test
    void theNinthMessageIsRefusedUntilATabIsClosedAndCancelAddsNothing() throws Exception {
        AdcProject p = project();
        JDialog list = openDevices();
        press(list, "Add");
        JDialog d = dialog("EtherNet/IP Device Device1");
        // Seven IO messages plus one explicit message reach the limit of eight tabs.
        for (int i = 0; i < 7; i++) {
            click(plusMenu(d, "Add IO Message"));
        }
        click(plusMenu(d, "Add Explicit Message"));
        assertEquals(8, tabs(d).getTabCount());
        JMenuItem io = plusMenu(d, "Add IO Message");
        // At the limit both add entries are disabled, and the IO entry explains why in its
        // tooltip.
        assertFalse(io.isEnabled());
        assertEquals("Maximum Allowable IO Messages Defined", io.getToolTipText());
        assertFalse(plusMenu(d, "Add Explicit Message").isEnabled());
        // doClick on a disabled item fires no action, so the count stays at 8.
        onEdt(io::doClick);
        assertEquals(8, tabs(d).getTabCount());

        // Runs the tab pane's close action with the tab at index 2 as the event source, which
        // closes IO Message 3.
        onEdt(() -> tabs(d).getCloseAction().actionPerformed(new ActionEvent(tabs(d).getComponentAt(2), 0, "close")));
        assertEquals(7, tabs(d).getTabCount());
        JMenuItem again = plusMenu(d, "Add IO Message");
        assertTrue(again.isEnabled());
        onEdt(again::doClick);
        // The new IO message takes the freed number 3 and sits at index 2.
        assertEquals("IO Message 3", tabs(d).getTitleAt(2));

        press(d, "Cancel");
        assertFalse(d.isShowing());
        assertTrue(p.getEipDevices().isEmpty());
    }

    @Test
    void parameterTableRowsOffsetsSizeAndHexAreSaved() throws Exception {
        AdcProject p = project();
        JDialog list = openDevices();
        press(list, "Add");
        JDialog d = dialog("EtherNet/IP Device Device1");
        type(d.getContentPane(), "IP Address", "127.0.0.1");
        click(plusMenu(d, "Add IO Message"));
        // Both transfer panels need a data array, set here by typing the tag name into the
        // indicator's field.
        type(data(d, 1), "Data Array", "Speeds");
        type(data(d, 2), "Data Array", "Speeds");
        EthernetIpMessagePanel config = data(d, 0);
        // Turns on configuration data; the saved enable flag is checked below.
        onEdt(() -> find(config, AbstractButton.class, b -> "Send Configuration Data".equals(b.getText())).doClick());
        ParamTable table = find(config, ParamTable.class, t -> true);

        // The right-click goes to the table's parent so the Add Parameters submenu is reachable
        // while the table has no rows.
        rightClick(table.getParent(), 5, 5);
        JMenu add = (JMenu) menuItem("Add Parameters");
        // The submenu's second item opens a modal count dialog, so its click is posted.
        SwingUtilities.invokeLater(() -> add.getItem(1).doClick());
        JDialog count = dialog("Add Parameters");
        onEdt(() -> find(count.getContentPane(), JSpinner.class, s -> true).setValue(3));
        press(count, "OK");
        assertEquals(3, table.getRowCount());
        // Column 3 shows the offset as bits (bytes). Three new rows at 0, 16 and 32 bits mean each
        // new row is 16 bits wide, so row 2 starts at 32 bits, 4 bytes.
        assertEquals("32 (4)", table.getValueAt(2, 3));

        onEdt(() -> {
            // 70000 is set first; switching the row to US8 then leaves 255, the largest US8 value.
            // Row 1 becomes S32 and now starts at 8 bits, so row 2 moves to 8 + 32 = 40 bits, 5
            // bytes.
            table.setValueAt(70000, 0, 4);
            table.setValueAt(DataType.US8, 0, 1);
            table.setValueAt(DataType.S32, 1, 1);
        });
        assertEquals(255, table.getValueAt(0, 4));
        assertEquals("8 (1)", table.getValueAt(1, 3));
        assertEquals("40 (5)", table.getValueAt(2, 3));
        // The size spinner is the one whose parent's first child is the "Message Size (bytes)"
        // label.
        JSpinner size = find(config, JSpinner.class, s -> s.getParent().getComponent(0) instanceof JLabel
                && "Message Size (bytes)".equals(((JLabel) s.getParent().getComponent(0)).getText()));
        // 1 + 4 + 2 bytes for the US8, S32 and 16-bit rows.
        assertEquals(7, ((Number) size.getValue()).intValue());

        // Pressing 2 pixels inside the rectangle of row 0, column 4 targets that cell.
        java.awt.Rectangle cell = table.getCellRect(0, 4, true);
        rightClick(table, cell.x + 2, cell.y + 2);
        click(menuItem("View as Hex"));
        // The renderer prepared by the table now shows 255 as 0xFF.
        assertEquals("0xFF", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 4), 0, 4)).getText());
        rightClick(table, cell.x + 2, cell.y + 2);
        // The decimal entry is only looked up and its menu closed, so row 0 stays in hex, as the
        // saved size flag confirms.
        menuItem("View as Decimal");

        // Row 2 is selected and the right-click lands on it, so Delete Parameters removes it and
        // the size drops to 1 + 4 = 5.
        onEdt(() -> table.setRowSelectionInterval(2, 2));
        rightClick(table, cell.x + 2, table.getCellRect(2, 0, true).y + 2);
        click(menuItem("Delete Parameters"));
        assertEquals(2, table.getRowCount());
        assertEquals(5, ((Number) size.getValue()).intValue());

        press(d, "OK");
        assertFalse(d.isShowing());
        EthernetIPMessageData saved = ((AdcEthernetIPIOMessage) p.getEipDevices().get(0).getMessages().get(0))
                .getData(MessageDataType.CONFIG);
        assertTrue(saved.getEnable());
        assertEquals(5, saved.getSize());
        // In each row, column 1 is the type, column 2 the size with its hex flag, and column 4 the
        // value.
        List<List<Object>> rows = saved.getTableData();
        assertEquals(2, rows.size());
        assertEquals(DataType.US8, rows.get(0).get(1));
        assertEquals(255, rows.get(0).get(4));
        assertTrue(((EthernetIPMessageData.ParamSize) rows.get(0).get(2)).isInHex());
        assertEquals(DataType.S32, rows.get(1).get(1));
    }

    @Test
    void edsParametersOfASpecifiedMessageAreShownAndCopied() throws Exception {
        // An input assembly with an S16 "Speed", a US8 "Mode" with labelled values and a US8
        // "Flags" bit field.
        Assembly input = new Assembly(new Range(100, 110), 4, 8, 4,
                new Parameter("Speed", DataType.S16, new Range(0, 1000), 0),
                new Parameter("Mode", DataType.US8, Range.ofLabels(false, 0, "Off", 1, "On"), 0),
                new Parameter("Flags", DataType.US8, Range.ofBits(8, 0, 3, "Run", "Fault"), 0));
        Assembly config = new Assembly(null, 1, 1, 1, new Parameter("Alarms", DataType.US8, Range.ofBits(8, 0, 1, "Low", "High", "Hot"), 0));
        // A store for device "Drive", revision "1.2", with one input-only connection "Drive IO";
        // the device below is built from it.
        ConnectionStore store = new ConnectionStore("Drive", "1.2",
                new Connection("Drive IO", ApplicationType.INPUT_ONLY, config, new Assembly(), input));
        AdcProject p = project();
        p.getEipDevices().add(new AdcEthernetIPClient(1, "Drive1", store));
        JDialog list = openDevices();
        // The first entry is selected so Edit opens that device.
        onEdt(() -> find(list.getContentPane(), javax.swing.JList.class, l -> true).setSelectedIndex(0));
        press(list, "Edit");
        JDialog d = dialog("EtherNet/IP Device Drive1");
        assertNotNull(find(d.getContentPane(), JLabel.class, l -> "From EDS: Drive (Revision 1.2)".equals(l.getText())));
        // The "+" menu offers the connection by name, and the new tab is titled with that name and
        // a count.
        click(plusMenu(d, "Add 'Drive IO' Message"));
        assertEquals("Drive IO 1", tabs(d).getTitleAt(0));

        // The Target to Originator panel shows the input assembly's parameters.
        EthernetIpMessagePanel transfer = data(d, 2);
        SwingUtilities.invokeLater(find(transfer, AbstractButton.class, b -> "Show EDS Parameters".equals(b.getText()))::doClick);
        JDialog eds = dialog("EDS Parameters");
        JTable table = find(eds.getContentPane(), JTable.class, t -> true);
        rightClick(table, 5, 5);
        click(menuItem("Copy"));
        // The copy is tab-separated under a header row. Speed starts at 0, Mode at 16 bits (2
        // bytes) after the 16-bit S16, and Flags at 24 bits (3 bytes) after the 8-bit Mode. Only
        // Speed shows a range.
        assertEquals("## Name\tData Type\tBits[Start] (Range)\tOffset Bit (Byte)"
                + "\nSpeed\tS16\t16 (0 - 1000)\t0 (0)\nMode\tUS8\t8\t16 (2)\nFlags\tUS8\t8\t24 (3)",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        press(eds, "OK");

        ParamTable alarms = find(data(d, 0), ParamTable.class, t -> true);
        onEdt(() -> {
            // Editing the value of the alarms row opens a combo box whose popup holds a check box
            // list.
            alarms.editCellAt(0, 4);
            ((JComboBox<?>) alarms.getEditorComponent()).showPopup();
        });
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Every window is searched for a shown list, since the popup may sit in a window
                // of its own.
                CheckBoxList bits = w instanceof RootPaneContainer ? find(((RootPaneContainer) w).getRootPane(), CheckBoxList.class, b -> b.isShowing()) : null;
                if (bits != null) {
                    assertTrue(bits.isCheckBoxEnabled(1) && !bits.isCheckBoxEnabled(2));
                    // Checking boxes 0 and 1 sets bits 0 and 1, a value of 1 + 2 = 3.
                    bits.setCheckBoxListSelectedIndices(new int[] {0, 1});
                }
            }
            ((JComboBox<?>) alarms.getEditorComponent()).hidePopup();
            alarms.getCellEditor().stopCellEditing();
        });
        assertEquals(3, alarms.getValueAt(0, 4));
        press(d, "Cancel");
        // Cancel drops the added message, so the stored device still has none.
        assertTrue(p.getEipDevices().get(0).getMessages().isEmpty());
    }

    @Test
    void invalidInputIsRefusedWithItsMessageAndCancelChangesNothing() throws Exception {
        AdcProject p = project();
        // The device and its IO message are built in the model. Both transfer directions get
        // "Speeds" with 2 elements, so only the fields broken below can fail. The second device
        // "Other" exists for the name clash.
        AdcEthernetIPClient device = new AdcEthernetIPClient(1, "Drive1", null);
        device.setSlaveIpAddress("127.0.0.1");
        AdcEthernetIPIOMessage io = new AdcEthernetIPIOMessage("IO Message 1", 1, null);
        for (MessageDataType kind : new MessageDataType[] {MessageDataType.ORIG_TO_TARG, MessageDataType.TARG_TO_ORIG}) {
            io.getData(kind).setDataArray(new AdcDataOperand("Speeds"));
            io.getData(kind).setNumberElements(2);
        }
        device.setMessages(List.of(io));
        p.getEipDevices().add(device);
        p.getEipDevices().add(new AdcEthernetIPClient(2, "Other", null));
        JDialog list = openDevices();
        onEdt(() -> find(list.getContentPane(), javax.swing.JList.class, l -> true).setSelectedIndex(0));
        press(list, "Edit");
        JDialog d = dialog("EtherNet/IP Device Drive1");
        Container c = d.getContentPane();

        // Each value is made valid before the next one is broken, so each refusal has a single
        // cause. "other" differs from "Other" only in case and is still refused.
        type(c, "Device Name", " ");
        assertEquals("A unique device name is required.", refused(d));
        type(c, "Device Name", "other");
        assertEquals("A unique device name is required.", refused(d));
        type(c, "Device Name", "Drive2");
        // 300 exceeds the 255 allowed in an address octet.
        type(c, "IP Address", "300.0.0.1");
        assertEquals("A valid device IP address is required.", refused(d));
        type(c, "IP Address", "127.0.0.2");
        EthernetIpMessagePanel transfer = data(d, 2);
        // The RPI must be between 10 and 1000000 ms; an empty field is refused with the minimum's
        // message.
        type(transfer, "RPI Time (msec)", "2000000");
        assertEquals("Target to Originator (T->O): the RPI time must not exceed 1000000 ms.", refused(d));
        type(transfer, "RPI Time (msec)", "5");
        assertEquals("Target to Originator (T->O): the RPI time must be at least 10 ms.", refused(d));
        type(transfer, "RPI Time (msec)", "");
        assertEquals("Target to Originator (T->O): the RPI time must be at least 10 ms.", refused(d));
        type(data(d, 1), "Data Array", "");
        assertEquals("IO Message 1: an array tag is required for the Originator to Target (O->T).", refused(d));

        // Cancel leaves every field as it was; the RPI of 250 is the message's own value, since
        // the test never set it.
        press(d, "Cancel");
        assertFalse(d.isShowing());
        assertEquals("Drive1", device.getDeviceName());
        assertEquals("127.0.0.1", device.getSlaveIpAddress());
        assertEquals(250, io.getData(MessageDataType.TARG_TO_ORIG).getRPITime());
        assertEquals(new AdcDataOperand("Speeds"), io.getData(MessageDataType.ORIG_TO_TARG).getDataArray());
    }
}
