/*
 * Base of the dialog that maps an object's tags to the fields of a ladder instruction's structure:
 * it keeps the outcome (OK or Cancel), the chosen instruction structure and the "Remember Choice"
 * box, whose setting is kept in the editor's preferences when the dialog is closed with OK.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorManager;
import com.renlalio.common.model.hmi.GadgetData;

public abstract class TagMappingDialogBase extends JDialog {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    protected final GadgetData gadgetData;
    protected int result = RESULT_CANCEL;
    protected String selectedInstruction;
    protected JCheckBox rememberChoice;

    protected TagMappingDialogBase(GadgetData gadgetData, String selectedStruct) {
        super(ButtonMenuHelper.getMainFrame());
        this.gadgetData = gadgetData;
        this.selectedInstruction = selectedStruct;
    }

    public int getResult() {
        return result;
    }

    public String getSelectedInstruction() {
        return selectedInstruction;
    }

    /**
     * The tag mapped to each field of the structure, null for a field left unmapped.
     */
    public abstract HashMap<String, String> getTagMappings();

    @Override
    public void dispose() {
        if (result == RESULT_OK && rememberChoice != null) {
            HTMLEditorManager.getInstance().getPreferences().setRememberChoice(rememberChoice.isSelected());
        }
        super.dispose();
    }
}
