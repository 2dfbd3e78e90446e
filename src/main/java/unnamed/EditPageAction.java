/*
 * Edit Page: asks for the active page's name and background colour (#rrggbb) and sets them, as
 * one undoable edit. A name another page of the group has, or a colour not of that form, is
 * refused.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.Editor;

public class EditPageAction extends AbstractAction {

    public EditPageAction() {
        super("Edit Page...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no active page nothing happens and no dialog is shown.
        HTMLEditorContent content = HTMLEditorContent.getInstance();
        final Editor page = content.getActiveEditor();
        if (page == null) {
            return;
        }
        // Both fields start with the page's current values, so pressing OK without typing keeps
        // the name and the colour.
        JTextField name = new JTextField(page.getName(), 20);
        name.setName("name");
        JTextField color = new JTextField(page.getBackGroundColorInHex(), 8);
        color.setName("color");
        JPanel panel = new JPanel(new GridLayout(2, 2, 6, 6));
        panel.add(new JLabel("Page Name"));
        panel.add(name);
        panel.add(new JLabel("Background Color"));
        panel.add(color);
        // Any answer but OK, including closing the dialog, leaves the page unchanged.
        if (JOptionPane.showConfirmDialog(ButtonMenuHelper.getMainFrame(), panel, "Edit Page", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // Both inputs are trimmed, so " Main " is checked and stored as "Main".
        final String newName = name.getText().trim();
        final String newColor = color.getText().trim();
        int index = content.getActiveHMI().getEditorIndexByName(newName);
        // A found index is refused only when it belongs to another page, so keeping this page's
        // own name passes; matches needs the whole text to fit, so "#1e90FF" passes while "#FFF"
        // or "1E90FF" fail.
        if (newName.isEmpty() || (index >= 0 && content.getActiveHMI().getEditor(index) != page) || !newColor.matches("#[0-9a-fA-F]{6}")) {
            MessageDialogs.showError(ButtonMenuHelper.getMainFrame(), "The page name must be new in its group, and the colour of the form #rrggbb.",
                    "Edit Page");
            return;
        }
        // Both setters run inside one edit, so one undo restores both the name and the colour.
        content.edit("Edit Page", () -> {
            page.setName(newName);
            page.setBackGroundColorInHex(newColor);
        });
    }
}
