/*
 * "Page Menu" on a page of the page tree: lists the active page in the page menus of the
 * navigation gadgets, or takes it off them; one undoable edit.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.renlalio.common.model.hmi.Editor;

public class PageMenuAction extends AbstractAction {

    public PageMenuAction() {
        super("Page Menu");
        Editor page = HTMLEditorContent.getInstance().getActiveEditor();
        putValue(Action.SELECTED_KEY, page != null && page.isInPageMenu());
        putValue(Action.SHORT_DESCRIPTION, "List the page in the page menus of navigation objects");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        HTMLEditorContent content = HTMLEditorContent.getInstance();
        final Editor page = content.getActiveEditor();
        if (page != null) {
            content.edit("Page Menu", () -> page.setInPageMenu(!page.isInPageMenu()));
        }
    }
}
