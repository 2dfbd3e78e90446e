/*
 * The properties dialog of an instruction that has no editor of its own: a row per operand slot
 * with the tag it names, chosen from the project's tags or typed, then the ValueInputPanel with the
 * instruction's comment and the OK, Cancel, Help and Monitor buttons. A typed name must be a tag
 * of the project, an index suffix as in "Tag(1)" aside.
 */
package com.renlalio.apps.pac.editor.instruction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

import unnamed.AppContext;
import unnamed.MessageDialogs;
import unnamed.OperandEdit;
import unnamed.ValueInputPanel;

/**
 * The operand choosers and the comment panel are read back from the widgets on every call, so
 * validate, isDirty, getValueMap and getOperandEdit all see what is on screen at that moment,
 * typed text included.
 */
@SuppressWarnings("serial")
public class DefaultInstructionEditor extends InstructionEditor {

    /**
     * Holds one editable chooser per operand slot, in slot order; the list index is the slot
     * number that validate and getOperandEdit pass to the instruction.
     */
    private final List<JComboBox<String>> operands = new ArrayList<>();
    private final ValueInputPanel valuePanel = new ValueInputPanel();

    public DefaultInstructionEditor(Frame owner, AdcInstruction instruction) {
        super(owner, instruction);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Each operand takes grid row slot, and the value panel goes in row operands.size() below
        // them; with 3 operands, rows 0 to 2 hold choosers and row 3 the panel.
        for (int slot = 0; slot < instruction.getOperandCount(); slot++) {
            JComboBox<String> chooser = new JComboBox<>();
            chooser.setEditable(true);
            // The list is filled once, when the dialog is built; validate looks typed names up
            // through the data source, not through this list.
            for (AdcAbstractTag tag : AppContext.getCurrentProject().getTagDatabase().getTags()) {
                chooser.addItem(tag.getTagName());
            }
            AdcDataOperand op = instruction.getDataOperand(slot);
            // An unset slot shows empty text, which getOperandEdit reads back as null, so leaving
            // it empty counts as unchanged.
            chooser.setSelectedItem(op == null ? "" : op.getTagName());
            operands.add(chooser);
            panel.add(new JLabel("Operand " + (slot + 1)), new GridBagConstraints(0, slot, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
            // Only the chooser column has horizontal weight, so extra dialog width goes to the
            // choosers and not to the labels.
            panel.add(chooser, new GridBagConstraints(1, slot, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        }
        valuePanel.setValue(instruction.getComment());
        valuePanel.bindInstruction(this);
        // Vertical weight 1 with BOTH makes the value panel take any extra height.
        panel.add(valuePanel, new GridBagConstraints(0, operands.size(), 2, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        setContentPane(panel);
        // pack runs first so that setLocationRelativeTo centres the dialog at its final size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Reads the editor's text rather than the selected item, so a name typed but not yet committed
     * is included; null gives "", and the text is trimmed.
     */
    private String operandText(int slot) {
        Object text = operands.get(slot).getEditor().getItem();
        return text == null ? "" : text.toString().trim();
    }

    @Override
    public boolean validate(boolean showErrors, boolean allowEmpty) {
        // Stops at the first faulty slot in slot order, so a call shows at most one message box.
        for (int slot = 0; slot < operands.size(); slot++) {
            String name = operandText(slot);
            // Only the part before the first '(' is looked up: "Tag(1)" gives index 3 and looks up
            // "Tag"; a name starting with '(' has index 0 and is looked up whole.
            int index = name.indexOf('(');
            String fault = null;
            if (name.isEmpty()) {
                // An empty slot fails only when allowEmpty is false; the base class's OK action
                // passes true.
                fault = allowEmpty ? null : "Operand " + (slot + 1) + " names no tag.";
            } else if (AppContext.getDataSource().findTag(index > 0 ? name.substring(0, index) : name) == null) {
                fault = "The tag \"" + name + "\" does not exist.";
            }
            if (fault != null) {
                if (showErrors) {
                    MessageDialogs.showError(this, fault, "Error");
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDirty() {
        // Builds the whole operand edit just to learn whether any slot differs.
        return getOperandEdit() != null || valuePanel.isModified();
    }

    @Override
    public HashMap<String, Object> getValueMap() {
        HashMap<String, Object> values = new HashMap<>();
        String comment = valuePanel.getValue().toString();
        // An empty comment maps to null rather than to an empty string.
        values.put("comment", comment.isEmpty() ? null : comment);
        return values;
    }

    @Override
    public OperandEdit getOperandEdit() {
        // Keys are slot numbers; a slot appears only when its shown operand differs from the
        // instruction's, and a cleared slot maps to null.
        HashMap<Integer, AdcDataOperand> changed = new HashMap<>();
        for (int slot = 0; slot < operands.size(); slot++) {
            String name = operandText(slot);
            AdcDataOperand op = name.isEmpty() ? null : new AdcDataOperand(name);
            // Objects.equals handles null on either side, so an unset slot left empty is not
            // counted as a change.
            if (!Objects.equals(op, getInstruction().getDataOperand(slot))) {
                changed.put(slot, op);
            }
        }
        return changed.isEmpty() ? null : new OperandEdit(getInstruction(), changed);
    }
}
