/*
 * Singleton action for opening a new window, enabled only while an active view exists; a
 * view-change listener registered in the constructor re-evaluates that on each change.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class NewWindowAction extends ToolbarAction {

    private static NewWindowAction instance;

    static public synchronized NewWindowAction getInstance() {
        if (instance == null) {
            instance = new NewWindowAction();
        }
        return instance;
    }

    protected NewWindowAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_NEW_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/window_new.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_NEW_MI"));
        // Registration happens at construction, so the enabled state follows view changes from the
        // first getInstance call onward.
        setEnabled(AppContext.getActiveView() != null);
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, new ViewListener() {
            @Override
            public void viewChanged(ViewEvents.ViewEvent<?> ev) {
                setEnabled(AppContext.getActiveView() != null);
            }
        });
    }

    @Override
    public void performAction(ActionEvent e) {
        AppContext.openViewCopy(AppContext.getActiveView());
    }

}
