/*
 * Singleton action that opens the shared PID tuning dialog for whichever PID instruction was last
 * set on it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_PID;

import java.awt.event.ActionEvent;

public class PidTuningAction extends ToolbarAction {

    private static PidTuningAction instance;

    static public synchronized PidTuningAction getInstance() {
        if (instance == null) {
            instance = new PidTuningAction();
        }
        return instance;
    }

    private AdcInst_PID pidInstruction = null;

    protected PidTuningAction() {
        super("PID Tuning");
    }

    /**
     * Must be called before the action fires; the value persists until it is replaced.
     */
    public void setPidInstruction(AdcInst_PID pidInstr) {
        this.pidInstruction = pidInstr;
    }

    @Override
    public void performAction(ActionEvent evt) {
        PidTuningDialog.getInstance().show(pidInstruction);

    }
}
