/*
 * What the program is working on: the current project, the task whose ladder editor was used
 * last, the desktop of view windows with the active view, and whether the program is online with a PLC and debugging. Opening, activating
 * and closing a view is sent as a ViewChangeType event through CommandDispatcher.
 */
package unnamed;

import java.beans.PropertyVetoException;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorManager;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.core.comm.PlcLinkCommunicator;

public class AppContext {

    private static final String CONTENT_KEY = "viewContent";

    private static AdcProject currentProject = new AdcProject();
    private static AdcTask currentTask;
    private static JDesktopPane desktop;
    private static boolean online;
    private static boolean debugging;

    private AppContext() {
    }

    public static AdcProject getCurrentProject() {
        return currentProject;
    }

    /**
     * Makes the project the current one, and tells the views with a PROJECT event.
     */
    public static void setCurrentProject(AdcProject project) {
        currentProject = project;
        CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(project, ViewEvents.ViewChangeType.Kind.PROJECT));
    }

    public static AdcTask getCurrentTask() {
        return currentTask;
    }

    public static void setCurrentTask(AdcTask task) {
        currentTask = task;
    }

    /**
     * The ladder program of the current task, or null when there is no current task.
     */
    public static AdcRllProgram getRungs() {
        return currentTask == null ? null : currentTask.getProgram();
    }

    /**
     * The tag database of the current project.
     */
    public static DataSource getDataSource() {
        return currentProject.getTagDatabase();
    }

    /**
     * The system the project runs on, with its Ethernet ports.
     */
    public static AdcSystem getSystemConfig() {
        return AdcSystem.getInstance();
    }

    public static JDesktopPane getDesktop() {
        return desktop;
    }

    public static void setDesktop(JDesktopPane pane) {
        desktop = pane;
    }

    /**
     * The selected view window, or null when there is none.
     */
    public static JInternalFrame getActiveView() {
        return desktop == null ? null : desktop.getSelectedFrame();
    }

    /**
     * Opens a view window on the desktop whose content the supplier makes, and selects it. It opens
     * at two thirds of the desktop's width, or as wide as its content asks where that is wider,
     * and never wider than the desktop.
     */
    public static JInternalFrame openView(String title, Supplier<? extends JComponent> content) {
        final JInternalFrame view = new JInternalFrame(title, true, true, true, true);
        view.putClientProperty(CONTENT_KEY, content);
        view.setContentPane(content.get());
        view.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(view, ViewEvents.ViewChangeType.Kind.ACTIVATED));
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(view, ViewEvents.ViewChangeType.Kind.CLOSED));
            }
        });
        int offset = 24 * (desktop.getAllFrames().length % 10);
        int width = Math.max(300, Math.max(desktop.getWidth() * 2 / 3, Math.min(view.getPreferredSize().width, desktop.getWidth())));
        view.setBounds(Math.max(0, Math.min(offset, desktop.getWidth() - width)), offset, width, Math.max(200, desktop.getHeight() * 2 / 3));
        desktop.add(view);
        view.setVisible(true);
        CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(view, ViewEvents.ViewChangeType.Kind.OPENED));
        try {
            view.setSelected(true);
        } catch (PropertyVetoException e) {
            ErrorLogger.log(e);
        }
        return view;
    }

    /**
     * Opens another window on the content of the view; the HMI editor, one content, is brought forward instead.
     */
    @SuppressWarnings("unchecked")
    public static JInternalFrame openViewCopy(JInternalFrame view) {
        if (view.getContentPane() instanceof HTMLEditorContent) {
            return HTMLEditorManager.getInstance().showEditor();
        }
        return openView(view.getTitle(), (Supplier<? extends JComponent>) view.getClientProperty(CONTENT_KEY));
    }

    public static boolean isOnline() {
        return online;
    }

    /**
     * Going online starts the PLC link communicators, which load with their class.
     */
    public static void setOnline(boolean value) {
        online = value;
        if (value) {
            try {
                Class.forName(PlcLinkCommunicator.class.getName());
            } catch (ClassNotFoundException e) {
                ErrorLogger.log(e);
            }
        }
        CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(currentProject, ViewEvents.ViewChangeType.Kind.ONLINE));
    }

    public static boolean isDebugging() {
        return debugging;
    }

    public static void setDebugging(boolean value) {
        debugging = value;
        CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(currentProject, ViewEvents.ViewChangeType.Kind.DEBUG));
    }
}
