/*
 * Opens a property dialog for the targeted ladder instruction and applies the confirmed changes as
 * queued commands. performAction casts the current target to an instruction, works out which
 * LadderEditor the request came from, and passes both to openEditor. openEditor builds an
 * instruction-specific dialog by reflection, decides whether to show it, and then queues an
 * instruction edit and an operand edit inside one command batch. The busy flag is raised while
 * this runs and is read through isIdle. The forced flag lets edits apply even when the dialog
 * reports no change.
 */
package unnamed;

import com.renlalio.apps.pac.editor.instruction.DefaultInstructionEditor;
import com.renlalio.apps.pac.editor.instruction.InstructionEditor;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.Rung;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InstructionPropertiesAction extends ToolbarAction {

    private static InstructionPropertiesAction instance;

    public static synchronized InstructionPropertiesAction getInstance() {
        if (instance == null) {
            instance = new InstructionPropertiesAction();
        }
        return instance;
    }

    private boolean busy;
    /**
     * Cleared by every plain setTarget call; only setTargetForced can set it.
     */
    private boolean forced;

    protected InstructionPropertiesAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "VIEW_INST_PROPS"));
    }

    @Override
    public void setTarget(Object target) {
        setTargetForced(target, false);
    }

    public void setTargetForced(Object target, boolean forced) {
        super.setTarget(target);
        this.forced = forced;
    }

    public boolean isIdle() {
        return !busy;
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
            busy = true;
            Object src = e.getSource();
            JFrame mainWindow = ButtonMenuHelper.getMainFrame();
            // target must already be an AdcInstruction, otherwise the cast throws and the catch
            // below only logs it.
            AdcInstruction inst = (AdcInstruction) target;
            LadderEditor editor = null;
            Object rungTable = null;
            Object rungRenderer = null;
            if (src instanceof LadderEditor) {
                editor = (LadderEditor) src;
            } else if (src instanceof JMenuItem) {
                Component parent = ((JMenuItem) src).getParent();
                if (parent instanceof JPopupMenu) {
                    Component invoker = ((JPopupMenu) parent).getInvoker();
                    if (invoker instanceof LadderEditor) {
                        editor = (LadderEditor) invoker;
                    }
                }
            } else if (src instanceof LadderSource) {
                editor = ((LadderSource) src).getLadderEditor();
            }
            if (editor != null) {
                openEditor(mainWindow, inst, editor, false);
            } else {
                MessageDialogs.showError(mainWindow, "Could not open instruction property dialog", "Error");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            busy = false;
        }
    }

    // Looks up an editor class named "<instruction class>_Editor"; falls back to the generic editor.
    private InstructionEditor createEditor(JFrame parent, AdcInstruction inst) {
        String className = inst.getClass().getName();
        // For an instruction of class com.renlalio.common.model.instruction.AdcInst_PID the simple name
        // is AdcInst_PID, giving the class name
        // com.renlalio.apps.pac.editor.instruction.AdcInst_PID_Editor.
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        try {
            String prefix = "com.renlalio.apps.pac.editor.instruction.";
            Class clazz = Class.forName(prefix + simpleName + "_Editor");
            // The editor class needs a public (Frame, AdcInstruction) constructor; a missing
            // class, a missing constructor or a constructor that throws all fall through to the
            // default editor.
            Constructor constructor = clazz.getConstructor( new Class[]{ Frame.class, AdcInstruction.class } );
            return (InstructionEditor) constructor.newInstance(new Object[]{ parent, inst });
        } catch (Exception ex) {
            return new DefaultInstructionEditor(parent, inst);
        }
    }

    public boolean openEditor(JFrame parent, AdcInstruction target, LadderEditor editor, boolean autoFix) {
        InstructionEditor ie = createEditor(parent, target);
        // Counts as empty when the instruction is a function block or any of its status operands
        // is still null.
        boolean empty = target instanceof AdcFunctionBlock ||
            Stream.of(target.getStatusOperands()).anyMatch(o -> o == null);
        if (ie != null) {
            CommandQueue.beginBatch();
            busy = true;
            // With autoFix, an invalid instruction gets the dialog only if it is empty and fails
            // validation; an invalid non-empty one is skipped.
            if (autoFix && (target.isValid() || empty && !ie.validate(false, false))) {
                ie.setVisible(true);
                busy = ie.isConfirmed();
            } else if (!autoFix && (target.isValid() || empty)) {
                ie.setVisible(true);
                busy = ie.isConfirmed();
            }
            // If no dialog was shown, busy is still true from above, so edits go ahead whenever
            // forced, dirty or not empty.
            if (busy && (forced || ie.isDirty() || !empty)) {
                Point cursor = editor.getCursorPoint();
                // The cursor's y picks the rung row and its x picks the instruction column that
                // the edit is applied to.
                int rungIndex = editor.rowAt(cursor.y);
                int instIndex = editor.columnAt(cursor.x);
                Rung rung = AppContext.getRungs().getRung(rungIndex);
                HashMap choices = ie.getValueMap();
                InstructionEdit edit = new InstructionEdit(target, choices, rung, instIndex);
                if (edit.isSignificant()) {
                    // Only a significant edit that performs successfully is queued.
                    if (edit.performEdit()) {
                        CommandQueue.execute(edit);
                    }
                }
                OperandEdit operandEdit = ie.getOperandEdit();
                if (operandEdit != null && operandEdit.performEdit()) {
                    CommandQueue.execute(operandEdit);
                }
                target.setValid(true);
            }
            ie.dispose();
            CommandQueue.endBatch();
        }
        // True when the dialog was confirmed or when no dialog was shown; false after a cancelled
        // dialog.
        return busy;
    }
}
