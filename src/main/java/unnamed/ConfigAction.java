/*
 * Toolbar action that builds a new configuration dialog on every click, centers it on the main
 * frame and shows it. Because the dialog is modal, actionPerformed returns only after the dialog
 * is disposed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ConfigAction extends ToolbarAction {

    private static ConfigAction instance = null;

    public static synchronized ConfigAction getInstance() {
        if (instance == null)
            instance = new ConfigAction();
        return instance;
    }

    public ConfigAction() {
        super("Config",
                new ImageIcon(IconLoader.getImageUrl("apps/images/htmleditor/settings.png")));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new dialog each time, so its controls are always loaded from the current
        // EditorSettings.
        ConfigDialog dialog = new ConfigDialog();
        dialog.setLocationRelativeTo(ButtonMenuHelper.getMainFrame());
        dialog.setVisible(true);
    }
}
