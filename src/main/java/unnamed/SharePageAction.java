/*
 * Share Page: marks the active page as shared by its group's devices, as one undoable edit; a
 * shared page is no longer moved.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.Editor;

public class SharePageAction extends AbstractAction {

    private final boolean notShared;

    public SharePageAction(boolean notShared) {
        super("Share Page");
        this.notShared = notShared;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && notShared;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        HTMLEditorContent content = HTMLEditorContent.getInstance();
        final Editor page = content.getActiveEditor();
        if (isEnabled() && page != null) {
            content.edit("Share Page", () -> page.setSharedPage(true));
        }
    }
}
