/*
 * Drives the MQTT client dialogs of the PLC menu the way a user would. One test adds a client from
 * the list dialog and fills in its broker, authentication, last-will and session tabs. It then
 * checks the result as one undoable change, saves it to a project file, reopens it and edits it
 * again. A second test walks through each message the dialog shows on a refused OK until the input
 * is valid, then cancels. Modal dialogs are opened with invokeLater and polled for by title, using
 * helpers shared from UserAccountsTest and EthernetIpDevicesTest.
 */
package com.renlalio.apps.pac.launcher;

import static com.renlalio.apps.pac.launcher.EthernetIpDevicesTest.beside;
import static com.renlalio.apps.pac.launcher.EthernetIpDevicesTest.click;
import static com.renlalio.apps.pac.launcher.EthernetIpDevicesTest.plusMenu;
import static com.renlalio.apps.pac.launcher.EthernetIpDevicesTest.rightClick;
import static com.renlalio.apps.pac.launcher.EthernetIpDevicesTest.tabs;
import static com.renlalio.apps.pac.launcher.UserAccountsTest.dialog;
import static com.renlalio.apps.pac.launcher.UserAccountsTest.ok;
import static com.renlalio.apps.pac.launcher.UserAccountsTest.press;
import static com.renlalio.apps.pac.launcher.UserAccountsTest.refused;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcMQTTPublisher;
import com.renlalio.common.model.plc.AdcMQTTSession;
import com.renlalio.common.model.project.AdcProject;

import unnamed.AppContext;
import unnamed.CommandQueue;
import unnamed.IpAddressField;
import unnamed.ParamTable;

/** PLC > MQTT Clients: the client list, the client dialog and its session tabs. */
class MqttClientsTest extends MainWindowTestBase {

    /** Opens PLC > MQTT Clients without waiting, as it blocks until the list closes. */
    static JDialog openClients() throws Exception {
        // menuItem is resolved now on the calling thread; only the click is deferred.
        SwingUtilities.invokeLater(menuItem("PLC", "MQTT Clients...")::doClick);
        return dialog("MQTT Clients");
    }

    /** The component after the label or button of the text in its panel. */
    static Component next(Container c, String text) {
        // Matches the first label or button with exactly this text in depth-first order. The
        // result is its next sibling in the same parent, so the lookup relies on each field
        // following its caption in the layout.
        Component label = find(c, Component.class, x -> x instanceof JLabel && text.equals(((JLabel) x).getText())
                || x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
        assertNotNull(label, text);
        Container parent = label.getParent();
        // The loop stops one short of the end, so a caption that is its parent's last child fails
        // with an AssertionError instead of indexing past the end.
        for (int i = 0; i < parent.getComponentCount() - 1; i++) {
            if (parent.getComponent(i) == label) {
                return parent.getComponent(i + 1);
            }
        }
        throw new AssertionError(text);
    }

    static void type(Component field, String text) throws Exception {
        // A text component is typed into directly; otherwise the first JTextField found inside the
        // given container receives the text.
        JTextComponent f = field instanceof JTextComponent ? (JTextComponent) field : find((Container) field, JTextField.class, x -> true);
        onEdt(() -> f.setText(text));
    }

    /**
     * Clicks the first button with this text; for a check box this toggles it, so a second call
     * reverses the first.
     */
    static void tick(Container c, String text) throws Exception {
        click(find(c, AbstractButton.class, b -> text.equals(b.getText())));
    }

    /** Adds a session from the "+" menu and binds its Enable tag. */
    static Container addSession(JDialog d, String kind, String enableTag) throws Exception {
        // After the menu item is clicked, the new session is taken to be the selected tab, and its
        // Enable field is filled.
        click(plusMenu(d, kind));
        Container session = (Container) tabs(d).getSelectedComponent();
        type(beside(session, "Enable"), enableTag);
        return session;
    }

    /** Adds a client to the project from its list. */
    static JDialog addClient(AdcProject p) throws Exception {
        // The list dialog works on the current project, so the project is set before the dialog
        // opens; the added client gets the default name Client1, which the awaited title contains.
        AppContext.setCurrentProject(p);
        press(openClients(), "Add");
        return dialog("MQTT Client Client1");
    }

    @Test
    void addClientWithBrokerLastWillAndSessionsSavedAsOneUndoableStepAndReopened() throws Exception {
        AdcProject p = new AdcProject();
        JDialog d = addClient(p);
        Container c = d.getContentPane();
        type(next(c, "Device Name (Client ID)"), "Plant1");
        type(next(c, "Enable"), "MqttOn");
        IpAddressField ip = find(c, IpAddressField.class, f -> true);
        // The server-name field is taken by position, index 6 in the IP field's parent panel, so
        // rearranging that panel breaks this lookup.
        Component server = ip.getParent().getComponent(6);
        // The IP field and the server name are exclusive: ticking Use Server Name swaps which of
        // the two is enabled.
        assertTrue(ip.isEnabled() && !server.isEnabled());
        type(ip, "127.0.0.1");
        tick(c, "Use Server Name");
        assertTrue(!ip.isEnabled() && server.isEnabled());
        type(server, "localhost");
        type(next(c, "TCP Port Number"), "1884");
        // Seven is below the stated range of 10 to 60, and the reopened client reports 10, so the
        // value is raised to the minimum rather than refused.
        type(next(c, "Keep Alive Time (10-60 seconds)"), "7");
        // Username stays disabled until Use Authentication is ticked.
        assertFalse(next(c, "Username").isEnabled());
        tick(c, "Use Authentication");
        type(next(c, "Username"), "plc");
        type(next(c, "Password"), "secret");
        tick(c, "Last Will and Testament");
        onEdt(() -> ((JComboBox<?>) beside(c, "Will QoS")).setSelectedIndex(1));
        tick(c, "Will Retain");
        type(next(c, "Topic"), "plant/status");
        type(next(c, "Payload"), "offline");

        Container sub = addSession(d, "Subscriber", "SubOn");
        // Only one subscriber is allowed: once it exists, the Subscriber item of the "+" menu is
        // disabled.
        assertFalse(plusMenu(d, "Subscriber").isEnabled());
        // Publishers are titled from Pub 4 on, so the three added here are Pub 4, Pub 5 and Pub 6.
        // A fourth is refused, with the tooltip checked below.
        Container pub = addSession(d, "Publisher", "PubOn");
        addSession(d, "Publisher", "Pub5On");
        addSession(d, "Publisher", "Pub6On");
        JMenuItem fourth = plusMenu(d, "Publisher");
        assertFalse(fourth.isEnabled());
        assertEquals("Maximum Allowable Publishers Defined", fourth.getToolTipText());
        ParamTable subTopics = find(sub, ParamTable.class, t -> true);
        ParamTable pubTopics = find(pub, ParamTable.class, t -> true);
        // Cells are set directly on the event thread. Column 1 is the topic and column 2 the tag.
        // Column 3 is a tag for the subscriber and a boolean for the publisher. Column 0 holds the
        // row number, as the saved rows below show.
        onEdt(() -> {
            subTopics.setValueAt("plant/cmd", 0, 1);
            subTopics.setValueAt("Cmd", 0, 2);
            subTopics.setValueAt("CmdIn", 0, 3);
            pubTopics.setValueAt("plant/temp", 1, 1);
            pubTopics.setValueAt("Temp", 1, 2);
            pubTopics.setValueAt(true, 1, 3);
        });
        type(next(pub, "Publish Rate (1-1200 seconds)"), "5");
        // The publisher's boolean cell renders as a selected check box, and topic cells in both
        // tables are aligned leading.
        assertTrue(((AbstractButton) pubTopics.prepareRenderer(pubTopics.getCellRenderer(1, 3), 1, 3)).isSelected());
        for (ParamTable topics : List.of(subTopics, pubTopics)) {
            assertEquals(JLabel.LEADING, ((JLabel) topics.prepareRenderer(topics.getCellRenderer(0, 1), 0, 1)).getHorizontalAlignment());
        }

        // Right-clicks 5 px inside tab 2, which is Pub 5, to open its context menu, whose delete
        // item names that session.
        Rectangle tab = tabs(d).getBoundsAt(2);
        rightClick(tabs(d), tab.x + 5, tab.y + 5);
        click(EthernetIpDevicesTest.menuItem("Delete 'Pub 5' Message"));
        assertEquals(List.of("Sub 1", "Pub 4", "Pub 6"), List.of(tabs(d).getTitleAt(0), tabs(d).getTitleAt(1), tabs(d).getTitleAt(2)));
        // Deleting a publisher frees a slot, so Publisher is offered again.
        assertTrue(plusMenu(d, "Publisher").isEnabled());
        ok(d);

        // The whole dialog, client and sessions, is one undoable command: one undo removes the
        // client, and redo restores it before the list closes and the project is saved.
        assertEquals(1, p.getMqttClients().size());
        CommandQueue.undo();
        assertTrue(p.getMqttClients().isEmpty());
        CommandQueue.redo();
        press(dialog("MQTT Clients"), "Close");
        File file = dir.resolve("mqtt.pac").toFile();
        assertTrue(ProjectFiles.save(file));
        ProjectFiles.newProject();
        assertTrue(ProjectFiles.open(file));

        AdcMQTTClient client = AppContext.getCurrentProject().getMqttClients().get(0);
        // The expected list and the getter list must stay in the same order. The keep-alive of 7
        // comes back as 10, and the IP selection as 1 for a server name.
        assertEquals(List.of("Plant1", 1, "localhost", 1884, 10, true, "plc", "secret", true, 1, true, "plant/status", "offline"),
                List.of(client.getDeviceName(), client.getIpSelection(), client.getBrokerName(), client.getTcpPort(),
                        client.getKeepAliveTime(), client.getAuthenUsed(), client.getUsername(), client.getPassword(),
                        client.getCkboxLastWill(), client.getQos(), client.getCkboxRetainWill(), client.getTopicField(),
                        client.getPayloadField()));
        assertEquals(new AdcDataOperand("MqttOn"), client.getEnable());
        List<AdcMQTTSession> sessions = client.getMessages();
        // Sessions print as their tab titles: the deleted Pub 5 is gone, and the others keep their
        // numbers.
        assertEquals("[Sub 1, Pub 4, Pub 6]", sessions.toString());
        // Rows round-trip as a row-number string, the topic text and tag operands; the publisher's
        // row at index 1 has row number "2" and the boolean true.
        assertEquals(List.of("1", "plant/cmd", new AdcDataOperand("Cmd"), new AdcDataOperand("CmdIn")), sessions.get(0).getInputTable().get(0));
        assertEquals(List.of("2", "plant/temp", new AdcDataOperand("Temp"), true), sessions.get(1).getInputTable().get(1));
        assertEquals(5, ((AdcMQTTPublisher) sessions.get(1)).getPublishTime());
        assertEquals(new AdcDataOperand("Pub6On"), sessions.get(2).getEnable());

        // The structure flags are set on the model before Edit opens, so the dialog must load
        // them; ticking Use Structure once then clears the flag on OK.
        client.setStructureName("Plant");
        client.setUsingStructure(true);
        JDialog again = openClients();
        onEdt(() -> find(again.getContentPane(), JList.class, l -> true).setSelectedIndex(0));
        press(again, "Edit");
        JDialog e = dialog("MQTT Client Plant1");
        // Reopened with the server-name choice, the server field holds localhost and the IP field
        // stays disabled.
        assertEquals("localhost", ((JTextField) find(e.getContentPane(), IpAddressField.class, f -> true).getParent().getComponent(6)).getText());
        assertFalse(find(e.getContentPane(), IpAddressField.class, f -> true).isEnabled());
        assertEquals("Pub 4", tabs(e).getTitleAt(1));
        assertEquals("plant/temp", find((Container) tabs(e).getComponentAt(1), ParamTable.class, t -> true).getValueAt(1, 1));
        tick(e.getContentPane(), "Use Structure");
        ok(e);
        assertFalse(client.getUsingStructure());
    }

    @Test
    void invalidInputIsRefusedWithItsMessageAndCancelAddsNothing() throws Exception {
        AdcProject p = new AdcProject();
        JDialog d = addClient(p);
        Container c = d.getContentPane();
        // Each refusal reports the first failing check, so the faults are corrected one by one in
        // the dialog's check order; a name of a single space counts as empty.
        type(next(c, "Device Name (Client ID)"), " ");
        assertEquals("Device name must not be empty", refused(d));
        type(next(c, "Device Name (Client ID)"), "Plant1");
        // 256 does not fit an IPv4 octet, so the address is refused.
        type(find(c, IpAddressField.class, f -> true), "127.0.0.256");
        assertEquals("A valid device IP address is required.", refused(d));
        type(find(c, IpAddressField.class, f -> true), "127.0.0.1");
        assertEquals("Enable tag required", refused(d));
        type(next(c, "Enable"), "MqttOn");
        // A client needs at least one session before any session is checked.
        assertEquals("Must have at least one Publisher or Subscriber", refused(d));
        click(plusMenu(d, "Publisher"));
        // Session messages are prefixed with the tab title of the session at fault.
        assertEquals("Pub 4: an enable tag is required.", refused(d));
        Container pub = (Container) tabs(d).getSelectedComponent();
        type(beside(pub, "Enable"), "PubOn");
        // Rates above 1200 are refused, and an empty rate is reported as below the minimum of 1.
        type(next(pub, "Publish Rate (1-1200 seconds)"), "1500");
        assertEquals("Pub 4: the publish time must not exceed 1200 seconds.", refused(d));
        type(next(pub, "Publish Rate (1-1200 seconds)"), "");
        assertEquals("Pub 4: the publish time must be at least 1 second.", refused(d));
        type(next(pub, "Publish Rate (1-1200 seconds)"), "60");
        // Turning on last will makes its empty topic the next failing check.
        tick(c, "Last Will and Testament");
        assertEquals("Topic not be empty", refused(d));
        // Cancel after refused attempts leaves the project without clients.
        press(d, "Cancel");
        assertTrue(p.getMqttClients().isEmpty());
    }
}
