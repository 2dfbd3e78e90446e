/*
 * Toolbar action that puts the editor view into or out of preview mode, following the pressed
 * state of the toggle button that fired it. getInstance lazily creates one shared instance.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.jidesoft.swing.JideToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PreviewAction extends ToolbarAction {

    private static PreviewAction instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two shared instances.
     */
    public static synchronized PreviewAction getInstance() {
        if (instance == null) {
            instance = new PreviewAction();
        }
        return instance;
    }

    public PreviewAction() {
        super("Preview", new ImageIcon(
                IconLoader.getImageUrl("apps/images/htmleditor/icons/preview_page.png")));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The event source must be a JideToggleButton, and its model state is the one the click
        // produced.
        final JideToggleButton button = ((JideToggleButton) e.getSource());
        HTMLEditorContent.getInstance()
                .preview(button.getModel().isSelected());
    }

}
