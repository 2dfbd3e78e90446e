/*
 * Base of the program's dialogs: Enter presses the registered OK button and Escape the
 * registered Cancel button. setupForm gives the content its margin.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog that disposes itself on close and wires keyboard shortcuts: registerOkButton makes the
 * button the root pane's default so Enter presses it, and registerCancelButton binds Escape,
 * anywhere in the focused window, to clicking the given button. setupForm puts a 10-pixel empty
 * margin around the content pane.
 */
public class BaseDialog extends JDialog {

    public BaseDialog(Window owner) {
        // Application-modal, so it blocks input to every other window of the program while shown.
        super(owner, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public BaseDialog(Frame owner, String title, boolean modal, boolean resizable) {
        super(owner, title, modal);
        setResizable(resizable);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void setupForm() {
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public void registerOkButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    public void registerCancelButton(final JButton button) {
        // The "cancel" name links this key binding to the action below; a later call replaces the
        // earlier button, and doClick runs its listeners as a real click does.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
    }
}
