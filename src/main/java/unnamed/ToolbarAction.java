/*
 * Base of the program's menu and toolbar actions. A click runs performAction. An action may keep
 * a target it acts on, and may follow the online and debug state of the program, recomputing its
 * enabled state through refreshEnabledState when either changes. The value "selected" is mirrored
 * to Action.SELECTED_KEY so toggle buttons and check box items follow it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public abstract class ToolbarAction extends AbstractAction {

    protected Object target;
    protected boolean online;
    protected boolean debugging;

    public ToolbarAction(String name) {
        super(name);
    }

    public ToolbarAction(String name, Icon smallIcon) {
        super(name, smallIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        performAction(e);
    }

    public void performAction(ActionEvent e) {
    }

    @Override
    public void putValue(String key, Object newValue) {
        super.putValue(key, newValue);
        if ("selected".equals(key)) {
            super.putValue(Action.SELECTED_KEY, newValue);
        }
    }

    public void setTooltipText(String text) {
        putValue(Action.SHORT_DESCRIPTION, text);
    }

    public void setLabel(String label) {
        putValue(Action.NAME, label);
    }

    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * Returns whether the action should be enabled now; by default its current state.
     */
    public boolean refreshEnabledState() {
        return isEnabled();
    }

    protected void listenOnlineState() {
        online = AppContext.isOnline();
        setEnabled(refreshEnabledState());
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, ev -> {
            if (((ViewEvents.ViewChangeType) ev).getKind() == ViewEvents.ViewChangeType.Kind.ONLINE) {
                online = AppContext.isOnline();
                setEnabled(refreshEnabledState());
            }
        });
    }

    protected void listenDebugState() {
        debugging = AppContext.isDebugging();
        setEnabled(refreshEnabledState());
        CommandDispatcher.register(ViewEvents.ViewChangeType.class, ev -> {
            if (((ViewEvents.ViewChangeType) ev).getKind() == ViewEvents.ViewChangeType.Kind.DEBUG) {
                debugging = AppContext.isDebugging();
                setEnabled(refreshEnabledState());
            }
        });
    }
}
