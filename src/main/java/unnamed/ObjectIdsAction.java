/*
 * Toolbar action that passes the pressed state of its triggering toggle button to
 * HTMLEditorContent.toggleObjectIds. getInstance lazily creates one shared instance under the class
 * lock. The constructor hands the label and the icon loaded through IconLoader to ToolbarAction.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.jidesoft.swing.JideToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ObjectIdsAction extends ToolbarAction {

    private static ObjectIdsAction instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two shared instances. Direct
     * constructor calls still produce separate instances.
     */
    public static synchronized ObjectIdsAction getInstance() {
        if (instance == null) {
            instance = new ObjectIdsAction();
        }
        return instance;
    }

    public ObjectIdsAction() {
        super("Object IDs", new ImageIcon(
                IconLoader.getImageUrl("apps/images/htmleditor/icons/show_ids.png")));
    }

    /**
     * Action performed when button is clicked. Show/hides the object ID labels
     * in the editor view.
     *
     * @param e the {@link ActionEvent}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The source must be a JideToggleButton, and a cast failure throws ClassCastException. The
        // model's selected state is the one the click produced, so it is passed directly as the
        // new visibility.
        final JideToggleButton button = ((JideToggleButton) e.getSource());
        HTMLEditorContent.getInstance()
                .toggleObjectIds(button.getModel().isSelected());
    }
}
