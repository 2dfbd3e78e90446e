/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.FileChooserPanel: a popup
 * holding a file chooser that opens in the directory of the current path; approving chooses the
 * selected file's path, cancelling closes the popup.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserPanel extends PopupPanel {

    private final String currentPath;
    private JFileChooser fileChooser;

    public FileChooserPanel(String currentPath) {
        this.currentPath = currentPath == null ? "" : currentPath;
    }

    /**
     * The directory of the current path: the path itself when it is a directory, else its parent,
     * else the user's home.
     */
    public String getCurrentDirectoryPath() {
        File file = new File(currentPath);
        if (file.isDirectory()) {
            return file.getPath();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        return !currentPath.isEmpty() && parent != null && parent.isDirectory() ? parent.getPath() : System.getProperty("user.home");
    }

    protected JFileChooser createFileChooser() {
        return new JFileChooser(getCurrentDirectoryPath());
    }

    public JFileChooser getFileChooser() {
        return fileChooser;
    }

    @Override
    public void addNotify() {
        if (fileChooser == null) {
            fileChooser = createFileChooser();
            for (ActionListener l : fileChooser.getActionListeners()) {
                if (l instanceof ChooserListener) {
                    fileChooser.removeActionListener(l);
                }
            }
            fileChooser.addActionListener(new ChooserListener());
            setLayout(new BorderLayout());
            add(fileChooser);
        }
        super.addNotify();
    }

    private class ChooserListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) && fileChooser.getSelectedFile() != null) {
                setSelectedObject(fileChooser.getSelectedFile().getPath());
            } else if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand())) {
                cancel();
            }
        }
    }
}
