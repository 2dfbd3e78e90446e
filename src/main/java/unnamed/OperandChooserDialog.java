/*
 * Modal tag chooser for one or more tag bindings (ConfigItem). Each item gets a row with its name
 * and an editable list of the current project's tags that its port takes. OK checks the chosen
 * names and gives each changed item its new operand, telling the value listener; Cancel leaves
 * the items as they were. verify checks the items' own operands without showing the dialog: each
 * named tag must exist in the item's data source, an index suffix as in "Tag(1)" aside, and have a
 * data type the item's port takes; the tag check given, if any, then has the last word.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class OperandChooserDialog extends JDialog {

    private final List<? extends ConfigItem> items;
    private final Function<List<AdcAbstractTag>, Boolean> tagCheck;
    private final List<JComboBox<String>> choosers = new ArrayList<>();
    private ValueListener listener;

    /**
     * tagCheck, when not null, is asked about the tags found and shows its own message when it
     * refuses them.
     */
    public OperandChooserDialog(Window owner, List<? extends ConfigItem> items,
                                Function<List<AdcAbstractTag>, Boolean> tagCheck) {
        super(owner, "Choose Tag", ModalityType.APPLICATION_MODAL);
        this.items = items;
        this.tagCheck = tagCheck;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new GridBagLayout());
        for (int i = 0; i < items.size(); i++) {
            ConfigItem item = items.get(i);
            JComboBox<String> chooser = new JComboBox<>();
            chooser.setEditable(true);
            for (AdcAbstractTag tag : AppContext.getCurrentProject().getTagDatabase().getTags()) {
                if (item.getPort() == null || item.getPort().accepts(tag.getDataType())) {
                    chooser.addItem(tag.getTagName());
                }
            }
            chooser.setSelectedItem(operandText(item));
            choosers.add(chooser);
            panel.add(new JLabel(item.getName()), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            panel.add(chooser, new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> applyChoice());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, new GridBagConstraints(0, items.size(), 2, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        setContentPane(panel);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog and returns when it is closed.
     */
    public void showDialog() {
        setVisible(true);
    }

    /**
     * Whether the operands the items hold name tags they take; shows the first fault found.
     */
    public boolean verify() {
        List<String> names = new ArrayList<>();
        for (ConfigItem item : items) {
            names.add(operandText(item));
        }
        return check(names);
    }

    private void applyChoice() {
        List<String> names = new ArrayList<>();
        for (JComboBox<String> chooser : choosers) {
            Object chosen = chooser.getEditor().getItem();
            names.add(chosen == null ? "" : chosen.toString().trim());
        }
        if (!check(names)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ConfigItem item = items.get(i);
            Object old = item.getValue();
            AdcDataOperand operand = names.get(i).isEmpty() ? null : new AdcDataOperand(names.get(i));
            if (!Objects.equals(old, operand)) {
                item.setDefaultValue(operand);
                if (listener != null) {
                    listener.valueChanged(item, old);
                }
            }
        }
        dispose();
    }

    private boolean check(List<String> names) {
        List<AdcAbstractTag> tags = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String name = names.get(i);
            if (name.isEmpty()) {
                continue;
            }
            ConfigItem item = items.get(i);
            DataSource source = item.getDataSource() != null ? item.getDataSource() : AppContext.getDataSource();
            int index = name.indexOf('(');
            AdcAbstractTag tag = source.findTag(index > 0 ? name.substring(0, index) : name);
            if (tag == null) {
                return refuse("The tag \"" + name + "\" does not exist.");
            }
            if (item.getPort() != null && !item.getPort().accepts(tag.getDataType())) {
                return refuse("The tag \"" + name + "\" has a data type that " + item.getName() + " does not take.");
            }
            tags.add(tag);
        }
        return tagCheck == null || tags.isEmpty() || tagCheck.apply(tags);
    }

    private boolean refuse(String message) {
        MessageDialogs.showError(isVisible() ? this : getOwner(), message, "Error");
        return false;
    }

    private static String operandText(ConfigItem item) {
        Object value = item.getValue();
        return value == null ? "" : value.toString().trim();
    }
}
