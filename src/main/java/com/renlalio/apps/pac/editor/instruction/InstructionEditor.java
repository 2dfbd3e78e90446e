/*
 * Base of the modal properties dialogs of the ladder instructions. A subclass shows the
 * instruction's values, checks them in validate and gives the changes as a value map (property
 * name to value) and an operand edit; OK closes the dialog confirmed when validate passes, Cancel
 * and Escape close it unconfirmed. The caller applies the changes after the dialog closed.
 */
package com.renlalio.apps.pac.editor.instruction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import unnamed.MonitorInDataViewAction;
import unnamed.OperandEdit;

@SuppressWarnings("serial")
public abstract class InstructionEditor extends JDialog {

    private final AdcInstruction instruction;
    private boolean confirmed;

    public InstructionEditor(Frame owner, AdcInstruction instruction) {
        super(owner, title(instruction) + " Properties", true);
        this.instruction = instruction;
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    private static String title(AdcInstruction instruction) {
        InstructionCatalog.Instruction entry = InstructionCatalog.Instruction.getInstruction(instruction.getClass());
        return entry == null ? instruction.getClass().getSimpleName() : entry.getName();
    }

    /**
     * Whether the values shown may be applied; showErrors shows the first fault found in a message
     * box, allowEmpty lets operands stay unset.
     */
    public abstract boolean validate(boolean showErrors, boolean allowEmpty);

    /**
     * Whether the user changed any value.
     */
    public abstract boolean isDirty();

    /**
     * The instruction's values as shown, by property name.
     */
    public abstract HashMap<String, Object> getValueMap();

    /**
     * The edit that gives the instruction the operands shown, or null when they are unchanged.
     */
    public abstract OperandEdit getOperandEdit();

    public AdcInstruction getInstruction() {
        return instruction;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public ActionListener getOkAction() {
        return e -> {
            if (validate(true, true)) {
                confirmed = true;
                setVisible(false);
            }
        };
    }

    public ActionListener getCancelAction() {
        return e -> {
            confirmed = false;
            setVisible(false);
        };
    }

    /**
     * Shows the instruction's tags in the data view, in the ladder editor the dialog was opened
     * from.
     */
    public ActionListener getMonitorAction() {
        return e -> {
            MonitorInDataViewAction.getInstance().setInstruction(instruction);
            MonitorInDataViewAction.getInstance().actionPerformed(e);
        };
    }

    public void registerDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /**
     * Escape clicks the button.
     */
    public void registerCancelButton(final JButton button) {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
    }
}
