/*
 * Base of the HMI editor's edit actions, in the menus of the page canvas and the page tree. An
 * action works on the gadgets selected in the editor and is enabled only while it applies to them;
 * perform makes its change, which is queued as one undoable edit.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;

public abstract class EditorAction extends AbstractAction {

    protected EditorAction(String name) {
        super(name);
    }

    protected HTMLEditorContent content() {
        return HTMLEditorContent.getInstance();
    }

    protected List<BaseGadget> selection() {
        return content().getSelectedGadgets();
    }

    /**
     * The selected gadgets that are not locked.
     */
    protected List<BaseGadget> movable() {
        List<BaseGadget> list = new ArrayList<BaseGadget>();
        for (BaseGadget g : selection()) {
            if (!g.getGadgetData().getLockMoveResize()) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * Whether the action applies to the selection; by default, when something is selected.
     */
    protected boolean canPerform() {
        return !selection().isEmpty();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && canPerform();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (canPerform()) {
            content().propertyPanel.commitEdits();
            content().edit(String.valueOf(getValue(NAME)), this::perform);
        }
    }

    /**
     * Makes the change; it becomes one undoable edit.
     */
    protected void perform() {
    }
}
