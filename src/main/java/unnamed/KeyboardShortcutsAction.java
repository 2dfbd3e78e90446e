/*
 * Singleton action that shows the keyboard-shortcuts help topic and is also bound to F9; its
 * tooltip is the same topic's description.
 */
package unnamed;

import com.renlalio.helper.AdcAppHelper;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class KeyboardShortcutsAction extends ToolbarAction {

    private static KeyboardShortcutsAction instance;

    public static synchronized KeyboardShortcutsAction getInstance() {
        if (instance == null) {
            instance = new KeyboardShortcutsAction();
        }
        return instance;
    }

    protected KeyboardShortcutsAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "KB_SHORTCUTS"));
        // A modifier mask of 0 means plain F9, with no Shift, Ctrl or Alt, triggers it.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        putValue(Action.SHORT_DESCRIPTION, AdcAppHelper.getTopicDescription("KB_SHORTCUTS"));
    }

    @Override
    public void performAction(final ActionEvent e) {
        AdcAppHelper.showTopic("KB_SHORTCUTS");
    }
}
