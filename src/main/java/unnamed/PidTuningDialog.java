/*
 * The PID tuning dialog: shows the tuning parameters the CPU holds in a PID instruction's
 * structure tag (the members Kp, Ki and Kd: gain, reset and rate) and writes the changed ones
 * back to the CPU with Write.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_PID;

public class PidTuningDialog extends JDialog {

    public static final String[] PARAMETERS = {"Kp", "Ki", "Kd"};

    private static PidTuningDialog instance;

    private final JTextField[] fields = new JTextField[PARAMETERS.length];
    private final Map<String, String> shown = new HashMap<>();
    private String structure;

    public static synchronized PidTuningDialog getInstance() {
        if (instance == null) {
            instance = new PidTuningDialog(ButtonMenuHelper.getMainFrame());
        }
        return instance;
    }

    private PidTuningDialog(Frame owner) {
        super(owner, "PID Tuning", false);
        JPanel grid = new JPanel(new GridLayout(PARAMETERS.length, 2, 6, 6));
        for (int i = 0; i < PARAMETERS.length; i++) {
            fields[i] = new JTextField(10);
            grid.add(new JLabel(PARAMETERS[i]));
            grid.add(fields[i]);
        }
        JPanel buttons = new JPanel();
        JButton write = new JButton("Write");
        write.addActionListener(e -> write());
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        buttons.add(write);
        buttons.add(close);
        getContentPane().add(grid, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(write);
    }

    /**
     * Reads the parameters of the instruction's structure from the CPU and shows them; nothing
     * happens for an instruction without a structure tag.
     */
    public void show(AdcInst_PID pid) {
        AdcDataOperand op = pid == null ? null : pid.getStructureName();
        if (op == null || op.getTagName() == null) {
            return;
        }
        structure = op.getTagName();
        Map<String, String> values = PlcMonitor.readValues(names());
        if (values == null) {
            MessageDialogs.showError(getOwner(), "The CPU does not answer.", "PID Tuning");
            return;
        }
        shown.clear();
        shown.putAll(values);
        for (int i = 0; i < PARAMETERS.length; i++) {
            fields[i].setText(values.get(structure + "." + PARAMETERS[i]));
        }
        setTitle("PID Tuning - " + structure);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String p : PARAMETERS) {
            names.add(structure + "." + p);
        }
        return names;
    }

    /**
     * Writes the parameters changed since they were read or last written.
     */
    private void write() {
        Map<String, String> changed = new HashMap<>();
        for (int i = 0; i < PARAMETERS.length; i++) {
            String name = structure + "." + PARAMETERS[i];
            if (!fields[i].getText().equals(shown.get(name))) {
                changed.put(name, fields[i].getText());
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        if (PlcMonitor.writeValues(changed)) {
            shown.putAll(changed);
        } else {
            MessageDialogs.showError(this, "The CPU does not answer.", "PID Tuning");
        }
    }
}
