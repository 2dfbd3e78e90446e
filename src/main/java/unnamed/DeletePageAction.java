/*
 * Delete Page: takes the active page with its gadgets out of its group, as one undoable edit; the
 * last page of a group stays.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;

public class DeletePageAction extends AbstractAction {

    public DeletePageAction() {
        super("Delete Page");
    }

    @Override
    public boolean isEnabled() {
        HMI hmi = HTMLEditorContent.getInstance().getActiveHMI();
        return super.isEnabled() && hmi != null && hmi.getEditors().size() > 1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        HTMLEditorContent content = HTMLEditorContent.getInstance();
        final HMI hmi = content.getActiveHMI();
        final Editor page = content.getActiveEditor();
        content.edit("Delete Page", () -> hmi.getEditors().remove(page));
    }
}
