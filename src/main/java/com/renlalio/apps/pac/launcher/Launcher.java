/*
 * Starts the program: opens the main window with its menu bar, toolbar and the desktop in which
 * views open as internal windows, on a new empty project or on the project file named on the
 * command line.
 */
package com.renlalio.apps.pac.launcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultDesktopManager;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorManager;

import unnamed.AppContext;
import unnamed.ButtonMenuHelper;
import unnamed.CascadeWindowsAction;
import unnamed.CommandQueue;
import unnamed.DebugAction;
import unnamed.EthernetIpDevicesAction;
import unnamed.FirmwareUpdateAction;
import unnamed.HmiProjectExporter;
import unnamed.KeyboardShortcutsAction;
import unnamed.LayoutLockAction;
import unnamed.MqttClientsAction;
import unnamed.NewWindowAction;
import unnamed.NextWindowAction;
import unnamed.OnlineAction;
import unnamed.PreviousWindowAction;
import unnamed.PrintTaskAction;
import unnamed.ShowInstructionsPanelAction;
import unnamed.TagCrossRefController;
import unnamed.TaskListView;
import unnamed.TileHorizontalAction;
import unnamed.TileVerticalAction;
import unnamed.TileWindowsAction;
import unnamed.TransferProjectAction;
import unnamed.UserAccountsAction;

public class Launcher {

    /**
     * Also the first part of the main window's title, followed by " - " and the project name.
     */
    public static final String TITLE = "PAC IDE";

    public static void main(String[] args) {
        // The frame is built, shown and the project opened on the event dispatch thread, where
        // Swing components must be created; the frame exists before the file opens, so the desktop
        // is already set in AppContext.
        SwingUtilities.invokeLater(() -> {
            createMainFrame().setVisible(true);
            // Only the first argument is used; with none, the frame keeps the project it was
            // titled with.
            if (args.length > 0) {
                ProjectFiles.open(new File(args[0]));
            }
        });
    }

    /**
     * Builds the main frame, makes it the one ButtonMenuHelper.getMainFrame returns and gives its
     * desktop to AppContext.
     */
    public static JFrame createMainFrame() {
        // The title takes the project name once, when the frame is built.
        JFrame frame = new JFrame(TITLE + " - " + AppContext.getCurrentProject().getProjectName());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // From here on ButtonMenuHelper.getMainFrame returns this frame.
        ButtonMenuHelper.setMainFrame(frame);

        JDesktopPane desktop = new JDesktopPane();
        // While the layout is locked, view windows are neither moved nor resized.
        desktop.setDesktopManager(new DefaultDesktopManager() {
            @Override
            public void dragFrame(JComponent f, int x, int y) {
                if (LayoutLockAction.getInstance().isUnlocked()) {
                    super.dragFrame(f, x, y);
                }
            }

            @Override
            public void resizeFrame(JComponent f, int x, int y, int w, int h) {
                if (LayoutLockAction.getInstance().isUnlocked()) {
                    super.resizeFrame(f, x, y, w, h);
                }
            }
        });
        // Views such as the HMI Editor look up this desktop through AppContext.getDesktop, so it
        // must be set before any view opens.
        AppContext.setDesktop(desktop);

        Action undo = ProjectFiles.createAction("Undo", KeyEvent.VK_Z, CommandQueue::undo);
        Action redo = ProjectFiles.createAction("Redo", KeyEvent.VK_Y, CommandQueue::redo);
        // Both start disabled because their state is only updated when the command queue reports a
        // change.
        undo.setEnabled(false);
        redo.setEnabled(false);
        // The update is posted to the event dispatch thread whatever thread notifies, and it
        // re-reads canUndo and canRedo on each change.
        CommandQueue.addChangeListener(e -> SwingUtilities.invokeLater(() -> {
            undo.setEnabled(CommandQueue.canUndo());
            redo.setEnabled(CommandQueue.canRedo());
        }));

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.add(ProjectFiles.NEW);
        fileMenu.add(ProjectFiles.OPEN);
        fileMenu.add(ProjectFiles.SAVE);
        fileMenu.add(ProjectFiles.SAVE_AS);
        fileMenu.add(HmiProjectExporter.EXPORT);
        fileMenu.addSeparator();
        fileMenu.add(PrintTaskAction.getInstance());
        fileMenu.addSeparator();
        fileMenu.add(new AbstractAction("Exit") {
            @Override
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        });
        menuBar.add(fileMenu);

        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        editMenu.add(undo);
        editMenu.add(redo);
        menuBar.add(editMenu);

        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        viewMenu.add(TaskListView.SHOW);
        viewMenu.add(ShowInstructionsPanelAction.getInstance());
        viewMenu.add(HTMLEditorManager.SHOW);
        viewMenu.add(TagCrossRefController.SHOW);
        // Task entries follow the fixed items of the View menu.
        TaskListView.addTaskEntries(viewMenu);
        menuBar.add(viewMenu);

        JMenu plcMenu = new JMenu("PLC");
        plcMenu.setMnemonic(KeyEvent.VK_P);
        plcMenu.add(UserAccountsAction.getInstance());
        plcMenu.add(FirmwareUpdateAction.getInstance());
        plcMenu.add(EthernetIpDevicesAction.getInstance());
        plcMenu.add(MqttClientsAction.getInstance());
        plcMenu.add(TransferProjectAction.getInstance());
        plcMenu.addSeparator();
        // Check box items show the selected state of the Online and Debug actions.
        plcMenu.add(new JCheckBoxMenuItem(OnlineAction.getInstance()));
        plcMenu.add(new JCheckBoxMenuItem(DebugAction.getInstance()));
        menuBar.add(plcMenu);

        JMenu windowMenu = new JMenu("Window");
        windowMenu.setMnemonic(KeyEvent.VK_W);
        windowMenu.add(CascadeWindowsAction.getInstance());
        windowMenu.add(TileHorizontalAction.getInstance());
        windowMenu.add(TileVerticalAction.getInstance());
        windowMenu.add(TileWindowsAction.getInstance());
        windowMenu.addSeparator();
        windowMenu.add(NextWindowAction.getInstance());
        windowMenu.add(PreviousWindowAction.getInstance());
        windowMenu.add(NewWindowAction.getInstance());
        windowMenu.addSeparator();
        // The same lock action backs this check item and the toolbar toggle, and the desktop
        // manager reads its isUnlocked on every drag and resize.
        windowMenu.add(new JCheckBoxMenuItem(LayoutLockAction.getInstance()));
        menuBar.add(windowMenu);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.add(KeyboardShortcutsAction.getInstance());
        menuBar.add(helpMenu);
        frame.setJMenuBar(menuBar);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(ProjectFiles.NEW);
        toolBar.add(ProjectFiles.OPEN);
        toolBar.add(ProjectFiles.SAVE);
        toolBar.addSeparator();
        // The toolbar shares the undo and redo actions with the Edit menu, so the enabling done by
        // the queue listener updates both.
        toolBar.add(undo);
        toolBar.add(redo);
        toolBar.addSeparator();
        // Toolbar buttons show the actions' short names beside their icons.
        for (Action action : new Action[]{CascadeWindowsAction.getInstance(), TileHorizontalAction.getInstance(), TileVerticalAction.getInstance()}) {
            // toolBar.add returns the button it made; an action with no SHORTNAME value gives null
            // text, leaving only the icon.
            JButton button = toolBar.add(action);
            button.setText((String) action.getValue("SHORTNAME"));
            button.setVerticalTextPosition(SwingConstants.CENTER);
            button.setHorizontalTextPosition(SwingConstants.TRAILING);
        }
        toolBar.add(new JToggleButton(LayoutLockAction.getInstance()));
        toolBar.addSeparator();
        // The firmware button gets the same short name beside its icon as the window layout
        // buttons.
        JButton firmwareButton = toolBar.add(FirmwareUpdateAction.getInstance());
        firmwareButton.setText((String) FirmwareUpdateAction.getInstance().getValue("SHORTNAME"));
        firmwareButton.setVerticalTextPosition(SwingConstants.CENTER);
        firmwareButton.setHorizontalTextPosition(SwingConstants.TRAILING);

        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        // In a BorderLayout the desktop in CENTER takes all the room the toolbar in NORTH leaves.
        frame.getContentPane().add(desktop, BorderLayout.CENTER);
        frame.setSize(new Dimension(1200, 800));
        // The size is set first, so that centring on the screen with null uses the 1200 by 800
        // frame.
        frame.setLocationRelativeTo(null);
        // The frame is returned hidden; main makes it visible.
        return frame;
    }
}
