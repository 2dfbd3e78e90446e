/*
 * Shows error and warning messages to the user in modal message boxes.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {

    private MessageDialogs() {
    }

    public static void showError(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }
}
