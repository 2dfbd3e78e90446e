/*
 * Singleton menu action for cascading windows that enables itself only while there is an active
 * view, and re-checks this on every view change event sent through CommandDispatcher.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class CascadeWindowsAction extends ToolbarAction {

    private static CascadeWindowsAction instance;

    static public synchronized CascadeWindowsAction getInstance() {
        if (instance == null) {
            instance = new CascadeWindowsAction();
        }
        return instance;
    }

    protected CascadeWindowsAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "WIN_CASCADE_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/cascade.png")));
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "WIN_CASCADE_MI"));
        // The listener is registered at construction, so each instance obtained through
        // getInstance subscribes once.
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
        // Each open view is placed a title bar lower and to the right of the one before.
        JInternalFrame[] views = AppContext.getDesktop().getAllFrames();
        for (int i = views.length - 1, step = 0; i >= 0; i--, step += 24) {
            views[i].setBounds(step, step, AppContext.getDesktop().getWidth() * 2 / 3, AppContext.getDesktop().getHeight() * 2 / 3);
            views[i].toFront();
        }
    }

}
