/*
 * Tests the value editors against one tag database shared by every test: a bounded number field, a
 * spinner, a combo that maps labels to values, and the operand chooser dialog. Each editor test
 * commits a value, checks isModified, then changes the value. The chooser tests build DataItems on
 * a boolean input port and check which tags verify accepts and which tags the dialog offers.
 * Helpers find components by type and close error boxes, so the Swing dialogs can be driven from
 * the test thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

class ValueEditorTest {

    /**
     * The tags are added once for the whole class. The chooser tests rely on PumpOn being boolean,
     * which matches the BOOLEAN_IN port built by item, and on FlowRate being an integer, which
     * does not match it.
     */
    @BeforeAll
    static void tags() {
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("PumpOn", AdcDataType.BOOLEAN));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("FlowRate", AdcDataType.INTEGER));
    }

    @Test
    void numberFieldKeepsItsRangeAndReadsHex() {
        // the TCP port field of the EtherNet/IP and MQTT panels
        NumberTextField port = new NumberTextField(false, 1, 65535);
        port.setValue(Long.valueOf(502));
        assertEquals(502, port.getValue());
        assertFalse(port.isModified());
        // Both out-of-range texts are refused, and the field keeps showing the last accepted text,
        // 502.
        port.setText("70000");
        port.setText("-1");
        assertEquals("502", port.getText());
        // A 0x prefix is read as hexadecimal, so 0x1F gives 31. That differs from the committed
        // 502, which getDefaultValue still returns.
        port.setText("0x1F");
        assertEquals(31, port.getValue());
        assertTrue(port.isModified());
        assertEquals(502, port.getDefaultValue());

        // bounds set after construction reach the document, as for the CIP timeout field
        NumberTextField timeout = new NumberTextField();
        timeout.setMin(5);
        timeout.setMax(60);
        timeout.setText("61");
        assertEquals("", timeout.getText());
    }

    @Test
    void spinnerComparesWithItsCommittedValue() {
        NumberSpinner spinner = new NumberSpinner(1, 99);
        List<Object> told = new ArrayList<>();
        spinner.setValueListener((editor, old) -> told.add(old));
        // setCommittedValue sets the value and makes it the reference for isModified. The change
        // from the initial 0 reaches the listener with old value 0.
        spinner.setCommittedValue(10);
        assertFalse(spinner.isModified());
        // 120 is above the maximum of 99, so the value stays 10, and the expected listener log
        // shows no call for it.
        spinner.setValue(120);
        assertEquals(10, spinner.getValue());
        // setDefaultValue changes only the current value, to 20, and passes old value 10 to the
        // listener. getDefaultValue keeps the committed 10.
        spinner.setDefaultValue(20);
        assertTrue(spinner.isModified());
        assertEquals(10, spinner.getDefaultValue());
        assertEquals(Arrays.asList(0, 10), told);

        // a fractional minimum, held as a whole number while the value is whole, refuses a fraction below it
        NumberSpinner fraction = new NumberSpinner(0.5, 10);
        fraction.setValue(0.3);
        assertEquals(0, fraction.getValue());
        fraction.setValue(2.5);
        assertEquals(2.5, fraction.getValue());
    }

    @Test
    void comboGivesTheValueOfTheSelectedLabel() {
        DeliveryComboField delivery = new DeliveryComboField();
        delivery.setItems(Arrays.asList("Multicast", "Unicast"), Arrays.asList(0, 1));
        // setValue selects the label at the same index as the value and commits it.
        delivery.setValue(1);
        assertEquals("Unicast", delivery.getSelectedItem());
        assertFalse(delivery.isModified());
        delivery.setSelectedItem("Multicast");
        assertEquals(0, delivery.getValue());
        assertTrue(delivery.isModified());
    }

    @Test
    void chooserVerifiesTagsOfTheProject() throws Exception {
        // PumpOn(2) and an empty operand are accepted along with PumpOn itself.
        assertTrue(chooser(item("PumpOn"), item("PumpOn(2)"), item("")).verify());
        assertEquals("The tag \"Valve\" does not exist.", refusal(chooser(item("PumpOn"), item("Valve"))));
        // FlowRate exists, but it is an integer tag on a boolean input, so the refusal names the
        // data type.
        assertTrue(refusal(chooser(item("FlowRate"))).contains("data type"));
    }

    @Test
    void chooserGivesTheChosenTagToTheItem() throws Exception {
        DataItem item = item("");
        OperandChooserDialog dialog = chooser(item);
        List<Object> told = new ArrayList<>();
        dialog.setValueListener((editor, old) -> told.add(editor));
        // showDialog is queued on the event thread, and the loop polls up to 100 times at 50 ms,
        // about five seconds, until the dialog is showing.
        SwingUtilities.invokeLater(dialog::showDialog);
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        List<Object> offered = new ArrayList<>();
        // invokeAndWait returns only after the click has been handled, so the assertions below see
        // its result.
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> combo = find(dialog.getContentPane(), JComboBox.class);
            for (int i = 0; i < combo.getItemCount(); i++) {
                offered.add(combo.getItemAt(i));
            }
            combo.getEditor().setItem("PumpOn");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        assertTrue(offered.contains("PumpOn"));
        assertFalse(offered.contains("FlowRate"));
        assertFalse(dialog.isShowing());
        assertEquals(new AdcDataOperand("PumpOn"), item.getValue());
        assertTrue(item.isModified());
        // The listener gets the DataItem itself as its editor argument, exactly once.
        assertEquals(Arrays.asList(item), told);
    }

    /**
     * Searches nested containers depth-first in component order and returns the first match, or
     * null if there is none.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static DataItem item(String operand) {
        DataItem item = new DataItem(null, "Input", AppContext.getDataSource(), new GadgetPort(PortType.BOOLEAN_IN));
        item.setValue(new AdcDataOperand(operand));
        return item;
    }

    static OperandChooserDialog chooser(DataItem... items) {
        return new OperandChooserDialog(null, Arrays.asList(items), null);
    }

    /**
     * Runs verify, which must refuse, and closes the error box it shows; returns its message.
     */
    static String refusal(OperandChooserDialog dialog) throws Exception {
        String[] message = new String[1];
        // verify runs on this thread and may not return until its error box is dismissed. So this
        // thread checks the showing dialogs every 50 ms for a JOptionPane, records its message and
        // disposes the window on the event thread.
        Thread closer = new Thread(() -> {
            while (message[0] == null) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                    if (pane != null) {
                        message[0] = String.valueOf(pane.getMessage());
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        assertFalse(dialog.verify());
        // The wait is at most five seconds, and the result is null if no box was found.
        closer.join(5000);
        return message[0];
    }
}
