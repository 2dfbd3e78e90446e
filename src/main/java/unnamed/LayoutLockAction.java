/*
 * Toggle action that tracks whether the desktop layout is unlocked and swaps its icon, label and
 * "selected" value to match. It also disables itself when the application preferences report a
 * "selected" property change to true. The shared instance is built once and then initialised,
 * which registers it as a preferences listener. Clicking a bound toggle button feeds the button's
 * state back through setUnlocked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class LayoutLockAction extends ToolbarAction implements PropertyChangeListener {

    private boolean unlocked = true;

    private static LayoutLockAction instance = null;

    static public synchronized LayoutLockAction getInstance() {
        if (instance == null) {
            instance = new LayoutLockAction();
            // init runs only when the instance is first created, so the preferences listener is
            // registered exactly once.
            instance.init();
        }
        return instance;
    }

    protected LayoutLockAction() {
        super(IconLoader.getString("apps/uilabels/AdcActions", "LAYOUT_UNLOCK_MI"),
            new ImageIcon(IconLoader.getImageUrl("apps/images/locked_desktop.png")));
    }

    protected LayoutLockAction init() {
        putValue("SHORTNAME", IconLoader.getString("apps/uilabels/AdcActions", "LAYOUT_UNLOCK_MI"));
        putValue(Action.SHORT_DESCRIPTION, IconLoader.getString("apps/uilabels/AdcActions", "LAYOUT_UNLOCK_MI"));
        putValue("selected", Boolean.TRUE);
        unlocked = true;
        AppSettings.getPreferences().addPropertyChangeListener(this);
        return this;
    }

    @Override
    public void performAction(ActionEvent e) {
        // The event source must be an AbstractButton; its selection state after the click becomes
        // the new unlocked value.
        setUnlocked(((AbstractButton) e.getSource()).isSelected());
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        if (unlocked) {
            setIcon(new ImageIcon(IconLoader.getImageUrl("apps/images/unlocked_desktop.png")));
            setLabel("Lock Layout");
        } else {
            setIcon(new ImageIcon(IconLoader.getImageUrl("apps/images/locked_desktop.png")));
            setLabel("Unlock layout");
        }
        // Keeps getValue("selected") in step with isUnlocked.
        putValue("selected", unlocked);
    }

    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        if ("selected".equals(ev.getPropertyName())) {
            // The new value must be a non-null Boolean; true disables the action and false enables
            // it.
            setEnabled(!((Boolean) ev.getNewValue()).booleanValue());
        }
    }

}
